// Stand-in for the Play Store's in-app billing service interface (IInAppBillingService, reached
// by the billing library 1.x): the buy-intent calls the app makes.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public interface IInAppBillingService {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) throws RemoteException;

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) throws RemoteException;
}
