// Stand-in for Samsung In-App Purchase's OwnedProductVo (Samsung IAP SDK): a product the user owns.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class OwnedProductVo extends BaseVo {
    public OwnedProductVo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public String getType() {
        return get("mType");
    }

    public String getPaymentId() {
        return get("mPaymentId");
    }

    public String getPurchaseId() {
        return get("mPurchaseId");
    }

    public String getPurchaseDate() {
        return get("mPurchaseDate");
    }
}
