package app.support.config.settings;

/**
 * The support screens' config: whether their transition animations are off.
 */
public class AnimationHolder {

    /** One config for every support screen (read through the type, so no holder is needed). */
    public static Config config = new Config();

    public static class Config {

        public Settings settings = new Settings();
    }

    public static class Settings {

        public boolean disableAnimations;
    }
}
