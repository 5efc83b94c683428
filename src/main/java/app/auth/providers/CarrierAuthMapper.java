/*
 * Func1 that pairs each incoming String with the authMethod and one-time password fixed at
 * construction, producing a DocomoAuthInitiation for each value.
 */
package app.auth.providers;

import app.auth.docomo.DocomoAuthInitiation;
import app.auth.docomo.OneTimePassword;

import live.hatch.data.authentication.docomo.DocomoAuthMethod;

import rx.functions.Func1;

public final class CarrierAuthMapper implements Func1 {

    public final DocomoAuthMethod authMethod;
    public final OneTimePassword params;

    @Override
    public final Object call(Object input) {
        DocomoAuthMethod method = this.authMethod;
        OneTimePassword password = this.params;
        // A non-String input throws ClassCastException; a null input passes the cast and is used
        // as the value.
        String value = (String) input;
        return new DocomoAuthInitiation(method, value, password);
    }

    public CarrierAuthMapper(DocomoAuthMethod authMethod, OneTimePassword params) {

        this.authMethod = authMethod;
        this.params = params;
    }
}
