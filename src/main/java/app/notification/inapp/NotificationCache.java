/*
 * Persists Notification objects in one SQLite table and rebuilds them on read. Actors, action data
 * and analytics are stored as Gson JSON, the action type as its int value, and a session id taken
 * from Session action data so rows can be found by session. All reads go through
 * queryNotifications, which skips rows it cannot rebuild, and type filters become a parameterised
 * IN clause via buildTypeWhere. Writes replace by notification id, and any schema version change
 * drops and recreates the table, discarding cached rows.
 */
package app.notification.inapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import live.hatch.data.notification.Notification;
import live.hatch.data.notification.NotificationAction;
import live.hatch.data.notification.NotificationAction.Type;
import live.hatch.data.notification.NotificationActor;

import app.notification.data.AbstractParcelable;
import app.notification.data.NotificationActionAdapter;
import app.notification.data.NotificationAnalytics;
import app.notification.data.Session;

import androidx.core.util.Pair;

public class NotificationCache {

    public static final String TAG = "NotificationCache";


    public static final String TEXT_TYPE = " TEXT";
    public static final String INTEGER_TYPE = " INTEGER";
    /**
     * Column names and types must match what saveNotification writes and queryNotifications reads;
     * a change here needs a DATABASE_VERSION bump, which wipes the table. The id primary key is
     * what makes db.replace overwrite an existing row.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE " + NotificationColumns.TABLE_NAME + " (" +
                    NotificationColumns.ID + TEXT_TYPE + " PRIMARY KEY," +
                    NotificationColumns.SOURCE + TEXT_TYPE + "," +
                    NotificationColumns.TYPE + INTEGER_TYPE + "," +
                    NotificationColumns.TYPE_DATA + TEXT_TYPE + "," +
                    NotificationColumns.TARGET + TEXT_TYPE + "," +
                    NotificationColumns.DISPLAY_ID + INTEGER_TYPE + "," +
                    NotificationColumns.HANDLED + INTEGER_TYPE + "," +
                    NotificationColumns.SESSION_ID + TEXT_TYPE + "," +
                    NotificationColumns.ANALYTICS_DATA + TEXT_TYPE +
            ")";

    public static final String DROP_TABLE_SQL =
            "DROP TABLE IF EXISTS " + NotificationColumns.TABLE_NAME;



    /**
     * The value is bound through whereArgs, never concatenated into the SQL text.
     */
    public static final String WHERE_ID =
            NotificationColumns.ID + "=?";
    public static final String WHERE_TYPE_DATA =
            NotificationColumns.TYPE_DATA + "=?";
    public static final String WHERE_SESSION =
            NotificationColumns.SESSION_ID + "=?";

    public final NotificationDbHelper dbHelper;

    public NotificationCache(Context context) {
        dbHelper = new NotificationDbHelper(context);
    }

    /**
     * Null JSON maps to a null actor and back, so absent source or target actors round-trip as
     * null.
     */
    public static NotificationActor actorFromJson(String json, Gson gson) {
        return json == null ? null : gson.fromJson(json, NotificationActor.class);
    }

    public static String actorToJson(NotificationActor actor, Gson gson) {
        return actor == null ? null : gson.toJson(actor);
    }

    /**
     * A null clause and null args select every row, as getByTypes(null) does; the cursor is closed
     * in finally even if reading fails.
     */
    private List<Notification> queryNotifications(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(
                false,
                NotificationColumns.TABLE_NAME,
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null,
                null
        );
        try {
            // Column indexes are looked up once per query, not once per row.
            int idCol = cursor.getColumnIndex(NotificationColumns.ID);
            int sourceCol = cursor.getColumnIndex(NotificationColumns.SOURCE);
            int typeCol = cursor.getColumnIndex(NotificationColumns.TYPE);
            int typeDataCol = cursor.getColumnIndex(NotificationColumns.TYPE_DATA);
            int targetCol = cursor.getColumnIndex(NotificationColumns.TARGET);
            int displayIdCol = cursor.getColumnIndex(NotificationColumns.DISPLAY_ID);
            int handledCol = cursor.getColumnIndex(NotificationColumns.HANDLED);
            int analExtraCol = cursor.getColumnIndex(NotificationColumns.ANALYTICS_DATA);
            Gson gson = new Gson();

            List<Notification> notifications = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Per-row try: a row that fails to rebuild is logged and skipped instead of
                // aborting the whole query.
                try {

                    String id = cursor.getString(idCol);

                    NotificationActor source = actorFromJson(cursor.getString(sourceCol), gson);


                    int typeVal = cursor.getInt(typeCol);
                    Type type = Type.from(typeVal);
                    // A stored int that maps to no Type is logged and the row skipped.
                    if (type == null) {
                        Log.e(TAG, "No notification type for int: " + typeVal);
                        continue;
                    }

                    String typeDataJson = cursor.getString(typeDataCol);
                    AbstractParcelable data = null;
                    // Types with no registered TypeToken get an action with null data; otherwise
                    // the JSON is parsed into the concrete class registered for that type.
                    TypeToken<?> actionDeserializer = NotificationActionAdapter.tokenFor(type);
                    if (actionDeserializer != null) {
                        data = (AbstractParcelable) gson.fromJson(typeDataJson, actionDeserializer.getType());
                    }

                    NotificationAction action = new NotificationAction(type, data);



                    String targetJson = cursor.getString(targetCol);
                    NotificationActor target = actorFromJson(targetJson, gson);

                    Notification notification = new Notification(id, source, action, target);
                    notification.setDisplayId(cursor.getInt(displayIdCol));
                    notification.setHandled(cursor.getInt(handledCol) != 0);

                    String analExtraJson = cursor.getString(analExtraCol);
                    // saveNotification stores an empty string when there are no analytics, so
                    // empty is read back as no analytics.
                    if (!analExtraJson.isEmpty()) {
                        NotificationAnalytics analytics = gson.fromJson(analExtraJson, NotificationAnalytics.class);
                        notification.setAnalytics(analytics);
                    }

                    notifications.add(notification);

                } catch (Exception e) {
                    Log.e(TAG, "Error loading notification", e);
                }
            }

            return notifications;
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds "type IN (?,...)" with one bound argument per type. Example: types with int values 3
     * and 7 give "type IN (?,?)" and args {"3","7"}; null gives (null, null), which matches every
     * row.
     */
    private Pair<String, String[]> buildTypeWhere(Collection<Type> types) {
        if (types == null) {
            return new Pair<String, String[]>(null, null);
        }

        StringBuilder whereClause = new StringBuilder();
        whereClause.append(NotificationColumns.TYPE);
        whereClause.append(" IN (");

        String[] whereArgs = new String[types.size()];

        int idx = 0;
        for (Type type : types) {
            if (idx != 0) {
                whereClause.append(',');
            }
            whereClause.append('?');
            whereArgs[idx] = String.valueOf(type.getIntValue());
            ++idx;
        }
        whereClause.append(')');

        return new Pair<String, String[]>(whereClause.toString(), whereArgs);
    }

    /**
     * Notifications with no id are logged and dropped. With no action, the row stores type 0 and
     * null type data and session id.
     */
    public void saveNotification(Notification notification) {
        String id = notification.getId();
        if (id == null) {
            Log.e(TAG, "Notification is missing ID");
            return;
        }

        Gson gson = new Gson();

        String source = actorToJson(notification.getSource(), gson);

        NotificationAction action = notification.getAction();
        int type = 0;
        String typeData = null;
        String sessionId = null;
        if (action != null) {
            AbstractParcelable data = action.getData();
            if (action.getType() != null) {
                type = action.getType().getIntValue();
            }
            typeData = gson.toJson(data);

            // Only Session data fills session_id, the column getBySession filters on; any other
            // data leaves it null.
            if (data instanceof Session) {
                Session sessionData = (Session) data;
                sessionId = sessionData.getSession();
            }
        }

        String target = actorToJson(notification.getTarget(), gson);
        int displayId = notification.getDisplayId();
        int handled = notification.isHandled() ? 1 : 0;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(NotificationColumns.ID, id);
        values.put(NotificationColumns.SOURCE, source);
        values.put(NotificationColumns.TYPE, type);
        values.put(NotificationColumns.TYPE_DATA, typeData);
        values.put(NotificationColumns.TARGET, target);
        values.put(NotificationColumns.DISPLAY_ID, displayId);
        values.put(NotificationColumns.HANDLED, handled);
        values.put(NotificationColumns.SESSION_ID, sessionId);
        // Stored as an empty string rather than NULL when absent, matching the empty check on
        // read.
        if (null != notification.getAnalytics()) {
            values.put(NotificationColumns.ANALYTICS_DATA, gson.toJson(notification.getAnalytics()));
        } else {
            values.put(NotificationColumns.ANALYTICS_DATA, "");
        }

        // replace overwrites any row with the same id, so saving again updates it; a negative
        // result is only logged.
        long result = db.replace(NotificationColumns.TABLE_NAME, null, values);
        if (result < 0) {
            Log.e(TAG, "Error inserting notification to database");
        }
    }

    /**
     * Removes every row but keeps the table.
     */
    public void clearAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete(NotificationColumns.TABLE_NAME, null, null);
    }

    /**
     * Returns null when no row has this id or when that row could not be rebuilt.
     */
    public Notification getNotification(String id) {
        List<Notification> notifications = queryNotifications(
                WHERE_ID,
                new String[]{ id }
        );

        return notifications.isEmpty() ? null : notifications.get(0);
    }

    /**
     * Null types returns every cached notification.
     */
    public List<Notification> getByTypes(Collection<Type> types) {
        Pair<String,String[]> result = buildTypeWhere(types);
        return queryNotifications(result.first, result.second);
    }

    public List<Notification> getBySession(String session) {
        return queryNotifications(
                WHERE_SESSION,
                new String[]{ session }
        );
    }

    public void deleteById(String id) {
        String[] whereArgs = new String[]{ id };
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete(NotificationColumns.TABLE_NAME, WHERE_ID, whereArgs);
    }

    /**
     * Null types gives no where clause and deletes every row, as clearAll does.
     */
    public void deleteByTypes(Collection<Type> types) {
        Pair<String,String[]> result = buildTypeWhere(types);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete(NotificationColumns.TABLE_NAME, result.first, result.second);
    }


    /**
     * Opens the database file lazily on the first get*Database call and creates the table on first
     * open.
     */
    public static class NotificationDbHelper extends SQLiteOpenHelper {

        public static final String DATABASE_NAME = "Notifications.db";
        public static final int DATABASE_VERSION = 11;

        public NotificationDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        /**
         * Downgrades are handled like upgrades, so a version change either way drops and recreates
         * the table, losing cached notifications.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(DROP_TABLE_SQL);
            onCreate(db);
        }
    }

    public static class NotificationColumns implements BaseColumns {
        public static final String TABLE_NAME = "notification";
        public static final String ID = "notification_id";
        public static final String SOURCE = "source";
        public static final String TYPE = "type";
        public static final String TYPE_DATA = "type_data";
        public static final String TARGET = "target";
        public static final String DISPLAY_ID = "display_id";
        public static final String HANDLED = "handled";
        public static final String SESSION_ID = "session_id";
        public static final String ANALYTICS_DATA = "analytics_data";
    }
}
