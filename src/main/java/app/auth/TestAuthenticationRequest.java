/*
 * Builds an authentication request that carries a testing token in place of an invite token and
 * profile id; the token is serialized under the key testingToken and takes part in equals,
 * hashCode and toString alongside whatever the base request compares.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.config.AppRuntimeEnv;

public class TestAuthenticationRequest extends BaseAuthenticationRequest {

    @SerializedName("testingToken")
    public final String testingToken;

    public TestAuthenticationRequest(
            AppRuntimeEnv appRuntimeEnv,
            String testingToken,
            String tempProfileId,
            String abGroup,
            String device,
            String gles) {
        // Null fills the two positions that AmazonAuthenticationRequest uses for its invite token
        // and profile id.
        super(appRuntimeEnv, null, null, tempProfileId, abGroup, device, gles);

        this.testingToken = testingToken;
    }

    public String getTestingToken() {
        return testingToken;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match is required, so a subclass instance never equals this one, even
        // with equal fields.
        if ((o == null) || (TestAuthenticationRequest.class != o.getClass())) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final TestAuthenticationRequest that = (TestAuthenticationRequest) o;
        return Objects.equals(testingToken, that.testingToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), testingToken);
    }

    @Override
    public String toString() {
        return "TestUserAuthenticationRequest{" +
                "testingToken='" + testingToken + '\'' +
                '}';
    }
}
