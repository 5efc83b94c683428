/*
 * Connects a Google sign-in round trip to Rx. It keeps the activity, fragment, client and request
 * code for whoever starts the sign-in, and postResult stores one outcome in a BehaviorSubject that
 * observeResult hands out.
 */
package app.auth;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import app.result.Result;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class GoogleSignInController {
	public final Activity activity;
	public final GoogleSignInClient signInClient;
	/**
	 * As a BehaviorSubject, it replays the stored result to subscribers that arrive after the
	 * result was posted.
	 */
	public final BehaviorSubject<Result<AuthenticationResponse>> result = BehaviorSubject.create();
	public final Fragment fragment;
	public final int requestCode;
	
	public GoogleSignInController(Activity activity, Fragment fragment, GoogleSignInClient signInClient, int requestCode) {
		this.activity = activity;
		this.signInClient = signInClient;
		this.fragment = fragment;
		this.requestCode = requestCode;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public Observable<AuthenticationResponse> observeResult() {
		// take(1) completes the stream after that one result, which then passes through
		// Result.getOrThrow().
		return result.take(1).compose(Result.getOrThrow());
	}
	
	public Fragment getFragment() {
		return fragment;
	}
	
	public GoogleSignInClient getSignInClient() {
		return signInClient;
	}
	
	public int getRequestCode() {
		return requestCode;
	}
	
	// Only the first posted result is kept.
	public void postResult(Result<AuthenticationResponse> result) {
		// hasValue never becomes false again, so each controller can deliver only one outcome.
		if(!this.result.hasValue()) this.result.onNext(result);
	}
}
