// Stand-in for Helpshift's UserSetupState (Helpshift support SDK, served only in a far older
// version): how far the support user's setup has gone.
package com.helpshift.account.domainmodel;

public enum UserSetupState {
    COMPLETED
}
