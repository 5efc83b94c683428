/*
 * Builds and starts view intents for resource URIs, store listings, map locations and general
 * URIs. openUri falls back to an in-app web dialog when no app can take the URI.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import live.hatch.R;
import live.hatch.service.impl.exception.DescribedException;
import live.hatch.view.component.WebBrowserDialog;

public class UriUtil {

    public static final String TAG = "UriUtil";

    public static Uri toResourceUri(Context context, int resourceId) {
        return Uri.parse(new StringBuilder(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://")
                .append(context.getPackageName())
                .append('/')
                .append(resourceId)
                .toString());
    }

    /**
     * Both forms append packageName to a configured string prefix; useWebUrl picks the web address
     * over the store app URI.
     */
    public static Intent getStoreIntent(Context context, String packageName, boolean useWebUrl) {
        return useWebUrl ?
                new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.config_store_app_url) + packageName)) :
                new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.config_store_app_uri) + packageName));
    }

    /**
     * Builds "geo:lat,lng?q=lat,lng(label)", where the label is the URL-encoded first address
     * line, so spaces become '+'. Resolving before starting turns a missing maps app into a
     * DescribedException with localized text rather than ActivityNotFoundException.
     */
    public static void openAddressInMaps(final Context context, final Address address) throws DescribedException {

        String uri = null;
        try {
            uri = "geo:" + address.getLatitude() + "," + address.getLongitude() +
                    "?q=" + address.getLatitude() + "," + address.getLongitude() + "(" + URLEncoder.encode(address.getAddressLine(0), "utf-8") + ")";
        } catch (UnsupportedEncodingException e) {
            Log.e("###", "Unsupported encoding");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new DescribedException(
                    context.getString(R.string.competition_create_address_no_maps_installed_title),
                    context.getString(R.string.competition_create_address_no_maps_installed_message),
                    null);
        }

        context.startActivity(intent);
    }

    /**
     * Tries the store app URI first and uses the web URL only on ActivityNotFoundException; a
     * second failure propagates.
     */
    public static void openStoreApp(Activity activity, String packageName) {
        try {
            activity.startActivity(getStoreIntent(activity, packageName, false));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(getStoreIntent(activity, packageName, true));
        }
    }

    /**
     * break End skips the browser dialog after a successful launch. A TV device, no real resolving
     * app or any exception from startActivity all fall through to WebBrowserDialog.
     */
    public static void openUri(final Activity activity, final Uri uri) {

        End:
        {

            Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (Workaround.isResolvedToRealApp(activity, appIntent) && !DeviceInfo.isTv(activity)) {
                try {
                    activity.startActivity(appIntent);
                    break End; //success
                } catch (Exception ex) {
                }

            }

            WebBrowserDialog.show(activity, uri.toString());


        }


    }

    public static Uri parseUri(final String uri) {
        return uri == null ? null : Uri.parse(uri);
    }


}
