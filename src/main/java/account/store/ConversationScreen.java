/*
 * Opens a SQLite database at version 1, creates its three tables the first time it is opened, and
 * turns the current row of a cursor into a model object. Each reader reads the row the caller has
 * already moved the cursor to.
 */
package account.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.sdk.migration.model.LegacyProfile;
import app.sdk.redaction.RedactionInfo;

/**
 * The support SDK's user database: cleared users, legacy profiles and redaction details.
 */
public class ConversationScreen extends SQLiteOpenHelper {

    public ConversationScreen(Context context) {
        // onUpgrade is empty, so raising this version number would leave the existing tables and
        // their rows unchanged.
        super(context, "__hs_user_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cleared_user_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, identifier TEXT, email TEXT, sync_state INTEGER)");
        db.execSQL("CREATE TABLE legacy_profile_table (identifier TEXT PRIMARY KEY, email TEXT, name TEXT)");
        db.execSQL("CREATE TABLE redaction_info_table (user_local_id INTEGER PRIMARY KEY, redaction_state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public LegacyProfile readLegacyProfile(Cursor cursor) {
        // getColumnIndex returns -1 for a column the cursor lacks, so the query must select
        // identifier, email and name.
        return new LegacyProfile(cursor.getString(cursor.getColumnIndex("identifier")),
                cursor.getString(cursor.getColumnIndex("email")),
                cursor.getString(cursor.getColumnIndex("name")));
    }

    public RedactionInfo readRedactionInfo(Cursor cursor) {
        // The query must select user_local_id and redaction_state, for the same reason as above.
        return new RedactionInfo(cursor.getLong(cursor.getColumnIndex("user_local_id")),
                cursor.getInt(cursor.getColumnIndex("redaction_state")));
    }
}
