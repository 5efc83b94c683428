// Stand-in for Samsung In-App Purchase's ProductVo (Samsung IAP SDK): a product of the store.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class ProductVo extends BaseVo {
    public ProductVo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public String getItemName() {
        return get("mItemName");
    }

    public String getItemPriceString() {
        return get("mItemPriceString");
    }

    public String getItemDesc() {
        return get("mItemDesc");
    }

    public String getFreeTrialPeriod() {
        return get("mFreeTrialPeriod");
    }
}
