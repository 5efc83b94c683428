// Stand-in for Samsung In-App Purchase's ConsumeVo (Samsung IAP SDK): a consumed purchase.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class ConsumeVo extends BaseVo {
    public ConsumeVo(String jsonString) throws JSONException {
        super(jsonString);
    }
}
