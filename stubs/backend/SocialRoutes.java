/*
 * Stand-in for the app's own backend (see Backend.java): relations, friend requests, follows, posts (hatches) with comments and likes, feeds, notifications, content reports, profile search and push devices.
 */
package backend;

/** Routes of this area; see Backend.route. */
final class SocialRoutes {
    private SocialRoutes() {
    }

    static void register(Backend b) {
    }
}
