/*
 * Removes rows from cleared_user_table and updates their sync state, with both matched by the _id
 * column. Each method holds the lock on the shared sqlStore instance for the whole database step,
 * so other code that synchronizes on the same object cannot run at the same time. Database
 * exceptions are logged and reported as a false result instead of being thrown.
 */
package account.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.helpshift.account.dao.ClearedUserSyncState;

import app.helpshift.sdk.support.util.logging.LogUtils;

public class ClearedUserDao {

    public final ConversationScreen sqlStore;

    public ClearedUserDao(ConversationScreen sqlStore) {
        this.sqlStore = sqlStore;
    }

    /**
     * Method to delete cleared user details from the cleared user table
     *
     * @param id - cleared user row id, used in SQL query
     * @return boolean - true if cleared successfully, else false
     */
    public boolean deleteClearedUser(Long id) {
        // A null id returns false without opening the database.
        if (id == null) {
            return false;
        }

        long deletedRowsCount = 0;
        synchronized (sqlStore) {
            try {
                SQLiteDatabase db = sqlStore.getWritableDatabase();
                String whereClause = "_id = ?";
                String[] whereArgs = {String.valueOf(id)};
                deletedRowsCount = db.delete("cleared_user_table", whereClause, whereArgs);
            } catch (Exception ex) {
                LogUtils.error("Helpshift_UserDB", "Error in deleting cleared user", ex);
            }
        }

        // No matching _id and a caught exception both leave the count at 0, so the caller sees
        // false in either case.
        return deletedRowsCount > 0;
    }

    public boolean updateSyncState(Long rowId, ClearedUserSyncState syncState) {
        if (rowId == null || syncState == null) {
            return false;
        }

        boolean result = false;
        synchronized (sqlStore) {
            try {
                SQLiteDatabase db = sqlStore.getWritableDatabase();
                ContentValues values = new ContentValues();
                // The enum's ordinal is stored, so reordering the ClearedUserSyncState constants
                // would change what the stored values mean.
                values.put("sync_state", syncState.ordinal());
                db.update("cleared_user_table", values, "_id = ?", new String[]{rowId.toString()});
                // The result becomes true once update returns without throwing, even if no row had
                // this rowId, because the affected-row count is not checked.
                result = true;
            } catch (Exception ex) {
                LogUtils.error("Helpshift_UserDB", "Error in updating cleared user sync status", ex);
            }
        }
        return result;
    }

}
