// Stand-in for Leanplum's LeanplumDeviceIdMode (com.leanplum:leanplum-core).
package com.leanplum;

public enum LeanplumDeviceIdMode {
    ADVERTISING_ID
}
