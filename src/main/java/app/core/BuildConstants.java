package app.core;

/**
 * Constants a local build adds (such as HATCH_CLIENT_API_URL, read by reflection); none here.
 */
public final class BuildConstants {
}
