// Stand-in for Helpshift's PlatformException (Helpshift support SDK, served only in a far older
// version): the device-side failures the app's support screens tell apart.
package com.helpshift.common.exception;

import app.sdk.network.errors.NetworkError;

public enum PlatformException implements NetworkError {
    NO_APPS_FOR_OPENING_ATTACHMENT,
    FILE_NOT_FOUND
}
