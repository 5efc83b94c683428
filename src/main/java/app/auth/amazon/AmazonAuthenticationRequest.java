/*
 * Builds an authentication request that adds an Amazon token to the common fields handled by
 * BaseAuthenticationRequest; the token is serialized as amazonToken and joins the base fields in
 * equals and hashCode.
 */
package app.auth.amazon;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.auth.BaseAuthenticationRequest;
import app.config.AppRuntimeEnv;

public class AmazonAuthenticationRequest
        extends BaseAuthenticationRequest {

    @SerializedName("amazonToken")
    public final String amazonToken;

    public AmazonAuthenticationRequest(
            AppRuntimeEnv appRuntimeEnv,
            String inviteToken,
            String profileId,
            String tempProfileId,
            String abGroup,
            String device,
            String gles,
            String amazonToken) {
        // Every other argument goes to the base constructor in the order it arrives; only the
        // Amazon token is kept here.
        super(appRuntimeEnv, inviteToken, profileId, tempProfileId, abGroup, device, gles);

        this.amazonToken = amazonToken;
    }

    public String getAmazonToken() {
        return amazonToken;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (AmazonAuthenticationRequest.class != o.getClass())) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final AmazonAuthenticationRequest that = (AmazonAuthenticationRequest) o;
        return Objects.equals(amazonToken, that.amazonToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), amazonToken);
    }

    @Override
    public String toString() {
        // Only the Amazon token is printed, under the label accessToken, and none of the base
        // fields appear.
        return "AmazonAuthenticationRequest{" +
                "accessToken='" + amazonToken + '\'' +
                '}';
    }
}
