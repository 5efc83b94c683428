package app.support;

import live.hatch.R;

/**
 * Integer resources of the support screens.
 */
public final class IntegerResources {

    public static final int hs_animation_duration = R.integer.hs_animation_duration;
}
