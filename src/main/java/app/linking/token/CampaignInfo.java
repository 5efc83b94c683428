/*
 * Gson-mapped holder for a single campaign URL under the JSON key "campaignUrl", with a plain
 * getter and setter.
 */
package app.linking.token;

import com.google.gson.annotations.SerializedName;

/**
 * Contains the campaign data.
 */
public class CampaignInfo {

    @SerializedName("campaignUrl")
    public String campaignUrl;

    public String getCampaignUrl() {
        return campaignUrl;
    }

    public void setCampaignUrl(String campaignUrl) {
        this.campaignUrl = campaignUrl;
    }
}
