// Stand-in for Helpshift's NetworkException (Helpshift support SDK, served only in a far older
// version): the network failures the app's support screens tell apart.
package com.helpshift.common.exception;

import app.sdk.network.errors.NetworkError;

public enum NetworkException implements NetworkError {
    NO_CONNECTION,
    UNKNOWN_HOST,
    SSL_PEER_UNVERIFIED,
    SSL_HANDSHAKE,
    CONTENT_NOT_FOUND,
    SCREENSHOT_UPLOAD_ERROR,
    AUTH_TOKEN_NOT_PROVIDED,
    INVALID_AUTH_TOKEN
}
