// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth): the signed-in account.
// Its ID token is made as Google's are, a JWT whose payload names the account ("sub": the token
// the run gave) and its e-mail, which the backend reads from it.
package com.google.android.gms.auth.api.signin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        try {
            String claims = new JSONObject().put("sub", idToken).put("email", email).toString();
            return "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
