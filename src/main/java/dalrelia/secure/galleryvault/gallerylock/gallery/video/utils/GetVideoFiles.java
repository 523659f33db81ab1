/*
 * Finds storage roots and scans them for video files. Roots come from the EXTERNAL_STORAGE and
 * SECONDARY_STORAGE environment variables, or from the external storage directory when the first
 * is unset. The static helpers cache the roots in sdcards on first use, then map a path to its
 * root or build hidden .GalleryLocker folders. An instance walks each root recursively, filling
 * allFiles with video paths and allFolders with their parent folders, so getAllFolders reflects
 * the last getFileList call.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.video.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Common;

public class GetVideoFiles {

    public static File mSdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    static final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
    static String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
    private static String[] sdcards = null;
    ArrayList<String> allFiles = new ArrayList<String>();
    ArrayList<String> allFolders = new ArrayList<String>();
    ArrayList<String> videoNameList = new ArrayList<String>();

    public GetVideoFiles() {
        allFiles.clear();
        allFolders.clear();
        // Lowercase only; isVideoFile lowercases the extension first, so MP4 matches too.
        videoNameList.add("mp4");
        videoNameList.add("3gp");
        videoNameList.add("flv");
        videoNameList.add("m4v");
        videoNameList.add("avi");
        videoNameList.add("wmv");
        videoNameList.add("mkv");
        videoNameList.add("mpeg");
        videoNameList.add("vob");
        videoNameList.add("mov");
        videoNameList.add("mpeg4");
        videoNameList.add("divx");
    }

    /**
     * Creates the hidden thumbnails folder, including any missing parents, under each cached root.
     * The doubled slash in the path resolves to a single separator.
     */
    public static void createParentDirectorys() {
        if (sdcards == null) sdcards = getStorageDirectories();
        for (String card : sdcards) {
            File thumbnailsDir = new File(card + "/." + "GalleryLocker" + "/" + "/." + "thumbnails");
            thumbnailsDir.mkdirs();
        }
    }

    /**
     * With more than one root, returns the first root that occurs anywhere in data, else the first
     * root; with one root, returns it directly. For example, roots /storage/emulated/0 and
     * /storage/sdcard1 with data /storage/sdcard1/DCIM/v.mp4 give /storage/sdcard1.
     */
    public static String getFileLocation(String data) {
        String location;
        if (sdcards == null) sdcards = getStorageDirectories();
        if (sdcards.length > 1) {
            location = "";
            for (String card : sdcards) {
                if (data.contains(card)) {
                    location = card;
                    break;
                }
            }
        } else {
            location = sdcards[0];
        }
        if (TextUtils.isEmpty(location)) location = sdcards[0];
        Log.e("tag", location);
        return location;
    }

    /**
     * Picks the first root whose path lacks "emulated" in any letter case, or returns an empty
     * string when every root contains it. A single root is returned without that check.
     */
    public static String getSdcardLocation() {
        if (sdcards == null) sdcards = getStorageDirectories();
        if (sdcards.length > 1) {
            for (String card : sdcards) {
                if (!card.toLowerCase().contains("emulated")) return card;
            }
            return "";
        } else {
            return sdcards[0];
        }
    }

    /**
     * Yields at most two paths. A SECONDARY_STORAGE list is cut at its first colon, so
     * /storage/sdcard1:/storage/usb becomes /storage/sdcard1, and the cut value is written back to
     * the static field.
     */
    public static String[] getStorageDirectories() {
        List<File> result = new ArrayList<File>();
        if (rawExternalStorage != null) {
            result.add(new File(rawExternalStorage));
        } else {
            if (mSdCard != null) {
                result.add(mSdCard);
            }
        }
        if (rawSecondaryStoragesStr != null) {
            if (rawSecondaryStoragesStr.contains(":")) {
                rawSecondaryStoragesStr = rawSecondaryStoragesStr.substring(0, rawSecondaryStoragesStr.indexOf(":"));
            }
            result.add(new File(rawSecondaryStoragesStr));
        }
        String[] sdCardPaths = new String[result.size()];
        for (int i = 0; i < result.size(); i++) sdCardPaths[i] = result.get(i).getAbsolutePath();
        return sdCardPaths;
    }

    private boolean isAndroidFolder(File file) {
        String name = file.toString();
        name = name.substring(name.lastIndexOf("/") + 1);
        return name.equals("Android");
    }

    private boolean isHiddenFile(File file) {
        String name = file.toString();
        name = name.substring(name.lastIndexOf("/") + 1);
        return name.startsWith(".");
    }

    /**
     * Treats the text after the last dot as the extension. A name with no dot is compared whole,
     * so a file named mp4 counts as a video.
     */
    private boolean isVideoFile(String file) {
        String extension = file.substring(file.lastIndexOf(".") + 1, file.length());
        extension = extension.toLowerCase();
        return videoNameList.contains(extension);
    }

    /**
     * Works like getFileLocation, but picks the first root under whose .GalleryLocker folder
     * rel_path exists, and falls back to the first root otherwise.
     */
    public static String whereFileLocated(String rel_path) {
        String location;
        if (sdcards == null) sdcards = getStorageDirectories();
        if (sdcards.length > 1) {
            location = "";
            for (String card : sdcards) {
                File lockedFile = new File(card + "/." + "GalleryLocker" + "/" + rel_path);
                if (lockedFile.exists()) {
                    location = card;
                    break;
                }
            }
        } else {
            location = sdcards[0];
        }
        if (TextUtils.isEmpty(location)) return sdcards[0];
        return location;
    }

    /**
     * Adds each matching file's path, and adds its parent folder only once. Directories named
     * Android or starting with a dot are not entered, and this includes a root itself. A null
     * listFiles result is skipped, and an exception is printed and ends only the current branch,
     * since each recursive call has its own try.
     */
    public void getAllFiles(File file) {
        try {
            if (file.isFile()) {
                if (isVideoFile(file.getName())) {
                    if (!allFolders.contains(file.getParent())) allFolders.add(file.getParent());
                    allFiles.add(file.toString());
                }
            } else if (file.isDirectory()) {
                if (!isAndroidFolder(file) && !isHiddenFile(file)) {
                    File[] files = file.listFiles();
                    if (files != null) for (File child : files) getAllFiles(child);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public ArrayList<String> getAllFolders() {
        return allFolders;
    }

    /**
     * Reads the roots afresh instead of from the cache. It returns the instance's own list, which
     * the next call clears and refills.
     */
    public ArrayList<String> getFileList() {
        allFiles.clear();
        allFolders.clear();
        String[] sdcards = getStorageDirectories();
        for (String card : sdcards) {
            Common.logI("sdcards", "@@@@@@@@ :: " + card);
            getAllFiles(new File(card));
        }
        return allFiles;
    }
}
