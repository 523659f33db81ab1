/*
 * Runs the vault's main screen: a two-page pager of image and video fragments, a tab indicator, a
 * navigation drawer and a button that creates folders. Startup reads the saved password type and
 * language, then moves loose files from the hidden GalleryLocker root into old-images and
 * old-videos folders and records each moved file in the lockedfiles table. The drawer dispatches
 * to settings, help, policy, rating, more-apps and sharing, and opening settings or help also
 * tries to show an interstitial ad. Statics such as the count views and isHomePress are shared
 * with other classes, and the folder dialogs read the fragments' static folder lists.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.demo.CustomViewPager;
import com.rey.material.widget.EditText;
import com.rey.material.widget.FloatingActionButton;
import com.rey.material.widget.SnackBar;
import com.rey.material.widget.TabPageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.aa.ui.LauncherActivity;
import dalrelia.secure.galleryvault.gallerylock.aa.ui.PolicyActivity;
import dalrelia.secure.galleryvault.gallerylock.aa.util.Common;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.FileUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Utils;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker.ImageChildListHiddenActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.videolocker.VideoChildListHiddenActivity;

/**
 * Handles clicks only for the add-folder button; the drawer and pager have their own listeners,
 * attached in addListener.
 */
public class MainActivity extends TopParentActivity implements View.OnClickListener {

    /**
     * Shared static flag: each folder dialog clears it just before starting a child list screen,
     * and sets it again when the positive action ends without the early return taken after
     * creating a new directory.
     */
    public static boolean isHomePress;
    /**
     * Static so that other classes can write the counts; bindView reassigns both, so they point at
     * the views of the MainActivity created most recently.
     */
    public static TextView tvImageCount;
    public static TextView tvVideoCount;
    /**
     * Filled in setData with the localized "videos" string, after init has applied the chosen
     * locale.
     */
    static String video;
    /**
     * Reflective handle to a fragment manager's list of active fragments, which PagerAdapter reads
     * to adopt fragments that already exist.
     */
    private static final Field sActiveField;

    static {
        // Any failure in finding the class or field, or in making it accessible, is swallowed, so
        // f stays null and the field is set to null.
        Field f = null;
        try {
            f = Class.forName("android.support.v4.app.FragmentManagerImpl").getDeclaredField("mActive");
            f.setAccessible(true);
        } catch (Exception e) {
        }
        sActiveField = f;
    }
    ArrayList<String> allFolders;
    DBCommunicator dbCommunicator;
    FileUtils fileUtils;
    /**
     * 0 means the image page and 1 the video page; onPageSelected writes it and onClick reads it
     * to pick which folder dialog to open.
     */
    protected int CurrentPostion = 0;
    /**
     * FLAG_IMAGE and FLAG_VIDEO are set as a pair in onPageSelected, so once a page has been
     * selected exactly one is true; before that both are false.
     */
    protected boolean FLAG_IMAGE = false;
    protected boolean FLAG_VIDEO = false;
    boolean Flag = true;
    private SnackBar mSnackBar;
    private int passwordType;
    private Toolbar mToolbar;
    private PagerAdapter mPagerAdapter;
    private CustomViewPager vp;
    private TabPageIndicator tpi;
    private DrawerLayout dl_navigator;
    private ActionBarDrawerToggle actionBarToggle;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TextView tvHiddenImageMsg, tvHiddenVideoMsg;
    private ImageView ivVideo, ivImg;
    private NavigationView navigationView;
    private int lastPos = R.id.drawer_home;
    private FloatingActionButton btnAddFolder;
    /**
     * handleMessage ignores every message; the drawer listener uses this handler mainly to post
     * selectItem after a delay.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Despite its name it is created as a directory by mkdirs in onCreate, which also creates the
     * hidden GalleryLocker parent.
     */
    private File noMediaFolder;
    private File oldFile;
    private int id;
    private File videoThumbFile;
    private String path, oldpath;
    /**
     * Refilled by getFromSdcard on each loadOldImages call, which clears both lists first.
     */
    private ArrayList<String> oldImageFiles = new ArrayList<>();
    private ArrayList<String> oldVideoFiles = new ArrayList<>();
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private InterstitialAd interstitialAdFB;
    private File[] listoldFile;
    private ContentValues contentValues;
    private EPreferences epref;
    private Uri urishare;
    /**
     * Each constant carries the string resource shown as its page title; getPageTitle reads it
     * through getName.
     */
    public enum Tab {
        Video(R.string.videos),
        Image(R.string.images);

        /**
         * The constructor always overwrites this initial value with the resource passed to the
         * constant.
         */
        private int name = R.string.images;

        Tab(int name) {
            this.name = name;
        }

        /**
         * Compares the stored string resource id, not the resolved text.
         */
        public boolean equalsName(int otherName) {
            return (name == otherName);
        }

        public int getName() {
            return name;
        }
    }

    /**
     * The array order fixes pager positions: index 0 is Image and index 1 is Video.
     */
    private Tab[] mPageTabs = {
            Tab.Image, Tab.Video
    };

    /**
     * Two-page adapter whose positions follow mPageTabs. Position 0 is Image and 1 is Video, and
     * onPageSelected and onClick rely on that order.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Cache indexed like mTabs; its length of two is also what getCount reports.
         */
        Fragment[] mFragments = new Fragment[2];
        Tab[] mTabs;


        /**
         * Reads the active list of fm and files each ImageFragment or VideoFragment under its tab,
         * so a recreated activity can reuse those fragments rather than build new ones. Any
         * exception, including reading through a null sActiveField or a list of another type,
         * stops the recovery silently, and getItem then creates the fragments.
         */
        public PagerAdapter(FragmentManager fm, Tab[] tabs) {
            super(fm);
            mTabs = tabs;
            try {
                // Unchecked cast: if the field holds something other than an ArrayList, the
                // ClassCastException is caught below.
                final ArrayList<Fragment> actives = (ArrayList<Fragment>) sActiveField.get(fm);
                if (actives != null) {
                    for (final Fragment fragment : actives) {
                        if (fragment instanceof ImageFragment) {
                            setFragment(Tab.Image, fragment);
                        } else if (fragment instanceof VideoFragment) {
                            setFragment(Tab.Video, fragment);
                        }
                    }
                }
            } catch (final Exception ex) {
            }


        }

        /**
         * Linear search over mTabs; only the first slot whose tab matches receives the fragment.
         */
        private void setFragment(Tab tab, Fragment frag) {
            for (int i = 0; i < mTabs.length; ++i) {
                if (mTabs[i] == tab) {
                    mFragments[i] = frag;
                    break;
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a fragment lazily, once per slot. For position 1, mTabs[1] is Video, so
            // VideoFragment.newInstance() is cached in mFragments[1] and returned on later calls.
            if (mFragments[position] == null) {
                switch (mTabs[position]) {
                    case Video:
                        mFragments[position] = VideoFragment.newInstance();
                        break;

                    case Image:
                        mFragments[position] = ImageFragment.newInstance();
                        break;
                }
            }
            return mFragments[position];
        }

        String getTitle(int titleRes) {
            return (getString(titleRes));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolves the title through the current resources, then upper-cases it with the
            // default locale, which init has set from the saved language.
            return getTitle(mTabs[position].getName()).toUpperCase();
        }

        @Override
        public int getCount() {
            // Returns 2 from the cache length rather than from mTabs; both arrays have two
            // entries.
            return mFragments.length;
        }

    }

    /**
     * The order here matters. Analytics must exist before LoadAds, because loadFBAd and
     * loadAdmobAd log through it at once. init creates epref, dbCommunicator and fileUtils, which
     * setData and loadOldImages use. passwordType must be read before setData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_custom_actionbar);
        bindView();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        LoadAds();
        // Builds external storage root, then ".GalleryLocker", then ".nomedia"; mkdirs creates the
        // whole chain when it is absent, and its boolean result is ignored.
        noMediaFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + "GalleryLocker" + File.separator + ".nomedia");
        if (noMediaFolder.exists()) {
        } else {
            noMediaFolder.mkdirs();
        }
        // Uses its own EPreferences.getInstance call, so it does not depend on epref, which init
        // assigns later.
        loadSavePrefUser();

        init();
        addListener();
        // Runs after init, because it needs fileUtils and dbCommunicator.
        loadOldImages();
        setData();
        openSelectedScreen();

    }

    /**
     * Opens settings or help when id holds one of those drawer items; any other value, including
     * the default 0, opens nothing.
     */
    private void openSelectedScreen() {

        switch (id) {
            case R.id.drawer_setting:
                loadSetting();
                break;
            case R.id.drawer_help:
                loadHelp();
                break;
        }
    }

    private void setData() {
        // When the stored password type is 1, the third drawer menu item (index 2) is hidden.
        if (passwordType == 1) {
            navigationView.getMenu().getItem(2).setVisible(false);
        }
        video = getResources().getString(R.string.videos);
        // Clears the first-time flag on the first run; the value read is not otherwise used here.
        if (epref.getPreferencesBoolean(EPreferences.KEY_IS_FIRST_TIME, true)) {
            epref.setPreferencesBoolean(EPreferences.KEY_IS_FIRST_TIME, false);
        }
        // Until a "recovery_mail" key exists in preferences, every call starts
        // PasswordRecoveryActivity on top of this screen.
        if (!epref.contains("recovery_mail")) {
            Intent mIntent = new Intent(MainActivity.this, PasswordRecoveryActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        }
        // Uses reflection to set the framework's hidden sHasPermanentMenuKey to false, so the
        // device is treated as having no hardware menu key; any exception is ignored and leaves
        // the setting unchanged.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The toolbar's navigation icon opens the drawer at the start edge, and the title comes from
     * app_name in the locale init chose.
     */
    private void setUpToolBar() {

        mToolbar.setNavigationIcon(R.drawable.ic_menu);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onClick(View v) {
                // Gravity.START is used from Ice Cream Sandwich on; older versions fall back to
                // LEFT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    dl_navigator.openDrawer(Gravity.START);
                } else {
                    dl_navigator.openDrawer(Gravity.LEFT);
                }
            }
        });

        mToolbar.setTitle(getResources().getString(R.string.app_name));

    }

    /**
     * Applies the saved language (else the device's) to the application resources. This runs
     * before setData and before any tab title is read, so those strings come from the chosen locale.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init() {
        dbCommunicator = new DBCommunicator(this);
        epref = EPreferences.getInstance(this);
        fileUtils = new FileUtils();
        allFolders = new ArrayList<>();

        // The language code comes from KEY_LANGUAGE and falls back to the device language. For
        // example, a stored "fr" becomes the default locale and the configuration of the
        // application resources.
        Locale myLocale = new Locale(epref.getPreferencesStr(EPreferences.KEY_LANGUAGE, Locale.getDefault().getLanguage()));
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getApplicationContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Wires the toolbar, the add-folder button, the pager and its indicator, and the drawer; it
     * relies on bindView having found every view.
     */
    private void addListener() {
        setUpToolBar();
        btnAddFolder.setOnClickListener(this);
        if (ivVideo != null) {
            // Starts the video icon tinted with white_text, since the image page is the first one
            // shown.
            ivVideo.setBackgroundDrawable(Utils.getTintDrawable(MainActivity.this, R.drawable.ic_main_video, getResources().getColor(R.color.white_text)));

        }
        // The adapter is bound to the support fragment manager, whose active fragments the adapter
        // constructor tries to reuse.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mPageTabs);
        vp.setAdapter(mPagerAdapter);

        tpi.setViewPager(vp);
        // The page listener is registered on the indicator, which was bound to vp on the line
        // before.
        tpi.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CurrentPostion = position;
                if (CurrentPostion == 0) {
                    navigationView.getMenu().getItem(0).setChecked(true);
                    FLAG_IMAGE = true;
                    FLAG_VIDEO = false;
                    tvHiddenImageMsg.setTextColor(Color.WHITE);
                    tvImageCount.setTextColor(Color.WHITE);
                    ivImg.setBackgroundDrawable(Utils.getTintDrawable(MainActivity.this, R.drawable.gallery_main, Color.WHITE));
                    tvHiddenVideoMsg.setTextColor(getResources().getColor(R.color.white_text));
                    tvVideoCount.setTextColor(getResources().getColor(R.color.white_text));
                    ivVideo.setBackgroundDrawable(Utils.getTintDrawable(MainActivity.this, R.drawable.ic_main_video, getResources().getColor(R.color.white_text)));
                } else if (CurrentPostion == 1) {
                    navigationView.getMenu().getItem(1).setChecked(true);
                    FLAG_VIDEO = true;
                    FLAG_IMAGE = false;
                    tvHiddenVideoMsg.setTextColor(Color.WHITE);
                    tvVideoCount.setTextColor(Color.WHITE);
                    ivVideo.setBackgroundDrawable(Utils.getTintDrawable(MainActivity.this, R.drawable.ic_main_video, Color.WHITE));
                    tvHiddenImageMsg.setTextColor(getResources().getColor(R.color.white_text));
                    tvImageCount.setTextColor(getResources().getColor(R.color.white_text));
                    ivImg.setBackgroundDrawable(Utils.getTintDrawable(MainActivity.this, R.drawable.gallery_main, getResources().getColor(R.color.white_text)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vp.setCurrentItem(0);

        if (navigationView != null) {
            setUpNavigationView();
        }
        // Rebuilds the options menu each time the drawer opens or closes, through the framework
        // call from Honeycomb on and the support call on older versions.
        actionBarToggle = new ActionBarDrawerToggle(this, dl_navigator, R.string.drawer_open, R.string.drawer_close) {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    invalidateOptionsMenu();
                } else {
                    supportInvalidateOptionsMenu();
                }

            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    invalidateOptionsMenu();
                } else {
                    supportInvalidateOptionsMenu();
                }
            }
        };

        dl_navigator.setDrawerListener(actionBarToggle);

        // Brings the toggle's indicator in line with the drawer's current open or closed state.
        actionBarToggle.syncState();


        // Finds the same view id as bindView and attaches the selection listener again; a
        // NavigationView holds one such listener, so this call replaces the earlier one.
        navigationView = (NavigationView) findViewById(R.id.navigationView);

        if (navigationView != null) {
            setUpNavigationView();
        }


    }

    /**
     * On selection, checks the item, closes the drawer and runs selectItem 100 ms later from the
     * handler rather than inside the callback.
     */
    private void setUpNavigationView() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                menuItem.setChecked(true);
                dl_navigator.closeDrawers();
                // The message carries the item id in what, but handleMessage ignores it.
                Message message = new Message();
                message.what = menuItem.getItemId();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        selectItem(menuItem.getItemId());
                    }

                }, 100);
                mHandler.sendMessage(message);


                // Returning true makes the drawer show the item as selected.
                return true;
            }
        });
    }

    /**
     * Settings and help remember their item in id, which openSelectedScreen reads.
     */
    private void selectItem(int ID) {
        switch (ID) {
            case R.id.drawer_setting:
                id = R.id.drawer_setting;
                loadSetting();
                break;
            case R.id.drawer_help:
                id = R.id.drawer_help;
                loadHelp();
                break;

            case R.id.drawer_privacy:
                startActivity(new Intent(MainActivity.this, PolicyActivity.class));
                break;
            // Opens this package's store listing; if no activity can handle the link, a toast is
            // shown instead.
            case R.id.drawer_rate:
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                }

                break;
            case R.id.drawer_like:
                // Requires a connection according to Common.CheckNet, then opens the more-apps
                // address taken from LauncherActivity.adModel.
                if (Common.CheckNet(MainActivity.this)) {
                    Uri uris = Uri.parse(LauncherActivity.adModel.getMoreapps());
                    Intent goToMarkets = new Intent(Intent.ACTION_VIEW, uris);
                    try {
                        startActivity(goToMarkets);

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.drawer_share:
                share();
                break;
        }

    }

    /**
     * Writes the launcher icon as image.png into the external cache directory, then offers it
     * through a chooser together with the store link as text. Any failure while writing is
     * rethrown as a RuntimeException.
     */
    private void share() {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        File file = new File(getExternalCacheDir() + "/image.png");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent intent = new Intent(
                Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id="
                        + getPackageName());

        // From Marshmallow on, the file is shared through FileProvider under the package's
        // provider authority; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            urishare = FileProvider.getUriForFile(MainActivity.this, "dalrelia.secure.galleryvault.gallerylock.provider", file);
        } else {
            urishare = Uri.fromFile(file);
        }
        intent.putExtra(
                Intent.EXTRA_STREAM,
                urishare);
        startActivity(Intent.createChooser(
                intent, "Share Image using"));
    }

    /**
     * Starts help first, then tries the interstitial that prefers AdMob; nothing is shown if no ad
     * is loaded.
     */
    private void loadHelp() {
        Intent mIntent = new Intent(MainActivity.this, HelpActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        showAdMobAds();
    }

    /**
     * Clears the shared isLoaded flag before starting settings, then tries the interstitial that
     * prefers the Facebook network.
     */
    private void loadSetting() {
        isLoaded = false;
        Intent mIntent = new Intent(MainActivity.this, SettingActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        showFBAds();

    }

    /**
     * Runs first in onCreate, since addListener, setData and the page listener all use these
     * views.
     */
    private void bindView() {
        dl_navigator = (DrawerLayout) findViewById(R.id.main_dl);
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        tpi = (TabPageIndicator) findViewById(R.id.main_tpi);
        vp = (CustomViewPager) findViewById(R.id.main_vp);
        tvImageCount = (TextView) findViewById(R.id.tvImageCount);
        tvVideoCount = (TextView) findViewById(R.id.tvVideoCount);
        tvHiddenImageMsg = (TextView) findViewById(R.id.tvHiddenImageMsg);
        tvHiddenVideoMsg = (TextView) findViewById(R.id.tvHiddenVideoMsg);
        ivVideo = (ImageView) findViewById(R.id.ivVideo);
        ivImg = (ImageView) findViewById(R.id.ivImg);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        btnAddFolder = (FloatingActionButton) findViewById(R.id.btnAddFolder);
    }

    /**
     * The folder dialog follows the current page: 0 opens the image dialog and 1 the video dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddFolder:
                if (CurrentPostion == 0) {
                    addNewFolderClick();
                } else if (CurrentPostion == 1) {
                    addVideoNewFolderClick();
                }
                break;
        }
    }

    /**
     * Asks for a folder name, then records it in lockedfiles as a video folder, opens its child
     * list and creates its directory. Names are trimmed before each use.
     */
    public void addVideoNewFolderClick() {

        Dialog.Builder builder = null;
        builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            private File videoFiles;

            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.dismiss();
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The name field comes from layout_dialog_custom under the id custom_et_password.
                EditText editText = ((EditText) fragment.getDialog().findViewById(R.id.custom_et_password));
                // An empty or whitespace-only name shows a toast and returns before
                // super.onPositiveActionClicked is called.
                if (editText.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_folder_name), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(editText.getText())) {
                    // Matching uses String.equals on the trimmed text, so it is case-sensitive:
                    // "Trips" and "trips" are both accepted.
                    if (VideoFragment.allFolders.contains(editText.getText().toString().trim())) {
                        Toast.makeText(MainActivity.this, getString(R.string.folder_already_exists), Toast.LENGTH_SHORT).show();
                    } else {
                        // The new folder is stored as a row whose filepath is the trimmed name,
                        // with an empty filename and thumbnailpath; fileid is the current time in
                        // milliseconds and TAG is the current passwordType.
                        ContentValues contentValue = new ContentValues();
                        contentValue.put("fileid", System.currentTimeMillis());
                        contentValue.put("filepath", editText.getText().toString().trim());
                        contentValue.put("filename", "");
                        contentValue.put("thumbnailpath", "");
                        contentValue.put("type", "video");
                        contentValue.put("TAG", passwordType);
                        dbCommunicator.insertvalues(contentValue, "lockedfiles");
                        MainActivity.isHomePress = false;
                        MainActivity.isLoaded = false;
                        Intent mIntent = new Intent(MainActivity.this, VideoChildListHiddenActivity.class);
                        mIntent.putExtra("foldername", editText.getText().toString().trim());
                        mIntent.putStringArrayListExtra("allfolders", VideoFragment.allFolders);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Request code 0 does not match the 1010 that onActivityResult acts on, so
                        // this screen stays open when the child returns.
                        startActivityForResult(mIntent, 0);

                        String videopath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // For the name "Trips", this gives external storage root, then
                        // ".GalleryLocker/Videos/Trips".
                        String fileName = videopath + File.separator + "." + "GalleryLocker" + File.separator + "Videos" + File.separator + "" + editText.getText().toString().trim() + "";
                        videoFiles = new File(fileName);
                        // A directory that is created here closes the dialog through the negative
                        // action and returns early; a directory that already existed falls through
                        // to set isHomePress and run the positive action.
                        if (videoFiles.exists()) {
                        } else {
                            videoFiles.mkdirs();
                            onNegativeActionClicked(fragment);
                            return;
                        }
                    }
                }
                MainActivity.isHomePress = true;
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);

            }


        };

        builder.title(getResources().getString(R.string.create_new_folder))
                .positiveAction(getResources().getString(R.string.create))
                .negativeAction(getResources().getString(R.string.cancel))
                .contentView(R.layout.layout_dialog_custom);
        DialogFragment fragment = DialogFragment.newInstance(builder);

        fragment.show(getSupportFragmentManager(), "aa");
    }

    /**
     * Same flow as addVideoNewFolderClick, but for images: it checks ImageFragment.allFolders,
     * stores type "image" and opens ImageChildListHiddenActivity.
     */
    public void addNewFolderClick() {

        Dialog.Builder builder = null;
        builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            private File imageFiles;

            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.dismiss();
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                EditText editText = ((EditText) fragment.getDialog().findViewById(R.id.custom_et_password));
                if (editText.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_folder_name), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(editText.getText())) {
                    // Duplicate check against the image fragment's static folder list, with the
                    // same case-sensitive matching as the video dialog.
                    if (ImageFragment.allFolders.contains(editText.getText().toString().trim())) {
                        Toast.makeText(MainActivity.this, getString(R.string.folder_already_exists), Toast.LENGTH_SHORT).show();
                    } else {
                        ContentValues contentValue = new ContentValues();
                        contentValue.put("fileid", System.currentTimeMillis());
                        contentValue.put("filepath", editText.getText().toString().trim());
                        contentValue.put("filename", "");
                        contentValue.put("thumbnailpath", "");
                        contentValue.put("type", "image");
                        contentValue.put("TAG", passwordType);
                        dbCommunicator.insertvalues(contentValue, "lockedfiles");
                        MainActivity.isHomePress = false;
                        MainActivity.isLoaded = false;
                        Intent mIntent = new Intent(MainActivity.this, ImageChildListHiddenActivity.class);
                        mIntent.putExtra("foldername", editText.getText().toString().trim());
                        mIntent.putStringArrayListExtra("allfolders", ImageFragment.allFolders);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(mIntent, 0);


                        String imagepath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // "Images/" followed by File.separator gives a doubled slash, for example
                        // ".GalleryLocker/Images//Trips", which java.io.File normalizes to a
                        // single slash.
                        String fileName = imagepath + File.separator + "." + "GalleryLocker" + File.separator + "Images/" + File.separator + "" + editText.getText().toString().trim() + "";
                        imageFiles = new File(fileName);
                        // As in the video dialog, only the case where the directory is newly made
                        // returns early after closing the dialog.
                        if (imageFiles.exists()) {
                        } else {
                            imageFiles.mkdirs();
                            onNegativeActionClicked(fragment);
                            return;
                        }
                    }
                }
                MainActivity.isHomePress = true;
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);

            }


        };

        builder.title(getResources().getString(R.string.create_new_folder))
                .positiveAction(getResources().getString(R.string.create))
                .negativeAction(getResources().getString(R.string.cancel))
                .contentView(R.layout.layout_dialog_custom);
        DialogFragment fragment = DialogFragment.newInstance(builder);

        fragment.show(getSupportFragmentManager(), "aa");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes this screen only for RESULT_OK on request code 1010; the folder screens started
        // here use 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            finish();
        }
    }

    private void loadSavePrefUser() {
        // The password type defaults to 0 when no value has been saved.
        passwordType = EPreferences.getInstance(MainActivity.this).getPreferencesInt("check_password_type", 0);
    }

    /**
     * Moves loose files found directly in the hidden GalleryLocker root into the old-images or
     * old-videos folder, adding a lockedfiles row with TAG 0 for each one. For example,
     * "/.GalleryLocker/a.jpg" goes to Images/<OLD_IMAGES>/a.jpg, with filepath set to OLD_IMAGES
     * and thumbnailpath set to the new path.
     */
    private void loadOldImages() {

        // The trailing slash makes oldpath name the root directory that getFromSdcard lists.
        oldpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "." + "GalleryLocker" + "/";

        // Clearing first keeps a repeated call from moving the same path twice.
        oldImageFiles.clear();
        oldVideoFiles.clear();
        getFromSdcard();
        if (oldImageFiles.size() > 0) {
            File folderfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + "GalleryLocker" + File.separator + "Images/" + "/" + Utils.OLD_IMAGES);
            if (folderfile.exists()) {

            } else {
                folderfile.mkdirs();
            }
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "." + "GalleryLocker" + "/" + "Images/" + File.separator + Utils.OLD_IMAGES;
            for (int i = 0; i < oldImageFiles.size(); i++) {
                // The move and the insert share one try, so when moveFileOld throws an
                // IOException, no row is added for that file and the loop moves on to the next
                // one.
                try {
                    oldFile = new File(oldImageFiles.get(i));
                    File newFile = new File(path, oldFile.getName());
                    fileUtils.moveFileOld(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
                    ContentValues contentValue = new ContentValues();
                    contentValue.put("fileid", System.currentTimeMillis());
                    contentValue.put("filepath", Utils.OLD_IMAGES);
                    contentValue.put("filename", oldFile.getName());
                    contentValue.put("thumbnailpath", newFile.getAbsolutePath());
                    contentValue.put("type", "image");
                    contentValue.put("TAG", 0);
                    dbCommunicator.insertvalues(contentValue, "lockedfiles");

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }                    if (oldVideoFiles.size() > 0) {
            // Same migration for non-image files: they go to Videos/<OLD_VIDEO>, and the shared
            // videoThumbFile and contentValues fields hold the values of the last file handled.
            File folderfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "." + "GalleryLocker" + File.separator + "Videos/" + "/" + Utils.OLD_VIDEO);
            if (folderfile.exists()) {

            } else {
                folderfile.mkdirs();
            }
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "." + "GalleryLocker" + "/" + "Videos/" + File.separator + Utils.OLD_VIDEO;
            for (int i = 0; i < oldVideoFiles.size(); i++) {
                try {
                    oldFile = new File(oldVideoFiles.get(i));
                    videoThumbFile = new File(path, oldFile.getName());
                    fileUtils.moveFileOld(oldFile.getAbsolutePath(), videoThumbFile.getAbsolutePath());
                    contentValues = new ContentValues();
                    contentValues.put("fileid", System.currentTimeMillis());
                    contentValues.put("filepath", Utils.OLD_VIDEO);
                    contentValues.put("filename", oldFile.getName());
                    contentValues.put("thumbnailpath", videoThumbFile.getAbsolutePath());
                    contentValues.put("type", "video");
                    contentValues.put("TAG", 0);
                    dbCommunicator.insertvalues(contentValues, "lockedfiles");

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sorts the regular files directly under oldpath into the two lists; subdirectories such as
     * Images, Videos and .nomedia are skipped. A file counts as an image when getMimeTypeOfUri
     * returns a type, and every other file goes to the video list.
     */
    public void getFromSdcard() {

        File file = new File(oldpath);

        if (file.isDirectory()) {
            listoldFile = file.listFiles();

            // listFiles returns null when the directory cannot be read, and the loop condition
            // then ends at once.
            for (int i = 0; listoldFile != null && i < listoldFile.length; i++) {

                if (listoldFile[i].isFile()) {
                    if (getMimeTypeOfUri(MainActivity.this, Uri.fromFile(listoldFile[i])) != null) {
                        oldImageFiles.add(listoldFile[i].getAbsolutePath());
                    } else {
                        oldVideoFiles.add(listoldFile[i].getAbsolutePath());
                    }
                }

            }

        }
    }

    public static String getMimeTypeOfUri(Context context, Uri uri) {
        // Decodes only the bounds; a non-null MIME type means the file is an image
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, opt);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when the stream could not be opened or BitmapFactory could not read the bounds; a
        // text file, for example, yields null and is therefore listed with the videos.
        return opt.outMimeType;
    }


    /**
     * Each network is set up and then asked to load at once; mFirebaseAnalytics must already
     * exist, because the load calls log through it.
     */
    private void LoadAds() {
        initFBFullAd();
        loadFBAd();
        initAdmobFullAd(this);
        loadAdmobAd();
    }

    /**
     * Uses the Facebook interstitial when getIsfbEnable() is 1, and AdMob otherwise; either show
     * call does nothing if its ad is not loaded.
     */
    private void showFBAds() {
        if (LauncherActivity.adModel.getIsfbEnable() == 1) {
            showFBInterstitial();
        } else {
            showAdmobInterstitial();
        }
    }

    /**
     * Reverse preference of showFBAds: AdMob when getIsAdmobEnable() is 1, otherwise the Facebook
     * interstitial.
     */
    private void showAdMobAds() {
        if (LauncherActivity.adModel.getIsAdmobEnable() == 1) {
            showAdmobInterstitial();
        } else {
            showFBInterstitial();
        }
    }

    /**
     * Keeps an existing ad that is already loaded; otherwise creates a new one for the placement
     * in adModel. Its listener logs each load and requests a fresh ad after each dismissal, so a
     * later show call can find one ready.
     */
    private void initFBFullAd() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            return;
        }

        interstitialAdFB = new InterstitialAd(this, LauncherActivity.adModel.getFbInter());
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFBAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Bundle params = new Bundle();
                params.putString("adid", "" + LauncherActivity.adModel.getFbInter());
                mFirebaseAnalytics.logEvent("FbInterLoaded", params);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Requests an ad only when one exists and is not yet loaded, logging the request first.
     */
    private void loadFBAd() {
        if (interstitialAdFB != null && !interstitialAdFB.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adModel.getFbInter());
            mFirebaseAnalytics.logEvent("FBInterLoading", params);
            interstitialAdFB.loadAd();
        }
    }

    /**
     * Logs and shows only a loaded ad; otherwise it returns silently.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adModel.getFbInter());
            mFirebaseAnalytics.logEvent("FBInterShow", params);
            interstitialAdFB.show();
        }
    }

    /**
     * Always creates a new AdMob interstitial for the unit in adModel; closing an ad triggers
     * loadAdmobAd, so the next one is requested at once.
     */
    private void initAdmobFullAd(Context context) {
        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAdMob.setAdUnitId(LauncherActivity.adModel.getAdMobInter());

        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                Bundle params = new Bundle();
                params.putString("adid", "" + LauncherActivity.adModel.getAdMobInter());
                mFirebaseAnalytics.logEvent("AdMobInterLoaded", params);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
    }

    /**
     * Like loadFBAd: requests a new ad only when none is loaded, and logs before the request.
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
     * Shows the AdMob ad only once it has loaded; otherwise nothing happens.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", "" + LauncherActivity.adModel.getAdMobInter());
            mFirebaseAnalytics.logEvent("AdMobInterShow", params);
            mInterstitialAdMob.show();
        }
    }

}
