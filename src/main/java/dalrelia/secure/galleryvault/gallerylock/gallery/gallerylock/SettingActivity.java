/*
 * Shows the settings screen, where four ripple rows open the password change, recovery mail, fake
 * passcode and language screens, and a row of color swatches marks the current theme. onCreate
 * loads ads, binds views, wires listeners, reads the fake-passcode preference and sizes the
 * swatches. Each row's onComplete stores its id and opens its screen through a load method. Those
 * methods clear isHomePress, which onStart sets, so that onPause finishes the activity with result
 * 1234 only when it is left some other way. Facebook and AdMob interstitials are created and
 * loaded here, logged to Firebase, and reloaded after each one closes.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.view.CheckableRelativeLayout;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rey.material.demo.RippleView;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.aa.ui.LauncherActivity;
import dalrelia.secure.galleryvault.gallerylock.aa.util.MyApplication;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.language.LanguageActivity;

public class SettingActivity extends TopParentActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    /**
     * Static swatch views shared by every instance of this class; each onCreate overwrites them
     * with the current layout's views.
     */
    public static ImageView ivGreen, ivRed, ivPurple, ivBlue, ivBlack, ivOrange;
    DBCommunicator dbcom;
    /**
     * Filled from the first row of the logininfo table by getPasswordFromDB; stays null if the
     * table is empty or the query throws.
     */
    String password, passwordtime;
    /**
     * True while the activity is visible and no child screen is being opened; onPause reads it to
     * tell leaving the app apart from in-app navigation.
     */
    boolean isHomePress;
    private int id;
    private boolean forFakeCall;
    private InterstitialAd interstitial, mInterstitialAdMob;
    /**
     * When true, onResume clears it and clears the inherited isResume flag once.
     */
    private boolean isRestoreClick = false;
    private com.facebook.ads.InterstitialAd interstitialAdFB;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Runs before any view lookup, so the ad objects exist before onComplete or loadPassChange
        // can try to show them.
        LoadAds();

        ivGreen = (ImageView) findViewById(R.id.ivGreen);
        ivRed = (ImageView) findViewById(R.id.ivRed);
        ivPurple = (ImageView) findViewById(R.id.ivPurple);
        ivBlue = (ImageView) findViewById(R.id.ivBlue);
        ivBlack = (ImageView) findViewById(R.id.ivBlack);
        ivOrange = (ImageView) findViewById(R.id.ivOrange);
        // The shared application helper fills this container with a native ad.
        FrameLayout frameBanner = (FrameLayout) findViewById(R.id.ad_fb_banner);
        MyApplication.showNativeAd(this, frameBanner);

        init();
        addListener();
        // Must run before the fakePassword label is set below, because that label depends on
        // forFakeCall.
        loadSavePrefUser();

        // id is a field that starts at 0, and generated resource ids are nonzero, so a freshly
        // created instance matches no case here.
        openSelectedScreen();

        TextView tvfakePassword = (TextView) findViewById(R.id.tvfakePassword);
        // When the FIRSTCALLFAKE preference is set, the row reads as a change rather than a first
        // setup.
        if (forFakeCall) {
            tvfakePassword.setText(getResources().getString(R.string.change_fake_passcode));
        }

        // Maps theme indexes 0 to 5 to green, red, purple, blue, black and orange. For
        // flagthemecolor 2, resetTheme shrinks all six swatches to 46dp and then purple grows to
        // 60dp. Any other value skips resetTheme and leaves the layout's own sizes.
        if (TopParentActivity.flagthemecolor == 0) {
            resetTheme();
            ivGreen.setLayoutParams(new LinearLayout.LayoutParams(
                    TopParentActivity.convertDpToPixel(60, this), TopParentActivity.convertDpToPixel(60, this)));
        } else if (TopParentActivity.flagthemecolor == 1) {
            resetTheme();
            ivRed.setLayoutParams(new LinearLayout.LayoutParams(
                    TopParentActivity.convertDpToPixel(60, this), TopParentActivity.convertDpToPixel(60, this)));
        } else if (TopParentActivity.flagthemecolor == 2) {
            resetTheme();
            ivPurple.setLayoutParams(new LinearLayout.LayoutParams(
                    TopParentActivity.convertDpToPixel(60, this), TopParentActivity.convertDpToPixel(60, this)));
        } else if (TopParentActivity.flagthemecolor == 3) {
            resetTheme();
            ivBlue.setLayoutParams(new LinearLayout.LayoutParams(
                    TopParentActivity.convertDpToPixel(60, this), TopParentActivity.convertDpToPixel(60, this)));
        } else if (TopParentActivity.flagthemecolor == 4) {
            resetTheme();
            ivBlack.setLayoutParams(new LinearLayout.LayoutParams(
                    TopParentActivity.convertDpToPixel(60, this), TopParentActivity.convertDpToPixel(60, this)));
        } else if (TopParentActivity.flagthemecolor == 5) {
            resetTheme();
            ivOrange.setLayoutParams(new LinearLayout.LayoutParams(
                    TopParentActivity.convertDpToPixel(60, this), TopParentActivity.convertDpToPixel(60, this)));
        }

    }

    /**
     * Sets every swatch to the same 46dp square, so that only the one enlarged afterward stands
     * out; it replaces each view's layout params rather than adjusting them.
     */
    private void resetTheme() {

        ivGreen.setLayoutParams(new LinearLayout.LayoutParams(
                convertDpToPixel(46, this), convertDpToPixel(46, this)));
        ivRed.setLayoutParams(new LinearLayout.LayoutParams(
                convertDpToPixel(46, this), convertDpToPixel(46, this)));
        ivBlack.setLayoutParams(new LinearLayout.LayoutParams(
                convertDpToPixel(46, this), convertDpToPixel(46, this)));
        ivBlue.setLayoutParams(new LinearLayout.LayoutParams(
                convertDpToPixel(46, this), convertDpToPixel(46, this)));
        ivOrange.setLayoutParams(new LinearLayout.LayoutParams(
                convertDpToPixel(46, this), convertDpToPixel(46, this)));
        ivPurple.setLayoutParams(new LinearLayout.LayoutParams(
                convertDpToPixel(46, this), convertDpToPixel(46, this)));

    }


    /**
     * Must run before onStart, because getPasswordFromDB reads through dbcom.
     */
    private void init() {

        dbcom = new DBCommunicator(this);
    }

    /**
     * The four rows report through onComplete after their ripple animation finishes, not on the
     * first touch; only the back button uses plain onClick.
     */
    private void addListener() {

        CheckableRelativeLayout rlChangePassword = (CheckableRelativeLayout) findViewById(R.id.rlChangePassword);
        rlChangePassword.setOnRippleCompleteListener(this);
        CheckableRelativeLayout rlRecoveryMail = (CheckableRelativeLayout) findViewById(R.id.rlRecoveryMail);
        rlRecoveryMail.setOnRippleCompleteListener(this);
        CheckableRelativeLayout rlFakePasscode = (CheckableRelativeLayout) findViewById(R.id.rlFakePasscode);
        rlFakePasscode.setOnRippleCompleteListener(this);
        CheckableRelativeLayout rlChooseLanguage = (CheckableRelativeLayout) findViewById(R.id.rlChooseLanguage);
        rlChooseLanguage.setOnRippleCompleteListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    /**
     * Dispatches the stored row id to the same load methods that onComplete calls when no
     * interstitial is ready.
     */
    private void openSelectedScreen() {
        switch (id) {
            case R.id.rlChangePassword:
                loadPassChange();
                break;
            case R.id.rlRecoveryMail:
                loadRecoveryMail();
                break;
            case R.id.rlFakePasscode:
                loadFakePass();
                break;
            case R.id.rlChooseLanguage:
                loadChangeLanguage();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared before the pause that follows finishing, so onPause does not set result 1234 for
        // a normal back press.
        isHomePress = false;
        finish();
        isLock = true;
    }

    /**
     * The back button finishes directly without calling onBackPressed, so isHomePress stays true
     * and the pause that follows sets result 1234.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                isLock = true;
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause with isHomePress still true means no load method ran first, so the screen
        // reports code 1234 and closes itself.
        if (isHomePress) {
            Intent returnIntent = new Intent();
            setResult(1234, returnIntent);
            finish();
        }
        // Rearmed after every pause; onStart and the load methods decide its value before the next
        // pause.
        isHomePress = true;
    }

    @Override
    public void onResume() {

        // Runs before super.onResume so that the parent's resume logic sees the cleared isResume.
        if (isRestoreClick) {
            isRestoreClick = false;
            isResume = false;
        }

        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each return to the foreground resets the flag, so a later pause without in-app
        // navigation finishes the screen.
        isHomePress = true;
        // The boolean result is discarded here; the call only refreshes the password and
        // passwordtime fields.
        getPasswordFromDB();
    }

    /**
     * Returns true only if logininfo has at least one row. It reads columns 0 and 1 of the first
     * row and closes the cursor and the database afterward. Any exception returns false and leaves
     * the fields unchanged.
     */
    private boolean getPasswordFromDB() {
        boolean flag = false;
        SQLiteDatabase sqLiteDatabase = dbcom.dbhelper
                .getReadableDatabase();
        try {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from logininfo",
                    null);
            int count = cursor.getCount();
            if (count > 0) {
                flag = true;
                cursor.moveToFirst();
                password = cursor.getString(0);
                passwordtime = cursor.getString(1);
            }
            cursor.close();
            sqLiteDatabase.close();
        } catch (Exception ex) {
            return false;
        }
        return flag;
    }

    /**
     * Defaults to false when the preference has never been written.
     */
    private void loadSavePrefUser() {

        forFakeCall = EPreferences.getInstance(SettingActivity.this).getPreferencesBoolean("FIRSTCALLFAKE",
                false);


    }

    /**
     * Records the row id first, so that openSelectedScreen can reach the same screen later. It
     * shows the interstitial when one is loaded; otherwise it opens the target screen at once.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rlChangePassword:
                id = R.id.rlChangePassword;

                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadPassChange();
                }
                break;
            case R.id.rlRecoveryMail:
                id = R.id.rlRecoveryMail;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadRecoveryMail();
                }
                break;
            case R.id.rlFakePasscode:
                id = R.id.rlFakePasscode;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadFakePass();
                }
                break;
            case R.id.rlChooseLanguage:
                id = R.id.rlChooseLanguage;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadChangeLanguage();
                }
                break;

        }
    }

    /**
     * Clears isHomePress before starting the child activity, so the pause caused by the new screen
     * does not finish this one. It also clears the inherited isLoaded flag.
     */
    private void loadChangeLanguage() {
        isHomePress = false;
        isLoaded = false;
        Intent intent = new Intent(SettingActivity.this, LanguageActivity.class);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Unlike the other load methods, leaves isLoaded untouched and adds no intent flags.
     */
    private void loadFakePass() {
        isHomePress = false;
        startActivity(new Intent(SettingActivity.this, FakePasscode.class));
        overridePendingTransition(0, 0);
    }

    private void loadRecoveryMail() {
        isHomePress = false;
        isLoaded = false;
        Intent intent = new Intent(SettingActivity.this, PasswordRecoveryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Tells PasswordRecoveryActivity that it was opened from settings rather than from another
        // entry point.
        intent.putExtra("coming_from", "settings");
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Starts the password screen first and then tries an interstitial over it. showAdMobAds does
     * nothing visible if neither network has an ad loaded.
     */
    private void loadPassChange() {
        isHomePress = false;
        Intent intent = new Intent(SettingActivity.this, PasswordChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivity(intent);
        overridePendingTransition(0, 0);

        // Only the password change path requests an ad after navigation.
        showAdMobAds();
    }

    /**
     * Creation must come before loading for each network, because loadFBAd and loadAdmobAd do
     * nothing while their ad object is null.
     */
    private void LoadAds() {
        initFBFullAd();
        loadFBAd();
        initAdmobFullAd(this);
        loadAdmobAd();
    }

    private void showFBAds() {

        if (LauncherActivity.adModel.getIsfbEnable() == 1)
            showFBInterstitial();
        else
            showAdmobInterstitial();

    }

    /**
     * Prefers AdMob when the remote flag equals 1 and falls back to Facebook for any other value.
     * Neither show method queues a request, so an unloaded ad is simply skipped.
     */
    private void showAdMobAds() {
        if (LauncherActivity.adModel.getIsAdmobEnable() == 1)
            showAdmobInterstitial();
        else
            showFBInterstitial();
    }

    //Facebook

    private void initFBFullAd() {
        // Keeps an already loaded Facebook ad instead of replacing it with a new, unloaded one.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) return;

        // The placement id comes from the ad configuration held by LauncherActivity, so that
        // configuration must be loaded before this screen is created.
        interstitialAdFB = new com.facebook.ads.InterstitialAd(this, LauncherActivity.adModel.getFbInter());

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requests the next ad as soon as one is dismissed, so a later show call can find
                // a loaded ad.
                loadFBAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Each ad event sends a Firebase event carrying the placement id, so loads,
                // requests and shows can be counted per id.
                Bundle params = new Bundle();
                params.putString("adid", "" + LauncherActivity.adModel.getFbInter());
                mFirebaseAnalytics.logEvent("FbInterLoaded", params);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

    }

    private void loadFBAd() {
        // Skips the request when an ad is already loaded, which avoids throwing away a ready ad.
        if (interstitialAdFB != null && !interstitialAdFB.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adModel.getFbInter());
            mFirebaseAnalytics.logEvent("FBInterLoading", params);
            interstitialAdFB.loadAd();
        }
    }

    /**
     * Shows only when an ad is loaded and otherwise returns silently, leaving any reload to
     * loadFBAd or the dismiss callback.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adModel.getFbInter());
            mFirebaseAnalytics.logEvent("FBInterShow", params);
            interstitialAdFB.show();
            return;
        }
    }

    //Admob

    private void initAdmobFullAd(Context context) {
        // Always builds a new AdMob ad object, unlike initFBFullAd, which keeps a loaded ad.
        mInterstitialAdMob = new InterstitialAd(context);

        mInterstitialAdMob.setAdUnitId(LauncherActivity.adModel.getAdMobInter());
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Bundle params = new Bundle();
                params.putString("adid", "" + LauncherActivity.adModel.getAdMobInter());
                mFirebaseAnalytics.logEvent("AdMobInterLoaded", params);
            }

            @Override
            public void onAdClosed() {
                // Reloads after the user closes the ad, since a shown AdMob interstitial cannot be
                // shown again.
                loadAdmobAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Builds a default AdRequest with no extra targeting, and only when no ad is already loaded.
     */
    private void loadAdmobAd() {
        if (mInterstitialAdMob != null && !mInterstitialAdMob.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adModel.getAdMobInter());
            mFirebaseAnalytics.logEvent("AdMobInterLoading", params);
            mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Logs the show event before calling show, and does nothing if no AdMob ad is loaded.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adModel.getAdMobInter());
            mFirebaseAnalytics.logEvent("AdMobInterShow", params);
            mInterstitialAdMob.show();
            return;
        }
    }

}
