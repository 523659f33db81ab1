package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

import android.content.res.Resources;

public class Constant {
    /**
     * Height of the platform status bar in pixels, or 0 when the platform does not name one.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
