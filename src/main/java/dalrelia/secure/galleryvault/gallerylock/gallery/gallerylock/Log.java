package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

/**
 * The app's debug log, written to the platform log.
 */
public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
