/*
 * Finds at most one legacy profile in legacy_profile_table by its identifier column. The lookup
 * holds the lock on sqlStore, and sqlStore also turns the row into a LegacyProfile.
 */
package account.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sdk.migration.model.LegacyProfile;
import app.helpshift.sdk.support.util.logging.LogUtils;

public class LegacyProfileDao {

    public final ConversationScreen sqlStore;

    public LegacyProfileDao(ConversationScreen sqlStore) {
        this.sqlStore = sqlStore;
    }

    /**
     * Queries the device DB to find legacy from the users table.
     *
     * @param identifier user identifier for finding the right user
     * @return LegacyProfile
     */
    public LegacyProfile findLegacyProfile(String identifier) {
        // A null identifier returns null without running a query.
        if (identifier == null) {
            return null;
        }

        LegacyProfile deviceUser = null;
        synchronized (sqlStore) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = sqlStore.getReadableDatabase();
                String whereClause = "identifier = ?";
                String[] whereArgs = {identifier};
                cursor = db.query("legacy_profile_table", null, whereClause, whereArgs, null, null, null);
                // Only the first matching row is read, and any other rows with the same identifier
                // are ignored. If nothing matches, the result stays null.
                if (cursor.moveToFirst()) {
                    deviceUser = sqlStore.readLegacyProfile(cursor);
                }
            } catch (Exception ex) {
                // A failed read is logged and also yields null, so callers cannot tell an error
                // from a missing profile.
                LogUtils.error("Helpshift_UserDB", "Error in reading legacy profile with identifier", ex);
            } finally {
                // The cursor is still null if opening the database or running the query threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return deviceUser;
    }
}
