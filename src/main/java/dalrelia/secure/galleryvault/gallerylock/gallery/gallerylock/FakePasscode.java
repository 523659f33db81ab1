/*
 * Runs a twelve-key on-screen PIN pad that creates or replaces the decoy password, stored as the
 * TAG 1 row of the logininfo table. onCreate builds the keypad, then loads the real PIN from the
 * TAG 0 row so that validateLogin can compare entries against it. Key presses go through
 * ButtonClick, which edits passwordEntries (at most four digits) and hands the entry to
 * validateLogin. validateLogin runs an enter-then-repeat flow held in password1. A matching pair
 * is written to the database and to preferences, after which MainActivity is started and this
 * screen finishes.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.Button;

import java.text.DateFormat;
import java.util.Date;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBLoginCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.ThemeColorUtils;

public class FakePasscode extends TopParentActivity {
    /**
     * Pixel size of each keypad button, set in init from the screen width and the aspect ratio of
     * the one drawable; both stay 0 when dpi_indicator is not one of "1" to "5".
     */
    int butHeight;
    int butWidth;
    EditText editPwd;
    DisplayMetrics metrics;
    /**
     * Real PIN, copied from the last logininfo row whose TAG column is 0; it stays null when no
     * such row is read.
     */
    String password;
    int[] numbers;
    /**
     * Digits typed so far; the key handlers keep it at four characters or fewer, and validateLogin
     * resets it to "".
     */
    public String passwordEntries;
    /**
     * First entry of the create-and-repeat pair; while it is empty or null, the next confirmed
     * entry is taken as the first one.
     */
    String password1;
    RelativeLayout keyContainer;
    int indicator;
    /**
     * Count of wrong entries, raised only in the isPasswordCreated branch of validateLogin.
     */
    private int noOfAttempt;
    DBLoginCommunicator dbCom;
    /**
     * Set by onStart and by a first onPause; a later onPause that finds it set ends the activity.
     */
    boolean isHomePress;
    private boolean isPasswordCreated;
    private EPreferences epref;
    TextView txtDisplay;
    /**
     * Must be true for a matching repeat to be saved in validateLogin.
     */
    private boolean flag = true;
    /**
     * TAG column of the last row read by getPasswordFromDB.
     */
    private int tag;

    private String[] keyLabels;
    /**
     * Lets onResume clear isResume on the first resume only.
     */
    private boolean isRestoreClick = true;
    /**
     * Gap in pixels between buttons, also added before the first row and the first column.
     */
    int spaceValue;
    /**
     * Tag of the next button createButton makes; it runs from 1 to 12 and picks the label at index
     * tag minus 1.
     */
    int tagValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_change_activity);

        bindView();
        init();

        // validateLogin sets FIRSTCALLFAKE once a decoy is saved, so when it is true the prompt
        // reads as a change rather than a first setup.
        if (epref.getPreferencesBoolean("FIRSTCALLFAKE", false) == true) {
            txtDisplay.setText(getResources().getString(R.string.change_fake_paasword));
        }
        // Runs after init because it needs dbCom; it fills password, which validateLogin reads on
        // every confirm.
        getPasswordFromDB();
    }

    private void bindView() {
        keyContainer = (RelativeLayout) findViewById(R.id.keyContainer);
        editPwd = (EditText) findViewById(R.id.editPwd);
        txtDisplay = (TextView) findViewById(R.id.txtDisplay);
    }

    private void init() {
        epref = EPreferences.getInstance(this);

        dbCom = new DBLoginCommunicator(this);
        metrics = getResources().getDisplayMetrics();
        // Button sizes come from the default display's pixel width, not from metrics.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        spaceValue = 0;

        // "1" and "2" fit four button widths across with 3px gaps, while "3" to "5" use width /
        // 3.5 with 4px gaps; for example, a 1080px wide screen under "3" gives butWidth =
        // (int)(1080 / 3.5) = 308.
        String dpiIndicator = getResources().getString(R.string.dpi_indicator);
        if (dpiIndicator.equals("1")) {
            spaceValue = 3;
            butWidth = displaymetrics.widthPixels / 4;
            butHeight = (int) getHeightWithRatio(butWidth);
        } else if (dpiIndicator.equals("2")) {
            spaceValue = 3;
            butWidth = displaymetrics.widthPixels / 4;
            butHeight = (int) getHeightWithRatio(butWidth);
        } else if (dpiIndicator.equals("3")) {
            spaceValue = 4;
            butWidth = (int) (displaymetrics.widthPixels / 3.5);
            butHeight = (int) getHeightWithRatio(butWidth);

        } else if (dpiIndicator.equals("4")) {
            butWidth = (int) (displaymetrics.widthPixels / 3.5);
            butHeight = (int) getHeightWithRatio(butWidth);
            spaceValue = 4;
        } else if (dpiIndicator.equals("5")) {
            butWidth = (int) (displaymetrics.widthPixels / 3.5);
            butHeight = (int) getHeightWithRatio(butWidth);
            spaceValue = 4;
        }
        // Entry state is reset before the keys exist; createKeys relies on tagValues starting at
        // 1.
        passwordEntries = "";
        tagValues = 1;
        noOfAttempt = 0;
        indicator = 1;
        createKeys();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onStart sets isHomePress, so unless something clears it in between, the first pause
        // after a start ends the screen with result code 1234 and an empty Intent.
        if (isHomePress) {
            setResult(1234, new Intent());
            finish();
            return;
        }
        isHomePress = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isHomePress = true;
    }

    private void createButton(int x, int y, String position) {
        Button but = new Button(this);
        // The tag, from 1 to 12, is what ButtonClick switches on, so a key's action depends on its
        // creation order, not on its label.
        but.setTag(tagValues);

        but.applyStyle(R.style.RaiseColorButtonRippleStyle);
        // The number array must hold at least twelve labels; it is reloaded for every button.
        keyLabels = getResources().getStringArray(R.array.number);
        but.setText(keyLabels[tagValues - 1]);

        but.setTextColor(Color.WHITE);
        but.setTextSize(18);
        but.setBackgroundColor(ThemeColorUtils.getColorPrimaryDark(this));
        but.setTypeface(null, Typeface.BOLD);

        but.setOnClickListener(new ButtonClick());

        // Buttons are placed by absolute left and top margins inside the RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                butWidth, butHeight);
        params.leftMargin = x;
        params.topMargin = y;
        but.setLayoutParams(params);

        keyContainer.addView(but);
        tagValues++;
    }

    private void createKeys() {
        // Lays out four rows of three, giving tags 1 to 3 on the top row through 10 to 12 on the
        // bottom. The left margin is butWidth*col + (col+1)*spaceValue; with butWidth 270 and
        // spaceValue 3, column 2 sits at 540 + 9 = 549.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                createButton((butWidth * col) + ((col + 1) * spaceValue),
                        (butHeight * row) + ((row + 1) * spaceValue),
                        row + "," + col);
            }
        }
    }

    /**
     * Only the bounds are decoded, not the pixels, and the height keeps the one drawable's aspect
     * ratio: an image 150 high and 200 wide, with width 270, gives 0.75 × 270 = 202.5, which init
     * truncates to 202.
     */
    private float getHeightWithRatio(int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.one, options);
        return ((float) options.outHeight / options.outWidth) * width;
    }

    /**
     * Removes every logininfo row with the given TAG value, and returns true whenever execSQL does
     * not throw.
     */
    public boolean deleteFakePassword(int tag) {
        SQLiteDatabase db = dbCom.dbhelper.getReadableDatabase();
        db.execSQL("DELETE FROM logininfo WHERE TAG = '" + tag + "'");
        return true;

    }

    /**
     * Shared listener for all twelve keys; it reads the button's tag to choose the action, then
     * mirrors passwordEntries into editPwd unless a branch returned early.
     */
    class ButtonClick implements View.OnClickListener {

        public void onClick(View v) {

            int btnNum = Integer.parseInt(v.getTag().toString());
            switch (btnNum) {
                // Tag 12: while creating, only an entry of exactly four digits (longer than 3 and
                // shorter than 5) goes to validateLogin, and any other length clears the field and
                // restores the create prompt; once a password exists, the key deletes the last
                // digit.
                case 12:

                    if (!isPasswordCreated) {
                        if (passwordEntries.length() > 3
                                && passwordEntries.length() < 5) {
                            if (passwordEntries.length() <= 4) {

                                validateLogin();
                            } else {
                                editPwd.startAnimation(AnimationUtils.loadAnimation(
                                        getApplicationContext(),
                                        R.anim.anim_scale_in));
                                return;
                            }
                        } else {
                            passwordEntries = "";

                            editPwd.setText(passwordEntries);
                            if (!isPasswordCreated) {
                                txtDisplay
                                        .setText(getString(R.string.fake_create_password_4_8));
                            }
                        }
                    } else {
                        if (passwordEntries.length() > 0) {
                            passwordEntries = passwordEntries.substring(0,
                                    passwordEntries.length() - 1);
                        }
                    }
                    break;

                // Tag 10 deletes a digit while creating with a non-empty entry; in every other
                // case it sends the user to the home screen in a new task.
                case 10:
                    if (!isPasswordCreated && passwordEntries.length() > 0) {
                        passwordEntries = passwordEntries.substring(0,
                                passwordEntries.length() - 1);
                    } else {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                    }
                    break;
                // Tag 11 appends 0 and tags 1 to 9 append their own number; a fifth digit is
                // refused with the scale animation, and the early return leaves the field
                // unchanged.
                case 11:
                    if (passwordEntries.length() <= 3) {
                        passwordEntries = passwordEntries + "0";
                    } else {
                        editPwd.startAnimation(AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.anim_scale_in));
                        return;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    if (passwordEntries.length() <= 3) {
                        passwordEntries = passwordEntries + btnNum;
                    } else {
                        editPwd.startAnimation(AnimationUtils.loadAnimation(
                                getApplicationContext(), R.anim.anim_scale_in));
                        return;
                    }
                    break;
            }

            editPwd.setText(passwordEntries);
            // With a password already set, reaching its length triggers the check at once, without
            // the confirm key.
            if (isPasswordCreated) {
                if (password.length() == passwordEntries.length()) {

                    validateLogin();
                }
            }

        }

    }

    /**
     * If password1 already equals the real PIN, the entry is cleared first, so the repeat below
     * cannot match. For example, with real PIN 1234, the first confirm stores 1234 in password1;
     * the second finds password equal to password1, empties passwordEntries, and the compare
     * against password1 fails, ending in the mismatch reset.
     */
    private void validateLogin() {
        if (password.equals(password1)) {
            passwordEntries = "";
            txtDisplay.setText("Enter Another Password ! ");
        }
        // In this branch, a wrong entry clears the field, counts an attempt and falls through to
        // the shared failure feedback below.
        if (isPasswordCreated) {
            if (password.equals(passwordEntries)) {
                if (!passwordEntries.equals(password)) {
                    test_passed();
                    return;
                }
                txtDisplay.setText("Enter Another Password ! ");
                passwordEntries = "";
                editPwd.setText(passwordEntries);
            }
            passwordEntries = "";
            editPwd.setText(passwordEntries);
            noOfAttempt++;
            txtDisplay.setText(getString(R.string.fake_wrong_password));


        } else {
            // First confirmed entry: it is kept in password1, and the user is asked to repeat it.
            if (TextUtils.isEmpty(password1)) {
                password1 = passwordEntries;
                passwordEntries = "";
                editPwd.setText(passwordEntries);
                txtDisplay.setText(getString(R.string.fake_re_enter_password));
                return;
            } else {

                // A matching repeat saves a logininfo row with TAG 1, the entry and the current
                // date-time text. It sets check_password_type to 1 and FIRSTCALLFAKE to true, then
                // returns to MainActivity with CLEAR_TOP.
                if (password1.equals(passwordEntries) && flag) {
                    String currentTime = DateFormat.getDateTimeInstance().format(
                            new Date());

                    // When a decoy was saved before, its TAG 1 row is deleted first, so the old
                    // row is not kept next to the new one.
                    if (epref.getPreferencesBoolean("FIRSTCALLFAKE", false) == true) {
                        deleteFakePassword(1);
                        ContentValues cvLogin = new ContentValues();
                        cvLogin.put("password", passwordEntries);
                        cvLogin.put("datetxt", currentTime);
                        cvLogin.put("TAG", 1);

                        epref.setPreferencesInt("check_password_type", 1);
                        epref.setPreferencesBoolean("FIRSTCALLFAKE", true);
                        dbCom.insertvalues(cvLogin, "logininfo");
                        Toast.makeText(this,
                                getString(R.string.password_fake_saved),
                                Toast.LENGTH_SHORT).show();
                        Intent main = new Intent(this, MainActivity.class);
                        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(main);
                        finish();
                        return;
                    }

                    ContentValues cvLogin = new ContentValues();
                    cvLogin.put("password", passwordEntries);
                    cvLogin.put("datetxt", currentTime);
                    cvLogin.put("TAG", 1);

                    epref.setPreferencesInt("check_password_type", 1);
                    epref.setPreferencesBoolean("FIRSTCALLFAKE", true);
                    dbCom.insertvalues(cvLogin, "logininfo");
                    Toast.makeText(this,
                            getString(R.string.password_fake_saved),
                            Toast.LENGTH_SHORT).show();
                    Intent main = new Intent(this, MainActivity.class);
                    main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main);
                    finish();
                    return;
                }

                // Mismatched repeat: both entries are dropped, and setup restarts from the first
                // entry.
                Toast.makeText(this, getString(R.string.fake_incorrect),
                        Toast.LENGTH_SHORT).show();

                password1 = "";
                passwordEntries = "";
                editPwd.setText(passwordEntries);
                txtDisplay
                        .setText(getString(R.string.fake_create_password_4_8));
            }
        }
        // Both paths that reach this point, a wrong repeat or a wrong entry against a set
        // password, get this toast, a 600 ms shake of the keypad and a 400 ms vibration, and the
        // state is reset for a fresh first entry.
        Toast.makeText(this, getString(R.string.incorrect),
                Toast.LENGTH_SHORT).show();

        YoYo.with(Techniques.Shake).duration(600)
                .playOn(findViewById(R.id.keyContainer));

        // Vibrate the phone
        Vibrator mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mVibrator.vibrate(400);

        password1 = "";
        passwordEntries = "";
        editPwd.setText(passwordEntries);
        txtDisplay.setText(getString(R.string.fake_create_password_4_8));
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super.onBackPressed and sets the inherited isLock flag.
        finish();
        isLock = true;
    }

    @Override
    public void onResume() {
        // Only the first resume clears the inherited isResume flag.
        if (isRestoreClick) {
            isRestoreClick = false;
            isResume = false;
        }
        super.onResume();
    }

    /**
     * Opens MainActivity on top of a cleared stack and closes this screen.
     */
    private void test_passed() {
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Scans every logininfo row, reading TAG from column index 2 and the password from column
     * index 0, so it depends on the table's column order; the last TAG 0 row wins. Returns whether
     * any row was read, or false if the query throws.
     */
    private boolean getPasswordFromDB() {
        SQLiteDatabase db = dbCom.dbhelper.getReadableDatabase();
        Cursor c = null;
        boolean isRecordAdded = false;
        try {
            c = db.rawQuery("select * from logininfo", null);

            int totalRow = c.getCount();
            for (int index = 0; index < totalRow; index++) {
                c.moveToNext();

                tag = c.getInt(2);
                if (tag == 0) {
                    password = c.getString(0);
                }

                isRecordAdded = true;
            }
            c.close();
            db.close();
            return isRecordAdded;

        } catch (Exception e) {
            isRecordAdded = false;
            return isRecordAdded;
        }

    }

    private void loadSavePrefUser() {
        epref.getPreferencesBoolean("FIRSTCALLFAKE", false);
    }
}
