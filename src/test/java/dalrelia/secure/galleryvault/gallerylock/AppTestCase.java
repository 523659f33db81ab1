package dalrelia.secure.galleryvault.gallerylock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBLoginCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.TopParentActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.GetImageFiles;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.utils.GetVideoFiles;

/**
 * Shared set-up of the app's tests: each test starts from a fresh app (the app keeps some state in
 * static fields, which Robolectric keeps from one test to the next), plus helpers to drive screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetAppState() throws Exception {
        // The app leaves cursors open; the platform's reports of that would flood the test output.
        dalvik.system.CloseGuard.setEnabled(false);
        // The app's AsyncTasks change the lists its grids show from their background threads; run
        // them in turn on the main thread, so that a test's layout pass never meets one halfway.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setStatic(EPreferences.class, "pref", null);
        for (Class<?> files : new Class<?>[]{GetImageFiles.class, GetVideoFiles.class}) {
            setStatic(files, "sdcards", null);
            setStatic(files, "mSdCard", android.os.Environment.getExternalStorageDirectory());
        }
        // FileProvider keeps the folders it serves from its first use; each test has new ones.
        Field providerRoots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        providerRoots.setAccessible(true);
        ((java.util.Map<?, ?>) providerRoots.get(null)).clear();
        TopParentActivity.isLock = false;
        TopParentActivity.isResume = false;
        TopParentActivity.isLoaded = false;
        TopParentActivity.flagthemecolor = 0;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static EPreferences prefs() {
        return EPreferences.getInstance(context());
    }

    /** Stores a PIN row in logininfo, as the app does: TAG 0 is the real PIN, TAG 1 the decoy. */
    protected static void storePin(String pin, int tag) {
        ContentValues values = new ContentValues();
        values.put("password", pin);
        values.put("datetxt", "today");
        values.put("TAG", tag);
        new DBLoginCommunicator(context()).insertvalues(values, "logininfo");
    }

    /** The PINs stored with this TAG. */
    protected static List<String> pins(int tag) {
        SQLiteDatabase db = new DBLoginCommunicator(context()).dbhelper.getReadableDatabase();
        List<String> pins = new ArrayList<>();
        try (Cursor c = db.rawQuery("select password from logininfo where TAG = ?", new String[]{String.valueOf(tag)})) {
            while (c.moveToNext()) {
                pins.add(c.getString(0));
            }
        }
        db.close();
        return pins;
    }

    /** Rows of lockedfiles matching the where clause, each as {fileid, filepath, filename, thumbnailpath, duration, filesize, type, TAG}. */
    protected static List<String[]> lockedRows(String where, String... args) {
        SQLiteDatabase db = new DBCommunicator(context()).dbhelper.getReadableDatabase();
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery("select * from lockedfiles where " + where, args)) {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getString(i);
                }
                rows.add(row);
            }
        }
        db.close();
        return rows;
    }

    /** Presses the keys of a key pad built by the app (key tag n is child n - 1): digits, then "12" for the enter key. */
    protected static void press(ViewGroup keyContainer, int... tags) {
        for (int tag : tags) {
            View key = keyContainer.getChildAt(tag - 1);
            assertTrue("key " + tag, String.valueOf(tag).equals(String.valueOf(key.getTag())));
            key.performClick();
            idle();
        }
    }

    /** Types a PIN on a key pad: digit 0 is the key tagged 11. */
    protected static void type(ViewGroup keyContainer, String pin) {
        for (char digit : pin.toCharArray()) {
            press(keyContainer, digit == '0' ? 11 : digit - '0');
        }
    }

    /** Types a PIN and presses the enter key (tag 12). */
    protected static void enter(ViewGroup keyContainer, String pin) {
        type(keyContainer, pin);
        press(keyContainer, 12);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Picks an item of the main screen's drawer and returns the screen it opens (or null). */
    protected static Intent selectDrawerItem(Activity main, int itemId) {
        while (nextStarted(main) != null) {
            // screens opened before (such as the recovery set-up on the first run) are not asked for
        }
        com.google.android.material.navigation.NavigationView drawer = main.findViewById(R.id.navigationView);
        assertTrue(drawer.getMenu().performIdentifierAction(itemId, 0));
        idleFor(200);
        return nextStarted(main);
    }

    /** The rey dialog (SimpleDialog and the like) that the activity's fragment manager shows under the tag. */
    protected static com.rey.material.app.Dialog reyDialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        idle();
        com.rey.material.app.DialogFragment fragment =
                (com.rey.material.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return (com.rey.material.app.Dialog) fragment.getDialog();
    }

    /** Presses the positive (confirm) button of a rey dialog. */
    protected static void confirm(com.rey.material.app.Dialog dialog) {
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idle();
    }

    /**
     * Puts a stand-in for the phone's media store, which has indexed the phone's files, in place of
     * Robolectric's fake one (that one deletes only by an item's address, never by a selection as
     * the app does). It records the selections the app deletes.
     */
    protected static MediaStoreStandIn useMediaStoreStandIn() {
        MediaStoreStandIn mediaStore = new MediaStoreStandIn();
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, mediaStore);
        return mediaStore;
    }

    protected static final class MediaStoreStandIn extends android.content.ContentProvider {
        final java.util.Set<String> deleted = new java.util.HashSet<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, ContentValues values) { return null; }
        @Override public int update(android.net.Uri uri, ContentValues values, String where, String[] args) { return 0; }

        @Override
        public int delete(android.net.Uri uri, String where, String[] args) {
            deleted.add(where);
            return 1;
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes a real image file (PNG or JPEG bytes by the name's ending). */
    protected static File writeImage(File file, int rgb) {
        file.getParentFile().mkdirs();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 6; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        try {
            javax.imageio.ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "jpg", file);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** A minimal MP4: an ISO BMFF ftyp box. */
    protected static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    /** Writes a small video file: the MP4 bytes above. */
    protected static File writeVideo(File file) {
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), MP4);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Taps an item of a list or grid the way the user does (the adapter's view for that position). */
    protected static void tapItem(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        idle();
    }

    protected static File storage() {
        return android.os.Environment.getExternalStorageDirectory();
    }

    private static int nextFileId;

    /** Puts an image into a vault folder as the app stores one: a file .GalleryLocker/Images/folder/fileid and its row. */
    protected static String hideImage(String folder, int tag) {
        String fileId = String.valueOf(1000 + nextFileId++);
        File file = writeImage(new File(storage(), ".GalleryLocker/Images/" + folder + "/" + fileId), 0xff0000);
        ContentValues values = new ContentValues();
        values.put("fileid", fileId);
        values.put("filepath", folder);
        values.put("filename", "picture" + fileId + ".jpg");
        values.put("thumbnailpath", file.getAbsolutePath());
        values.put("type", "image");
        values.put("TAG", tag);
        new DBCommunicator(context()).insertvalues(values, "lockedfiles");
        return fileId;
    }

    /** Puts a video into a vault folder as the app stores one: a file .GalleryLocker/Videos/folder/fileid and its row. */
    protected static String hideVideo(String folder, String name, int tag) {
        String fileId = String.valueOf(5000 + nextFileId++);
        ContentValues values = new ContentValues();
        String[] columns = {"fileid", "filepath", "filename", "thumbnailpath", "duration", "filesize", "type"};
        String path = writeVideo(new File(storage(), ".GalleryLocker/Videos/" + folder + "/" + fileId)).getAbsolutePath();
        String[] row = {fileId, folder, name, path, "00:05", "24 B", "video"};
        for (int i = 0; i < row.length; i++) {
            values.put(columns[i], row[i]);
        }
        values.put("TAG", tag);
        new DBCommunicator(context()).insertvalues(values, "lockedfiles");
        return fileId;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen of the app or outside app that the given one started (not a permission request), or null. */
    protected static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static <T extends Activity> T startActivity(Class<T> type) {
        return start(type, new Intent(context(), type)).get();
    }
}
