/*
 * Reads and deletes rows in redaction_info_table that match a user's local row id in the
 * user_local_id column. Both methods check the id before touching the database, hold the lock on
 * sqlStore while they run, and log database exceptions instead of throwing them.
 */
package account.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sdk.redaction.RedactionInfo;
import app.helpshift.sdk.support.util.logging.LogUtils;

public class RedactionInfoDao {

    public final ConversationScreen sqlStore;

    public RedactionInfoDao(ConversationScreen sqlStore) {
        this.sqlStore = sqlStore;
    }

    public void deleteRedactionInfo(long userRowId) {
        // Ids of zero or below are ignored, so no delete is sent for them.
        if (userRowId <= 0) { return; }

        synchronized (sqlStore) {
            try {
                SQLiteDatabase db = sqlStore.getWritableDatabase();
                String whereClause = "user_local_id = ?";
                String[] whereArgs = {String.valueOf(userRowId)};
                // The deleted-row count is dropped, so the caller learns neither how many rows
                // went nor whether an error happened.
                db.delete("redaction_info_table", whereClause, whereArgs);
            } catch (Exception ex) {
                LogUtils.error("Helpshift_UserDB", "Error in deleting redaction detail", ex);
            }
        }
    }

    public RedactionInfo findRedactionInfo(long userRowId) {
        // Only negative ids are rejected here, so an id of 0 still runs a query, while
        // deleteRedactionInfo skips 0.
        if (userRowId < 0) {
            return null;
        }

        RedactionInfo info = null;
        synchronized (sqlStore) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = sqlStore.getReadableDatabase();
                String whereClause = "user_local_id = ?";
                String[] whereArgs = {String.valueOf(userRowId)};
                cursor = db.query("redaction_info_table", null, whereClause, whereArgs, null, null, null);
                // Only the first matching row becomes the result, and no match leaves info null,
                // as a logged failure does.
                if (cursor.moveToFirst()) {
                    info = sqlStore.readRedactionInfo(cursor);
                }
            } catch (Exception ex) {
                LogUtils.error("Helpshift_UserDB", "Error in reading redaction detail of the user", ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return info;
    }
}
