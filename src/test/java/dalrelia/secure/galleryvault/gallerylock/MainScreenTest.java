/*
 * Exercises the main screen reached after unlocking: its Images and Videos tabs, its navigation
 * drawer, folder creation, decoy sessions, and carrying locked-file rows from a shared database
 * into an app-private one. Tests seed state with inherited helpers such as storePin, hideImage and
 * lockedRows, then start screens. They check the intents a screen queues, read through nextStarted
 * or selectDrawerItem, instead of following real navigation. The private helpers chain: unlock
 * drives the lock pad and starts the main screen it asks for, tapTab switches pages, and addFolder
 * goes through the add dialog and reports the type of every row written for the new folder.
 */
package dalrelia.secure.galleryvault.gallerylock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalrelia.secure.galleryvault.gallerylock.aa.ui.LauncherActivity;
import dalrelia.secure.galleryvault.gallerylock.aa.ui.PolicyActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.HelpActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.LoginActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.MainActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.SettingActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources.AllImageListBean;

public class MainScreenTest extends AppTestCase {

    /**
     * Compared exactly against both the rate item's data URI and the share text, so both must
     * carry this same page address.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=dalrelia.secure.galleryvault.gallerylock";

    /** Unlocks with the PIN on the lock screen and opens the main screen it starts. */
    private static MainActivity unlock(String pin) {
        LoginActivity login = startActivity(LoginActivity.class);
        type(login.findViewById(R.id.keyContainer), pin);
        // The lock screen only queues the main screen; it is started here with that same intent so
        // any extras it carries reach the new screen.
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return start(MainActivity.class, main).get();
    }

    private static NavigationView drawer(MainActivity main) {
        return main.findViewById(R.id.navigationView);
    }

    private static int color(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    /** Taps the tab at this position of the tab indicator. */
    private static void tapTab(MainActivity main, int position) {
        // The indicator's first child is the strip holding one view per tab, so position follows
        // pager order; idle() runs the queued page change before callers read colours or drawer
        // checks.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tpi)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        idle();
    }

    /** Creates a folder through the add button's dialog; the folder screen it opens and the rows take the trimmed name, whose row types are returned. */
    private static List<String> addFolder(MainActivity main, String name) {
        main.findViewById(R.id.btnAddFolder).performClick();
        // The name is typed into the dialog's custom_et_password field, which the add dialog uses
        // for the folder name.
        com.rey.material.app.Dialog dialog = reyDialog(main, "aa");
        ((com.rey.material.widget.EditText) dialog.findViewById(R.id.custom_et_password)).setText(name);
        confirm(dialog);
        // The folder screen receives the trimmed name under "foldername", so "Trips " arrives as
        // "Trips".
        assertEquals(name.trim(), shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("foldername"));
        List<String> types = new ArrayList<>();
        // Column 6 is type in the lockedfiles layout (fileid, filepath, filename, thumbnailpath,
        // duration, filesize, type, TAG), so a folder made from the Images tab yields ["image"].
        for (String[] row : lockedRows("filepath = ?", name.trim())) {
            types.add(row[6]);
        }
        return types;
    }

    private static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Up installs a connected Wi-Fi network; down sets the active network to null, which the
        // more-apps item treats as offline.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void tabsSwitchHighlightDrawerItemAndFolderKind() {
        storePin("1234", 0);
        MainActivity main = unlock("1234");
        ViewPager pager = main.findViewById(R.id.main_vp);
        assertEquals(main.getString(R.string.images).toUpperCase(), pager.getAdapter().getPageTitle(0).toString());
        assertEquals(main.getString(R.string.videos).toUpperCase(), pager.getAdapter().getPageTitle(1).toString());
        // Visible in a session opened with the slot-0 PIN; the decoy test expects the same item
        // hidden.
        assertTrue(drawer(main).getMenu().getItem(2).isVisible());
        // dim is the colour an inactive tab's count label must show while the other tab is white.
        int dim = main.getResources().getColor(R.color.white_text);

        tapTab(main, 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, color(main, R.id.tvVideoCount));
        assertEquals(dim, color(main, R.id.tvImageCount));
        assertTrue(drawer(main).getMenu().getItem(1).isChecked());
        // The trailing space checks that the name is trimmed, and that a folder added from the
        // Videos tab gets type "video".
        assertEquals(Arrays.asList("video"), addFolder(main, "Trips "));

        tapTab(main, 0);
        assertEquals(Color.WHITE, color(main, R.id.tvImageCount));
        assertEquals(dim, color(main, R.id.tvVideoCount));
        assertTrue(drawer(main).getMenu().getItem(0).isChecked());
        assertEquals(Arrays.asList("image"), addFolder(main, "Pets "));
    }

    @Test
    public void drawerOpensSettingsHelpPrivacyAndTheStorePage() {
        // Drawer items only queue intents here, so no unlock is needed before selecting them.
        MainActivity main = startActivity(MainActivity.class);
        assertEquals(SettingActivity.class.getName(), selectDrawerItem(main, R.id.drawer_setting).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), selectDrawerItem(main, R.id.drawer_help).getComponent().getClassName());
        assertEquals(PolicyActivity.class.getName(), selectDrawerItem(main, R.id.drawer_privacy).getComponent().getClassName());
        Intent rate = selectDrawerItem(main, R.id.drawer_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE), rate.getData());
    }

    @Test
    public void moreAppsOpensTheAdModelLinkOnlyWhenOnline() {
        MainActivity main = startActivity(MainActivity.class);
        // The network state is read when the item is selected, so setting it just before each
        // selection is enough.
        setNetwork(true);
        Intent more = selectDrawerItem(main, R.id.drawer_like);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The link comes from LauncherActivity's static adModel, which must hold the
        // ad_more_apps_url string here.
        assertEquals(main.getString(R.string.ad_more_apps_url), LauncherActivity.adModel.getMoreapps());
        assertEquals(Uri.parse(LauncherActivity.adModel.getMoreapps()), more.getData());

        setNetwork(false);
        // Offline, no activity is started, so selectDrawerItem gives null and a toast explains
        // why.
        assertNull(selectDrawerItem(main, R.id.drawer_like));
        assertEquals("No Internet Connection..", lastToast());
    }

    @Test
    public void shareSendsTheLauncherIconThroughTheFileProviderWithTheStoreLink() throws Exception {
        MainActivity main = startActivity(MainActivity.class);
        Intent chooser = selectDrawerItem(main, R.id.drawer_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND in a chooser, so the real intent sits in the chooser's
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("dalrelia.secure.galleryvault.gallerylock.provider", stream.getAuthority());
        // The stream must be the provider's URI for this exact cache file, and the file must
        // exist, since its first eight bytes are compared with png below.
        File icon = new File(main.getExternalCacheDir(), "image.png");
        assertEquals(FileProvider.getUriForFile(main, "dalrelia.secure.galleryvault.gallerylock.provider", icon), stream);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(icon.toPath()), 8));
    }

    @Test
    public void decoySessionHidesTheThirdDrawerItemAndShowsOnlyDecoyFolders() {
        // Two PINs in slots 0 and 1, each with one hidden image folder; unlocking with the slot-1
        // PIN must hide drawer item 2 and show only the slot-1 folder.
        storePin("1234", 0);
        storePin("5678", 1);
        hideImage("Holiday", 0);
        hideImage("Decoy", 1);
        MainActivity main = unlock("5678");
        assertFalse(drawer(main).getMenu().getItem(2).isVisible());
        assertTrue(drawer(main).getMenu().getItem(3).isVisible());

        GridView grid = main.findViewById(R.id.imageGrid);
        // The folder list loads in the background, so the adapter is awaited before counting.
        waitFor("the decoy folders", () -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Decoy", ((AllImageListBean) grid.getAdapter().getItem(0)).getFoldername());
    }

    @Test
    public void lockedFilesGoToThePrivateDatabaseWhichKeepsTheRowsOfTheOldSharedOne() {
        // The shared database is built by hand at the storage path, with the same lockedfiles
        // columns and one image row in folder Holiday, then closed before the app opens it.
        File shared = new File(storage(), ".GalleryLockerDB/filelock");
        shared.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(shared, null);
        old.execSQL("create table lockedfiles(fileid text, filepath text, filename text, thumbnailpath text, duration text, filesize text, type text,TAG integer)");
        old.execSQL("insert into lockedfiles values ('1', 'Holiday', 'a.jpg', '', null, null, 'image', 0)");
        old.close();
        storePin("1234", 0);
        MainActivity main = unlock("1234");
        GridView grid = main.findViewById(R.id.imageGrid);
        waitFor("the folders", () -> grid.getAdapter() != null);
        // The old row appears as a folder, so its rows reached the database the main screen reads.
        assertEquals("Holiday", ((AllImageListBean) grid.getAdapter().getItem(0)).getFoldername());

        // A later folder creation must write to the private database path, and the shared file
        // must be gone by then.
        assertEquals(Arrays.asList("image"), addFolder(main, "Pets"));
        assertTrue(context().getDatabasePath("filelock").exists());
        assertFalse(shared.exists());
    }

    @Test
    public void helpAndPrivacyScreensShowTheirText() {
        HelpActivity help = startActivity(HelpActivity.class);
        assertEquals(help.getString(R.string.help_text), shownText(help));
        PolicyActivity policy = startActivity(PolicyActivity.class);
        assertEquals(policy.getString(R.string.privacy_policy_text), shownText(policy));
    }

    private static String shownText(HelpActivity screen) {
        // Accepting a PolicyActivity here means PolicyActivity is a HelpActivity subtype. The text
        // is found by position: the content root's first child is a scroll container whose first
        // child is the text view, so a change to either screen's layout breaks this lookup.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }
}
