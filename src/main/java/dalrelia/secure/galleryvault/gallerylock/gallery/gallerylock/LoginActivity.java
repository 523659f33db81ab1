/*
 * Shows a numeric keypad that either creates a four-digit passcode or checks a typed one against
 * the rows of the logininfo table, then opens MainActivity. onCreate binds the views, sizes and
 * lays out a 4x3 grid of buttons, and picks login or creation mode depending on whether a stored
 * row exists. ButtonClick edits the passwordEntries string; in login mode every key press compares
 * its length with each stored password and calls validateLogin without an Enter press. In creation
 * mode the first Enter keeps the digits in password1, the second must match before a TAG 0 row is
 * rewritten. On API 23 and later runtime permissions are requested, and interstitial ads from two
 * SDKs are preloaded using unit ids from LauncherActivity.adModel.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rey.material.widget.Button;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.aa.ui.LauncherActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBLoginCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.ThemeColorUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources.Login;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.GetImageFiles;

public class LoginActivity extends TopParentActivity {
    /**
     * Fields
     **/
    EPreferences epref;
    /**
     * Set by validateLogin to the stored password that matched, so other classes can read it after
     * login without an instance.
     */
    public static String CurrentPassword;
    private RelativeLayout keyContainer;
    private EditText editPwd;
    private TextView txtDisplay;
    private TextView appNameDisplay;
    private DBLoginCommunicator dbcom;
    private String format;
    private ContentValues contentValues;
    /**
     * Gap in pixels placed before each key, both horizontally and vertically; chosen in init
     * together with butWidth and butHeight.
     */
    private int spaceValue;
    private int butHeight;
    private int butWidth;
    /**
     * Tag and view id given to the next key by createButton, running 1 to 12; init resets it to 1
     * before createKeys.
     */
    private int tagValues;
    /**
     * Reset to 0 in init and increased once per wrong password in validateLogin.
     */
    private int noOfAttempt;
    /**
     * password1 holds the first entry while a new passcode is being confirmed; password receives
     * column 0 of the first logininfo row whenever the table is read.
     */
    private String password1, password;
    /**
     * Replaced by the R.array.number resource in createButton; key with tag t shows entry t - 1.
     */
    private String[] keyLabels = new String[12];
    /**
     * Digits typed so far, at most four characters.
     */
    private String passwordEntries;
    /**
     * Index is tag - 1, so index 9 is the bottom-left key (tag 10) and index 11 the bottom-right
     * key (tag 12).
     */
    private final Button[] btnArray = new Button[12];
    /**
     * True in login mode (a stored row was found), false while a new passcode is being created.
     */
    private boolean isPasswordCreated = false;
    private ArrayList<Login> getLoginData;
    int activity;
    private boolean isRestoreClick = false;
    private TextView forget_password;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: bindView must run before init because init reads the views and createKeys
        // adds buttons to keyContainer.
        super.onCreate(savedInstanceState);
        GetImageFiles.getStorageDirectories();
        isLock = true;
        setContentView(R.layout.login_activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        LoadAds();
        activity = getIntent().getIntExtra("activity", 0);
        bindView();
        init();
        addListener();
        loadSavePrefUser();
        getLoginDataNew();
        // getPasswordFromDB's result is compared with the From_Forget_activity extra, which
        // defaults to true; when they are equal it runs again, reloading the password field.
        if (getIntent().getBooleanExtra("From_Forget_activity", true) == getPasswordFromDB()) {
            getPasswordFromDB();
        }
        // Runtime permissions exist only from API 23, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMultiplePermissions();
        }
        
    }

    private static final int MY_REQUEST_CODE_SHARE = 1;
    private static final int REQ_CODE_GALLERY_CAMERA = 124;

    /**
     * Gathers every permission not yet granted and requests them all in one dialog under request
     * code 124, which onRequestPermissionsResult handles. perReq collects a label for each
     * permission for which addPermission returned false.
     */
    private void checkMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            List<String> perReq = new ArrayList<>();

            if (!addPermission(listPermissionsNeeded, Manifest.permission.CAMERA))
                perReq.add("camera");

            if (!addPermission(listPermissionsNeeded, Manifest.permission.RECORD_AUDIO))
                perReq.add("microphone");

            if (!addPermission(listPermissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE))
                perReq.add("Read Storage");

            if (!addPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                perReq.add("Read Storage");

            if (listPermissionsNeeded.size() > 0) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQ_CODE_GALLERY_CAMERA);
            }else{
                Log.d("ABSOLUTE","c");
            }
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * ungranted and the system says no rationale should be shown; returns true when it is granted,
     * when a rationale should be shown, or below API 23.
     */
    private boolean addPermission(List<String> listPermissionsNeeded, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQ_CODE_GALLERY_CAMERA: {
                // The map is prefilled with GRANTED so that a permission left out of the request,
                // because it was already granted, still passes the check below; actual results
                // then overwrite these entries.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Only camera, read storage and write storage decide the outcome; the microphone
                // result is stored but not tested. If any of the three is denied, a toast is shown
                // and the activity finishes.
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("ABSOLUTE","d");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(),
                                "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
            break;
            case MY_REQUEST_CODE_SHARE:
                // For request code 1, a denied first result leads to asking for read storage again
                // while it is still ungranted.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE_SHARE);
                    }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Method to bind all widgets from xml to java
     **/
    private void bindView() {
        keyContainer = (RelativeLayout) findViewById(R.id.keyContainer);
        editPwd = (EditText) findViewById(R.id.editPwd);
        txtDisplay = (TextView) findViewById(R.id.txtDisplay);
        appNameDisplay = (TextView) findViewById(R.id.appNameDisplay);
        forget_password = (TextView) findViewById(R.id.forget_password);
    }

    /**
     * Method to initiate first provided methods
     **/
    private void init() {
        // Reads the dpi_indicator string resource ("1" to "5") to choose the key width divisor and
        // spacing. For example, a 1080 px wide screen with indicator "2" gives butWidth 1080 / 4 =
        // 270, and butHeight is 270 scaled by the drawable's aspect ratio. Any other value leaves
        // butWidth, butHeight and spaceValue at 0.
        epref = EPreferences.getInstance(this);
        appNameDisplay.setVisibility(View.GONE);
        dbcom = new DBLoginCommunicator(LoginActivity.this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        spaceValue = 0;
        String dpi_indicator = getResources().getString(R.string.dpi_indicator);
        if (dpi_indicator.equals("1")) {
            spaceValue = 3;
            butWidth = (int) (metrics.widthPixels / 4.70f);
            butHeight = (int) getHeightWithRatio(butWidth);
        } else if (dpi_indicator.equals("2")) {
            spaceValue = 3;
            butWidth = (int) (metrics.widthPixels / 4.00f);
            butHeight = (int) getHeightWithRatio(butWidth);
        } else if (dpi_indicator.equals("3")) {
            spaceValue = 4;
            butWidth = (int) (metrics.widthPixels / 3.50f);
            butHeight = (int) getHeightWithRatio(butWidth);
        } else if (dpi_indicator.equals("4")) {
            butWidth = (int) (metrics.widthPixels / 3.50f);
            butHeight = (int) getHeightWithRatio(butWidth);
            spaceValue = 4;
        } else if (dpi_indicator.equals("5")) {
            butWidth = (int) (metrics.widthPixels / 3.50f);
            butHeight = (int) getHeightWithRatio(butWidth);
            spaceValue = 4;
        }
        // tagValues must be 1 before createKeys so that the twelve keys get tags 1 to 12 and fill
        // btnArray from index 0.
        passwordEntries = "";
        tagValues = 1;
        noOfAttempt = 0;
        createKeys();

        // With a stored password, tag 12 is labelled clear and tag 10 back, and the
        // forgot-password link is shown. With none, tag 12 becomes next and tag 10 clear.
        if (getPasswordFromDB()) {
            txtDisplay.setText(getString(R.string.enter_password));
            isPasswordCreated = true;
            btnArray[11].setText(getResources().getString(R.string.clear));
            btnArray[9].setText(getResources().getString(R.string.back));
            forget_password.setVisibility(View.VISIBLE);
        } else {
            txtDisplay.setText(getString(R.string.create_password_4_8));
            isPasswordCreated = false;
            btnArray[11].setText(getResources().getString(R.string.next));
            btnArray[9].setText(getResources().getString(R.string.clear));
            forget_password.setVisibility(View.GONE);
        }
    }

    /**
     * Method to add Listener
     **/
    private void addListener() {
        // Opens ForgetPasswordActivity with CLEAR_TOP so an existing instance of it in the task is
        // reused.
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }


    /**
     * One shared handler for all twelve keys, dispatching on the numeric view tag set in
     * createButton.
     */
    class ButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int tag = Integer.parseInt(view.getTag().toString());
            switch (tag) {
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
                    // Tags 1 to 9 append their own digit and tag 11 appends 0. Once four digits
                    // are present, the extra press only fades the field in and returns before the
                    // display update.
                    if (passwordEntries.length() > 3) {
                        editPwd.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                        return;
                    } else {
                        if (tag == 11) {
                            passwordEntries = passwordEntries + "0";
                        } else {
                            passwordEntries = passwordEntries + tag;
                        }
                    }
                    break;
                case 10:
                    // In login mode, or with nothing typed, the home screen is launched; otherwise
                    // the last digit is removed.
                    if (isPasswordCreated || passwordEntries.length() <= 0) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else {
                        passwordEntries = passwordEntries.substring(0, passwordEntries.length() - 1);
                    }
                    break;
                case 12:// Enter
                    if (!isPasswordCreated) {
                        // In creation mode only exactly four digits are accepted for validation;
                        // any other length clears the field, restores the create prompt, shakes
                        // the layout and vibrates for 400 ms.
                        if (passwordEntries.length() > 3 && passwordEntries.length() < 5) {
                            ((Button) view).setText("Ok");
                            if (passwordEntries.length() <= 4) {
                                validateLogin();
                            } else {
                                editPwd.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                                return;
                            }
                            break;
                        }
                        passwordEntries = "";
                        editPwd.setText(passwordEntries);
                        if (!isPasswordCreated) {
                            txtDisplay.setText(getString(R.string.create_password_4_8));
                            YoYo.with(Techniques.Shake).duration(600).playOn(findViewById(R.id.rlCenter));
                            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            v.vibrate(400);
                        }
                        break;
                    } else {
                        // In login mode tag 12 deletes the last digit instead of submitting.
                        if (passwordEntries.length() > 0) {
                            passwordEntries = passwordEntries.substring(0, passwordEntries.length() - 1);
                        }
                        break;
                    }
            }
            // Auto-submit step: after any key that falls through to here, each stored password
            // with the same length as the entry triggers validateLogin. For example, with "1234"
            // stored, the fourth digit makes both lengths 4 and validation runs. isFinishing stops
            // further calls once test_passed has finished the activity.
            editPwd.setText(passwordEntries);
            for (int i = 0; i < getLoginDataNew().size(); i++) {
                if (isPasswordCreated && !isFinishing() && getLoginDataNew().get(i).getPassword().length() == passwordEntries.length()) {
                    validateLogin();
                }
            }
        }
    }

    /**
     * Creates one key at margins x, y with size butWidth by butHeight, gives it tag and id
     * tagValues, labels it from R.array.number, stores it in btnArray and advances tagValues. A
     * thirteenth call would go past the end of btnArray.
     */
    private void createButton(int x, int y, String heightWidth) {
        RelativeLayout.LayoutParams params;
        Button btn = new Button(this);
        btn.setTag(tagValues);
        btn.setId(tagValues);

        btn.applyStyle(R.style.FullRipple);

        keyLabels = getResources().getStringArray(R.array.number);

        btn.setText(keyLabels[tagValues - 1]);

        btn.setTextColor(Color.WHITE);
        btn.setTextSize(18.0F);
        btn.setBackgroundColor(ThemeColorUtils.getColorPrimaryDark(this));
        btn.setTypeface(null, Typeface.BOLD);
        btn.setOnClickListener(new ButtonClick());

        params = new RelativeLayout.LayoutParams(butWidth, butHeight);
        params.leftMargin = x;
        params.topMargin = y;

        btn.setLayoutParams(params);
        keyContainer.addView(btn);
        btnArray[tagValues - 1] = btn;
        tagValues = tagValues + 1;
    }

    private void createKeys() {

        // Row-major order, so tags run 1 to 3 on the top row and 10 to 12 on the bottom row. With
        // butWidth 270 and spaceValue 3, the third column's left margin is 270*2 + 3*3 = 549.
        for (int i = 0; i < 4; i++) {

            for (int j = 0; j < 3; j++) {
                createButton(butWidth * j + spaceValue * (j + 1), butHeight * i
                        + spaceValue * (i + 1), i + "," + j);
            }
        }
    }

    /**
     * Decodes only the bounds of R.drawable.one, so no bitmap memory is allocated, and scales the
     * width by its height/width ratio. For example, a 100x80 drawable and width 270 give 0.8 * 270
     * = 216.
     */
    private float getHeightWithRatio(int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(LoginActivity.this.getResources(),
                R.drawable.one, options);
        return ((float) options.outHeight / options.outWidth) * width;
    }

    /**
     * Returns true when logininfo has at least one row, storing column 0 of the first row in
     * password. A true From_Forget_activity extra forces the count to 0, so the screen opens in
     * creation mode. Any exception also yields false.
     */
    public boolean getPasswordFromDB() {
        boolean flag = false;
        int userCount = 0;
        SQLiteDatabase db = dbcom.dbhelper.getReadableDatabase();
        try {
            Cursor c = db.rawQuery("select * from logininfo", null);
            userCount = c.getCount();
            if (getIntent().getBooleanExtra("From_Forget_activity", false))
                userCount = 0;
            if (userCount > 0) {
                c.moveToFirst();
                password = c.getString(0);
                password = c.getString(0);
                flag = true;
            }
            c.close();
            db.close();
        } catch (Exception e) {
            return false;
        }
        return flag;
    }

    /**
     * Rebuilds the list from scratch on each call by re-querying the table. Each row becomes a
     * Login with password from column 0, date from column 1 and TAG from column 2. It also
     * refreshes the password field from the first row.
     */
    public ArrayList<Login> getLoginDataNew() {
        getLoginData = new ArrayList<>();
        SQLiteDatabase db = dbcom.dbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from logininfo", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            password = cursor.getString(0);
            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    Login login = new Login();
                    login.setPassword(cursor.getString(0));
                    login.setDate(cursor.getString(1));
                    login.setTAG(cursor.getInt(2));
                    getLoginData.add(login);
                    cursor.moveToNext();
                }
            }
        }
        cursor.close();
        return getLoginData;
    }

    /**
     * Returns the TAG of the last row whose password equals the argument, or 0 when no row
     * matches. The value is passed as a bound query argument.
     */
    @Override
    public int tagValue(String Password) {
        int TAG = 0;
        SQLiteDatabase db = dbcom.dbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select TAG from logininfo where password = ?", new String[]{String.valueOf(Password)});
        if (cursor.getCount() != 0) {
            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    TAG = cursor.getInt(0);
                    cursor.moveToNext();
                }
            }

        }
        cursor.close();
        return TAG;
    }

    /**
     * Method to move to next page if test had been passed by user
     **/

    private void test_passed() {
        // Opens MainActivity with CLEAR_TOP, then finishes this screen and sets isLock.
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        isLock = true;
    }

    /**
     * Method to validate login entries
     **/

    private void validateLogin() {
        // Login mode does a linear search for an exact match. On a match it records
        // CurrentPassword, saves that row's TAG under check_password_type, and proceeds. With no
        // match it clears the entry, counts the attempt, shows the wrong-password text, shakes the
        // layout and vibrates for 400 ms.
        if (isPasswordCreated) {
            for (int i = 0; i < getLoginDataNew().size(); i++) {
                if (getLoginDataNew().get(i).getPassword().equals(passwordEntries)) {
                    CurrentPassword = getLoginDataNew().get(i).getPassword();
                    epref.setPreferencesInt("check_password_type", tagValue(CurrentPassword));
                    test_passed();
                    return;
                }
            }
            passwordEntries = "";
            editPwd.setText(passwordEntries);
            noOfAttempt = noOfAttempt + 1;
            txtDisplay.setText(getString(R.string.wrong_password));
            YoYo.with(Techniques.Shake)
                    .duration(600)
                    .playOn(findViewById(R.id.rlCenter));
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(400);
        } else
            // Password not created
            if (TextUtils.isEmpty(password1)) {
                password1 = passwordEntries;
                passwordEntries = "";
                btnArray[11].setText(getResources().getString(R.string.Ok));
                editPwd.setText(passwordEntries);
                txtDisplay.setText(getString(R.string.re_enter_password));
            } else if (!password1.equals(passwordEntries)) {
                btnArray[11].setText(getResources().getString(R.string.next));
                Toast.makeText(LoginActivity.this, getString(R.string.incorrect),
                        Toast.LENGTH_SHORT).show();
                YoYo.with(Techniques.Shake)
                        .duration(600)
                        .playOn(findViewById(R.id.rlCenter));
                Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                v.vibrate(400);
                password1 = "";
                passwordEntries = "";
                editPwd.setText(passwordEntries);
                txtDisplay.setText(getString(R.string.create_password_4_8));

            } else if (getIntent().getBooleanExtra("From_Forget_activity", true)) {
                // Removes existing TAG 0 rows first, so the insert below leaves only the new
                // passcode as the TAG 0 row.
                deleteOriginalPassword(0);
                isPasswordCreated = true;
                format = DateFormat.getDateTimeInstance().format(new Date());
                contentValues = new ContentValues();
                contentValues.put("password", passwordEntries);
                contentValues.put("datetxt", format);
                contentValues.put("TAG", 0);
                dbcom.insertvalues(contentValues, "logininfo");
                Toast.makeText(LoginActivity.this, getString(R.string.password_saved),
                        Toast.LENGTH_SHORT).show();
                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(i);
                finish();
                isLock = true;
                return;
            } else {
                showAdMobAds();
            }
    }

    /**
     * Method to delete the old password from database
     **/
    public boolean deleteOriginalPassword(int TAG) {
        // Deletes every logininfo row with the given TAG and returns true unconditionally.
        SQLiteDatabase sqldb = dbcom.dbhelper.getReadableDatabase();
        sqldb.execSQL("DELETE FROM logininfo WHERE TAG = '" + TAG + "'");
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen and finishes this activity instead of returning
        // to the screen underneath.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


    @Override
    public void onResume() {

        if (isRestoreClick) {
            isRestoreClick = false;
            isResume = false;
        }
        super.onResume();
        // Clears any partly typed passcode each time the screen returns to the foreground.
        passwordEntries = "";
        editPwd.setText(passwordEntries);
    }


    @Override
    public void onPause() {
        super.onPause();
        // isResume is reset on every pause and set to true only when the screen was opened from
        // the forget-password or password-change flows.
        isResume = false;
        if (getIntent().getBooleanExtra("From_Forget_activity", false)) {
            isResume = true;
        }
        if (getIntent().getBooleanExtra("from_password_change", false)) {
            isResume = true;
        }
    }

    private void loadSavePrefUser() {
        EPreferences.getInstance(this).getPreferencesInt("check_password_type", 0);
    }

    private void LoadAds() {
        // Each init must come before its load, because both load methods do nothing while their ad
        // object is still null.
        initFBFullAd();
        loadFBAd();
        initAdmobFullAd(this);
        loadAdmobAd();
    }

    private void showFBAds() {
        // Shows the Facebook interstitial when its flag in adModel is 1, and otherwise falls back
        // to AdMob. showAdMobAds below does the reverse. Either show method does nothing if no ad
        // is loaded yet.
        if (LauncherActivity.adModel.getIsfbEnable() == 1) {
            showFBInterstitial();
        } else {
            showAdmobInterstitial();
        }
    }

    private void showAdMobAds() {
        if (LauncherActivity.adModel.getIsAdmobEnable() == 1) {
            showAdmobInterstitial();
        } else {
            showFBInterstitial();
        }
    }

    // FB FULL ADS
    private void initFBFullAd() {
        // An already loaded ad is kept rather than recreated, so a pending ad is not lost.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded())
            return;
        interstitialAdFB = new InterstitialAd(this, LauncherActivity.adModel.getFbInter());

        // Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads after dismissal so another ad is ready for the next show.
                loadFBAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adModel.getFbInter() + "");
                // Records a Firebase Analytics event carrying the ad unit id each time an ad
                // finishes loading.
                mFirebaseAnalytics.logEvent("FbInterLoaded", bundle);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    private void loadFBAd() {
        // Requests an ad only when the object exists and holds no ad yet, logging a loading event
        // first.
        if (interstitialAdFB != null && !interstitialAdFB.isAdLoaded()) {
            // Load a new interstitial ad
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adModel.getFbInter() + "");
            mFirebaseAnalytics.logEvent("FBInterLoading", bundle);

            interstitialAdFB.loadAd();
        }
    }

    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adModel.getFbInter() + "");
            mFirebaseAnalytics.logEvent("FBInterShow", bundle);
            interstitialAdFB.show();
        }
    }


    //AdMob

    private void initAdmobFullAd(Context context) {
        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAdMob.setAdUnitId(LauncherActivity.adModel.getAdMobInter());
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads after the ad is closed so the next show has one ready.
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adModel.getAdMobInter() + "");
                mFirebaseAnalytics.logEvent("AdMobInterLoaded", bundle);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    private void loadAdmobAd() {
        if (mInterstitialAdMob != null && !mInterstitialAdMob.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adModel.getAdMobInter() + "");
            mFirebaseAnalytics.logEvent("AdMobInterLoading", bundle);
            // Builds a default request with no targeting options.
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAdMob.loadAd(adRequest);
        }
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adModel.getAdMobInter() + "");
            mFirebaseAnalytics.logEvent("AdMobInterShow", bundle);
            mInterstitialAdMob.show();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
