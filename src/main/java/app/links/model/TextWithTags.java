/*
 * Pairs a text with the Links it holds, mapped by Gson from the "text" and "tags" keys; Gson
 * leaves a field null when its key is missing.
 */
package app.links.model;

import com.google.gson.annotations.SerializedName;

/**
 * A text, with the links it holds.
 */
public class TextWithTags {
    @SerializedName("text")
    public String text;
    @SerializedName("tags")
    public Links tags;

    public TextWithTags(String text, Links tags) {
        this.text = text;
        this.tags = tags;
    }

    public String getText() {
        return text;
    }

    public Links getTags() {
        return tags;
    }
}
