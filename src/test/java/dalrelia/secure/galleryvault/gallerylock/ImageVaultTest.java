/*
 * Exercises the image side of the vault end to end: creating folders, hiding pictures from the
 * phone and the camera, full-screen viewing, and unhiding, deleting, moving and renaming them,
 * plus moving loose files into folders at start. Each test seeds state with the inherited helpers
 * such as hideImage, writeImage and prefs. It then starts each screen with the intent the previous
 * screen really sent, read back with nextStarted. Finally it checks both the database rows from
 * lockedRows and the files under .GalleryLocker/Images. Background work is awaited with waitFor on
 * a visible outcome, most often the screen finishing.
 */
package dalrelia.secure.galleryvault.gallerylock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.EditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.MainActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources.ImageListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker.CameraPreviewActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker.ImageChildListActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker.ImageChildListHiddenActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker.ImageListActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker.ImageViewerActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.videolocker.VideoChildListHiddenActivity;
import uk.co.senab.photoview.PhotoView;

public class ImageVaultTest extends AppTestCase {

    /** The main screen after unlocking, on the Images tab (recovery already set up). */
    private static ActivityController<MainActivity> openVault() {
        prefs().setPreferencesStr("recovery_mail", "me@example.com");
        return start(MainActivity.class, new Intent(context(), MainActivity.class));
    }

    private static GridView imagesTab(MainActivity main) {
        // The Images tab is taken as the first fragment the support fragment manager holds, so its
        // grid is found inside that fragment's view rather than through the activity.
        return (GridView) main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.imageGrid);
    }

    /** Opens a vault folder's screen as the Images tab does. */
    private static ActivityController<ImageChildListHiddenActivity> openFolder(String folder, String... allFolders) {
        // "allfolders" is the list the move dialog picks targets from; passing only the opened
        // folder leaves no target, which the move test relies on to get its refusal.
        Intent intent = new Intent(context(), ImageChildListHiddenActivity.class)
                .putExtra("foldername", folder)
                .putStringArrayListExtra("allfolders", new ArrayList<>(Arrays.asList(allFolders)));
        return start(ImageChildListHiddenActivity.class, intent);
    }

    private static File vaultFile(String folder, String fileId) {
        // A hidden image is stored under its folder's directory with the file id as its file name,
        // so tests can find a file from its row alone.
        return new File(storage(), ".GalleryLocker/Images/" + folder + "/" + fileId);
    }

    private static String rowFolder(String fileId) {
        // Column 1 of the image's row is its folder. get(0) throws if the row is gone, so this is
        // only used for ids expected to remain.
        return lockedRows("fileid = ?", fileId).get(0)[1];
    }

    @Test
    public void addButtonCreatesAnImageFolderAndOpensIt() {
        MainActivity main = openVault().get();
        main.findViewById(R.id.btnAddFolder).performClick();
        com.rey.material.app.Dialog dialog = reyDialog(main, "aa");
        // Confirming with the name field still empty must only toast and create no row.
        confirm(dialog);
        assertEquals(main.getString(R.string.enter_folder_name), lastToast());
        assertTrue(lockedRows("type = 'image'").isEmpty());

        ((EditText) dialog.findViewById(R.id.custom_et_password)).setText("Trips");
        confirm(dialog);
        // A folder is recorded as its own row of type image, with the name in filepath and TAG 0.
        List<String[]> rows = lockedRows("type = 'image' and filepath = ? and TAG = 0", "Trips");
        assertEquals(1, rows.size());
        // A folder row has an empty column 2, whereas an image row keeps its file name there
        // (old.png in the last test).
        assertEquals("", rows.get(0)[2]);
        assertTrue(new File(storage(), ".GalleryLocker/Images/Trips").isDirectory());
        Intent opened = nextStarted(main);
        assertEquals(ImageChildListHiddenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Trips", opened.getStringExtra("foldername"));
    }

    @Test
    public void imagesFromThePhoneAreHiddenIntoTheFolder() {
        // The two pictures get different colours and formats but share DCIM/Camera, so the phone
        // list shows them as a single folder.
        File first = writeImage(new File(storage(), "DCIM/Camera/first.jpg"), 0x00ff00);
        File second = writeImage(new File(storage(), "DCIM/Camera/second.png"), 0x0000ff);
        // The returned object collects, in its deleted set, the selection clauses of every
        // media-store delete the app issues.
        MediaStoreStandIn mediaStore = useMediaStoreStandIn();
        ActivityController<ImageChildListHiddenActivity> folder = openFolder("Trips", "Trips");
        folder.get().findViewById(R.id.add_from_phone_but).performClick();
        Intent pick = nextStarted(folder.get());
        assertEquals(ImageListActivity.class.getName(), pick.getComponent().getClassName());

        ImageListActivity phone = start(ImageListActivity.class, pick).get();
        GridView phoneFolders = phone.findViewById(R.id.imageGrid);
        // The phone's folder list is filled asynchronously, so counting must wait until the grid
        // has an adapter.
        waitFor("the phone's image folders", () -> phoneFolders.getAdapter() != null);
        assertEquals(1, phoneFolders.getAdapter().getCount());
        tapItem(phoneFolders, 0);
        ImageChildListActivity images = start(ImageChildListActivity.class, nextStarted(phone)).get();
        GridView grid = images.findViewById(R.id.imageGrid);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping both cells selects them for locking. The lock button then asks for confirmation
        // in a dialog.
        tapItem(grid, 0);
        tapItem(grid, 1);
        images.findViewById(R.id.btnLock).performClick();
        confirm(reyDialog(images, "a"));
        // The locking task finishes the screen when it is done, which makes isFinishing the signal
        // that all files were handled.
        waitFor("the locking task", images::isFinishing);

        assertFalse(first.exists());
        assertFalse(second.exists());
        // Each file must be removed from the media store by a clause of the form _data='path'. A
        // set is compared because the order of the deletes doesn't matter.
        assertEquals(new java.util.HashSet<>(Arrays.asList("_data='" + first + "'", "_data='" + second + "'")), mediaStore.deleted);
        List<String[]> rows = lockedRows("type = 'image' and filepath = ?", "Trips");
        assertEquals(2, rows.size());
        for (String[] row : rows) {
            // Column 3 holds the stored path, which must equal the vault location derived from
            // column 0, the file id.
            assertEquals(vaultFile("Trips", row[0]).getAbsolutePath(), row[3]);
            assertTrue(vaultFile("Trips", row[0]).isFile());
        }
        // Stopping and restarting the folder screen makes it reload from the database, so the grid
        // count shows the new rows.
        folder.pause().stop().restart().start().resume();
        assertEquals(2, ((GridView) folder.get().findViewById(R.id.imageGrid)).getAdapter().getCount());
    }

    @Test
    public void imagesTabListsFoldersWithCountsOrItsPromptWhenEmpty() {
        ActivityController<MainActivity> controller = openVault();
        MainActivity main = controller.get();
        View prompt = main.findViewById(R.id.llAddFolder);
        // With no folders hidden, the tab shows the add-folder prompt instead of a grid.
        waitFor("the empty prompt", () -> prompt.getVisibility() == View.VISIBLE);

        hideImage("Trips", 0);
        hideImage("Trips", 0);
        hideImage("Pets", 0);
        // Three images in two folders are hidden behind the app's back, so the main screen is
        // cycled to reload them.
        controller.pause().stop().restart().start().resume();
        // The count is the total across all folders, 2 in Trips plus 1 in Pets giving 3, and is
        // read from a static field of MainActivity.
        waitFor("the image count", () -> "3".equals(MainActivity.tvImageCount.getText().toString()));
        assertEquals(View.GONE, prompt.getVisibility());
        GridView grid = imagesTab(main);
        assertEquals(2, grid.getAdapter().getCount());
        View trips = grid.getAdapter().getView(0, null, grid);
        assertEquals("Trips", ((TextView) trips.findViewById(R.id.folderNameDisplay)).getText().toString());
        // Each folder cell shows its own image count, here 2 for Trips at position 0.
        assertEquals("2", ((TextView) trips.findViewById(R.id.folderImageSize)).getText().toString());

        tapItem(grid, 0);
        ImageChildListHiddenActivity folder = start(ImageChildListHiddenActivity.class, nextStarted(main)).get();
        assertEquals(2, ((GridView) folder.findViewById(R.id.imageGrid)).getAdapter().getCount());
    }

    /**
     * Native graphics mode makes bitmaps really decode, so the first page gets a drawable and the
     * text file fails with a decoding error.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void tappedImageOpensFullScreenAndSwipesToTheNext() throws Exception {
        hideImage("Trips", 0);
        // The second file is no picture: its page says why it can't be shown.
        java.nio.file.Files.write(vaultFile("Trips", hideImage("Trips", 0)).toPath(), "text".getBytes());
        ImageChildListHiddenActivity folder = openFolder("Trips", "Trips").get();
        tapItem(folder.findViewById(R.id.imageGrid), 0);
        ActivityController<ImageViewerActivity> controller = start(ImageViewerActivity.class, nextStarted(folder));
        ImageViewerActivity viewer = controller.get();
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.pager);
        // Both images of the folder become pages, and the tapped first cell opens page 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        PhotoView page = (PhotoView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.image);
        waitFor("the image", () -> page.getDrawable() != null);

        pager.setCurrentItem(1);
        idle();
        assertEquals(1, pager.getCurrentItem());
        // Paging to the unreadable file surfaces the decoder's failure as a toast with this exact
        // text.
        waitFor("the failure", () -> "DECODING_ERROR".equals(lastToast()));
        // A configuration change that the screen handles itself redisplays the shown image.
        controller.configurationChange(viewer.getResources().getConfiguration());
    }

    @Test
    public void selectedImagesAreUnhiddenIntoTheUnlockedFolder() {
        String first = hideImage("Trips", 0);
        String second = hideImage("Trips", 0);
        ImageChildListHiddenActivity folder = openFolder("Trips", "Trips").get();
        // Edit mode has to be on before select-all and the action buttons take effect.
        folder.findViewById(R.id.ibtnEdit).performClick();
        folder.findViewById(R.id.selectAllBut).performClick();
        folder.findViewById(R.id.unlockimages_but).performClick();
        confirm(reyDialog(folder, "a"));
        // The unlock task finishes the screen when done, after which no image row may remain.
        waitFor("the unlocking task", folder::isFinishing);

        assertTrue(lockedRows("type = 'image'").isEmpty());
        for (String fileId : Arrays.asList(first, second)) {
            assertFalse(vaultFile("Trips", fileId).exists());
            // Unhidden images go to
            // GalleryLocker_UnLocked_Pic/Images/<folder>/picture<fileId>.jpg, so an id of 7 would
            // come back as picture7.jpg.
            assertTrue(new File(storage(), "GalleryLocker_UnLocked_Pic/Images/Trips/picture" + fileId + ".jpg").isFile());
        }
    }

    @Test
    public void selectedImageIsDeleted() {
        String kept = hideImage("Trips", 0);
        String deleted = hideImage("Trips", 0);
        ImageChildListHiddenActivity folder = openFolder("Trips", "Trips").get();
        folder.findViewById(R.id.ibtnEdit).performClick();
        // In edit mode a tap selects rather than opens. Position 1 is taken to be the second image
        // hidden, so only that one is deleted.
        tapItem(folder.findViewById(R.id.imageGrid), 1);
        folder.findViewById(R.id.delete_but).performClick();
        confirm(reyDialog(folder, "a"));
        waitFor("the delete task", folder::isFinishing);

        assertTrue(lockedRows("fileid = ?", deleted).isEmpty());
        assertFalse(vaultFile("Trips", deleted).exists());
        assertEquals(1, lockedRows("fileid = ?", kept).size());
        assertTrue(vaultFile("Trips", kept).exists());
    }

    @Test
    public void selectedImagesMoveToTheChosenFolderOrAreRefusedWithoutOne() {
        String image = hideImage("Trips", 0);
        ImageChildListHiddenActivity alone = openFolder("Trips", "Trips").get();
        alone.findViewById(R.id.ibtnEdit).performClick();
        alone.findViewById(R.id.selectAllBut).performClick();
        alone.findViewById(R.id.move_images_but).performClick();
        // With Trips as the only folder there is nowhere to move to, so the button only toasts.
        assertEquals(alone.getString(R.string.no_other_folder_to_move), lastToast());

        ImageChildListHiddenActivity folder = openFolder("Trips", "Trips", "Pets").get();
        folder.findViewById(R.id.ibtnEdit).performClick();
        folder.findViewById(R.id.selectAllBut).performClick();
        folder.findViewById(R.id.move_images_but).performClick();
        // The move dialog lists the target folders; Pets is the only entry since the current
        // folder is left out.
        ListView targets = ShadowDialog.getLatestDialog().findViewById(R.id.lvAddFolder);
        View pets = targets.getAdapter().getView(0, null, targets);
        assertEquals("Pets", ((TextView) pets.findViewById(R.id.row_spn_tv)).getText().toString());
        pets.findViewById(R.id.row_spn_tv).performClick();
        // The move runs in the background; the grid emptying shows the image left this folder.
        waitFor("the move", () -> folder.<GridView>findViewById(R.id.imageGrid).getAdapter().getCount() == 0);
        assertEquals("Pets", rowFolder(image));
        // The screen keeps showing the folder it was opened on after the move.
        assertEquals("Trips", folder.<TextView>findViewById(R.id.tvTitle).getText().toString());
        folder.findViewById(R.id.ibtnEdit).performClick();
        folder.findViewById(R.id.delete_but).performClick();
        // The folder is now empty, so delete with nothing selected is refused with a toast.
        assertEquals(folder.getString(R.string.select_images_to_delete), lastToast());

        // Moving updates both the row's folder and its stored path, and the file goes with them.
        assertEquals(vaultFile("Pets", image).getAbsolutePath(), lockedRows("fileid = ?", image).get(0)[3]);
        assertTrue(vaultFile("Pets", image).isFile());
        assertFalse(vaultFile("Trips", image).exists());
    }

    @Test
    public void moveEndsWellWhenTheScreenIsLeftMeanwhile() {
        String image = hideImage("Trips", 0);
        ActivityController<ImageChildListHiddenActivity> controller = openFolder("Trips", "Trips", "Pets");
        ImageChildListHiddenActivity folder = controller.get();
        folder.findViewById(R.id.ibtnEdit).performClick();
        folder.findViewById(R.id.selectAllBut).performClick();
        folder.findViewById(R.id.move_images_but).performClick();
        ListView targets = ShadowDialog.getLatestDialog().findViewById(R.id.lvAddFolder);
        targets.getAdapter().getView(0, null, targets).findViewById(R.id.row_spn_tv).performClick();
        // Pausing right after picking the target must not stop the move from finishing and
        // updating the row.
        controller.pause();
        waitFor("the move", () -> folder.<GridView>findViewById(R.id.imageGrid).getAdapter().getCount() == 0);
        assertEquals("Pets", rowFolder(image));
    }

    @Test
    public void unlockThatCannotMoveTheFilesKeepsThemInTheVault() throws Exception {
        String trip = hideImage("Trips", 0);
        String pet = hideImage("Pets", 0);
        // A file where the unlocked folder goes makes each move out fail.
        assertTrue(new File(storage(), "GalleryLocker_UnLocked_Pic").createNewFile());
        ImageChildListHiddenActivity folder = openFolder("Trips", "Trips", "Pets").get();
        folder.findViewById(R.id.ibtnEdit).performClick();
        folder.findViewById(R.id.selectAllBut).performClick();
        folder.findViewById(R.id.unlockimages_but).performClick();
        confirm(reyDialog(folder, "a"));
        // The task still finishes the screen when every move fails.
        waitFor("the unlocking task", folder::isFinishing);
        // The Pets folder is then unlocked as a whole from the main tab, which must fail the same
        // way.
        MainActivity main = openVault().get();
        GridView grid = imagesTab(main);
        waitFor("the folders", () -> folderNames(grid).contains("Pets"));
        longPress(grid, "Pets", R.id.tvUnloclFolder);
        confirm(reyDialog(main, "a"));

        // Both rows keep their vault paths and both files stay in place, so nothing is lost on
        // failure.
        assertEquals(vaultFile("Trips", trip).getAbsolutePath(), lockedRows("fileid = ?", trip).get(0)[3]);
        assertTrue(vaultFile("Trips", trip).isFile());
        assertEquals(vaultFile("Pets", pet).getAbsolutePath(), lockedRows("fileid = ?", pet).get(0)[3]);
        assertTrue(vaultFile("Pets", pet).isFile());
    }

    @Test
    public void phoneImageThatCannotBeMovedStaysInTheGallery() throws Exception {
        File photo = writeImage(new File(storage(), "DCIM/Camera/first.jpg"), 0x00ff00);
        MediaStoreStandIn mediaStore = useMediaStoreStandIn();
        // A file where the vault folder goes makes the move in fail.
        assertTrue(new File(storage(), ".GalleryLocker/Images").mkdirs());
        assertTrue(new File(storage(), ".GalleryLocker/Images/Trips").createNewFile());
        // The screen is opened directly with one bean whose folder name is the photo's full path,
        // and with Trips as the output folder.
        ImageListBean bean = new ImageListBean();
        bean.setFolderName(photo.getAbsolutePath());
        bean.setFilename(photo.getName());
        ImageChildListActivity images = start(ImageChildListActivity.class, new Intent(context(), ImageChildListActivity.class)
                .putExtra("childlist", new ArrayList<>(Arrays.asList(bean))).putExtra("outputFolder", "Trips")).get();
        tapItem(images.findViewById(R.id.imageGrid), 0);
        images.findViewById(R.id.btnLock).performClick();
        confirm(reyDialog(images, "a"));
        waitFor("the locking task", images::isFinishing);

        // A failed move must leave the original picture, delete nothing from the media store and
        // add no row.
        assertTrue(photo.isFile());
        assertTrue(mediaStore.deleted.isEmpty());
        assertTrue(lockedRows("type = 'image'").isEmpty());
    }

    @Test
    public void folderLongPressRenamesUnlocksAndDeletes() {
        String trip = hideImage("Trips", 0);
        String pet = hideImage("Pets", 0);
        MainActivity main = openVault().get();
        // Waiting for the total of 2 makes sure the tab has loaded both folders before any long
        // press.
        waitFor("the folders", () -> "2".equals(MainActivity.tvImageCount.getText().toString()));
        GridView grid = imagesTab(main);

        // Renaming onto an existing folder name is refused with a toast, leaving the row, path and
        // file as they were.
        longPress(grid, "Trips", R.id.tvRename);
        com.rey.material.app.Dialog rename = reyDialog(main, "a");
        ((EditText) rename.findViewById(R.id.custom_et_password)).setText("Pets");
        confirm(rename);
        assertEquals(main.getString(R.string.folder_already_exists), lastToast());
        assertEquals("Trips", rowFolder(trip));
        assertEquals(vaultFile("Trips", trip).getAbsolutePath(), lockedRows("fileid = ?", trip).get(0)[3]);
        assertTrue(vaultFile("Trips", trip).isFile());

        longPress(grid, "Trips", R.id.tvRename);
        rename = reyDialog(main, "a");
        ((EditText) rename.findViewById(R.id.custom_et_password)).setText("Travel");
        confirm(rename);
        // A successful rename changes the folder in the row and in the stored path, and moves the
        // file into the new directory.
        assertEquals("Travel", rowFolder(trip));
        File renamed = new File(storage(), ".GalleryLocker/Images/Travel/" + trip);
        assertEquals(renamed.getAbsolutePath(), lockedRows("fileid = ?", trip).get(0)[3]);
        assertTrue(renamed.isFile());

        waitFor("the renamed folder", () -> folderNames(grid).contains("Travel"));
        longPress(grid, "Pets", R.id.tvUnloclFolder);
        confirm(reyDialog(main, "a"));
        waitFor("the unlocked folder", () -> lockedRows("fileid = ?", pet).isEmpty());
        File unlocked = new File(storage(), "GalleryLocker_UnLocked_Pic/Images/Pets/picture" + pet + ".jpg");
        assertTrue(unlocked.isFile());
        // The unhidden file is handed to the media scanner so it appears in the phone's gallery
        // again.
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(unlocked.getAbsolutePath()));

        // Long presses go by position, so the unlocked folder must first drop out of the grid.
        waitFor("the folder list", () -> !folderNames(grid).contains("Pets"));
        longPress(grid, "Travel", R.id.tvDelete);
        confirm(reyDialog(main, "a"));
        waitFor("the deleted folder", () -> lockedRows("fileid = ?", trip).isEmpty());
        assertFalse(renamed.exists());
    }

    /**
     * The Family folder holds a real-vault image, an image hidden with 1 instead of 0, and a
     * video; Birthday holds one image and one video.
     */
    @Test
    public void folderDeleteAndRenameLeaveTheVideosAndTheDecoyVaultsFoldersOfTheName() {
        String family = hideImage("Family", 0);
        String decoyFamily = hideImage("Family", 1);
        String videoFamily = hideVideo("Family", "clip.mp4", 0);
        String birthday = hideImage("Birthday", 0);
        String videoBirthday = hideVideo("Birthday", "party.mp4", 0);
        MainActivity main = openVault().get();
        // The tab counts 2 (Family and Birthday in the real vault), so the image hidden with 1
        // isn't counted here.
        waitFor("the folders", () -> "2".equals(MainActivity.tvImageCount.getText().toString()));
        GridView grid = imagesTab(main);

        longPress(grid, "Family", R.id.tvDelete);
        confirm(reyDialog(main, "a"));
        waitFor("the deleted folder", () -> lockedRows("fileid = ?", family).isEmpty());
        assertFalse(vaultFile("Family", family).exists());
        // Deleting the folder removes only that vault's image: the other Family image and the
        // video keep their rows, and the file stays.
        assertEquals("Family", rowFolder(decoyFamily));
        assertTrue(vaultFile("Family", decoyFamily).isFile());
        assertEquals("Family", rowFolder(videoFamily));

        waitFor("the folder list", () -> !folderNames(grid).contains("Family"));
        longPress(grid, "Birthday", R.id.tvRename);
        com.rey.material.app.Dialog rename = reyDialog(main, "a");
        ((EditText) rename.findViewById(R.id.custom_et_password)).setText("Family");
        confirm(rename);
        // The decoy's files keep the folder's directory, so the rename can't take place.
        assertEquals("Birthday", rowFolder(birthday));
        assertTrue(new File(lockedRows("fileid = ?", birthday).get(0)[3]).isFile());

        longPress(grid, "Birthday", R.id.tvRename);
        rename = reyDialog(main, "a");
        ((EditText) rename.findViewById(R.id.custom_et_password)).setText("Party");
        confirm(rename);
        // The rename changes only the image row, while the Birthday video stays in its folder.
        assertEquals(1, lockedRows("type = 'image' and filepath = 'Party'").size());
        assertEquals("Birthday", rowFolder(videoBirthday));
    }

    private static List<String> folderNames(GridView grid) {
        List<String> names = new ArrayList<>();
        // The adapter check comes first so a grid that hasn't loaded yet yields an empty list
        // instead of a null dereference.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Each cell is inflated fresh from the adapter to read its name, so the list follows
            // adapter order, the same positions long presses use.
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.folderNameDisplay)).getText().toString());
        }
        return names;
    }

    /** Long-presses a folder of the Images tab and picks an entry of its menu. */
    private static void longPress(GridView grid, String folder, int entry) {
        // The listener is called directly with the position of the named folder; a name not yet
        // shown gives -1, which is why callers wait for the folder list first.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, folderNames(grid).indexOf(folder), 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(entry).performClick();
        // The menu click may post work, so the looper is run before checking that the entry closed
        // the menu.
        idle();
        assertFalse(menu.isShowing());
    }

    @Test
    public void cameraPictureIsStoredInTheFolder() {
        ActivityController<ImageChildListHiddenActivity> folder = openFolder("Trips", "Trips");
        folder.get().findViewById(R.id.add_from_camera_but).performClick();
        Intent camera = nextStarted(folder.get());
        // The camera intent carries the folder the picture is to be stored in.
        assertEquals("Trips", camera.getStringExtra("outputFolder"));
        CameraPreviewActivity preview = start(CameraPreviewActivity.class, camera).get();

        // The picture callback is invoked directly with real JPEG bytes and no camera object, so
        // the saving path can run without camera hardware.
        preview.jpegCallback.onPictureTaken(jpegBytes(), null);
        waitFor("the stored picture", preview::isFinishing);
        List<String[]> rows = lockedRows("type = 'image' and filepath = ?", "Trips");
        assertEquals(1, rows.size());
        assertEquals(vaultFile("Trips", rows.get(0)[0]).getAbsolutePath(), rows.get(0)[3]);
        assertTrue(new File(rows.get(0)[3]).isFile());
        folder.pause().stop().restart().start().resume();
        assertEquals(1, ((GridView) folder.get().findViewById(R.id.imageGrid)).getAdapter().getCount());
    }

    private static byte[] jpegBytes() {
        // A grey image is written to the cache directory and read back, giving bytes that decode
        // as a JPEG. A read failure is turned into an AssertionError so the test fails rather than
        // throwing a checked exception.
        File file = writeImage(new File(context().getCacheDir(), "shot.jpg"), 0x808080);
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void looseFilesOfAnOldVersionAreMovedIntoFoldersAtStart() {
        // Files sitting loose directly in .GalleryLocker get sorted at start: images into the
        // OldImages folder, videos into Videos/OldVideo.
        File image = writeImage(new File(storage(), ".GalleryLocker/old.png"), 0xffffff);
        File video = writeVideo(new File(storage(), ".GalleryLocker/old.mp4"));
        MainActivity main = openVault().get();

        assertFalse(image.exists());
        assertFalse(video.exists());
        List<String[]> images = lockedRows("type = 'image' and filepath = 'OldImages'");
        assertEquals(1, images.size());
        // The moved image's row keeps its original file name in column 2.
        assertEquals("old.png", images.get(0)[2]);
        assertTrue(new File(images.get(0)[3]).isFile());
        List<String[]> videos = lockedRows("type = 'video' and filepath = 'OldVideo'");
        assertEquals(1, videos.size());
        assertEquals(new File(storage(), ".GalleryLocker/Videos/OldVideo/old.mp4").getAbsolutePath(), videos.get(0)[3]);
        assertTrue(new File(videos.get(0)[3]).isFile());

        // The new folder must then behave like any other, so it is deleted from the tab, and the
        // video is deleted from its own folder screen.
        GridView grid = imagesTab(main);
        waitFor("the folders", () -> folderNames(grid).contains("OldImages"));
        longPress(grid, "OldImages", R.id.tvDelete);
        confirm(reyDialog(main, "a"));
        waitFor("the deleted folder", () -> lockedRows("type = 'image' and filepath = 'OldImages'").isEmpty());
        assertFalse(new File(images.get(0)[3]).exists());

        // An empty folder list is enough here, since only delete is used.
        VideoChildListHiddenActivity folder = start(VideoChildListHiddenActivity.class, new Intent(context(), VideoChildListHiddenActivity.class)
                .putExtra("foldername", "OldVideo").putStringArrayListExtra("allfolders", new ArrayList<>())).get();
        folder.findViewById(R.id.ibtnEdit).performClick();
        folder.findViewById(R.id.selectAllBut).performClick();
        folder.findViewById(R.id.delete_but).performClick();
        confirm(reyDialog(folder, "a"));
        waitFor("the deleted video", folder::isFinishing);
        assertFalse(new File(videos.get(0)[3]).exists());
    }
}
