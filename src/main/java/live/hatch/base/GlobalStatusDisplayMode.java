/*
 * Two plain display states, expanded or collapsed, carrying no data.
 */
package live.hatch.base;

public enum GlobalStatusDisplayMode {
    EXPANDED,
    COLLAPSED
}
