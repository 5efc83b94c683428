/*
 * Pairs a client's connection info with the user profile loaded for it.
 */
package app.game.viewmodel;

import local.glow.ClientInfo;

import app.linking.token.UserProfile;

public class ClientSession {

    public final ClientInfo clientInfo;
    public final UserProfile session;

    public ClientSession(ClientInfo clientInfo, UserProfile user) {
        this.clientInfo = clientInfo;
        this.session = user;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public UserProfile getSession() {
        return session;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use only the client ID. Sessions for the same client with
        // different info or profiles compare equal, and two null IDs are equal. Removal and lookup
        // in the multiplayer view model rely on this.
        if (!(o instanceof ClientSession))
            return false;
        ClientSession other = (ClientSession) o;
        String id1 = clientInfo.getClientId();
        String id2 = other.clientInfo.getClientId();
        return id1 == null ? (id2 == null) : id1.equals(id2);
    }

    @Override
    public int hashCode() {
        String id = clientInfo.getClientId();
        return id == null ? 0 : id.hashCode();
    }
}
