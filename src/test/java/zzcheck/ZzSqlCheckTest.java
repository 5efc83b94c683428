package zzcheck;
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
public class ZzSqlCheckTest {
    @org.junit.Test public void t() { android.database.sqlite.SQLiteDatabase.create(null).execSQL("create table t(a)"); }
}
