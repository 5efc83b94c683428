package app.core;

import java.util.List;

import app.config2.BuildConfig;
import app.linking.token.OwnProfile;
import app.util.BuildEnvironment;

/**
 * Build and debug switches, read where a variant or a debug build takes another path. This is the
 * plain release build of the mobile app: no debug or test switch is on and no named debug flag is set.
 * The kiosk, kids, competition, demo or Samsung variant is the one a run picks, as a build's flavour
 * would (system property "build.variant": kiosk, kids, competition, demo, samsung); without it, none.
 */
public final class DebugFlags {

    private static final String VARIANT = System.getProperty("build.variant", "");

    private DebugFlags() {
    }

    public static boolean isDebug() { return BuildConfig.DEBUG; }

    public static boolean isDebugBuild() { return isDebug(); }

    public static boolean isDebugEnabled() { return isDebug(); }

    public static boolean isDebugMode() { return isDebug(); }

    public static boolean isEnabled() { return isDebug(); }

    /** A named debug flag ("leakTest", "videoTest", ...); the release build sets none. */
    public static boolean isEnabled(String flag) { return false; }

    public static boolean isFlagEnabled(String flag) { return isEnabled(flag); }

    public static boolean hasFlag(String flag) { return isEnabled(flag); }

    public static boolean isFlavor(String flavor) { return BuildEnvironment.getBuildFlavor().equals(flavor); }

    public static boolean isRelease() { return !isDebug(); }

    public static boolean isReleaseBuild() { return isRelease(); }

    public static boolean isProduction() { return isFlavor("production"); }

    public static boolean isTesting() { return !isProduction(); }

    public static boolean isSandbox() { return isTesting(); }

    public static boolean isTestBuild() { return isTesting(); }

    public static boolean isTestMode() { return false; }

    public static boolean isPreviewMode() { return false; }

    public static boolean isReadOnly() { return false; }

    public static boolean isAccessCheckSkipped() { return isDebug(); }

    public static boolean isMccOverrideEnabled() { return isDebug(); }

    public static boolean isLaunchCheckDisabled() { return isDebug(); }

    public static boolean isGroupCheckDisabled() { return isDebug(); }

    public static boolean isSignUpDisabled() { return false; }

    public static boolean isHintsDisabled() { return false; }

    public static boolean shouldSkipHints() { return isHintsDisabled(); }

    public static boolean shouldSkipFtu() { return false; }

    public static boolean isDetailsOverlayDisabled() { return false; }

    public static boolean isOpenDeviceDisabled() { return false; }

    public static boolean isConnectionWarningHidden() { return false; }

    public static boolean isRecentItemsHidden() { return false; }

    public static boolean hideTeasers() { return false; }

    public static boolean isTeaserHidden() { return hideTeasers(); }

    public static boolean hideAds() { return false; }

    public static boolean isAdFree() { return false; }

    public static boolean forcesInterstitials() { return false; }

    public static boolean limitsInterstitials() { return false; }

    public static boolean useStaticCopy() { return false; }

    public static boolean keepOriginalCase() { return false; }

    public static boolean isDarkTheme() { return false; }

    public static boolean isUserAgreementEnabled() { return false; }

    public static boolean isKioskMode() { return VARIANT.equals("kiosk"); }

    /** Kiosk builds restrict navigation to the games on show. */
    public static boolean isRestricted() { return isKioskMode(); }

    public static boolean isGuestOnly() { return isKioskMode(); }

    public static boolean isDemoBuild() { return VARIANT.equals("demo"); }

    public static boolean isDemoMode() { return isDemoBuild(); }

    public static boolean isCompetitionBuild() { return VARIANT.equals("competition"); }

    public static boolean isCompetitionMode() { return isCompetitionBuild(); }

    /** The kids variant of the app. */
    public static boolean isKidsMode() { return VARIANT.equals("kids"); }

    public static boolean isKidsModeEnabled() { return isKidsMode(); }

    public static boolean isKidsApp() { return isKidsMode(); }

    public static boolean isKidsBuild() { return isKidsMode(); }

    public static boolean isTv() { return false; }

    public static boolean isSamsungBuild() { return VARIANT.equals("samsung"); }

    public static boolean isGalaxyStore() { return isSamsungBuild(); }

    public static boolean isGalaxyStoreBuild() { return isSamsungBuild(); }

    public static boolean isSamsungGalaxyStore() { return isSamsungBuild(); }

    /** A user who signed in through the Sprint operator. */
    public static boolean isSprintUser(OwnProfile profile) {
        List<String> providers = profile.getProviders();
        return providers != null && providers.contains(OwnProfile.SPRINT);
    }

    public static boolean isSprintEligible(OwnProfile profile) { return isSprintUser(profile); }
}
