/*
 * Builds provider-specific authentication requests by copying seven shared fields from a base
 * request and appending the provider token.
 */
package app.auth

import app.auth.amazon.AmazonAuthenticationRequest

/**
 * Arguments bind by position, so they must follow the constructor's parameter order, with the
 * token last.
 */
fun BaseAuthenticationRequest.toAmazonAuthenticationRequest(amazonToken: String): AmazonAuthenticationRequest {
    return AmazonAuthenticationRequest(
        this.envParams,
        this.invitationToken,
        this.profileId,
        this.tempProfileId,
        this.abGroup,
        this.hatchDevice,
        this.glesVersion,
        amazonToken
    )
}

/**
 * Uses the same field order as the Amazon conversion; only the target type and token differ.
 */
fun BaseAuthenticationRequest.toGoogleAuthenticationRequest(googleToken: String): GoogleAuthenticationRequest {
    return GoogleAuthenticationRequest(
        this.envParams,
        this.invitationToken,
        this.profileId,
        this.tempProfileId,
        this.abGroup,
        this.hatchDevice,
        this.glesVersion,
        googleToken
    )
}
