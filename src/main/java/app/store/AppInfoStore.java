/*
 * Maps rows of the AppInfo table onto AppInfo objects for the shared data-store base class, which
 * takes the table name, column list and log tag from the overrides here. One store is created
 * lazily over the database returned by StorageUtils. fromCursor turns the cursor's current row
 * into an object, or returns null when the cursor is empty or a read fails.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.identity.auth.device.dataobject.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import lib.identity.auth.client.common.diagnostics.logging.AuthLog;
import lib.identity.auth.client.core.data.DataObject;
import lib.identity.auth.client.core.util.StorageUtils;

public final class AppInfoStore extends AbstractDataStore
{
    /**
     * Set by the first getInstance call and reused after that; the constructor stays public, so
     * other instances can still be made directly.
     */
    public static AppInfoStore instance;
    public static final String[] columns = AppInfo.I;
    
    public AppInfoStore(final SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }
    
    /**
     * Synchronized so that two threads calling at once cannot each build a store; the Context is
     * used only on the first call.
     */
    public static synchronized AppInfoStore getInstance(final Context context) {
        if (AppInfoStore.instance == null) {
            AppInfoStore.instance = new AppInfoStore(StorageUtils.getDatabase(context));
        }
        return AppInfoStore.instance;
    }
    
    @Override
    public final DataObject fromCursor(final Cursor cursor) {
        // Reads the row the cursor already points at, so the caller must position it first; an
        // empty cursor gives null.
        if (cursor.getCount() != 0) {
            try {
                final AppInfo appInfo = new AppInfo();
                appInfo.d = cursor.getLong(this.getColumnIndex(cursor, AppInfo.COL_INDEX.ROW_ID.colId));
                appInfo.o = cursor.getString(this.getColumnIndex(cursor, AppInfo.COL_INDEX.APP_FAMILY_ID.colId));
                appInfo.s = cursor.getString(this.getColumnIndex(cursor, AppInfo.COL_INDEX.APP_VARIANT_ID.colId));
                appInfo.t = cursor.getString(this.getColumnIndex(cursor, AppInfo.COL_INDEX.PACKAGE_NAME.colId));
                // The scope and permission lists are stored as comma-joined strings and are split
                // back into arrays here.
                appInfo.F = StorageUtils.split(cursor.getString(this.getColumnIndex(cursor, AppInfo.COL_INDEX.ALLOWED_SCOPES.colId)), ",");
                appInfo.G = StorageUtils.split(cursor.getString(this.getColumnIndex(cursor, AppInfo.COL_INDEX.GRANTED_PERMISSIONS.colId)), ",");
                appInfo.w = cursor.getString(this.getColumnIndex(cursor, AppInfo.COL_INDEX.CLIENT_ID.colId));
                appInfo.D = cursor.getString(this.getColumnIndex(cursor, AppInfo.COL_INDEX.AUTHZ_HOST.colId));
                appInfo.E = cursor.getString(this.getColumnIndex(cursor, AppInfo.COL_INDEX.EXCHANGE_HOST.colId));
                final String payload = cursor.getString(this.getColumnIndex(cursor, AppInfo.COL_INDEX.PAYLOAD.colId));
                try {
                    appInfo.H = new JSONObject(payload);
                    return appInfo;
                }
                catch (JSONException ex) {
                    // An unparsable payload still yields the record, just without a payload
                    AuthLog.error(AppInfo.class.getName(), "Payload String not correct JSON.  Setting payload to null", ex);
                    return appInfo;
                }
            }
            catch (Exception ex2) {
                // Any other failure while reading columns is logged and falls through to the null
                // return, so callers cannot tell a bad row from an empty cursor.
                AuthLog.error("g.a.b.a.a.k.d", "" + ex2.getMessage(), ex2);
            }
        }
        return null;
    }
    
    @Override
    public String[] getColumns() {
        return AppInfoStore.columns;
    }
    
    @Override
    public String getLogTag() {
        return "g.a.b.a.a.k.d";
    }
    
    @Override
    public String getTableName() {
        return "AppInfo";
    }
}
