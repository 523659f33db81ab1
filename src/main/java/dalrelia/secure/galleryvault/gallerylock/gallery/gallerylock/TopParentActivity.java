/*
 * Builds the common base for the app's screens: it applies the stored theme colour and language,
 * draws a tinted status-bar strip, and builds a full-screen PIN keypad dialog. onCreate runs these
 * steps in order, and the dialog's views, keys and stored PINs (a real one and an optional decoy)
 * are loaded from the logininfo table before anything is typed. The static flags isLock and
 * isResume are shared by every subclass: onPause arms isResume unless isLock was raised, and
 * onResume then shows the cleared pad. A correct PIN records which PIN was used in preferences and
 * may restart MainActivity. The theme picker stores a new colour and restarts MainActivity.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.Button;

import java.lang.reflect.Field;
import java.util.Locale;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.ConfigurationManager;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBLoginCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.ThemeColorUtils;

public abstract class TopParentActivity extends AppCompatActivity {

    public boolean isSupported = false;
    /**
     * Style colour from ConfigurationManager, set in initTop; until then it holds 0, so the status
     * strip first gets colour 0 and changeColor repaints it afterwards.
     */
    public int currentColor;
    SharedPreferences sharedpreferences;
    /**
     * Static and shared by all subclasses: raising it before the activity pauses keeps onPause
     * from arming isResume, and onPause lowers it again on every pause.
     */
    public static boolean isLock;
    public ConfigurationManager configurationManager;
    /**
     * Created only on KITKAT and later; changeColor touches it only above JELLY_BEAN_MR2, which is
     * the same API range.
     */
    private TextView statusBarView;
    private DBLoginCommunicator dbcom;
    /**
     * Value of check_password_type read when the dialog is built: 0 after the real PIN was last
     * used, 1 after the decoy; validateLogin compares the new value with it.
     */
    private int passwordType;
    private TextView appNameDisplay;
    private EditText editPwd;
    private TextView txtDisplay, forget_password;
    private int butWidth;
    /**
     * Decoy PIN from a row tagged 1; stays null when no such row exists, and every use checks for
     * that.
     */
    private String fakepassword;
    private int tag;
    private RelativeLayout keyContainer;
    /**
     * tagValues is the 1-based index of the next key, so the twelve keys get tags 1 to 12;
     * spaceValue is added directly to pixel offsets in createKeys.
     */
    private int butHeight, spaceValue, tagValues;
    /**
     * Reloaded for each key, with slots 9 and 11 replaced by the back and clear labels, so the
     * array resource needs at least twelve entries.
     */
    private String[] keyLabels;
    private String password;
    /**
     * True only when logininfo returned at least one row; it decides whether keys check the entry
     * or just edit it.
     */
    private boolean isPasswordCreated;
    /**
     * Digits typed so far; ButtonClick caps it at four characters.
     */
    private String passwordEntries;
    private Dialog builder;
    public static boolean isLoaded;
    /**
     * Index 0 to 5 of the swatch last confirmed in onColorClicked.
     */
    public static int flagthemecolor;
    private String TAG = "Lumi";

    /**
     * The order matters: the status strip must exist before changeColor paints it, and the theme
     * and locale are set before mPasswordScreenDialog inflates the keypad, so the dialog uses
     * them.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.util.Log.d("CALL", "TOP onCreate CALL");
        isResume = false;
        isLock = false;
        // The translucent bars let content draw under the system bars; a TextView of status-bar
        // height is added to the decor view so the bar area shows a solid colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            statusBarView = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(currentColor);
            statusBarView.setLayoutParams(lp);
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            decor.addView(statusBarView);
        }
        initTop();
        setStyle(currentColor);
        changeColor(currentColor);

        // The saved language falls back to the device language, and it updates the application
        // resources so later string lookups use it.
        String lang = EPreferences.getInstance(this).getPreferencesStr(EPreferences.KEY_LANGUAGE, Locale.getDefault().getLanguage());
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        mPasswordScreenDialog();
    }

    private void initTop() {
        // ConfigurationManager is initialised only once per activity instance; later calls reuse
        // the held singleton.
        if (configurationManager == null) {
            ConfigurationManager.Init(this);
            configurationManager = ConfigurationManager.getInstance();
        }

        currentColor = configurationManager.getStyleColor();


    }

    /**
     * Paints the strip with ThemeColorUtils' primary dark colour rather than the argument.
     */
    private void changeColor(int newColor) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            statusBarView.setBackgroundColor(ThemeColorUtils.getColorPrimaryDark(this));
        }

    }

    /**
     * Compares the stored colour against six colour resources for exact equality; any other value,
     * including 0, falls back to the green theme.
     */
    private void setStyle(int styleID) {
        if (styleID == this.getResources().getColor(R.color.black_500)) {

            this.setTheme(R.style.AppTheme_Black);

        } else if (styleID == this.getResources().getColor(R.color.green_500)) {
            this.setTheme(R.style.AppTheme_Green);

        } else if (styleID == this.getResources().getColor(R.color.red_500)) {
            this.setTheme(R.style.AppTheme_red);

        } else if (styleID == this.getResources().getColor(R.color.blue_500)) {
            this.setTheme(R.style.AppTheme_blue);

        } else if (styleID == this.getResources().getColor(R.color.orange_500)) {
            this.setTheme(R.style.AppTheme_orange);

        } else if (styleID == this.getResources().getColor(R.color.purple_500)) {
            this.setTheme(R.style.AppTheme_purple);

        } else {
            this.setTheme(R.style.AppTheme_Green);
        }

    }

    /**
     * Does the same mapping as setStyle but returns the style id, so callers without an activity
     * instance can pick the theme; it initialises ConfigurationManager first.
     */
    public static int getStyle(Context context) {

        ConfigurationManager.Init(context);

        ConfigurationManager configurationManager = ConfigurationManager.getInstance();

        int styleID = configurationManager.getStyleColor();
        if (styleID == context.getResources().getColor(R.color.black_500)) {

            return R.style.AppTheme_Black;

        } else if (styleID == context.getResources().getColor(R.color.green_500)) {

            return R.style.AppTheme_Green;

        } else if (styleID == context.getResources().getColor(R.color.red_500)) {

            return R.style.AppTheme_red;

        } else if (styleID == context.getResources().getColor(R.color.blue_500)) {

            return R.style.AppTheme_blue;

        } else if (styleID == context.getResources().getColor(R.color.orange_500)) {

            return R.style.AppTheme_orange;

        } else if (styleID == context.getResources().getColor(R.color.purple_500)) {

            return R.style.AppTheme_purple;

        } else {

            return R.style.AppTheme_Green;
        }

    }

    /**
     * Reads the framework's internal status_bar_height resource id through reflection; if any step
     * throws, it logs and returns 0, which gives a zero-height strip.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int statusBarHeightId = Integer.parseInt(field.get(o).toString());

            result = getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * The clicked view's tag must be a colour string. On OK, all six swatches are shrunk to 46dp,
     * the matching one is enlarged to 60dp, and flagthemecolor is set. The colour is then stored,
     * the activity finishes, and MainActivity is restarted with CLEAR_TOP so the new theme is
     * applied from onCreate.
     */
    public void onColorClicked(final View view) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_exit_dialogue);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        TextView tvFile = (TextView) dialog.findViewById(R.id.tvFileNameForDeteleConfirmDialog);
        tvFile.setText(getResources().getString(R.string.apply_theme));
        tvMsg.setText(getResources().getString(R.string.are_u_sure_u_want_to_apply_this_theme));
        View btnCancle = dialog.findViewById(R.id.btnCancle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        View btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is compared as an exact string, case and alpha included; a tag matching
                // none of the six literals enlarges no swatch but is still parsed and stored
                // below.
                if (view.getTag().toString().equals("#ff009688")) {
                    android.util.Log.e(TAG, "onClick: green_500");

                    resetTheme();
                    SettingActivity.ivGreen.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(60, TopParentActivity.this), convertDpToPixel(60, TopParentActivity.this)));

                    flagthemecolor = 0;

                }

                if (view.getTag().toString().equals("#ffe48a2a")) {
                    android.util.Log.e(TAG, "onClick: red_500");

                    resetTheme();
                    SettingActivity.ivRed.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(60, TopParentActivity.this), convertDpToPixel(60, TopParentActivity.this)));
                    flagthemecolor = 1;

                }

                if (view.getTag().toString().equals("#ff3f51b5")) {
                    android.util.Log.e(TAG, "onClick: purple_500");

                    resetTheme();
                    SettingActivity.ivPurple.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(60, TopParentActivity.this), convertDpToPixel(60, TopParentActivity.this)));
                    flagthemecolor = 2;

                }

                if (view.getTag().toString().equals("#ff4caf50")) {
                    android.util.Log.e(TAG, "onClick: blue_500");
                    flagthemecolor = 3;

                    resetTheme();
                    SettingActivity.ivBlue.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(60, TopParentActivity.this), convertDpToPixel(60, TopParentActivity.this)));
                }

                if (view.getTag().toString().equals("#ff607d8b")) {
                    android.util.Log.e(TAG, "onClick: black_500");
                    flagthemecolor = 4;

                    resetTheme();
                    SettingActivity.ivBlack.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(60, TopParentActivity.this), convertDpToPixel(60, TopParentActivity.this)));
                }

                if (view.getTag().toString().equals("#ffff9800")) {
                    android.util.Log.e(TAG, "onClick: orange_500");
                    flagthemecolor = 5;

                    resetTheme();
                    SettingActivity.ivOrange.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(60, TopParentActivity.this), convertDpToPixel(60, TopParentActivity.this)));
                }
                // Color.parseColor turns a string such as "#ff009688" into an ARGB int; setStyle
                // later gives that colour its theme only if the int equals one of the colour
                // resources, and otherwise uses green.
                configurationManager.setStyleColor(Color.parseColor(view.getTag().toString()));
                setTheme(getStyle(TopParentActivity.this));
                finish();

                Intent i = new Intent(TopParentActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Relies on the six static image views of SettingActivity being non-null, so it only works
     * while those views have been assigned.
     */
    private void resetTheme() {

        SettingActivity.ivGreen.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(46, TopParentActivity.this), convertDpToPixel(46, TopParentActivity.this)));
        SettingActivity.ivRed.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(46, TopParentActivity.this), convertDpToPixel(46, TopParentActivity.this)));
        SettingActivity.ivBlack.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(46, TopParentActivity.this), convertDpToPixel(46, TopParentActivity.this)));
        SettingActivity.ivBlue.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(46, TopParentActivity.this), convertDpToPixel(46, TopParentActivity.this)));
        SettingActivity.ivOrange.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(46, TopParentActivity.this), convertDpToPixel(46, TopParentActivity.this)));
        SettingActivity.ivPurple.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(46, TopParentActivity.this), convertDpToPixel(46, TopParentActivity.this)));

    }

    /**
     * Scales by densityDpi divided by 160 and truncates the result: 60dp at 480dpi is 60 × 3 =
     * 180px, and 46dp at 420dpi is 120.75, which becomes 120px.
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    /**
     * The inverse of convertDpToPixel, kept as a float with no truncation: 180px at 480dpi gives
     * 60.0dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from outside the app: the lock pad covers the screen, empty, until the PIN is entered.
        if (isResume) {
            passwordEntries = "";
            editPwd.setText(passwordEntries);
            txtDisplay.setText(getString(R.string.enter_password));
            builder.show();
        }
    }

    /**
     * Static, so a pause in any subclass arms the pad for whichever one resumes next; a correct
     * PIN clears it, and while it is true validateLogin only dismisses the pad and does not
     * relaunch MainActivity.
     */
    public static boolean isResume = false;

    /**
     * Every pause not flagged through isLock, including rotation or a dialog from another app,
     * arms the pad for the next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isLock)
            isResume = true;

        isLock = false;
    }

    //-------------------for password screen----------------------------------//
    private void mPasswordScreenDialog() {
        builder = new Dialog(this, R.style.dialog);
        builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.login_activity);
        builder.setCancelable(false);
        // The window attributes are copied, widened to full screen, and applied after the views
        // are wired.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(builder.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getIds();
        appInit();
        listeners();
        loadSavePrefUser();
        builder.getWindow().setAttributes(layoutParams);
        getPasswordFromDB();
    }

    private void getIds() {

        keyContainer = (RelativeLayout) builder.findViewById(R.id.keyContainer);
        editPwd = (EditText) builder.findViewById(R.id.editPwd);
        txtDisplay = (TextView) builder.findViewById(R.id.txtDisplay);
        appNameDisplay = (TextView) builder.findViewById(R.id.appNameDisplay);
        forget_password = (TextView) builder.findViewById(R.id.forget_password);
    }

    /**
     * The dpi_indicator string resource, "1" to "5", picks the key width divisor and spacing: for
     * example, 1080 pixels wide with "3" gives 1080 / 3.5 = 308px keys with 4px gaps. Any other
     * value leaves butWidth and butHeight at 0, so the keys have no size.
     */
    private void appInit() {

        appNameDisplay.setVisibility(View.GONE);
        dbcom = new DBLoginCommunicator(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        spaceValue = 0;
        String dpi_indicator = this.getResources().getString(R.string.dpi_indicator);
        if (dpi_indicator.equals("1")) {
            spaceValue = 3;// dp-size
            butWidth = (int) (dm.widthPixels / 4.7F);
            butHeight = (int) getHeightWithRatio(butWidth);
        } else if (dpi_indicator.equals("2")) {
            spaceValue = 3;
            butWidth = (int) (dm.widthPixels / 4.0F);
            butHeight = (int) getHeightWithRatio(butWidth);
        } else if (dpi_indicator.equals("3")) {
            spaceValue = 4;
            butWidth = (int) (dm.widthPixels / 3.5F);
            butHeight = (int) getHeightWithRatio(butWidth);

        } else if (dpi_indicator.equals("4")) {
            butWidth = (int) (dm.widthPixels / 3.5F);
            butHeight = (int) getHeightWithRatio(butWidth);
            spaceValue = 4;

        } else if (dpi_indicator.equals("5")) {
            butWidth = (int) (dm.widthPixels / 3.5F);
            butHeight = (int) getHeightWithRatio(butWidth);
            spaceValue = 4;
        }
        // With any stored PIN, the prompt changes to "enter password" and the forgot link appears;
        // with none, the pad stays in creation mode.
        boolean value = getPasswordFromDB();
        if (value) {
            txtDisplay.setText(getString(R.string.enter_password));
            isPasswordCreated = true;
            forget_password.setVisibility(View.VISIBLE);
        }

        passwordEntries = "";
        // Reset to 1 so that createKeys tags the keys 1 to 12 in row-major order.
        tagValues = 1;
        createKeys();
    }

    private void listeners() {
        forget_password.setOnClickListener(new FogetPasswordEvent());
    }

    /**
     * Defaults to 0, the real-PIN value, when nothing has been stored yet.
     */
    private void loadSavePrefUser() {
        passwordType = EPreferences.getInstance(this).getPreferencesInt("check_password_type", 0);
    }

    // add dynamic buttons in relative layout keyboard
    private void createButton(int x, int y, String text) {

        Button button = new Button(this);
        button.setTag(tagValues);
        button.applyStyle(R.style.FullRipple);

        keyLabels = getResources().getStringArray(R.array.number);
        keyLabels[9] = getResources().getString(R.string.back);
        keyLabels[11] = getResources().getString(R.string.clear);
        button.setText(keyLabels[tagValues - 1]);

        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        button.setBackgroundColor(ThemeColorUtils.getColorPrimaryDark(this));
        button.setTypeface(null, Typeface.BOLD);

        button.setOnClickListener(new ButtonClick());


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                butWidth, butHeight);
        params.leftMargin = x;
        params.topMargin = y;
        button.setLayoutParams(params);
        keyContainer.addView(button);
        tagValues = tagValues + 1;

    }

    // add dynamic buttons in relative layout keyboard
    private void createKeys() {

        for (int rowIndex = 0; rowIndex < 4; rowIndex++) {
            for (int colIndex = 0; colIndex < 3; colIndex++) {
                createButton(butWidth * colIndex + spaceValue * (colIndex + 1),
                        butHeight * rowIndex + spaceValue * (rowIndex + 1),
                        rowIndex + "," + colIndex);
            }
        }
    }

    // get the button height ration according to height of image
    private float getHeightWithRatio(int width) {

        float height;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.one, options);
        height = options.outHeight;
        float ratio = height / options.outWidth;
        return ratio * width;
    }

    /**
     * Reads column 0 as the PIN and column 2 as its tag, where 0 means the real PIN and 1 the
     * decoy; a later row with the same tag overwrites an earlier one. It returns true if any row
     * was read and false on any exception, and closes both the cursor and the database.
     */
    private boolean getPasswordFromDB() {

        SQLiteDatabase db = dbcom.dbhelper.getReadableDatabase();
        String selectQuery2 = "select * from logininfo";
        boolean value = false;
        try {
            Cursor cur = db.rawQuery(selectQuery2, null);
            int cur_count = cur.getCount();

            for (int cur_row = 0; cur_row < cur_count; cur_row++) {
                cur.moveToNext();
                tag = cur.getInt(2);
                if (tag == 0) {
                    //real password
                    password = cur.getString(0);
                } else if (tag == 1) {
                    //fake
                    fakepassword = cur.getString(0);
                }
                value = true;

            }

            cur.close();
            db.close();
            return value;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Looks up the PIN with a bound parameter and returns the TAG of the last matching row, or 0
     * when nothing matches; the same 0 also marks the real PIN.
     */
    public int tagValue(String pwd) {
        int Tag = 0;
        SQLiteDatabase db = dbcom.dbhelper.getReadableDatabase();
        String selectQuery1 = "select TAG from logininfo where password = ?";
        Cursor cursor = db.rawQuery(selectQuery1, new String[]{String.valueOf(pwd)});
        if (cursor.getCount() != 0) {
            if (cursor != null) {
                cursor.moveToFirst();
                for (int k = 0; k < cursor.getCount(); k++) {

                    Tag = cursor.getInt(0);

                    cursor.moveToNext();

                }
            }
        }
        cursor.close();
        return Tag;
    }

    /**
     * Finishes the current screen before opening MainActivity with CLEAR_TOP, so the screen behind
     * the pad does not stay on the back stack.
     */
    private void test_passed() {
        this.finish();
        Intent myIntent = new Intent(TopParentActivity.this, MainActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    /**
     * Closes the current screen and opens ForgetPasswordActivity with CLEAR_TOP.
     */
    class FogetPasswordEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            finish();
            Intent myIntent = new Intent(TopParentActivity.this, ForgetPasswordActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
        }
    }

    /**
     * Does nothing until a PIN exists. The real PIN is checked before the decoy, so a decoy equal
     * to the real PIN never matches. On success it stores 0 or 1 as the password type, and if that
     * differs from the value read when the pad was built, it restarts MainActivity so the matching
     * content loads. On failure it clears the entry, shakes the pad and vibrates for 400ms.
     */
    private void validateLogin() {

        if (isPasswordCreated) {
            if (password.equals(passwordEntries)) {
                if (!isResume)
                    test_passed();
                isResume = false;
                EPreferences.getInstance(this).setPreferencesInt("check_password_type", 0);

                if (passwordType != 0) {
                    Intent myIntent = new Intent(TopParentActivity.this, MainActivity.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                }
                builder.dismiss();
            } else if (fakepassword != null && fakepassword.equals(passwordEntries)) {
                if (!isResume)
                    test_passed();
                isResume = false;
                EPreferences.getInstance(this).setPreferencesInt("check_password_type", 1);
                if (passwordType != 1) {
                    Intent myIntent = new Intent(TopParentActivity.this, MainActivity.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                }

                builder.dismiss();
            } else {
                passwordEntries = "";
                editPwd.setText(passwordEntries);
                txtDisplay.setText(getString(R.string.wrong_password));
                YoYo.with(Techniques.Shake)
                        .duration(600)
                        .playOn(builder.findViewById(R.id.rlCenter));
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(400);

            }
        }
    }


    /**
     * Static setter used by ButtonClick to replace the current entry.
     */
    static void passwordEntries(TopParentActivity topParentActivity, String finalPassword) {
        topParentActivity.passwordEntries = finalPassword;
    }

    /**
     * Returns one fixed ripple style for any context.
     */
    public static int setSelector(Context context) {
        return R.style.RaiseColorBlueLoginButtonRippleStyle;

    }

    protected int getButtonRippleStyle() {
        return setSelector(this);
    }

    /**
     * Keys 1 to 9 append their own number and key 11 appends "0"; a digit is added only while the
     * entry has at most three characters. A fifth digit only fades the field and returns, which
     * also skips the automatic check at the end.
     */
    class ButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int btnIndex = Integer.parseInt(v.getTag().toString());
            switch (btnIndex) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 11:
                    if (passwordEntries.length() <= 3) {
                        if (btnIndex != 11) {
                            passwordEntries(TopParentActivity.this, passwordEntries + (btnIndex));
                        } else {
                            passwordEntries(TopParentActivity.this, passwordEntries + "0");
                        }
                    } else {
                        editPwd.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                        return;
                    }

                    break;
                // Deletes the last digit only while no PIN exists and the entry is not empty.
                case 10:
                    if (!isPasswordCreated && passwordEntries.length() > 0) {
                        passwordEntries(TopParentActivity.this, passwordEntries.substring(0, passwordEntries.length() - 1));
                        break;
                    }
                    // with a password set, or nothing typed yet, the back key leaves to the home screen
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                // While no PIN exists, any length other than four wipes the entry and shakes the
                // pad, and exactly four reaches validateLogin, which does nothing in that state.
                // Once a PIN exists, this key deletes the last digit. Either way it falls through
                // to the default break.
                case 12:
                    if (!isPasswordCreated) {
                        if (passwordEntries.length() < 4 || passwordEntries.length() > 4) {
                            passwordEntries(TopParentActivity.this, "");
                            editPwd.setText(passwordEntries);
                            if (!isPasswordCreated) {

                                Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                YoYo.with(Techniques.Shake)
                                        .duration(600)
                                        .playOn(builder.findViewById(R.id.rlCenter));
                                v1.vibrate(400);
                            }
                            break;
                        } else if (passwordEntries.length() > 4) {
                            editPwd.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                            return;
                        }
                        validateLogin();
                    } else {
                        if (passwordEntries.length() > 0) {
                            passwordEntries(TopParentActivity.this, passwordEntries.substring(0, passwordEntries.length() - 1));
                        }
                    }
                default:
                    break;
            }
            // The entry is checked as soon as its length equals the real PIN's length, or failing
            // that the decoy's: with a four-digit real PIN, the fourth digit triggers
            // validateLogin, and a wrong entry is cleared there.
            editPwd.setText(passwordEntries);
            if (isPasswordCreated && password.length() == passwordEntries.length()) {
                validateLogin();
            } else if (isPasswordCreated && fakepassword != null ? fakepassword.length() == passwordEntries.length() : false) {
                validateLogin();
            }
        }
    }


}
