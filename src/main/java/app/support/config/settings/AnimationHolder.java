package app.support.config.settings;

/**
 * The support screens' config: whether their transition animations are off.
 */
public class AnimationHolder {

    public Config config;

    public static class Config {

        public Settings settings;
    }

    public static class Settings {

        public boolean disableAnimations;
    }
}
