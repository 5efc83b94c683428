// Stand-in for Helpshift's ClearedUserSyncState (Helpshift support SDK, served only in a far older
// version): whether a cleared user was synced to the support service; its ordinal is stored.
package com.helpshift.account.dao;

public enum ClearedUserSyncState {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
