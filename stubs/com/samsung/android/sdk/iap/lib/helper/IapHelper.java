// Stand-in for Samsung In-App Purchase's IapHelper (Samsung IAP SDK, not served by Maven
// Central). There is no Galaxy Store here: it answers unpaid. The store knows no product, a
// payment ends as cancelled (error code 1), and the owned list holds only what a test itself puts
// in ownedProducts.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.ArrayList;
import java.util.List;

public class IapHelper {
    public static final List<OwnedProductVo> ownedProducts = new ArrayList<>();
    private static final IapHelper INSTANCE = new IapHelper();

    public HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    public boolean showErrorDialog = true;

    public static IapHelper getInstance(Context context) {
        return INSTANCE;
    }

    /** Whether an earlier request is still running; this stand-in answers each one at once. */
    public static boolean isBusy() {
        return false;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        operationMode = mode;
    }

    public void getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        listener.onGetProducts(new ErrorVo(0, ""), new ArrayList<>());
    }

    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        final ArrayList<OwnedProductVo> owned = new ArrayList<>();
        for (final OwnedProductVo product : ownedProducts) {
            if ("all".equals(productType) || productType.equals(product.getType())) {
                owned.add(product);
            }
        }
        listener.onGetOwnedProducts(new ErrorVo(0, ""), owned);
    }

    public void startPayment(String itemId, String passThroughParam, boolean showSuccessDialog, OnPaymentListener listener) {
        listener.onPayment(new ErrorVo(1, "Payment canceled"), null);
    }

    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        listener.onConsumePurchasedItems(new ErrorVo(0, ""), new ArrayList<>());
    }
}
