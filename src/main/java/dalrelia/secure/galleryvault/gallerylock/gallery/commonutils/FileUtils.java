/*
 * Local file helpers: recursive delete, a byte-for-byte copy, a move that copies and then deletes
 * the source, and a reader for a serialized char array kept in the app's files directory.
 * moveFileOld tries a plain rename first and only when that fails falls back to moveFile, which in
 * turn relies on copyFile.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The result of File.delete is discarded, so a failed delete goes unreported.
     */
    public void deleteFile(String filePath) {

        File file = new File(filePath);
        file.delete();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory; the
        // result reflects only the top-level file, so false covers null, a missing path, or a
        // directory that still holds a child it could not delete.
        if (file == null) {
            return false;
        }
        boolean deleted = false;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (null != files && files.length > 0) {
                    for (File f : files) {
                        deleteFile(f);
                    }
                }
                if (file.delete()) {
                    deleted = true;
                }
            } else {
                if (file.delete()) {
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    // move file

    public void moveFile(String sourceLocation, String targetLocation) throws IOException {
        // Missing parent directories of the target are created first; if copyFile throws, the
        // source stays in place because the delete runs only after the copy returns.
        File file = new File(targetLocation);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        copyFile(new File(sourceLocation), file);
        File delete_f = new File(sourceLocation);
        if (delete_f.exists()) {
            delete_f.delete();
        }
    }

    public static void copyFile(File sourceLocation, File targetLocation)
            throws IOException {

        // Both streams are closed by try-with-resources even when a read or write throws; an
        // existing target is overwritten from its start.
        try (InputStream in = new FileInputStream(sourceLocation);
             OutputStream out = new FileOutputStream(targetLocation)) {

            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((len = in.read(buf)) > 0) {

                out.write(buf, 0, len);

            }
        }

    }

    /**
     * Deserializes a char array from the file named pattern in the app's files directory; returns
     * null when that file is absent or when opening, reading or casting throws, since every
     * exception is swallowed.
     */
    public static char[] readPatternData(Activity activity) {
        char[] readData = null;
        ObjectInputStream inputStream;
        try {
            File f = new File(activity.getFilesDir() + "/pattern");
            if (f.exists()) {
                try (FileInputStream in = new FileInputStream(activity.getFilesDir() + "/pattern")) {
                    inputStream = new ObjectInputStream(in);
                    readData = (char[]) inputStream.readObject();
                }
            } else {
                readData = null;
            }
        } catch (Exception e) {

        }

        return readData;
    }


    public void moveFileOld(String sourcePath , String targetPath) throws IOException {
        Log.d("filepath","input File targetLocation__"+sourcePath +"\n" +
                "target File :::"+targetPath);

        Log.d("filepath","input File sourceLocation__"+sourcePath +"\n" +
                "target File :::"+sourcePath);
        File file = new File(sourcePath);
        // renameTo returns false instead of throwing when it cannot move the file, for example
        // across filesystems, which is what routes those cases to the copy path.
        if (file.renameTo(new File(targetPath))) {

            Log.d("filepath","target File Rename SuccessFully :::"+targetPath);
        }else {
            // rename failed, fall back to copy and delete
            moveFile(sourcePath, targetPath);
        }
    }

}
