package app.helpshift.sdk;

/**
 * The SDK flavour the app installs: the help center (FAQ, contact form and conversation).
 */
public final class Support {

    public static final Support INSTANCE = new Support();

    private Support() {
    }
}
