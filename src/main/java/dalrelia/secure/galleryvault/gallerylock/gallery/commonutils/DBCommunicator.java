/*
 * Wraps the SQLite database "filelock", whose table lockedfiles has one row per file: its id,
 * path, name, thumbnail path, duration, size, type and TAG. The constructor first migrates an
 * older copy of the database from shared external storage, then creates the helper. Each write
 * method opens a writable database, runs one statement on the table the caller names, and closes
 * it. Exceptions are printed and swallowed, so callers never learn that a write failed. Rows are
 * matched by fileid, by thumbnailpath, or by filepath together with type and TAG.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.Log;

public class DBCommunicator
{

    public DBhelper dbhelper;

    public DBCommunicator(Context con)
    {
        // The database used to sit in shared storage; it is moved once into the app's private
        // database.
        File oldDb = new File(Environment.getExternalStorageDirectory(), ".GalleryLockerDB" + File.separator + "filelock");
        File db = con.getDatabasePath("filelock");
        // Migration runs only when the old file exists and no private database does, so an
        // existing private database is never overwritten. The old file is deleted only after
        // copyFile returns without an IOException.
        if (oldDb.exists() && !db.exists())
        {
            try
            {
                // The database directory may not exist before the app's first database open, so it
                // is created before the copy.
                db.getParentFile().mkdirs();
                FileUtils.copyFile(oldDb, db);
                oldDb.delete();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // SQLiteOpenHelper opens lazily, so the first open sees the migrated file if one was
        // copied.
        dbhelper = new DBhelper(con);
    }

    public class DBhelper extends SQLiteOpenHelper
    {

        public DBhelper(Context context)
        {
            // Version 1 with an empty onUpgrade: raising the version here would not change the
            // schema.
            super(context, "filelock", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {

            // "if not exists" keeps this harmless when the table is already present.
            db.execSQL("create table if not exists lockedfiles(fileid text, filepath text, filename text, thumbnailpath text, duration text, filesize text, type text,TAG integer);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

        }
    }

    /**
     * SQLiteDatabase.insert returns -1 instead of throwing on many failures; that result is
     * discarded here.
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
        }
    }

    /**
     * A null where-clause deletes every row, but the table itself remains.
     */
    public void deleteTable(String tableName)
    {
        try
        {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            db.delete(tableName, null, null);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void deleteTableFolder(String tableName, String filepath, String type, int tag)
    {
        try
        {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            // Removes every row whose filepath, type and TAG all match exactly; the tag is bound
            // as its decimal string.
            db.delete(tableName, "filepath=? AND type=? AND TAG=?", new String[]{filepath, type, String.valueOf(tag)});
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void deleteTableRow(String tableName, String fileid)
    {
        try
        {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            // Every row with this fileid is removed, not just the first one.
            db.delete(tableName, "fileid=?", new String[]{fileid});
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateFolderValues(String filepath, String fileid, String tname)
    {
        try
        {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("filepath", filepath);
            // Changes only filepath, for every row with this fileid.
            db.update(tname, cv, "fileid=?", new String[]{fileid});
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateRenameFolder(String newFilepath, String oldFilepath, String tname, String type, int tag)
    {
        try
        {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("filepath", newFilepath);
            // Only rows whose filepath equals oldFilepath exactly, with matching type and TAG,
            // move; paths that merely start with it are left unchanged.
            db.update(tname, cv, "filepath=? AND type=? AND TAG=?", new String[]{oldFilepath, type, String.valueOf(tag)});
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateThumbnailPath(String newthumbpath, String oldthumbpath, String tname)
    {
        try
        {
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("thumbnailpath", newthumbpath);
            // Rewrites every row whose thumbnailpath equals the old value exactly.
            db.update(tname, cv, "thumbnailpath=?", new String[]{oldthumbpath});
            Log.d("update", "PAth NEW  UPDATED :::: " + newthumbpath);
            Log.d("update", "PAth OLD UPDATED :::: " + oldthumbpath);
            Log.d("update", "PAth TABLE NAME UPDATED :::: " + tname);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
