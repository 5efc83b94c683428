/*
 * A Gson model in which each field maps to the JSON key in its SerializedName. For example,
 * "startTrial" fills startTrialText and "smallPrint" fills smallPrint. The getters return the
 * fields as they are.
 */
package app.core.model.purchase;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The texts (HTML) and bullets of the premium purchase page.
 */
public class PurchasePage {
    @SerializedName("catchphrase")
    public String catchphrase;
    @SerializedName("title")
    public String title;
    /**
     * A key missing from the JSON leaves its field unset, so callers should allow a null bullet
     * list.
     */
    @SerializedName("bullets")
    public List<FeatureItem> bullets;
    @SerializedName("footer")
    public String footer;
    @SerializedName("startTrial")
    public String startTrialText;
    @SerializedName("close")
    public String closeText;
    @SerializedName("smallPrint")
    public String smallPrint;

    /**
     * Builds a page in code with the same fields the JSON would fill.
     */
    public PurchasePage(String catchphrase, String title, List<FeatureItem> bullets, String footer,
                        String startTrialText, String closeText, String smallPrint) {
        this.catchphrase = catchphrase;
        this.title = title;
        this.bullets = bullets;
        this.footer = footer;
        this.startTrialText = startTrialText;
        this.closeText = closeText;
        this.smallPrint = smallPrint;
    }

    public String getCatchphrase() {
        return catchphrase;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the held list itself, so changes made through it show in this page.
     */
    public List<FeatureItem> getBullets() {
        return bullets;
    }

    public String getFooter() {
        return footer;
    }

    public String getStartTrialText() {
        return startTrialText;
    }

    public String getCloseText() {
        return closeText;
    }

    public String getSmallPrint() {
        return smallPrint;
    }
}
