/*
 * Maps rows of the RequestedScope table onto RequestedScope objects for the shared data-store base
 * class, which takes the table name, column list and log tag from the overrides here. The single
 * store is created lazily over the database from StorageUtils. fromCursor builds an object from
 * the cursor's current row or returns null.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.identity.auth.device.dataobject.RequestedScope;

import lib.identity.auth.client.common.diagnostics.logging.AuthLog;
import lib.identity.auth.client.core.data.DataObject;
import lib.identity.auth.client.core.util.StorageUtils;

public final class RequestedScopeStore extends AbstractDataStore
{
    public static RequestedScopeStore instance;
    public static final String[] columns = RequestedScope.F;
    
    public RequestedScopeStore(final SQLiteDatabase sqLiteDatabase) {
        super(sqLiteDatabase);
    }
    
    /**
     * Synchronized lazy creation; later calls ignore their Context and return the store built on
     * the first call.
     */
    public static synchronized RequestedScopeStore getInstance(final Context context) {
        if (RequestedScopeStore.instance == null) {
            RequestedScopeStore.instance = new RequestedScopeStore(StorageUtils.getDatabase(context));
        }
        return RequestedScopeStore.instance;
    }
    
    @Override
    public final DataObject fromCursor(final Cursor cursor) {
        // The cursor is not moved here, so it must already point at a row; an empty cursor yields
        // null.
        if (cursor.getCount() != 0) {
            try {
                final RequestedScope requestedScope = new RequestedScope();
                requestedScope.d = cursor.getLong(this.getColumnIndex(cursor, RequestedScope.COL_INDEX.ROW_ID.colId));
                requestedScope.o = cursor.getString(this.getColumnIndex(cursor, RequestedScope.COL_INDEX.SCOPE.colId));
                requestedScope.s = cursor.getString(this.getColumnIndex(cursor, RequestedScope.COL_INDEX.APP_FAMILY_ID.colId));
                requestedScope.t = cursor.getString(this.getColumnIndex(cursor, RequestedScope.COL_INDEX.DIRECTED_ID.colId));
                // Both token id columns are read as longs, like the row id, while the scope,
                // family and directed id columns are read as strings.
                requestedScope.w = cursor.getLong(this.getColumnIndex(cursor, RequestedScope.COL_INDEX.AUTHORIZATION_ACCESS_TOKEN_ID.colId));
                requestedScope.D = cursor.getLong(this.getColumnIndex(cursor, RequestedScope.COL_INDEX.AUTHORIZATION_REFRESH_TOKEN_ID.colId));
                return requestedScope;
            }
            catch (Exception ex) {
                // Any read failure is logged under this store's tag and ends in the same null as
                // an empty cursor.
                AuthLog.error("g.a.b.a.a.k.k", "" + ex.getMessage(), ex);
            }
        }
        return null;
    }
    
    @Override
	public String[] getColumns() {
        return RequestedScopeStore.columns;
    }
    
    @Override
    public String getLogTag() {
        return "g.a.b.a.a.k.k";
    }
    
    @Override
	public String getTableName() {
        return "RequestedScope";
    }
}
