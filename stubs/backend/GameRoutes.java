/*
 * Stand-in for the app's own backend (see Backend.java): game sessions, lobbies, playrooms, profile groups (parties) and invitations, competitions, scores and chat messages.
 */
package backend;

/** Routes of this area; see Backend.route. */
final class GameRoutes {
    private GameRoutes() {
    }

    static void register(Backend b) {
    }
}
