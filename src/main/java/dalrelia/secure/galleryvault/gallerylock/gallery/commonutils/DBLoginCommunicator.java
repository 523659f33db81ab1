/*
 * Wraps the SQLite database "dbLogin", which holds two tables: logininfo (password, datetxt, TAG)
 * and passwordrecovery (question, answer, TAG). It offers only inserting a row and clearing a
 * table. Each call opens a writable database and closes it again, and errors are printed and
 * logged but never rethrown.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBLoginCommunicator
{

    public DBhelper dbhelper;

    public DBLoginCommunicator(Context con)
    {
        dbhelper = new DBhelper(con);
    }

    public class DBhelper extends SQLiteOpenHelper
    {

        public DBhelper(Context context)
        {
            // Version 1 with an empty onUpgrade, so the schema is fixed by onCreate alone.
            super(context, "dbLogin", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {

            db.execSQL("create table if not exists logininfo(password text, datetxt text,TAG integer);");
            db.execSQL("create table if not exists passwordrecovery(question text, answer text,TAG integer);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

        }
    }

    /**
     * The caller supplies both the column values and the table name, so the values must match that
     * table's columns.
     */
    public void insertvalues(ContentValues cv, String tableName)
    {
        try
        {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            db.insert(tableName, null, cv);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.i("DB Error", e.toString());
        }
    }

    public void deleteTable(String tableName)
    {
        try
        {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            // A null where-clause removes every row, but the table remains.
            db.delete(tableName, null, null);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.i("DB Error", e.toString());
        }
    }
}
