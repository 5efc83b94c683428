/*
 * Stand-in for the app's own backend (see Backend.java): the catalog: rooms and their content, items, tags, search, the widget's content, avatars and precaches.
 */
package backend;

/** Routes of this area; see Backend.route. */
final class CatalogRoutes {
    private CatalogRoutes() {
    }

    static void register(Backend b) {
    }
}
