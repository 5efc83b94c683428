/*
 * Contract for a sign-in provider: authenticate from its auth data, report that data's class, and
 * sign out.
 */
package app.auth;

import live.hatch.data.signin.SignOutReason;

import rx.Observable;

public interface AuthenticationListener {
	
	Observable<Boolean> authenticate(ProviderAuthData params);
	
	Class<? extends ProviderAuthData> getAuthDataClass();
	
	boolean signOutProvider(boolean b, SignOutReason normal);
}
