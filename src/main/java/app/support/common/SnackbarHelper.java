/*
 * Picks user-facing error text from string resources and shows it either as a snackbar on a given
 * view or, when no view is passed, as a toast on SdkState.applicationContext. Each snackbar the
 * show methods create is recorded in a weak map keyed by its view, so that dismissSnackbar can
 * later close the latest one for that view. Error codes and NetworkError values are mapped to
 * messages by fixed comparisons, with the generic network error text as the fallback.
 */
package app.support.common;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.PlatformException;

import app.helpshift.sdk.StringResources;
import app.helpshift.sdk.state.SdkState;
import app.sdk.network.errors.NetworkError;
import app.helpshift.sdk.support.util.logging.LogUtils;

import java.util.WeakHashMap;

public class SnackbarHelper {

    /**
     * Weak keys let an entry drop out once its view is no longer otherwise referenced; each show
     * call on a view replaces the snackbar previously recorded for it.
     */
    public static WeakHashMap<View, Snackbar> snackbars = new WeakHashMap<>();

    /**
     * Code 102 selects the invalid FAQ publish id message and 103 the invalid section publish id
     * message; any other code gets the generic network error message.
     */
    public static String getPublishIdErrorMessage(int errorCode, Context context) {
        String errorMessage = context.getResources().getString(StringResources.hs__network_error_msg);
        if (errorCode == 102) {
            errorMessage = context.getResources().getString(StringResources.hs__invalid_faq_publish_id_error);
        } else if (errorCode == 103) {
            errorMessage = context.getResources().getString(StringResources.hs__invalid_section_publish_id_error);
        }
        return errorMessage;
    }

    /**
     * Errors are matched by identity against the known exception constants, so null or any other
     * object falls through to the generic network error message.
     */
    public static String getNetworkErrorMessage(NetworkError error, Context context) {
        if ((error == NetworkException.NO_CONNECTION)) {
            return context.getResources().getString(StringResources.hs__network_unavailable_msg);
        } else if (error == NetworkException.UNKNOWN_HOST) {
            return context.getResources().getString(StringResources.hs__could_not_reach_support_msg);
        } else if (error == NetworkException.SSL_PEER_UNVERIFIED) {
            return context.getResources().getString(StringResources.hs__ssl_peer_unverified_error);
        } else if (error == NetworkException.SSL_HANDSHAKE) {
            return context.getResources().getString(StringResources.hs__ssl_handshake_error);
        } else if (error == NetworkException.CONTENT_NOT_FOUND){
            return context.getResources().getString(StringResources.hs__data_not_found_msg);
        } else if (error == NetworkException.SCREENSHOT_UPLOAD_ERROR){
            return context.getResources().getString(StringResources.hs__screenshot_upload_error_msg);
        } else if (error == PlatformException.NO_APPS_FOR_OPENING_ATTACHMENT){
            return context.getResources().getString(StringResources.hs__could_not_open_attachment_msg);
        } else if (error == PlatformException.FILE_NOT_FOUND){
            return context.getResources().getString(StringResources.hs__file_not_found_msg);
        } else {
            return context.getResources().getString(StringResources.hs__network_error_msg);
        }
    }

    public static void dismissSnackbar(View view) {
        if (view == null) return;
        // The entry is removed even when the snackbar was already hidden, so a second call for the
        // same view does nothing.
        if (snackbars.containsKey(view)) {
            Snackbar snackbar = snackbars.get(view);
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
            snackbars.remove(view);
        }
    }

    /**
     * -1 means no error, and nothing is shown. Without a view the message goes to a toast on
     * SdkState.applicationContext; with neither, nothing is shown.
     */
    public static void showSnackbar(int errorType, View view) {
        if (errorType == -1) {
            return;
        }
        // The snackbar text is resolved through the view's own context, while the toast path uses
        // this application context.
        Context context = SdkState.applicationContext;
        if(view == null && context == null) {
            return;
        }
        if (view != null) {
            Snackbar snackbar = LogUtils.makeSnackbar(view, getPublishIdErrorMessage(errorType, view.getContext()), Snackbar.LENGTH_SHORT);
            snackbar.show();
            snackbars.put(view, snackbar);
        } else {
            LogUtils.makeToast(context, getPublishIdErrorMessage(errorType,context), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showResourceSnackbar(View view, int contentResId, int duration) {
        if(view != null) {
            Snackbar snackbar = LogUtils.makeSnackbar(view, view.getResources().getText(contentResId), duration);
            snackbar.show();
            snackbars.put(view, snackbar);
        } else if (SdkState.applicationContext != null) {
            // Snackbar.LENGTH_SHORT maps to a short toast; any other duration, such as LENGTH_LONG
            // or LENGTH_INDEFINITE, becomes a long toast.
            int toastDuration = (duration == Snackbar.LENGTH_SHORT) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;           
            LogUtils.makeToast(SdkState.applicationContext, SdkState.applicationContext.getResources().getText(contentResId), toastDuration).show();
        }
    }

    // Falls back to a toast when no view is available
    public static void showTextSnackbar(View view, String content, int duration) {
        if(view != null) {
            Snackbar snackbar = LogUtils.makeSnackbar(view, content, duration);
            snackbar.show();
            snackbars.put(view, snackbar);
        } else if (SdkState.applicationContext != null) {
            // Same duration mapping as in showResourceSnackbar; with neither a view nor an
            // application context, nothing is shown.
            int toastDuration = (duration == Snackbar.LENGTH_SHORT) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
            LogUtils.makeToast(SdkState.applicationContext, content, toastDuration).show();
        }
    }

    /**
     * Unlike showSnackbar there is no no-error value: every call with a view or an application
     * context shows a message.
     */
    public static void showNetworkErrorSnackbar(NetworkError error, View view) {
        Context context = SdkState.applicationContext;
        if(view == null && context == null) {
            return;
        }
        if (view != null) {
            Snackbar snackbar = LogUtils.makeSnackbar(view, getNetworkErrorMessage(error, view.getContext()), Snackbar.LENGTH_SHORT);
            snackbar.show();
            snackbars.put(view, snackbar);
        } else {
            LogUtils.makeToast(context, getNetworkErrorMessage(error, context), Toast.LENGTH_SHORT).show();
        }
    }
}
