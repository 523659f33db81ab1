/*
 * Sets up process-wide state once at start and shows banner or native ads on request. onCreate
 * initialises the shared ImageLoader, builds an AdModel from integer and string resources and
 * publishes it in the static LauncherActivity.adModel. showNativeAd and showAdBanner read that
 * field, so they depend on onCreate having run first. Both go through showAdView, which puts a new
 * AdView into the caller's container and loads it.
 */
package dalrelia.secure.galleryvault.gallerylock.aa.util;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.aa.ui.LauncherActivity;
import dalrelia.secure.galleryvault.gallerylock.aa.util.model.AdModel;

public class MyApplication extends Application {

    /**
     * Runs before any screen: the image loader every grid uses, and the ad settings every screen
     * reads, taken from the ones that ship with the app (res/values/ad_settings.xml).
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // ImageLoader.getInstance() must be initialised before any display call on it, and doing
        // it here covers every screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AdModel adModel = new AdModel();
        adModel.setIsfbEnable(getResources().getInteger(R.integer.ad_fb_enable));
        adModel.setIsAdmobEnable(getResources().getInteger(R.integer.ad_admob_enable));
        adModel.setMoreapps(getString(R.string.ad_more_apps_url));
        LauncherActivity.adModel = adModel;
    }

    public static void showNativeAd(Activity activity, FrameLayout container) {
        showAdView(activity, container, LauncherActivity.adModel.getAdMobNative());
    }

    public static void showAdBanner(Activity activity, FrameLayout container) {
        showAdView(activity, container, LauncherActivity.adModel.getAdMobBanner());
    }

    /**
     * Each call adds another AdView to the container and leaves any earlier one in place, so
     * calling twice shows two.
     */
    private static void showAdView(Activity activity, FrameLayout container, String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
