// Stand-in for Samsung In-App Purchase's ErrorVo (Samsung IAP SDK): the outcome of a request.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int errorCode;
    private final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public String getErrorDetailsString() {
        return "";
    }

    public String getExtraString() {
        return "";
    }

    public boolean isShowDialog() {
        return false;
    }
}
