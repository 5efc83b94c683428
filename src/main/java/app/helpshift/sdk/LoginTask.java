/*
 * Applies a login change on the shared Sdk. A user that passes CoreApi.isValidUser is logged in
 * after its name is logged, and any other user causes a logout instead.
 */
package app.helpshift.sdk;

import app.helpshift.sdk.state.SdkState;
import app.helpshift.sdk.support.util.logging.LogUtils;
import core.api.CoreApi;

public final class LoginTask implements Runnable {

    public final SupportUser user;

    public LoginTask(SupportUser user) {
        this.user = user;
    }

    @Override
    public void run() {
        if (CoreApi.isValidUser(this.user)) {
            LogUtils.log("Helpshift_CoreInternal", "Login state changed : name : " + this.user.name, null, null);
            ((Sdk) SdkState.sdk).login(this.user);
        } else {
            LogUtils.log("Helpshift_CoreInternal", "Login called with invalid helpshift user,So calling Logout", null, null);
            ((Sdk) SdkState.sdk).logout();
        }
    }
}
