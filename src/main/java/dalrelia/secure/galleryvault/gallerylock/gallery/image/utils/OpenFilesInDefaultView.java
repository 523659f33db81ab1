/*
 * Maps a file path to a numeric media category from its trailing characters.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.image.utils;

import android.app.Activity;

public class OpenFilesInDefaultView {

    // Returns 1 for pictures, 2 for videos, 3 for audio, 4 for text and 5 for anything else
    public int getFileType(String filePath) {
        // Suffixes are matched without a dot and with case as written, and the groups are tested
        // in order. So "clip.3gpp" returns 2, "page.xhtml" returns 4 through "html", and
        // "song.Mp3" returns 5.
        if (filePath.endsWith("jpg") || filePath.endsWith("JPG")
                || filePath.endsWith("JPEG") || filePath.endsWith("jpeg") || filePath.endsWith("png")
                || filePath.endsWith("PNG") || filePath.endsWith("gif")
                || filePath.endsWith("gif") || filePath.endsWith("bmp")
                || filePath.endsWith("jpeg")) {

            return 1;
        } else if (filePath.endsWith("mp4") || filePath.endsWith("MP4")
                || filePath.endsWith("3gp") || filePath.endsWith("3GP")
                || filePath.endsWith("3gpp") || filePath.endsWith("3GPP")
                || filePath.endsWith("avi") || filePath.endsWith("AVI")
                || filePath.endsWith("flv") || filePath.endsWith("FLV")
                || filePath.endsWith("ogg") || filePath.endsWith("OGG")
                || filePath.endsWith("webm") || filePath.endsWith("WEBM")
                || filePath.endsWith("m4v") || filePath.endsWith("m4v")) {

            return 2;
        } else if (filePath.endsWith("mp3") || filePath.endsWith("MP3")) {

            return 3;
        } else if (filePath.endsWith("html") || filePath.endsWith("HTML")
                || filePath.endsWith("htm") || filePath.endsWith("HTM")
                || filePath.endsWith("xhtml") || filePath.endsWith("XHTML")
                || filePath.endsWith("xml") || filePath.endsWith("XML")
                || filePath.endsWith("txt") || filePath.endsWith("TXT")
                || filePath.endsWith("json") || filePath.endsWith("JSON")) {

            return 4;
        } else {
            return 5;
        }
    }

    public void openFile(Activity activity, String filePath) {

    }
}
