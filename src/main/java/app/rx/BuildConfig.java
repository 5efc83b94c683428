package app.rx;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "live.hatch.base";
    public static final String BUILD_TYPE = "release";
}
