package app.presenter;

import live.hatch.service.EnvironmentState;

/**
 * The backend environment the app talks to and its endpoints.
 */
public interface AppConfig {

    String getApiEndpoint();

    String getBillingEndpoint();

    String getPlayroomEndpoint();

    String getPlayroomSocketEndpoint();

    String getPlayroomWebsocketEndpoint();

    String getRankingEndpoint();

    String getWebsocketEndpoint();

    EnvironmentState getState();
}
