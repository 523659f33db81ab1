/*
 * Covers the hidden-video vault end to end: creating folders from the Videos tab, hiding phone
 * videos, playing, unhiding, deleting, moving, recording, and the folder long-press menu. Vault
 * state is seeded with hideVideo, whose returned string serves as the file's id in its vault path.
 * It is checked through lockedRows, using the lockedfiles columns by index (0 fileid, 2 filename,
 * 3 thumbnailpath, 4 duration, 5 filesize, 7 TAG), and through files at
 * .GalleryLocker/Videos/<folder>/<fileid>. Screens are entered through videosTab, folderGrid and
 * openFolder. Background work is awaited with waitFor on a visible effect: a finishing screen, an
 * adapter count or a refreshed label. Unhidden videos are expected under
 * GalleryLocker_UnLocked_Pic/Videos/<folder> with their original names.
 */
package dalrelia.secure.galleryvault.gallerylock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.rey.material.app.Dialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.MainActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.VideoFragment;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.videolocker.VideoCaptureActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.videolocker.VideoChildListActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.videolocker.VideoChildListHiddenActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.videolocker.VideoListActivity;

public class VideoVaultTest extends AppTestCase {

    private static File vault(String folder, String fileId) {
        return new File(storage(), ".GalleryLocker/Videos/" + folder + "/" + fileId);
    }

    private static String hideVideo(String folder, String name) {
        // Defaults the third argument to 0.
        return hideVideo(folder, name, 0);
    }

    private static List<String[]> videoRows(String folder) {
        // filename <> '' drops the placeholder row a new folder gets, as createVideoFolder shows,
        // so counts are of videos only.
        return lockedRows("type = 'video' and filepath = ? and filename <> ''", folder);
    }

    /** The main screen on its Videos tab, its folders loaded. */
    private static MainActivity videosTab() {
        // Page 1 of the pager is the Videos tab.
        MainActivity main = startActivity(MainActivity.class);
        ((com.rey.material.demo.CustomViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(1);
        idle();
        while (nextStarted(main) != null) {
            // screens opened on start (such as the recovery set-up on the first run) are not asked for
        }
        return main;
    }

    private static AdapterView<?> folderGrid(MainActivity main, int folders) {
        // Taken from the VideoFragment's own view because the activity-wide lookup of imageGrid
        // returns the images grid, as MainScreenTest relies on.
        AdapterView<?> grid = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoFragment).findFirst().get().getView().findViewById(R.id.imageGrid);
        // Waiting for the exact folder count keeps a partly loaded or stale adapter from being
        // read.
        waitFor("video folders", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == folders);
        return grid;
    }

    private static int position(AdapterView<?> grid, String folder) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Tiles are built fresh with getView and matched by their displayed name; -1 means no
            // tile shows that name.
            View tile = grid.getAdapter().getView(i, null, grid);
            if (folder.equals(((TextView) tile.findViewById(R.id.folderNameDisplay)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }


    /** Opens a vault folder from the Videos tab, as the user does. */
    private static ActivityController<VideoChildListHiddenActivity> openFolder(String folder, int folders) {
        MainActivity main = videosTab();
        AdapterView<?> grid = folderGrid(main, folders);
        tapItem(grid, position(grid, folder));
        Intent next = nextStarted(main);
        assertEquals(VideoChildListHiddenActivity.class.getName(), next.getComponent().getClassName());
        // The controller is returned so callers can drive the folder screen's lifecycle, as
        // returnTo does.
        return start(VideoChildListHiddenActivity.class, next);
    }

    private static AdapterView<?> videoGrid(android.app.Activity screen) {
        return screen.findViewById(R.id.imageList);
    }

    /** Enters selection mode and picks the videos at these positions. */
    private static void select(VideoChildListHiddenActivity folder, int... positions) {
        // Edit turns on selection mode, after which item taps toggle selection; with no positions
        // the helper only enters the mode.
        folder.findViewById(R.id.ibtnEdit).performClick();
        idle();
        for (int position : positions) {
            tapItem(videoGrid(folder), position);
        }
    }

    /** Brings a folder screen back to the front after a screen it opened has closed. */
    private static void returnTo(ActivityController<VideoChildListHiddenActivity> folder) {
        // The restart path is where the folder screen reloads its grid after a child screen has
        // changed the vault.
        folder.pause().stop().restart().start().resume();
        idle();
    }

    /** Types a folder name into the app's name dialog and confirms it. */
    private static void name(Dialog dialog, String name) {
        ((com.rey.material.widget.EditText) dialog.findViewById(R.id.custom_et_password)).setText(name);
        confirm(dialog);
    }

    @Test
    public void createVideoFolder() {
        hideVideo("Trips", "clip.mp4", 1);
        // Set to 1 so the new folder's row can be checked for TAG "1" (index 7) below.
        prefs().setPreferencesInt("check_password_type", 1);
        MainActivity main = videosTab();
        folderGrid(main, 1);
        main.findViewById(R.id.btnAddFolder).performClick();
        Dialog dialog = reyDialog(main, "aa");
        // An empty name is refused with a toast and the dialog stays usable, so it is reused for
        // the next attempt.
        confirm(dialog);  // no name
        assertEquals(main.getString(R.string.enter_folder_name), lastToast());

        name(dialog, "Trips");
        // "Trips" already exists, so it is refused and no folder screen is started.
        assertEquals(main.getString(R.string.folder_already_exists), lastToast());
        assertNull(nextStarted(main));

        main.findViewById(R.id.btnAddFolder).performClick();
        dialog = reyDialog(main, "aa");
        name(dialog, "Beach");
        // A new folder is one placeholder row with an empty filename plus an empty directory, and
        // the folder screen opens with its name.
        List<String[]> rows = lockedRows("type = 'video' and filepath = 'Beach'");
        assertEquals(1, rows.size());
        assertEquals("", rows.get(0)[2]);
        assertEquals("1", rows.get(0)[7]);
        assertTrue(new File(storage(), ".GalleryLocker/Videos/Beach").isDirectory());
        Intent next = nextStarted(main);
        assertEquals(VideoChildListHiddenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Beach", next.getStringExtra("foldername"));
    }

    @Test
    public void hideVideosFromThePhone() throws Exception {
        File clip = writeVideo(new File(storage(), "Movies/clip.mp4"));
        File trip = writeVideo(new File(storage(), "Movies/trip.3gp"));
        // Durations are in ms: 65000 is 1 min 5 s, shown "01:05"; 3723000 is 1 h 2 min 3 s, shown
        // "1:02:03", so the hour part appears unpadded once it is nonzero.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(trip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3723000");
        MediaStoreStandIn mediaStore = useMediaStoreStandIn();
        // Opened directly with an empty allfolders list, since the folder need not exist yet; its
        // empty prompt must show.
        Intent open = new Intent(context(), VideoChildListHiddenActivity.class)
                .putExtra("foldername", "Trips").putStringArrayListExtra("allfolders", new ArrayList<>());
        ActivityController<VideoChildListHiddenActivity> folder = start(VideoChildListHiddenActivity.class, open);
        View emptyPrompt = folder.get().findViewById(R.id.rlAddImg);
        assertEquals(View.VISIBLE, emptyPrompt.getVisibility());

        folder.get().findViewById(R.id.add_from_phone_but).performClick();
        Intent pick = nextStarted(folder.get());
        assertEquals("Trips", pick.getStringExtra("folder"));
        VideoListActivity phone = start(VideoListActivity.class, pick).get();
        AdapterView<?> phoneFolders = phone.findViewById(R.id.imageGrid);
        waitFor("phone folders", () -> phoneFolders.getAdapter() != null);
        // Phone folder 0 holds both files written to Movies.
        tapItem(phoneFolders, 0);
        VideoChildListActivity videos = start(VideoChildListActivity.class, nextStarted(phone)).get();
        tapItem(videoGrid(videos), 0);
        tapItem(videoGrid(videos), 1);
        ArrayList<View> lock = new ArrayList<>();
        // The lock action is found by its content description matching the lock string.
        videos.getWindow().getDecorView().findViewsWithText(lock, videos.getString(R.string.lock), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        lock.get(0).performClick();
        confirm(reyDialog(videos, "a"));
        // Locking runs in the background and finishes the picker when done, so its finishing marks
        // completion.
        waitFor("locking", videos::isFinishing);

        List<String[]> rows = videoRows("Trips");
        assertEquals(2, rows.size());
        for (String[] row : rows) {
            boolean isClip = row[2].equals("clip.mp4");
            assertEquals(isClip ? "01:05" : "1:02:03", row[4]);
            assertEquals("24 B", row[5]);
            assertEquals(vault("Trips", row[0]).getAbsolutePath(), row[3]);
            assertTrue(Arrays.equals(MP4, Files.readAllBytes(vault("Trips", row[0]).toPath())));
        }
        // The originals must be gone from the phone and their media-store entries deleted by _data
        // path.
        assertFalse(clip.exists() || trip.exists());
        assertEquals(new HashSet<>(Arrays.asList("_data='" + clip + "'", "_data='" + trip + "'")), mediaStore.deleted);

        // Back on the folder screen the grid reloads to two videos and the empty prompt hides; the
        // Videos tab count reads "2".
        returnTo(folder);
        assertEquals(2, videoGrid(folder.get()).getAdapter().getCount());
        assertEquals(View.GONE, emptyPrompt.getVisibility());
        MainActivity main = videosTab();
        folderGrid(main, 1);
        assertEquals("2", ((TextView) main.findViewById(R.id.tvVideoCount)).getText().toString());
    }

    @Test
    public void tapOnAHiddenVideoPlaysItThroughTheAppsFileProvider() {
        // As on a phone since Android 7: a file:// URI that leaves the app throws.
        StrictMode.enableDeathOnFileUriExposure();
        try {
            // A file placed directly under .GalleryLocker is expected as folder "OldVideo", played
            // from Videos/OldVideo under its own name; that is why the tab holds two folders.
            writeVideo(new File(storage(), ".GalleryLocker/old.mp4"));
            String surf = hideVideo("Trips", "surf.mp4");
            String beach = hideVideo("Trips", "beach.mov");
            VideoChildListHiddenActivity folder = openFolder("Trips", 2).get();
            for (int i = 0; i < 2; i++) {
                tapItem(videoGrid(folder), i);
                // Position 0 is expected to be surf and 1 beach, the order they were hidden.
                assertPlays(folder, vault("Trips", i == 0 ? surf : beach));
            }
            VideoChildListHiddenActivity old = openFolder("OldVideo", 2).get();
            tapItem(videoGrid(old), 0);
            assertPlays(old, vault("OldVideo", "old.mp4"));
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
    }

    private static void assertPlays(android.app.Activity folder, File video) {
        Intent chooser = nextStarted(folder);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(FileProvider.getUriForFile(context(), "dalrelia.secure.galleryvault.gallerylock.provider", video), play.getData());
        assertEquals("video/*", play.getType());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void unhideSelectedVideos() {
        String clip = hideVideo("Trips", "clip.mp4");
        String kept = hideVideo("Trips", "kept.mp4");
        VideoChildListHiddenActivity folder = openFolder("Trips", 1).get();
        // Position 0 is clip, hidden first; kept must be the one row left.
        select(folder, 0);
        folder.findViewById(R.id.unlockimages_but).performClick();
        confirm(reyDialog(folder, "a"));
        waitFor("unlocking", folder::isFinishing);

        List<String[]> rows = videoRows("Trips");
        assertEquals(1, rows.size());
        assertEquals(kept, rows.get(0)[0]);
        assertFalse(vault("Trips", clip).exists());
        assertTrue(new File(storage(), "GalleryLocker_UnLocked_Pic/Videos/Trips/clip.mp4").isFile());
    }

    @Test
    public void deleteSelectedVideos() {
        String clip = hideVideo("Trips", "clip.mp4");
        String trip = hideVideo("Trips", "trip.3gp");
        VideoChildListHiddenActivity folder = openFolder("Trips", 1).get();
        // Called with no positions only to enter selection mode before select-all.
        select(folder);
        folder.findViewById(R.id.selectAllBut).performClick();
        folder.findViewById(R.id.delete_but).performClick();
        confirm(reyDialog(folder, "a"));
        waitFor("deleting", folder::isFinishing);

        assertEquals(0, videoRows("Trips").size());
        assertFalse(vault("Trips", clip).exists() || vault("Trips", trip).exists());
    }

    @Test
    public void moveSelectedVideosToAnotherFolder() {
        String clip = hideVideo("Trips", "clip.mp4");
        String trip = hideVideo("Trips", "trip.3gp");
        hideVideo("Trips", "kept.mp4");
        hideVideo("Beach", "sea.mp4");
        ActivityController<VideoChildListHiddenActivity> folder = openFolder("Trips", 2);
        // Positions 0 and 1 are clip and trip; kept stays behind.
        select(folder.get(), 0, 1);
        folder.get().findViewById(R.id.move_images_but).performClick();
        AdapterView<?> targets = ShadowDialog.getLatestDialog().findViewById(R.id.lvAddFolder);
        // The target list leaves out the current folder, so Beach is the one choice.
        assertEquals(1, targets.getAdapter().getCount());
        targets.getAdapter().getView(0, null, targets).findViewById(R.id.row_spn_tv).performClick();
        waitFor("moving", () -> videoGrid(folder.get()).getAdapter().getCount() == 1);
        // The title is swapped during the move and restored afterwards.
        assertEquals("Trips", ((TextView) folder.get().findViewById(R.id.tvTitle)).getText().toString());
        folder.get().findViewById(R.id.ibtnEdit).performClick();
        // Delete with nothing selected must toast select_video_to_delete, which shows the move
        // cleared the selection.
        folder.get().findViewById(R.id.delete_but).performClick();
        assertEquals(folder.get().getString(R.string.select_video_to_delete), lastToast());

        // Beach ends with sea plus the two moved videos, 3 rows; each moved row's filepath and
        // thumbnailpath now point to Beach.
        assertEquals(3, videoRows("Beach").size());
        assertEquals(1, videoRows("Trips").size());
        for (String id : new String[]{clip, trip}) {
            assertTrue(vault("Beach", id).isFile());
            assertFalse(vault("Trips", id).exists());
            assertEquals(1, lockedRows("fileid = ? and filepath = 'Beach' and thumbnailpath = ?",
                    id, vault("Beach", id).getAbsolutePath()).size());
        }
    }

    @Test
    public void movingAllVideosOutWhileTheScreenPausesEmptiesTheGrid() {
        hideVideo("Trips", "clip.mp4");
        hideVideo("Beach", "sea.mp4");
        ActivityController<VideoChildListHiddenActivity> folder = openFolder("Trips", 2);
        AdapterView<?> grid = videoGrid(folder.get());
        select(folder.get(), 0);
        folder.get().findViewById(R.id.move_images_but).performClick();
        AdapterView<?> targets = ShadowDialog.getLatestDialog().findViewById(R.id.lvAddFolder);
        targets.getAdapter().getView(0, null, targets).findViewById(R.id.row_spn_tv).performClick();
        // Pausing before the move's UI callback runs checks the grid is emptied even while the
        // screen is not in front.
        folder.pause();
        // Runs up to the move's UI callback (it restores the title), but no layout pass after it,
        // which would read the adapter's count anew.
        TextView title = folder.get().findViewById(R.id.tvTitle);
        // Bounded at ten seconds so a callback that never runs fails the asserts below instead of
        // hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (!"Trips".contentEquals(title.getText()) && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        // getCount reads the AdapterView's own count, which needs the adapter to have notified it,
        // since no layout pass has run.
        assertEquals(0, grid.getCount());
        assertEquals(2, videoRows("Beach").size());
        assertEquals(View.VISIBLE, folder.get().findViewById(R.id.rlAddImg).getVisibility());
    }

    @Test
    public void aFailedUnlockKeepsTheVideoInTheVault() throws Exception {
        String clip = hideVideo("Trips", "clip.mp4");
        String sea = hideVideo("Beach", "sea.mp4");
        // A file stands where the folder of unlocked videos would go, so no video can be moved there.
        Files.write(new File(storage(), "GalleryLocker_UnLocked_Pic").toPath(), MP4);
        VideoChildListHiddenActivity folder = openFolder("Trips", 2).get();
        select(folder, 0);
        folder.findViewById(R.id.unlockimages_but).performClick();
        confirm(reyDialog(folder, "a"));
        // The screen finishes even though the move failed, yet clip's row and vault file stay.
        waitFor("unlocking", folder::isFinishing);
        assertEquals(1, videoRows("Trips").size());
        assertTrue(vault("Trips", clip).isFile());

        MainActivity main = videosTab();
        // Unlocking folder Beach fails the same way, so the hidden count stays at 2 (clip and
        // sea).
        assertEquals("2", folderMenu(main, folderGrid(main, 2), "Beach", R.id.tvUnloclFolder, null));
        assertEquals(1, videoRows("Beach").size());
        assertTrue(vault("Beach", sea).isFile());
    }

    @Test
    public void turningThePhoneWhileItsVideoFoldersLoad() {
        writeVideo(new File(storage(), "Movies/clip.mp4"));
        // The folders' load is held back, so the screen turns while it runs.
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected here instead of run, which holds the folder load back.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<VideoListActivity> phone = start(VideoListActivity.class,
                new Intent(context(), VideoListActivity.class).putExtra("folder", "Trips"));
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        // Recreating while the load is pending must dismiss the old loading dialog.
        phone.recreate();
        assertFalse(loading.isShowing());
        // Running the held loads after recreation must still fill the new screen's grid with the
        // one phone folder.
        loads.forEach(Runnable::run);
        idle();
        AdapterView<?> folders = phone.get().findViewById(R.id.imageGrid);
        assertEquals(1, folders.getAdapter().getCount());
    }

    /**
     * Long-presses a folder tile of the Videos tab, picks an item of its menu, fills and confirms its dialog,
     * and waits for the tab to reload (the reload sets the count of hidden videos, which is blanked first).
     */
    private static String folderMenu(MainActivity main, AdapterView<?> grid, String folder, int item, String newName) {
        int position = position(grid, folder);
        assertTrue(folder, position >= 0);
        TextView count = main.findViewById(R.id.tvVideoCount);
        // Blanked so waitFor can tell the reload's fresh count from the old one.
        count.setText("");
        // The listener is called directly with a freshly built tile for that position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(position, null, grid), position, 0);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        Dialog dialog = reyDialog(main, "a");
        if (newName != null) {
            name(dialog, newName);
        } else {
            confirm(dialog);
        }
        waitFor("reload", () -> count.length() > 0);
        return count.getText().toString();
    }

    @Test
    public void folderLongPressMenuRenamesUnlocksAndDeletes() {
        String renamed = hideVideo("Trips", "clip.mp4");
        String unlocked = hideVideo("Beach", "sea.mp4");
        String deleted = hideVideo("Old", "old.mp4");
        MainActivity main = videosTab();
        AdapterView<?> grid = folderGrid(main, 3);

        // The tab count is the number of hidden videos: 3 after the rename, 2 after Beach is
        // unlocked, 1 after Old is deleted.
        assertEquals("3", folderMenu(main, grid, "Trips", R.id.tvRename, "Holiday"));
        assertEquals(0, videoRows("Trips").size());
        // A rename moves the file under its id and updates both filepath and thumbnailpath.
        assertEquals(1, lockedRows("filepath = 'Holiday' and thumbnailpath = ?", vault("Holiday", renamed).getAbsolutePath()).size());
        assertTrue(vault("Holiday", renamed).isFile());
        assertTrue(position(grid, "Holiday") >= 0);

        assertEquals("2", folderMenu(main, grid, "Beach", R.id.tvUnloclFolder, null));
        assertEquals(0, videoRows("Beach").size());
        assertFalse(vault("Beach", unlocked).exists());
        assertTrue(new File(storage(), "GalleryLocker_UnLocked_Pic/Videos/Beach/sea.mp4").isFile());

        assertEquals("1", folderMenu(main, grid, "Old", R.id.tvDelete, null));
        assertEquals(0, videoRows("Old").size());
        assertFalse(vault("Old", deleted).exists());
        // Deleting a folder removes its directory too, leaving just Holiday in the grid.
        assertFalse(new File(storage(), ".GalleryLocker/Videos/Old").exists());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void recordAVideoInTheApp() {
        hideVideo("Trips", "clip.mp4");
        ActivityController<VideoChildListHiddenActivity> folder = openFolder("Trips", 1);
        folder.get().findViewById(R.id.add_from_camera_but).performClick();
        Intent camera = nextStarted(folder.get());
        // The camera screen is told the target folder through outputFolder.
        assertEquals("Trips", camera.getStringExtra("outputFolder"));
        VideoCaptureActivity capture = start(VideoCaptureActivity.class, camera).get();
        View shutter = capture.findViewById(R.id.ivTakepicture);
        shutter.performClick();
        // Two shutter taps 3000 ms apart make a recording whose duration is stored as "00:03".
        idleFor(3000);
        shutter.performClick();
        idle();
        assertTrue(capture.isFinishing());

        // The new recording is told apart from the seeded clip by excluding clip.mp4.
        List<String[]> rows = lockedRows("type = 'video' and filepath = 'Trips' and filename like '%.mp4' and filename <> 'clip.mp4'");
        assertEquals(1, rows.size());
        assertEquals("00:03", rows.get(0)[4]);
        assertEquals(vault("Trips", rows.get(0)[0]).getAbsolutePath(), rows.get(0)[3]);
        assertTrue(vault("Trips", rows.get(0)[0]).isFile());
        returnTo(folder);
        assertEquals(2, videoGrid(folder.get()).getAdapter().getCount());
    }

    @Test
    public void leavingTheAppFromTheVideoCameraLocksTheFolderBehindIt() {
        hideVideo("Trips", "clip.mp4");
        ActivityController<VideoChildListHiddenActivity> folder = openFolder("Trips", 1);
        folder.get().findViewById(R.id.add_from_camera_but).performClick();
        // The lifecycle is driven by hand so the folder screen is stopped behind the camera, as on
        // a phone.
        folder.pause();
        ActivityController<VideoCaptureActivity> capture = start(VideoCaptureActivity.class, nextStarted(folder.get()));
        folder.stop();
        // One tap starts a recording that is never stopped by a second tap.
        capture.get().findViewById(R.id.ivTakepicture).performClick();

        // Leaving the app mid-recording finishes the camera screen and adds no row.
        capture.userLeaving().pause().stop();
        assertTrue(capture.get().isFinishing());
        assertEquals(1, videoRows("Trips").size());
        // Coming back to the folder screen must show the lock pad as a dialog.
        folder.restart().start().resume();
        android.app.Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        assertNotNull(lock.findViewById(R.id.keyContainer));
    }
}
