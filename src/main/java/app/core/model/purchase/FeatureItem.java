package app.core.model.purchase;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.configurablecontent.BulletPointType;

/**
 * One bullet of a premium offer: its text (HTML) and the icon it shows; a null type shows none.
 */
public class FeatureItem {
    @SerializedName("text")
    public String text;
    @SerializedName("type")
    public BulletPointType bulletPointType;

    public FeatureItem(String text, BulletPointType bulletPointType) {
        this.text = text;
        this.bulletPointType = bulletPointType;
    }

    public String getText() {
        return text;
    }

    public BulletPointType getBulletPointType() {
        return bulletPointType;
    }
}
