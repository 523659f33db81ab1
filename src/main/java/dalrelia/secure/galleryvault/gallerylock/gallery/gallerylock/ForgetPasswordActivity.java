/*
 * Checks a security question chosen from a spinner and a typed answer against values kept in
 * EPreferences, and on a match returns to LoginActivity. A second button passes the stored
 * recovery address and the real PIN, read from the TAG 0 row of logininfo, to
 * RecoveryMailSendingTask. The inherited isLock and isResume flags are set across the lifecycle
 * callbacks and on success.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

import java.util.Arrays;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBLoginCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;

public class ForgetPasswordActivity extends TopParentActivity implements View.OnClickListener {
    private InterstitialAd interstitialAd;

    private EPreferences epref;
    private EditText etAnswer;

    private Spinner spSecurityQuestion;


    private boolean isRestoreClick = false;

    /**
     * Typeface loaded from assets in init and applied to rows of the styled adapter in
     * loadSpinnerData.
     */
    private Typeface tf;
    /**
     * Holds the security_question array once loadSpinnerData runs.
     */
    private String qustions[] = new String[9];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_activity);
        isLock = true;
        bindView();
        // loadSpinnerData needs spSecurityQuestion from bindView and tf from init, so these calls
        // keep this order.
        init();
        addListener();
        loadSpinnerData();
    }

    private void bindView() {
        etAnswer = (EditText) findViewById(R.id.etAnswer);
        spSecurityQuestion = (Spinner) findViewById(R.id.spSecurityQuestion);
    }

    private void init() {
        epref = EPreferences.getInstance(this);
        setTitle(getString(R.string.recovery_email));
        // The font file must exist in assets, or createFromAsset throws.
        tf = Typeface.createFromAsset(getAssets(), "MUSEOSANSCYRL.OTF");
    }

    private void addListener() {
        findViewById(R.id.btnDone).setOnClickListener(this);
        findViewById(R.id.btnSendPin).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        if (isRestoreClick) {
            isRestoreClick = false;
            isResume = false;

        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause sets isResume; onResume clears it only while isRestoreClick is set.
        isResume = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Clears isLock after the default back handling has closed the screen.
        isLock = false;
    }

    public void loadSpinnerData() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, Arrays.asList(getResources().getStringArray(R.array.security_question))) {
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView,
                        parent);
                v
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getResources().getDrawable(
                                        R.drawable.down_arrow), null);
                v.setTypeface(tf);
                v.setTextColor(Color.BLACK);
                v.setTextSize(18);
                v.setGravity(Gravity.CENTER_VERTICAL);
                v.setPadding(5, 5, 5, 5);
                return v;
            }

            public View getDropDownView(int position, android.view.View convertView,
                                        ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView,
                        parent);
                v.setTypeface(tf);
                v.setBackgroundColor(getResources().getColor(
                        R.color.white));
                v.setTextSize(16);
                v.setGravity(Gravity.CENTER_VERTICAL);
                v.setPadding(5, 5, 5, 5); // dropdown elements
                return v;
            }
        };
        // The spinner is given questionAdapter, built from this security_question array with the
        // row_spn and row_spn_dropdown layouts.
        qustions = getResources().getStringArray(R.array.security_question);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<String> questionAdapter = new ArrayAdapter<String>(this, R.layout.row_spn, qustions);
        questionAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spSecurityQuestion.setAdapter(questionAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                String reAns = epref.getPreferencesStr(EPreferences.KEY_RECOVERY_ANS, "");
                // The selected question must match the stored recovery_que, ignoring case; the
                // answer below is compared case-sensitively against KEY_RECOVERY_ANS.
                if (!(spSecurityQuestion.getSelectedItem().toString().equalsIgnoreCase(epref.getPreferencesStr("recovery_que", "")))) {
                    Toast.makeText(getApplicationContext(), "Question is Wroung", Toast.LENGTH_SHORT).show();
                    return;
                }
                // On a match this screen finishes, and LoginActivity is brought forward with
                // CLEAR_TOP and From_Forget_activity set to true.
                if (etAnswer.getText().toString().equals(reAns)) {
                    finish();
                    isLock = true;
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("From_Forget_activity", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Answer is Wrong", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnSendPin:
                // The real PIN is looked up at click time, so it reflects the current TAG 0 row.
                new RecoveryMailSendingTask(this, epref.getPreferencesStr(EPreferences.KEY_RECOVERY_MAIL, ""), realPassword()).execute();
                break;
            default:
                break;
        }
    }

    /** The real PIN (the logininfo row with TAG 0), or "" when none is stored. */
    private String realPassword() {
        SQLiteDatabase db = new DBLoginCommunicator(this).dbhelper.getReadableDatabase();
        // The bound argument selects TAG 0, and only the first matching row is read.
        Cursor cursor = db.rawQuery("select password from logininfo where TAG = ?", new String[]{"0"});
        String password = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        db.close();
        return password;
    }
}
