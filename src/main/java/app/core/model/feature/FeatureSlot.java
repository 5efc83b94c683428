package app.core.model.feature;

/**
 * One page of the premium feature tour: title and body string resources and background drawable.
 */
public class FeatureSlot {
    public final int title;
    public final int body;
    public final int backgroundImage;

    public FeatureSlot(int title, int body, int backgroundImage) {
        this.title = title;
        this.body = body;
        this.backgroundImage = backgroundImage;
    }

    public int getBackgroundImage() {
        return backgroundImage;
    }
}
