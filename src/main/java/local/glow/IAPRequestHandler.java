/*
 * Bridges in-app purchase requests, given as JSON strings, to the Samsung IAP library, which is
 * reached only through reflection so the app still loads when that library is not bundled.
 * initialize obtains the IapHelper instance and probes for the store package, and isSupported and
 * providerFlags then report whether every required class, method and precondition is in place.
 * receiveIapRequestMessage parses a request, and SamsungIAPResponse.handle checks the provider,
 * dispatches on the operation and calls the matching helper method with a dynamic proxy as its
 * listener. Each proxy turns the library's callback into a JSON response carrying the request's id
 * and package and hands it to sendIapResponse. Product, owned-list and consume requests block on a
 * shared semaphore until their proxy releases it, while payments return at once and are tracked by
 * a counter.
 */
package local.glow;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder for the helper instance, plus the static lookups, message keys and entry points
 * used by the rest of the app.
 */
public class IAPRequestHandler {
    public static final String TAG = "IAPRequestHandler";

    // Flag reported by providerFlags() when Samsung IAP is available.
    public static final int GLOW_IAP_PROVIDER_BIT_SAMSUNG = 1 << 0;

    /**
     * Holds the reflective handles into the library and does the per-request work. Nearly
     * everything here is static; an instance is needed only because the listener proxies are inner
     * classes, which the instance methods behind handle create.
     */
    public static class SamsungIAPResponse {
        // Proxy implementation of the OnGetProductsDetailsListener interface
        public class OnGetProductsDetailsListenerProxy implements InvocationHandler {
            /**
             * Request id and requesting package, copied into the response so the receiver can pair
             * it with the request that caused it.
             */
            public int _Id;
            public String _PackageId;

            public OnGetProductsDetailsListenerProxy(int id, String packageId) {
                _Id = id;
                _PackageId = packageId;
            }

            /**
             * The Proxy routes every call on the listener interface here; only onGetProducts is
             * answered, with args[0] the error object and args[1] the product list. The message
             * sent looks like {provider:"samsung", operation:"getProductsDetails",
             * type:"response", id, package, payload:{products:[...], errorVo:{...}}}.
             */
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                boolean expectedMethod = "onGetProducts".equals(method.getName());

                if (expectedMethod) {
                    Object errorVo = args[0];
                    // Unchecked cast; each element is later passed to productVoToJsonMethod, and a
                    // null list becomes an empty array in convertToArrayList.
                    List<Object> productList = (List<Object>) args[1];

                    try {
                        JSONObject message = new JSONObject();
                        message.put(IAP_MESSAGE_KEY_PROVIDER, Provider.SAMSUNG.toString());
                        message.put(IAP_MESSAGE_KEY_OPERATION,
                                Operation.GET_PRODUCT_DETAILS.toString());
                        message.put(IAP_MESSAGE_KEY_TYPE, "response");
                        message.put(IAP_MESSAGE_KEY_ID, _Id);
                        message.put(IAP_MESSAGE_KEY_PACKAGE, _PackageId);

                        JSONObject payload = new JSONObject();
                        payload.put(IAP_MESSAGE_KEY_PAYLOAD_PRODUCTS,
                                convertToArrayList(productList, productVoToJsonMethod));
                        payload.put(IAP_MESSAGE_KEY_PAYLOAD_ERROR_VO, errorVoToJson(errorVo));
                        message.put(IAP_MESSAGE_KEY_PAYLOAD, payload);

                        // Sent only if every put above succeeded; on any exception nothing is sent
                        // and the failure is logged, but the permit below is still released, so
                        // the waiting request is never left blocked by a serialization error.
                        sendIapResponse(message.toString());
                    } catch (Exception e) {
                        Log.e(TAG, "onGetProducts(): Exception ", e);
                    }
                } else {
                    // Any other method, including methods inherited from Object, only logs here,
                    // yet the release after this branch still runs, so each call of this handler
                    // hands out exactly one permit.
                    Log.e(TAG, "Unknown OnGetProductsDetailsListener method: " + method.getName());
                }

                /* Wake up the caller waiting for this request. */
                requestFinishedSemaphore.release();

                return null;
            }
        }

        // Proxy implementation of the OnGetOwnedListListener interface
        public class OnGetOwnedListListenerProxy implements InvocationHandler {
            public int _Id;
            public String _PackageId;

            public OnGetOwnedListListenerProxy(int id, String packageId) {
                _Id = id;
                _PackageId = packageId;
            }

            /**
             * Same flow as the product-details handler: onGetOwnedProducts with args[1] the owned
             * products, written under ownedProducts with the getOwnedList operation name, and one
             * permit released per call.
             */
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                boolean expectedMethod = "onGetOwnedProducts".equals(method.getName());

                if (expectedMethod) {
                    Object errorVo = args[0];
                    List<Object> ownedProductList = (List<Object>) args[1];

                    try {
                        JSONObject message = new JSONObject();
                        message.put(IAP_MESSAGE_KEY_PROVIDER, Provider.SAMSUNG.toString());
                        message.put(IAP_MESSAGE_KEY_OPERATION, Operation.GET_OWNED_LIST.toString());
                        message.put(IAP_MESSAGE_KEY_TYPE, "response");
                        message.put(IAP_MESSAGE_KEY_ID, _Id);
                        message.put(IAP_MESSAGE_KEY_PACKAGE, _PackageId);

                        JSONObject payload = new JSONObject();
                        payload.put(IAP_MESSAGE_KEY_PAYLOAD_OWNED_PRODUCTS,
                            convertToArrayList(ownedProductList, ownedProductVoToJsonMethod));
                        payload.put(IAP_MESSAGE_KEY_PAYLOAD_ERROR_VO, errorVoToJson(errorVo));
                        message.put(IAP_MESSAGE_KEY_PAYLOAD, payload);

                        sendIapResponse(message.toString());
                    } catch (Exception e) {
                        Log.e(TAG, "onGetOwnedProducts(): Exception ", e);
                    }
                } else {
                    Log.e(TAG, "Unknown OnGetOwnedListListenerProxy method: " + method.getName());
                }

                /* Wake up the caller waiting for this request. */
                requestFinishedSemaphore.release();
                return null;
            }
        }

        // Proxy implementation of the OnConsumePurchasedItemsListener interface
        public class OnConsumePurchasedItemsListenerProxy implements InvocationHandler {
            public int _Id;
            public String _PackageId;

            public OnConsumePurchasedItemsListenerProxy(int id, String packageId) {
                _Id = id;
                _PackageId = packageId;
            }

            /**
             * Same flow again for onConsumePurchasedItems: args[1] holds the consume results,
             * written under consumeProducts with the consumePurchasedItems operation name, and one
             * permit released per call.
             */
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                boolean expectedMethod = "onConsumePurchasedItems".equals(method.getName());

                if (expectedMethod) {
                    Object errorVo = args[0];
                    List<Object> consumeProductList = (List<Object>) args[1];

                    try {
                        JSONObject message = new JSONObject();
                        message.put(IAP_MESSAGE_KEY_PROVIDER, Provider.SAMSUNG.toString());
                        message.put(IAP_MESSAGE_KEY_OPERATION,
                                Operation.CONSUME_PURCHASED_ITEMS.toString());
                        message.put(IAP_MESSAGE_KEY_TYPE, "response");
                        message.put(IAP_MESSAGE_KEY_ID, _Id);
                        message.put(IAP_MESSAGE_KEY_PACKAGE, _PackageId);

                        JSONObject payload = new JSONObject();
                        payload.put(IAP_MESSAGE_KEY_PAYLOAD_CONSUME_PRODUCTS,
                            convertToArrayList(consumeProductList, consumeVoToJsonMethod));
                        payload.put(IAP_MESSAGE_KEY_PAYLOAD_ERROR_VO, errorVoToJson(errorVo));
                        message.put(IAP_MESSAGE_KEY_PAYLOAD, payload);

                        sendIapResponse(message.toString());
                    } catch (Exception e) {
                        Log.e(TAG, "onConsumePurchasedItems(): Exception ", e);
                    }
                } else {
                    Log.e(TAG, "Unknown OnConsumePurchasedItemsListenerProxy method: " + method.getName());
                }

                /* Wake up the caller waiting for this request. */
                requestFinishedSemaphore.release();
                return null;
            }
        }

        // Proxy implementation of the OnPaymentListener interface
        public class OnPaymentListenerProxy implements InvocationHandler {
            public int _Id;
            public String _PackageId;

            public OnPaymentListenerProxy(int id, String packageId) {
                _Id = id;
                _PackageId = packageId;
            }

            /**
             * Unlike the other three handlers this one releases no permit, because startPayment
             * does not wait on the semaphore; it lowers paymentsInProgress instead when onPayment
             * arrives.
             */
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                boolean expectedMethod = "onPayment".equals(method.getName());

                if (expectedMethod) {
                    // Decremented before the message is built, so the count drops even if
                    // serialization below fails; with one payment in flight the count goes from 1
                    // to 0 and isInPayment turns false.
                    paymentsInProgress.decrementAndGet();
                    Object errorVo = args[0];
                    Object purchaseVo = args[1];

                    try {
                        JSONObject message = new JSONObject();
                        message.put(IAP_MESSAGE_KEY_PROVIDER, Provider.SAMSUNG.toString());
                        message.put(IAP_MESSAGE_KEY_OPERATION,
                                SamsungIAPResponse.Operation.START_PAYMENT.toString());
                        message.put(IAP_MESSAGE_KEY_TYPE, "response");
                        message.put(IAP_MESSAGE_KEY_ID, _Id);
                        message.put(IAP_MESSAGE_KEY_PACKAGE, _PackageId);

                        JSONObject payload = new JSONObject();
                        // A null purchase object is written as an empty string, so the purchaseVo
                        // key is present either way; otherwise the value is whatever getJsonString
                        // returns.
                        payload.put(IAP_MESSAGE_KEY_PAYLOAD_PURCHASE_VO,
                            purchaseVo != null ? purchaseVoToJsonMethod.invoke(purchaseVo) : "");
                        payload.put(IAP_MESSAGE_KEY_PAYLOAD_ERROR_VO, errorVoToJson(errorVo));
                        message.put(IAP_MESSAGE_KEY_PAYLOAD, payload);

                        sendIapResponse(message.toString());
                    } catch (Exception e) {
                        Log.e(TAG, "onPayment(): Exception ", e);
                    }
                } else {
                    Log.e(TAG, "Unknown OnPaymentListenerProxy method: " + method.getName());
                }

                return null;
            }
        }

        // Convenience method for populating a JSONArray with the JSON strings of the given objects
        public static JSONArray convertToArrayList(List<?> objectList, Method jsonMethod) {
            // Returns an empty array for a null list and null if any element's getJsonString call
            // throws. Each element is stored as that call returns it, without parsing, so a
            // returned string stays a string inside the array.
            try {
                JSONArray json = new JSONArray();
                if (objectList != null) {
                    for (Object object: objectList) {
                        json.put(jsonMethod.invoke(object));
                    }
                }
                return json;
            } catch (Exception e) {
                Log.e(TAG, "convertToArrayList()", e);
            }
            return null;
        }

        // Convenience method for converting an ErrorVo object to a JSONObject
        public static JSONObject errorVoToJson(Object errorVo) {
            // A null errorVo gives an empty object. Code and message come from required getters
            // whose exceptions land in the catch below and make the whole result null; details,
            // extra and showDialog use optional getters that fall back on their own.
            try {
                JSONObject json = new JSONObject();
                if (errorVo != null) {
                    json.put(IAP_MESSAGE_KEY_ERROR_CODE, getErrorCode(errorVo));
                    json.put(IAP_MESSAGE_KEY_ERROR_MESSAGE, getErrorString(errorVo));
                    json.put(IAP_MESSAGE_KEY_ERROR_DETAILS, getDetailErrorString(errorVo));
                    json.put(IAP_MESSAGE_KEY_ERROR_EXTRA, getExtraErrorString(errorVo));
                    json.put(IAP_MESSAGE_KEY_ERROR_SHOW_DIALOG, getShowErrorDialog(errorVo));
                }
                return json;
            } catch (Exception e) {
                Log.e(TAG, "errorVoToJson()", e);
            }
            return null;
        }

        // Convenience method for getting the error details from an ErrorVo instance
        public static String getDetailErrorString(Object errorVo) {
            // The details getter may be absent from the library, so a null handle or an invocation
            // error yields an empty string instead of failing the whole error object.
            try {
                if (getErrorDetailsStringMethod != null) {
                    return (String) getErrorDetailsStringMethod.invoke(errorVo);
                }
            } catch (Exception e) {
                Log.e(TAG, "getDetailErrorString()", e);
            }
            return "";
        }

        // Convenience method for getting the error code from an ErrorVo instance
        public static int getErrorCode(Object errorVo)
                throws IllegalAccessException, InvocationTargetException
        {
            // No null check on the handle, because isSupported requires getErrorCodeMethod before
            // handle does anything; the (int) cast unboxes the Integer that reflection returns.
            return (int)getErrorCodeMethod.invoke(errorVo);
        }

        // Convenience method for getting the error string from an ErrorVo instance
        public static String getErrorString(Object errorVo)
                throws IllegalAccessException, InvocationTargetException
        {
            // Required getter, also checked by isSupported; its exceptions propagate to
            // errorVoToJson.
            return (String) getErrorStringMethod.invoke(errorVo);
        }

        // Convenience method for getting the extra error details from an ErrorVo instance
        public static String getExtraErrorString(Object errorVo) {
            // Optional getter: an empty string when the handle is null or the call throws.
            try {
                if (getErrorExtraStringMethod != null) {
                    return (String) getErrorExtraStringMethod.invoke(errorVo);
                }
            } catch (Exception e) {
                Log.e(TAG, "getExtraErrorString()", e);
            }
            return "";
        }

        // Convenience method for getting whether the error dialog should be shown
        public static boolean getShowErrorDialog(Object errorVo) {
            // Optional getter: false when the handle is null or the call throws.
            try {
                if (getErrorShowDialogMethod != null) {
                    return (boolean) getErrorShowDialogMethod.invoke(errorVo);
                }
            } catch (Exception e) {
                Log.e(TAG, "getShowErrorDialog()", e);
            }
            return false;
        }

        /**
         * Written only by initialize below and read by isSupported.
         */
        public static boolean hasSamsungPackage = false;

        /**
         * Resets the flag first so each call reflects the current install state, then sets it only
         * when the package lookup succeeds; NameNotFoundException is the expected absent case and
         * is deliberately not logged.
         */
        public static void initialize(Context context) {
            hasSamsungPackage = false;
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(APP_PACKAGE_SAMSUNG_APPS,
                        PackageManager.GET_META_DATA);
                hasSamsungPackage = true;
            } catch (PackageManager.NameNotFoundException e) {
                /* The Samsung store is not installed */
            }
        }

        // Number of payments started that have not been answered yet.
        public static AtomicInteger paymentsInProgress = new AtomicInteger(0);

        /**
         * True while at least one payment started by startPayment is still waiting for onPayment;
         * two started and one answered leaves the count at 1, which still reads true.
         */
        public static boolean isInPayment() {
            return paymentsInProgress.get() > 0;
        }

        // Convenience method for telling whether we can support Samsung IAP
        public static boolean isSupported() {
            // Every required class and method must have been found, the singleton's helper
            // instance must exist and the store package must be installed. The details, extra and
            // showDialog getters are left out because their callers fall back without them.
            // getInstance is read on each call, so the result changes once initialize has run.
            return (errorVoClass != null
                    && productVoClass != null
                    && ownedProductVoClass != null
                    && consumeVoClass != null
                    && purchaseVoClass != null
                    && onGetProductsDetailsListenerClass != null
                    && onGetOwnedListListenerClass != null
                    && onConsumePurchasedItemsListenerClass != null
                    && onPaymentListenerClass != null
                    && operationModeClass != null
                    && setOperationModeMethod != null
                    && getProductDetailsMethod != null
                    && getOwnedListMethod != null
                    && consumePurchasedItemsMethod != null
                    && startPaymentMethod != null
                    && productVoToJsonMethod != null
                    && ownedProductVoToJsonMethod != null
                    && consumeVoToJsonMethod != null
                    && purchaseVoToJsonMethod != null
                    && operationModeValueOf != null
                    && getErrorCodeMethod != null
                    && getErrorStringMethod != null
                    && IAPRequestHandler.getInstance().iapHelper != null
                    && hasSamsungPackage
                    );
        }

        // Convenience method for setting the operation mode of the SamsungIAP helper
        public static void setOperationMode(String name, Object iapHelper) {
            try {
                // valueOf is static, so the receiver is null. An unknown mode name makes valueOf
                // throw, which arrives wrapped in InvocationTargetException, is logged here, and
                // skips the setOperationMode call, so the mode is not changed by this request.
                Object operationModeObject = operationModeValueOf.invoke(null, name);
                setOperationModeMethod.invoke(iapHelper, operationModeObject);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "setOperationMode(): failed to convert the operationMode "
                        + name + " to an enum value", e);
            }
        }

        // Samsung IAP Classes
        public static final Class<?> errorVoClass = getClassForName(
            "com.samsung.android.sdk.iap.lib.vo.ErrorVo");
        /**
         * Each class lookup yields null when the library is absent, and isSupported treats any
         * null among these as no support.
         */
        public static final Class<?> productVoClass = getClassForName(
            "com.samsung.android.sdk.iap.lib.vo.ProductVo");
        public static final Class<?> ownedProductVoClass = getClassForName(
            "com.samsung.android.sdk.iap.lib.vo.OwnedProductVo");
        public static final Class<?> consumeVoClass = getClassForName(
            "com.samsung.android.sdk.iap.lib.vo.ConsumeVo");
        public static final Class<?> purchaseVoClass = getClassForName(
            "com.samsung.android.sdk.iap.lib.vo.PurchaseVo");
        public static final Class<?> onGetProductsDetailsListenerClass = getClassForName(
            "com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener");
        public static final Class<?> onGetOwnedListListenerClass = getClassForName(
            "com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener");
        public static final Class<?> onConsumePurchasedItemsListenerClass = getClassForName(
            "com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener");
        public static final Class<?> onPaymentListenerClass = getClassForName(
            "com.samsung.android.sdk.iap.lib.listener.OnPaymentListener");
        public static final Class<?> operationModeClass = getClassForName(
            "com.samsung.android.sdk.iap.lib.helper.HelperDefine$OperationMode");

        // Samsung IAP Methods
        public static final Method setOperationModeMethod = getMethodForName(iapHelperClass,
            "setOperationMode", operationModeClass);
        /**
         * Static initializers run top to bottom, so the class handles above are set before these
         * method lookups use them; a null class makes getMethodForName return null without
         * throwing. Parameter types must match the public signatures exactly, since getMethod does
         * no widening or boxing.
         */
        public static final Method getProductDetailsMethod = getMethodForName(iapHelperClass,
            "getProductsDetails", String.class, onGetProductsDetailsListenerClass);
        public static final Method getOwnedListMethod = getMethodForName(iapHelperClass,
            "getOwnedList", String.class, onGetOwnedListListenerClass);
        public static final Method consumePurchasedItemsMethod = getMethodForName(iapHelperClass,
            "consumePurchasedItems", String.class, onConsumePurchasedItemsListenerClass);
        public static final Method startPaymentMethod = getMethodForName(iapHelperClass,
            "startPayment", String.class, String.class, boolean.class, onPaymentListenerClass);
        /**
         * getJsonString is looked up separately on each value class; its result is what
         * convertToArrayList and the payment handler place in responses.
         */
        public static final Method productVoToJsonMethod = getMethodForName(productVoClass,
            "getJsonString");
        public static final Method ownedProductVoToJsonMethod = getMethodForName(ownedProductVoClass,
            "getJsonString");
        public static final Method consumeVoToJsonMethod = getMethodForName(consumeVoClass,
            "getJsonString");
        public static final Method purchaseVoToJsonMethod = getMethodForName(purchaseVoClass,
            "getJsonString");
        /**
         * Static valueOf of the library's enum, used by setOperationMode to turn the request's
         * mode name into an enum constant.
         */
        public static final Method operationModeValueOf = getMethodForName(operationModeClass,
            "valueOf", String.class);
        public static final Method getErrorCodeMethod = getMethodForName(errorVoClass,
            "getErrorCode");
        public static final Method getErrorStringMethod = getMethodForName(errorVoClass,
            "getErrorString");
        /**
         * This and the two lookups after it may be null without affecting isSupported, because
         * their getters fall back to an empty string or false.
         */
        public static final Method getErrorDetailsStringMethod = getMethodForName(errorVoClass,
            "getErrorDetailsString");
        public static final Method getErrorExtraStringMethod = getMethodForName(errorVoClass,
            "getExtraString");
        public static final Method getErrorShowDialogMethod = getMethodForName(errorVoClass,
            "isShowDialog");

        /**
         * Operations by wire name; toString returns the wire name, not the constant name, and
         * responses use it as their operation value.
         */
        public enum Operation {
            SET_OPERATION_MODE("setOperationMode"),
            GET_PRODUCT_DETAILS("getProductsDetails"),
            GET_OWNED_LIST("getOwnedList"),
            START_PAYMENT("startPayment"),
            CONSUME_PURCHASED_ITEMS("consumePurchasedItems");

            public final String operation;

            private Operation(String op) {
                this.operation = op;
            }

            /**
             * Matches the wire name exactly: "startPayment" gives START_PAYMENT, while
             * "START_PAYMENT" or a null value throws IllegalArgumentException, which handle
             * catches and turns into false.
             */
            public static Operation fromString(String op) {
                for (Operation o: Operation.values()) {
                    if (o.toString().equals(op)) {
                        return o;
                    }
                }
                throw new IllegalArgumentException();
            }

            public String getOperation() {
                return operation;
            }

            @Override
            public String toString() {
                return operation;
            }
        }

        /**
         * Returns false for an unsupported setup, a wrong provider, a missing field or an unknown
         * operation. The private request methods catch and log their own failures, so true only
         * means the request was well formed and dispatched; results arrive separately as response
         * messages. The three listener-based reads return only after their callback, startPayment
         * returns at once.
         */
        public boolean handle(JSONObject iapRequestMessage, Object iapHelper) {
            if (!SamsungIAPResponse.isSupported()) {
                Log.e(TAG, "SamsungIAPResponse.handle(): cannot handle request, as " +
                        "SamsungIAPResponse.isSupported() == false");
                return false;
            }

            try {
                // Required top-level fields are provider, payload, operation, id and package; a
                // missing one throws JSONException and the request is rejected with false before
                // anything is called.
                String providerString = iapRequestMessage.getString(IAP_MESSAGE_KEY_PROVIDER);
                // Compared with the provider's wire name, "samsung", not the enum constant name.
                if (!providerString.equals(Provider.SAMSUNG.toString())) {
                    Log.e(TAG, "SamsungIAPResponse(): the requested provider '" + providerString +
                        "' is not supported");
                    return false;
                }
                JSONObject payload = iapRequestMessage.getJSONObject(IAP_MESSAGE_KEY_PAYLOAD);
                Operation op = Operation.fromString(iapRequestMessage.getString(
                    IAP_MESSAGE_KEY_OPERATION));
                int id = iapRequestMessage.getInt(IAP_MESSAGE_KEY_ID);
                String requestAppPackage =
                    iapRequestMessage.getString(IAP_MESSAGE_KEY_PACKAGE);

                switch (op) {
                // operationMode, itemId and purchaseIds are required and throw when absent;
                // productIds, productType and passThroughParam default to an empty string, which
                // is passed to the library unchanged.
                case SET_OPERATION_MODE:
                    String operationModeStr =
                        payload.getString(IAP_MESSAGE_KEY_OPERATION_MODE);
                    setOperationMode(operationModeStr, iapHelper);
                    break;

                case GET_PRODUCT_DETAILS:
                    String productIds =
                        payload.optString(IAP_MESSAGE_KEY_PRODUCT_IDS, "");
                    getProductsDetails(id, requestAppPackage, productIds, iapHelper);
                    break;

                case GET_OWNED_LIST:
                    String ownedProductType =
                        payload.optString(IAP_MESSAGE_KEY_OWNED_PRODUCT_TYPE, "");
                    getOwnedList(id, requestAppPackage, ownedProductType, iapHelper);
                    break;

                case START_PAYMENT:
                    String itemId = payload.getString(IAP_MESSAGE_KEY_PAYMENT_ITEM_ID);
                    String passThroughParam =
                        payload.optString(IAP_MESSAGE_KEY_PAYMENT_PASSTHROUGH, "");
                    startPayment(id, requestAppPackage, itemId, passThroughParam, iapHelper);
                    break;

                case CONSUME_PURCHASED_ITEMS:
                    String purchaseIds = payload.getString(IAP_MESSAGE_KEY_PURCHASE_IDS);
                    consumePurchasedItems(id, requestAppPackage, purchaseIds, iapHelper);
                    break;

                // Reached only by an Operation constant that has no case above; all five constants
                // currently have one.
                default:
                    Log.e(TAG, "unsupported API operation");
                    return false;
                }

                return true;
            } catch (JSONException e) {
                Log.e(TAG, "handle(): JSONException ", e);
                return false;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "handle(): IllegalArgumentException ", e);
                return false;
            }
        }

        // Call to IapHelper::getProductsDetails
        // Note - this is a blocking call. This means that it returns only
        // after Samsung has answered the request.
        private void getProductsDetails(int id, String targetPackage, String productIds,
                                        Object iapHelper)
        {
            // Builds a proxy implementing the listener interface, defined in that interface's
            // class loader, whose calls go to a handler carrying this request's id and package,
            // then waits for one permit. If the library calls back before acquire, the permit is
            // already there and acquire returns at once; if invoke throws, the wait is skipped and
            // only the log remains.
            try {
                Object onGetProductsDetailsListener = Proxy.newProxyInstance(
                    onGetProductsDetailsListenerClass.getClassLoader(),
                        new Class[]{ onGetProductsDetailsListenerClass },
                        new OnGetProductsDetailsListenerProxy(id, targetPackage));
                getProductDetailsMethod.invoke(iapHelper, productIds,
                    onGetProductsDetailsListener);

                // Wait until we receive a response from Samsung
                requestFinishedSemaphore.acquire();
            } catch (Exception e) {
                Log.e(TAG, "getProductsDetails(): failed to ", e);
            }
        }

        // Call to IapHelper::getOwnedList
        // Note - this is a blocking call. This means that it returns only
        // after Samsung has answered the request.
        private void getOwnedList(int id, String targetPackage, String productType,
                                  Object iapHelper)
        {
            try {
                // Same pattern as getProductsDetails, with the product type passed as the filter
                // argument.
                Object onGetOwnedListListener = java.lang.reflect.Proxy.newProxyInstance(
                    onGetOwnedListListenerClass.getClassLoader(),
                        new Class[]{ onGetOwnedListListenerClass },
                        new OnGetOwnedListListenerProxy(id, targetPackage));
                getOwnedListMethod.invoke(iapHelper, productType, onGetOwnedListListener);

                // Wait until we receive a response from Samsung
                requestFinishedSemaphore.acquire();
            } catch (Exception e) {
                Log.e(TAG, "getOwnedList(): failed to ", e);
            }
        }

        // Call to IapHelper::consumePurchasedItems
        // Note - this is a blocking call. This means that it returns only
        // after Samsung has answered the request.
        private void consumePurchasedItems(int id, String targetPackage, String purchaseIds,
                                           Object iapHelper)
        {
            try {
                // Same pattern again; purchaseIds is passed through as the single string taken
                // from the request.
                Object onConsumePurchasedItemsListener =
                    java.lang.reflect.Proxy.newProxyInstance(
                    onConsumePurchasedItemsListenerClass.getClassLoader(),
                        new Class[]{ onConsumePurchasedItemsListenerClass },
                        new OnConsumePurchasedItemsListenerProxy(id, targetPackage));
                consumePurchasedItemsMethod.invoke(iapHelper, purchaseIds,
                    onConsumePurchasedItemsListener);

                // Wait until we receive a response from Samsung
                requestFinishedSemaphore.acquire();
            } catch (Exception e) {
                Log.e(TAG, "consumePurchasedItems(): failed to ", e);
            }
        }

        // Call to IapHelper::startPayment
        // This call does not block, meaning that it returns immediately after
        // the call is made.
        private void startPayment(int id, String targetPackage, String itemId,
                                  String passThroughParameter, Object iapHelper)
        {
            // Counted before the call so that a callback arriving during invoke lowers a count
            // that was already raised, and the counter does not dip below zero.
            paymentsInProgress.incrementAndGet();
            try {
                Object onPaymentListener = java.lang.reflect.Proxy.newProxyInstance(
                    onPaymentListenerClass.getClassLoader(),
                        new Class[]{ onPaymentListenerClass },
                        new OnPaymentListenerProxy(id, targetPackage));
                // Boxed false; reflection unboxes it for the primitive boolean parameter in
                // startPaymentMethod's signature.
                Boolean showPaymentDialog = false;
                startPaymentMethod.invoke(iapHelper, itemId, passThroughParameter,
                    showPaymentDialog, onPaymentListener);
            } catch (Exception e) {
                Log.e(TAG, "startPayment(): failed to ", e);
                // Undo the increment when the call itself failed, so a payment that never started
                // does not keep isInPayment true.
                paymentsInProgress.decrementAndGet();
            }
        }
    }

    /**
     * Providers by wire name; only "samsung" exists, matching the provider field of requests and
     * responses.
     */
    public enum Provider {
        SAMSUNG("samsung");

        public final String provider;

        private Provider(String provider) {
            this.provider = provider;
        }

        /**
         * Exact match on the wire name, IllegalArgumentException otherwise.
         */
        public static Provider fromString(String provider) {
            for (Provider p: Provider.values()) {
                if (p.toString().equals(provider)) {
                    return p;
                }
            }
            throw new IllegalArgumentException();
        }

        public String getProvider() {
            return provider;
        }

        @Override
        public String toString() {
            return provider;
        }
    }

    // Samsung IAP
    private static final String APP_PACKAGE_SAMSUNG_APPS = "com.sec.android.app.samsungapps";
    /**
     * Looked up once when the outer class initializes; null when the library is not bundled, which
     * also makes every method lookup on it null.
     */
    public static final Class<?> iapHelperClass = getClassForName(
        "com.samsung.android.sdk.iap.lib.helper.IapHelper");
    /**
     * Set by initialize; supportsIAP and isSupported both test it, and receiveIapRequestMessage
     * passes it to every request.
     */
    public Object iapHelper = null;

    // Cached (singleton) instance
    public static IAPRequestHandler _Instance = new IAPRequestHandler();

    // Semaphore used for ensuring a blocking behavior on request to Samsung
    public static final Semaphore requestFinishedSemaphore = new Semaphore(0);

    // Convenience getter for reflective class lookups. Returns null upon failure.
    public static Class<?> getClassForName(String name) {
        // The one-argument Class.forName also runs the found class's static initializers; a
        // missing class is logged under its name and gives null.
        Class<?> klass = null;
        try {
            klass = Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, name, e);
        }

        return klass;
    }

    // Convenience getter for reflective method lookups. Returns null upon failure.
    public static Method getMethodForName(Class<?> klass, String name,
            Class<?>... parameterTypes) {
        // A null class returns null without logging; any lookup failure is logged under the method
        // name. getMethod sees public methods only, inherited ones included.
        Method method = null;
        try {
            if (klass != null) {
              method = klass.getMethod(name, parameterTypes);
            }
        } catch (Exception e) {
            Log.e(TAG, name, e);
        }

        return method;
    }

    private Object getIapHelper(Context context)
            throws IllegalAccessException, InvocationTargetException
    {
        // getInstance is the library's static factory, so it is invoked with a null receiver;
        // exceptions thrown inside it come out as InvocationTargetException and are handled by
        // initialize.
        try{
            if (iapHelperClass != null) {
                Method getInstance =
                  iapHelperClass.getMethod("getInstance", Context.class);
                return getInstance.invoke(null, context);
            }
        } catch (NoSuchMethodException e){
            Log.e(TAG, "No IAP helper getInstance", e);
        }
        return null;
    }

    public static boolean isInPayment() {
        return SamsungIAPResponse.isInPayment();
    }

    public static IAPRequestHandler getInstance() {
        return _Instance;
    }

    /**
     * One bit per provider: with Samsung IAP supported the result is 0 | 1 = 1, otherwise 0.
     */
    public static int providerFlags() {
        int flags = 0;

        if (SamsungIAPResponse.isSupported()) {
            flags |= GLOW_IAP_PROVIDER_BIT_SAMSUNG;
        }

        return flags;
    }

    public static void receiveIapRequestMessage(String iapRequestMessage) {
        // Checks only that the helper exists; the full isSupported check runs inside handle, which
        // logs and returns false when it fails.
        if (!supportsIAP()) {
            Log.e(TAG, "receiveIapRequestMessage(): IAP not supported");
            return;
        }

        // A fresh handler per message; shared state lives in static fields, so nothing carries
        // over through this object.
        SamsungIAPResponse handler = new SamsungIAPResponse();
        try {
            JSONObject iapRequest = new JSONObject(iapRequestMessage);
            // handle's boolean result is not used here; failures are only logged.
            handler.handle(iapRequest, _Instance.iapHelper);
        } catch (JSONException e) {
            Log.e(TAG, "receiveIapRequestMessage(): JSONException ", e);
        }
    }

    /**
     * synchronized so concurrent calls cannot both create the helper. A call after success returns
     * at once, while a call after a failed lookup tries again and re-probes the store package.
     */
    public synchronized void initialize(Context context) {
        if (iapHelper != null) {
            return;
        }
        try {
            iapHelper = getIapHelper(context);
            // Runs even when the helper is null, so hasSamsungPackage is set either way;
            // isSupported needs both.
            SamsungIAPResponse.initialize(context);
            if (iapHelper == null) {
                Log.e(TAG, "initialize() IapHelper could not be located.");
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException", e);
        }
    }

    /**
     * Weaker than isSupported: true as soon as the helper exists, even if other library members or
     * the store package are missing.
     */
    public static boolean supportsIAP() {
        return getInstance().iapHelper != null;
    }

    /**
     * Top-level keys shared by requests and responses; responses built here always set type to
     * "response".
     */
    public static final String IAP_MESSAGE_KEY_OPERATION = "operation";
    public static final String IAP_MESSAGE_KEY_PAYLOAD = "payload";
    public static final String IAP_MESSAGE_KEY_PROVIDER = "provider";
    public static final String IAP_MESSAGE_KEY_ID = "id";
    public static final String IAP_MESSAGE_KEY_TYPE = "type";
    public static final String IAP_MESSAGE_KEY_PACKAGE = "package";

    /**
     * Payload keys for product details; every response payload built here also carries errorVo.
     */
    public static final String IAP_MESSAGE_KEY_PRODUCT_IDS = "productIds";
    public static final String IAP_MESSAGE_KEY_PAYLOAD_PRODUCTS = "products";
    public static final String IAP_MESSAGE_KEY_PAYLOAD_ERROR_VO = "errorVo";

    /**
     * Keys inside the errorVo object built by errorVoToJson; an absent error gives an object with
     * none of them.
     */
    public static final String IAP_MESSAGE_KEY_ERROR_CODE = "code";
    public static final String IAP_MESSAGE_KEY_ERROR_MESSAGE = "message";
    public static final String IAP_MESSAGE_KEY_ERROR_DETAILS = "details";
    public static final String IAP_MESSAGE_KEY_ERROR_EXTRA = "extra";
    public static final String IAP_MESSAGE_KEY_ERROR_SHOW_DIALOG = "showDialog";

    public static final String IAP_MESSAGE_KEY_PAYLOAD_PURCHASE_VO = "purchaseVo";

    public static final String IAP_MESSAGE_KEY_PAYLOAD_OWNED_PRODUCTS = "ownedProducts";

    public static final String IAP_MESSAGE_KEY_OPERATION_MODE = "operationMode";

    public static final String IAP_MESSAGE_KEY_OWNED_PRODUCT_TYPE = "productType";

    public static final String IAP_MESSAGE_KEY_PURCHASE_IDS = "purchaseIds";
    public static final String IAP_MESSAGE_KEY_PAYLOAD_CONSUME_PRODUCTS = "consumeProducts";

    public static final String IAP_MESSAGE_KEY_PAYMENT_ITEM_ID = "itemId";
    public static final String IAP_MESSAGE_KEY_PAYMENT_PASSTHROUGH = "passThroughParam";

    /**
     * The single exit for responses; each listener handler calls it once with the full serialized
     * message.
     */
    public static void sendIapResponse(String response) { GlowClient.sendIapResponse(response); }
}
