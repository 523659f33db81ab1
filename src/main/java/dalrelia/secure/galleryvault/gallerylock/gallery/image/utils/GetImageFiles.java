/*
 * Finds the device's storage roots and scans them for image files. getStorageDirectories builds
 * the root list from the EXTERNAL_STORAGE and SECONDARY_STORAGE environment variables, and the
 * static helpers cache it in sdcards on first use. Those helpers pick a root for a path, for the
 * non-emulated card, or for where a .GalleryLocker entry exists. An instance walks every root
 * recursively through getFileList, filling allFiles and allFolders, which getAllFolders returns
 * afterwards.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.image.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class GetImageFiles {
    /**
     * Filled lazily by the first static helper that finds it null and reused from then on;
     * getFileList does not use it.
     */
    private static String[] sdcards = null;
    public static File mSdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    static final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
    static String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");

    /**
     * Both lists are filled only by getAllFiles and emptied at the start of each getFileList call.
     */
    ArrayList<String> allFiles = new ArrayList<String>();
    ArrayList<String> allFolders = new ArrayList<String>();
    /**
     * Extension spellings counted as images; matching is exact, so ".Jpg" is not an image.
     */
    ArrayList<String> imageNameList = new ArrayList<String>();

    public GetImageFiles() {
        allFiles.clear();
        allFolders.clear();
        imageNameList.add("jpg");
        imageNameList.add("JPG");
        imageNameList.add("png");
        imageNameList.add("PNG");
        imageNameList.add("jpeg");
        imageNameList.add("JPEG");
    }

    public static void createParentDirectorys() {
        if (sdcards == null)
            sdcards = getStorageDirectories();
        for (String s : sdcards) {
            // The empty segment between the two slashes is dropped by File, so this yields
            // <root>/.GalleryLocker/.thumbnails.
            File file = new File(s + "/." + "GalleryLocker" + "/" + "/.thumbnails");
            file.mkdirs();
        }
    }

    public static String getFileLocation(String path) {
        String location = "";
        if (sdcards == null)
            sdcards = getStorageDirectories();
        // With one root that root is returned without checking path.
        if (sdcards.length > 1) {
            for (String sdcard : sdcards) {

                // Returns the first root that occurs in path, or the first root if none does.
                if (path.contains(sdcard)) {
                    location = sdcard;
                    break;
                }
            }
        } else {
            location = sdcards[0];
        }
        if (TextUtils.isEmpty(location)) {
            location = sdcards[0];
        }
        return location;
    }

    public static String getSdcardLocation() {
        String location = "";
        if (sdcards == null)
            sdcards = getStorageDirectories();
        if (sdcards.length > 1) {
            for (String sdcard : sdcards) {
                // Example: roots ["/storage/emulated/0", "/storage/1A2B"] give "/storage/1A2B"; if
                // every root contains "emulated", the first one is used.
                if (!sdcard.toLowerCase().contains("emulated")) {
                    location = sdcard;
                    break;
                }
            }
        } else {
            location = sdcards[0];
        }
        if (TextUtils.isEmpty(location)) {
            location = sdcards[0];
        }
        return location;

    }

    public static String[] getStorageDirectories() {
        List<File> storageDirs = new ArrayList();
        // The primary root comes from EXTERNAL_STORAGE, falling back to the public storage
        // directory, so the array holds at most two paths.
        if (rawExternalStorage != null) {
            storageDirs.add(new File(rawExternalStorage));
        } else if (mSdCard != null) {
            storageDirs.add(mSdCard);
        }
        if (rawSecondaryStoragesStr != null) {
            if (rawSecondaryStoragesStr.contains(":")) {
                // Keeps only the part before the first colon, e.g. "/a:/b" becomes "/a", and
                // writes it back to the static field for later calls.
                rawSecondaryStoragesStr = rawSecondaryStoragesStr.substring(0, rawSecondaryStoragesStr.indexOf(":"));
            }
            storageDirs.add(new File(rawSecondaryStoragesStr));
        }
        String[] paths;
        paths = new String[storageDirs.size()];
        for (int k = 0; k < storageDirs.size(); k++) {

            paths[k] = storageDirs.get(k).getAbsolutePath();
        }
        return paths;
    }

    private boolean isAndroidFolder(File file) {
        String name = file.toString();
        return name.substring(name.lastIndexOf("/") + 1).equals("Android");
    }

    private boolean isHiddenFile(File file) {
        String name = file.toString();
        return name.substring(name.lastIndexOf("/") + 1).startsWith(".");
    }

    private boolean isImageFile(String file) {
        // A name without a dot is compared whole, so a file named "png" counts as an image.
        String NameExt = file.substring(file.lastIndexOf(".") + 1, file.length());
        return imageNameList.contains(NameExt);
    }

    public static String whereFileLocated(String relPath) {
        if (sdcards == null)
            sdcards = getStorageDirectories();
        // With a single root the root is returned without checking that relPath exists.
        if (sdcards.length <= 1)
            return sdcards[0];
        for (String sdcard : sdcards) {
            if (new File(sdcard + "/.GalleryLocker/" + relPath).exists()) {

                return sdcard;
            }
        }
        // An empty string means no root holds .GalleryLocker/relPath.
        return "";
    }

    public void getAllFiles(File file) {
        try {
            // Only directories are filtered as hidden, so an image file whose name starts with a
            // dot is still collected.
            if (file.isFile() && isImageFile(file.getName())) {
                if (!allFolders.contains(file.getParent()))
                    allFolders.add(file.getParent());
                allFiles.add(file.toString());
            } else if (file.isDirectory()
                    // remove this condition if you want to show hidden files
                    // also
                    && !(isAndroidFolder(file)) && !(isHiddenFile(file))) {
                File[] dirFiles = file.listFiles();
                if (dirFiles != null) {
                    for (File dirFile : dirFiles) {
                        getAllFiles(dirFile);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Filled only after getFileList or getAllFiles has run.
     */
    public ArrayList<String> getAllFolders() {

        return allFolders;
    }

    public ArrayList<String> getFileList() {
        // Clearing first keeps results from an earlier scan from being counted twice.
        allFiles.clear();
        allFolders.clear();
        String[] mStorageDirs = getStorageDirectories();
        int length = mStorageDirs.length;
        int j = 0;
        while (true) {
            if (j >= length)
                return allFiles;
            getAllFiles(new File(mStorageDirs[j]));
            j++;
        }
    }
}
