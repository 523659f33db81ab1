/*
 * Classifies a file path by its name suffix into a numeric type code.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.video.utils;

import android.app.Activity;

public class OpenFilesInDefaultView {

    /**
     * Checks are case-sensitive suffix matches without a dot, tried in order: the listed image
     * suffixes give 1, the video suffixes 2, mp3 3, markup and text suffixes 4, and anything else
     * 5. Mixed case such as Jpg, or BMP, falls through to 5, while notes.JSON gives 4.
     */
    public int getFileType(String file) {
        if (file.endsWith("jpg") || file.endsWith("JPG") || file.endsWith("JPEG") || file.endsWith("jpeg") || file.endsWith("png") || file.endsWith("PNG") || file.endsWith("gif") || file.endsWith("GIF") || file.endsWith("bmp") || file.endsWith("jpeg"))
            return 1;
        else if (file.endsWith("mp4") || file.endsWith("MP4") || file.endsWith("3gp") || file.endsWith("3GP") || file.endsWith("3gpp") || file.endsWith("3GPP") || file.endsWith("avi") || file.endsWith("AVI") || file.endsWith("flv") || file.endsWith("FLV") || file.endsWith("ogg") || file.endsWith("OGG") || file.endsWith("webm") || file.endsWith("WEBM") || file.endsWith("m4v") || file.endsWith("M4V"))
            return 2;
        else if (file.endsWith("mp3") || file.endsWith("MP3"))
            return 3;
        else if (file.endsWith("html") || file.endsWith("HTML") || file.endsWith("htm") || file.endsWith("HTM") || file.endsWith("xhtml") || file.endsWith("XHTML") || file.endsWith("xml") || file.endsWith("XML") || file.endsWith("txt") || file.endsWith("TXT") || file.endsWith("json") || file.endsWith("JSON"))
            return 4;
        else
            return 5;
    }

    public void openFile(Activity activity, String path) {
    }
}
