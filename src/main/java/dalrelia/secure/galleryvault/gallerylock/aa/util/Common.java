package dalrelia.secure.galleryvault.gallerylock.aa.util;

import android.content.Context;

public class Common {
    /** True when a network connection is up. */
    public static boolean CheckNet(Context context) {
        return dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Common.isNetworkAvailable(context);
    }
}
