package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

public class Utility {
    /** Intent extra naming the list a folder screen was opened from. */
    public static final String FOLDER_KEY = "folder_key";
}
