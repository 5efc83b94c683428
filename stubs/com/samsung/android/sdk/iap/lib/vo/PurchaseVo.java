// Stand-in for Samsung In-App Purchase's PurchaseVo (Samsung IAP SDK): a completed payment.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class PurchaseVo extends OwnedProductVo {
    public PurchaseVo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public String getPassThroughParam() {
        return get("mPassThroughParam");
    }
}
