/*
 * Parses the install referrer string when the referrer broadcast arrives, stores the result
 * through CampaignInfoProvider, then passes the same broadcast on to the Google Analytics
 * receiver. parseReferrer splits the query-like string into name=value pairs and maps the five UTM
 * parameters to their own fields. Every other pair goes into a map, and the hatch_game, hatch_room
 * and hatch_ab_group values are also kept in fields of their own.
 */
package live.hatch.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.tracking.link.InstallReferrer;
import app.audio.aac.CampaignInfoProvider;
import app.util.DebugUtils;

public class InstallReferrerReceiver
    extends BroadcastReceiver
{
    public static final String TAG = "InstallReferrerR";

    public static final String EXTRA_REFERRER = "referrer";
    public static final String PARAMETER_SEPARATOR = "&";
    public static final String VALUE_SEPARATOR = "=";
    public static final String ENCODING = "UTF-8";
    public static final String PARAM_GAME = "hatch_game";
    public static final String PARAM_ROOM = "hatch_room";
    public static final String PARAM_AB_GROUP = "hatch_ab_group";

    public static InstallReferrer parseReferrer(String referrer)
    {
        String source = null;
        String medium = null;
        String campaign = null;
        String term = null;
        String content = null;
        String gameSlug = null;
        String roomSlug = null;
        String abTestGroup = null;
        Map<String, String> other = null;
        // A pair with no '=' or with a value that itself contains '=' does not split into exactly
        // two parts and is dropped; so is "a=", because String.split removes the trailing empty
        // part. Example: "utm_source=news&hatch_game=chess&x" gives source "news", gameSlug
        // "chess" and other {hatch_game=chess}, while "x" is skipped.
        for (String parameter : referrer.split(PARAMETER_SEPARATOR))
        {
            String[] splitParameter = parameter.split(VALUE_SEPARATOR);
            if (splitParameter.length != 2)
            {
                continue;
            }
            String name = null;
            String value = null;
            try
            {
                // A malformed percent escape makes decode throw IllegalArgumentException, which is
                // not caught here and reaches the handler in onReceive.
                name = URLDecoder.decode(splitParameter[0], ENCODING);
                value = URLDecoder.decode(splitParameter[1], ENCODING);
                Log.e(TAG, "Referrer " + name + " = " + value);
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e(TAG, "Parameter unsupported encoding for: " + parameter, e);
                continue;
            }
            // A name that appears again later in the string overwrites the earlier value.
            if ("utm_source".equals(name))
            {
                Log.e(TAG, "Referrer source: " + value);
                source = value;
            }
            else if ("utm_medium".equals(name))
            {
                Log.e(TAG, "Referrer medium: " + value);
                medium = value;
            }
            else if ("utm_campaign".equals(name))
            {
                Log.e(TAG, "Referrer campaign: " + value);
                campaign = value;
            }
            else if ("utm_term".equals(name))
            {
                Log.e(TAG, "Referrer term: " + value);
                term = value;
            }
            else if ("utm_content".equals(name))
            {
                Log.e(TAG, "Referrer content: " + value);
                content = value;
            }
            else
            {
                // other stays null when the referrer has only UTM parameters, and the hatch_
                // parameters end up both in their fields and in this map.
                if (PARAM_GAME.equals(name))
                {
                    Log.e(TAG, "Referrer game deeplink slug: " + value);
                    gameSlug = value;
                }
                else if (PARAM_ROOM.equals(name))
                {
                    Log.e(TAG, "Referrer room deeplink: " + value);
                    roomSlug = value;
                }
                else if (PARAM_AB_GROUP.equals(name))
                {
                    Log.e(TAG, "Referrer ab test group: " + value);
                    abTestGroup = value;
                }
                // Everything except the UTM parameters is kept as extra data
                if (other == null)
                {
                    other = new HashMap<>(5);
                }
                other.put(name, value);
            }
        }
        return new InstallReferrer(source, medium, campaign, term, content, gameSlug, roomSlug, abTestGroup, other);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any throwable, including one from parsing, is logged and swallowed; it also skips the
        // CampaignTrackingReceiver call, which comes after the parse.
        try
        {
            DebugUtils.bundleToString(intent.getExtras());
            String referrer = intent.getStringExtra(EXTRA_REFERRER);
            // Without a referrer extra nothing is stored, but the broadcast is still forwarded.
            if (referrer != null)
            {
                InstallReferrer installReferrer = parseReferrer(referrer);
                CampaignInfoProvider infoProvider = new CampaignInfoProvider(context);
                infoProvider.setInstallReferrer(installReferrer);
                String message = "Install referrer set: " + installReferrer;
            }
            // Forward the broadcast to the Google Analytics receiver
            new CampaignTrackingReceiver().onReceive(context, intent);
        }
        catch (Throwable e)
        {
            Log.e(TAG, "Install referrer error", e);
        }
    }
}
