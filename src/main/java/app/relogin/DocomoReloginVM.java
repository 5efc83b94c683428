/*
 * Supports a web-view relogin flow. getReloginUrl builds the relogin page address with a display
 * flag of 0 and the encoded link URL as the service URL, and getLinkHost returns that link's host.
 * onCompleted clears all web cookies and then signs out with the default reason.
 */
package app.relogin;

import android.net.Uri;
import android.webkit.CookieManager;

import javax.annotation.Nonnull;

import live.hatch.data.signin.SignOutReason;
import live.hatch.service.IErrorHandler;

import app.presenter.ShellNavigator;
import app.signin.auth.AuthController;
import app.viewmodel.BaseViewModel;

public class DocomoReloginVM extends BaseViewModel
{
	public static final String RELOGIN_URL = "https://id.smt.docomo.ne.jp/cgi8/id/relogin";
	public static final String LINK_HOST = "link.gameapp.example";
	public static final String LINK_URL = "http://" + LINK_HOST;

	@Nonnull public final ShellNavigator sessionManager;
	@Nonnull public final AuthController signOutService;

	public DocomoReloginVM(
		@Nonnull final IErrorHandler errorHandler,
		@Nonnull final ShellNavigator sessionManager,
		@Nonnull final AuthController signOutService)
	{
		super(errorHandler);
		this.sessionManager = sessionManager;
		this.signOutService = signOutService;
	}

	public void onCompleted()
	{
		// Cookies are cleared before signing out; null means no callback when removal finishes.
		final CookieManager instance = CookieManager.getInstance();
		instance.removeAllCookies(null);

		signOutService.signOut(false, SignOutReason.DEFAULT);
	}

	public String getReloginUrl()
	{
		// Uri.encode escapes the link URL so its colon and slashes stay inside one query value.
		return RELOGIN_URL
			+ "?dispflg=" + 0
			+ "&serviceurl=" + Uri.encode(LINK_URL);
	}

	public String getLinkHost()
	{
		return LINK_HOST;
	}
}
