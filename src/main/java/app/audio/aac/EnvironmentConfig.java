/*
 * Picks the backend environment once, in the constructor, and resolves every service endpoint URL
 * for it; the getters only return those stored values and the chosen state. A build that
 * DebugFlags.isReleaseBuild() reports as release selects PRODUCTION, and any other build selects
 * TEST. The endpoints come from string resources read through the given Context.
 */
package app.audio.aac;

import android.content.Context;

import java.lang.reflect.Field;

import live.hatch.R;
import live.hatch.service.EnvironmentState;

import app.core.DebugFlags;
import app.core.BuildConstants;
import app.presenter.AppConfig;

public class EnvironmentConfig implements AppConfig {
    public static final String SERVICE_TAG = "EnvironmentService";

    public final Context context;
    public final String apiUrl;
    public final String playroomSocketUrl;
    public final String playroomUrl;
    public final String rankingUrl;
    public final String websocketUrl;
    public final String playroomWebsocketUrl;
    public final String billingUrl;

    public final EnvironmentState state;

    public EnvironmentConfig(Context context) {
        this.context = context;

        if (DebugFlags.isReleaseBuild()) {
            state = EnvironmentState.PRODUCTION;
        } else {
            state = EnvironmentState.TEST;
        }

        // Each case must assign all seven final URL fields or throw, because Java requires final
        // fields to be definitely assigned by the end of the constructor. The default label shares
        // the PRODUCTION branch, so any other state gets production endpoints.
        switch (state) {
            case LOCAL:
                try {
                    // The API URL is read by reflection from a static BuildConstants field, so
                    // this code compiles whether or not that constant exists. For a static field,
                    // the object passed to get() is ignored. A missing or inaccessible field ends
                    // construction with a RuntimeException that wraps the cause.
                    Field localApiField = BuildConstants.class.getField("HATCH_CLIENT_API_URL");
                    apiUrl = (String) localApiField.get(BuildConstants.class);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("State set to LOCAL but can't access local API endpoints", e);
                } catch (NoSuchFieldException e) {
                    throw new RuntimeException("State set to LOCAL but local API endpoints are missing", e);
                }
                // Apart from the API URL, LOCAL takes the ranking and both playroom endpoints from
                // the production resources. It takes the general websocket, playroom websocket and
                // billing endpoints from the testing ones.
                rankingUrl = this.context.getString(R.string.config_ranking_endpoint_production);
                playroomUrl = context.getString(R.string.config_playroom_endpoint_production);
                playroomSocketUrl = context.getString(R.string.config_playroom_socket_endpoint_production);
                websocketUrl = this.context.getString(R.string.config_general_websocket_endpoint_testing);
                playroomWebsocketUrl = this.context.getString(R.string.config_playroom_websocket_endpoint_testing);
                billingUrl = this.context.getString(R.string.config_billing_endpoint_testing);
                break;
            case TEST:
                apiUrl = this.context.getString(R.string.config_endpoint_testing);
                rankingUrl = this.context.getString(R.string.config_ranking_endpoint_testing);
                playroomUrl = context.getString(R.string.config_playroom_endpoint_testing);
                playroomSocketUrl = context.getString(R.string.config_playroom_socket_endpoint_testing);
                websocketUrl = this.context.getString(R.string.config_general_websocket_endpoint_testing);
                playroomWebsocketUrl = this.context.getString(R.string.config_playroom_websocket_endpoint_testing);
                billingUrl = this.context.getString(R.string.config_billing_endpoint_testing);
                break;
            case PRODUCTION:
            default:
                apiUrl = this.context.getString(R.string.config_endpoint_production);
                rankingUrl = this.context.getString(R.string.config_ranking_endpoint_production);
                playroomUrl = context.getString(R.string.config_playroom_endpoint_production);
                playroomSocketUrl = context.getString(R.string.config_playroom_socket_endpoint_production);
                websocketUrl = this.context.getString(R.string.config_general_websocket_endpoint_production);
                playroomWebsocketUrl = this.context.getString(R.string.config_playroom_websocket_endpoint_production);
                billingUrl = this.context.getString(R.string.config_billing_endpoint_production);
                break;
        }
    }

    @Override
    public String getBillingEndpoint() {
        return billingUrl;
    }

    @Override
    public String getPlayroomEndpoint() {
        return playroomUrl;
    }

    @Override
    public String getPlayroomSocketEndpoint() {
        return playroomSocketUrl;
    }

    @Override
    public String getRankingEndpoint() {
        return rankingUrl;
    }

    @Override
    public String getWebsocketEndpoint() {
        return websocketUrl;
    }

    @Override
    public String getApiEndpoint() {
        return apiUrl;
    }

    @Override
    public String getPlayroomWebsocketEndpoint() {
        return playroomWebsocketUrl;
    }

    @Override
    public EnvironmentState getState() {
        return state;
    }
}
