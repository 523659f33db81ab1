/*
 * Lets the user set or edit a recovery email plus a security question and answer, and stores them
 * in EPreferences only when the email matches the platform email pattern. onCreate starts loading
 * interstitial ads, binds views, prefills fields from saved preferences when the intent carries a
 * "coming_from" extra, hooks the Done button, then fills the question spinner. A list of accounts
 * from Common.getConfiguredAccounts lets the user tap an address into the email field. After a
 * successful save the activity finishes and tries to show one interstitial, chosen by the flags in
 * LauncherActivity.adModel.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.aa.ui.LauncherActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Common;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;

/**
 * Back presses are swallowed unless the screen was opened with the "coming_from" extra, so
 * first-time setup can only be left through a valid save.
 */
public class PasswordRecoveryActivity extends TopParentActivity implements View.OnClickListener {
    private EPreferences epref;
    private ListView email_listview;
    private ArrayList<String> configuredAccounts;
    EditText email_edittext;
    private Typeface tf;
    private EditText etAnswer;
    private Spinner spSecurityQuestion;
    private boolean isRestoreClick=false;
    /**
     * Set in init from the presence of the "coming_from" extra; it decides whether fields are
     * prefilled and whether back works.
     */
    private boolean isFromSettings;
    /**
     * Replaced in loadSpinnerData by the security_question array; onClick turns the spinner
     * position back into text by indexing this array, so it must be the same array the spinner's
     * adapter shows.
     */
    private String[] qustions = new String[9];


    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery_email_activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Ads begin loading before anything else so an interstitial has the whole visit to load
        // before Done can show it.
        LoadAds();
        isLock = true;
        bindView();
        init();
        addListener();
        // Runs after init, so on the settings path it installs a fresh question adapter over the
        // one secondloadSpinnerData set up.
        loadSpinnerData();
    }

    private void bindView() {
        email_edittext = findViewById(R.id.email_edittext);
        email_listview = findViewById(R.id.mailids_listview);
        etAnswer = (EditText) findViewById(R.id.etAnswer);
        spSecurityQuestion = (Spinner) findViewById(R.id.spSecurityQuestion);

    }

    private void init() {
        epref = EPreferences.getInstance(this);
        this.setTitle(getString(R.string.recovery_email));
        // Only the presence of the extra is checked; its value is never read.
        if (getIntent().hasExtra("coming_from")) {
            isFromSettings = true;
            email_edittext.setText(epref.getPreferencesStr("recovery_mail", ""));
            etAnswer.setText(epref.getPreferencesStr(EPreferences.KEY_RECOVERY_ANS, ""));
            // Depends on epref having been assigned a few lines above, since it reads the saved
            // question.
            secondloadSpinnerData();
        } else {
            isFromSettings = false;
        }
        // Loaded here, before any spinner row is built, because the custom adapters apply this
        // typeface in getView.
        tf = Typeface.createFromAsset(getAssets(), "MUSEOSANSCYRL.OTF");
        configuredAccounts = Common.getConfiguredAccounts(this);
        // Each row of this list shows one configured account; tapping it copies that address into
        // the email field through AllEmailAdd.onClick.
        email_listview.setAdapter(new AllEmailAdd(configuredAccounts));
    }

    private void addListener() {
        findViewById(R.id.btnDone).setOnClickListener(this);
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
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Marks that the user left through the home button or a similar action; onResume clears
        // this flag only when isRestoreClick is set.
        isResume = true;
    }


    @Override
    public void onBackPressed() {
        if (isFromSettings) {
            super.onBackPressed();
            isLock = true;
        }
    }

    public void loadSpinnerData() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Arrays.asList(getResources().getStringArray(R.array.security_question))) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.down_arrow), null);
                v.setTypeface(tf);
                v.setTextColor(Color.BLACK);
                v.setTextSize(18);
                v.setGravity(Gravity.CENTER_VERTICAL);
                v.setPadding(5, 5, 5, 5);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(tf);
                v.setBackgroundColor(getResources().getColor(R.color.white));
                v.setTextSize(16);
                v.setGravity(Gravity.CENTER_VERTICAL);
                v.setPadding(5, 5, 5, 5);
                return v;
            }
        };
        qustions = getResources().getStringArray(R.array.security_question);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner is given this adapter, built on the row_spn layouts from the same array kept
        // in qustions, so position N in the spinner is qustions[N].
        ArrayAdapter<String> questionAdapter = new ArrayAdapter<>(PasswordRecoveryActivity.this, R.layout.row_spn, qustions);
        questionAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spSecurityQuestion.setAdapter(questionAdapter);

    }

    public void secondloadSpinnerData() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Arrays.asList(getResources().getStringArray(R.array.security_question))) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.down_arrow), null);
                v.setTypeface(tf);
                v.setTextColor(Color.BLACK);
                v.setTextSize(18);
                v.setGravity(Gravity.CENTER_VERTICAL);
                v.setPadding(5, 5, 5, 5);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTypeface(tf);
                v.setBackgroundColor(getResources().getColor(R.color.white));
                v.setTextSize(16);
                v.setGravity(Gravity.CENTER_VERTICAL);
                v.setPadding(5, 5, 5, 5);
                return v;
            }
        };
        qustions = getResources().getStringArray(R.array.security_question);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ArrayAdapter<String> questionAdapter = new ArrayAdapter<>(PasswordRecoveryActivity.this, R.layout.row_spn, qustions);
        questionAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spSecurityQuestion.setAdapter(questionAdapter);
        // Selects the saved question when it equals an entry; getPosition returns the first match,
        // and if nothing matches the spinner keeps its default selection.
        for (String item : qustions) {
            if (item.equals(epref.getPreferencesStr("recovery_que", ""))) {
                spSecurityQuestion.setSelection(questionAdapter.getPosition(epref.getPreferencesStr("recovery_que", "")));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                String answer_txt = etAnswer.getText().toString();
                // Read before validation, so it needs a spinner selection inside the bounds of
                // qustions.
                String selected_qus = qustions[spSecurityQuestion.getSelectedItemPosition()];

                // Checks run in a fixed order: empty email, then an answer of length zero (spaces
                // still count as text), then the email pattern.
                if (TextUtils.isEmpty(email_edittext.getText())) {
                    Toast.makeText(this, getString(R.string.email_is_empty), Toast.LENGTH_SHORT).show();
                } else if (etAnswer.getText().toString().length() <= 0) {
                    Toast.makeText(this, getString(R.string.sequrity_ans_is_empty), Toast.LENGTH_SHORT).show();
                } else {
                    if (Patterns.EMAIL_ADDRESS.matcher(email_edittext.getText()).matches()) {
                        // The answer and question are each written under two keys; both copies get
                        // the same values here, since answer_txt is the etAnswer text and
                        // selected_qus is the selected spinner item.
                        epref.setPreferencesStr("recovery_mail", email_edittext.getText().toString());
                        epref.setPreferencesStr(EPreferences.KEY_RECOVERY_ANS, etAnswer.getText().toString());
                        epref.setPreferencesStr("recovery_que", spSecurityQuestion.getSelectedItem().toString());

                        epref.setPreferencesStr("recovery_ans_sec",answer_txt);
                        epref.setPreferencesStr("recovery_que_sec",selected_qus);
                        // finish comes first, so the interstitial opens over whatever screen is
                        // revealed underneath.
                        finish();
                        showAdMobAds();
                        isLock = true;
                    } else if (answer_txt == null || answer_txt.trim().length() == 0) {
                        Toast.makeText(this, getString(R.string.toastPleaseEnterSecurityQuestionAnswer), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Adapter for the configured-accounts list; each row is a single TextView and doubles as its
     * own click target.
     */
    class AllEmailAdd extends BaseAdapter implements View.OnClickListener {
        private ArrayList<String> Data;

        public AllEmailAdd(ArrayList<String> data) {
            Data = data;
        }

        @Override
        public int getCount() {
            return Data.size();
        }

        @Override
        public Object getItem(int position) {
            return Data.get(position);
        }

        /**
         * Every row reports id 0, so callers must identify rows by position rather than by id.
         */
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt = null;

            // A new row is inflated only when there is no view to recycle, and the click listener
            // is attached just once, at inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(PasswordRecoveryActivity.this).inflate(R.layout.row_drawer, null);
                convertView.setOnClickListener(this);
            }
            // The tag is reset on every call because a recycled view still carries the position of
            // the row it showed before.
            convertView.setTag(position);
            // The cast requires the root of row_drawer to be a TextView.
            txt = (TextView) convertView;
            txt.setText(Data.get(position));
            return convertView;
        }

        public void onClick(View v) {
            // The position comes from the tag set in getView, so it always matches the row
            // currently shown.
            int pos = (Integer) v.getTag();
            email_edittext.setText(Data.get(pos));
        }
    }

    /*****Ads********/
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    private void LoadAds() {
        initFBFullAd();
        loadFBAd();
        initAdmobFullAd(this);
        loadAdmobAd();
    }

    /**
     * Prefers the Facebook ad when its enable flag is 1, otherwise AdMob.
     */
    private void showFBAds() {
        if (LauncherActivity.adModel.getIsfbEnable() == 1) {
            showFBInterstitial();
        } else {
            showAdmobInterstitial();
        }
    }

    /**
     * Picks AdMob when its enable flag is 1, otherwise Facebook; the chosen network shows its ad
     * only if it has one loaded, and the other network is not tried as a fallback.
     */
    private void showAdMobAds() {
        if (LauncherActivity.adModel.getIsAdmobEnable() == 1) {
            showAdmobInterstitial();
        } else {
            showFBInterstitial();
        }
    }

    /*******fb interstitial ads********/
    private void initFBFullAd() {
        // Keeps an existing ad object that already holds a loaded ad instead of replacing it.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded())
            return;
        interstitialAdFB = new InterstitialAd(this, LauncherActivity.adModel.getFbInter());
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback

            }

            // Reloading after dismissal keeps a fresh ad ready for the next show.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                loadFBAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Logs the load to Firebase Analytics with the ad unit id as "adid".
                Bundle bundle = new Bundle();
                bundle.putString("adid", "" + LauncherActivity.adModel.getFbInter());
                mFirebaseAnalytics.logEvent("FbInterLoaded", bundle);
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
        // Starts a request only for an existing ad that is not yet loaded, so repeated calls do
        // not restart a finished load.
        if (interstitialAdFB != null && !interstitialAdFB.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", "" + LauncherActivity.adModel.getFbInter());
            mFirebaseAnalytics.logEvent("FBInterLoading", bundle);

            interstitialAdFB.loadAd();
        }
    }

    private void showFBInterstitial() {
        // Shows nothing when no ad has loaded yet; the caller gets no signal either way.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", "" + LauncherActivity.adModel.getFbInter());
            mFirebaseAnalytics.logEvent("FBInterShow", bundle);

            interstitialAdFB.show();
        }
    }


    /*******Admob interstitial ads*******/
    private void initAdmobFullAd(Context context) {
        // A new AdMob object is created on each call, bound to the given context and the unit id
        // from adModel.
        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAdMob.setAdUnitId(LauncherActivity.adModel.getAdMobInter());
        mInterstitialAdMob.setAdListener(new AdListener() {
            // Reloads once the ad closes so a fresh one is ready.
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                // Logs the load to Firebase Analytics with the AdMob unit id as "adid".
                Bundle bundle = new Bundle();
                bundle.putString("adid", "" + LauncherActivity.adModel.getAdMobInter());
                mFirebaseAnalytics.logEvent("AdMobInterLoaded", bundle);
            }

            @Override
            public void onAdOpened() {
            }
        });

    }

    private void loadAdmobAd() {
        // Requests only when not already loaded, so a ready ad is not replaced.
        if (mInterstitialAdMob != null && !mInterstitialAdMob.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", "" + LauncherActivity.adModel.getAdMobInter());
            mFirebaseAnalytics.logEvent("AdMobInterLoading", bundle);

            AdRequest.Builder builder = new AdRequest.Builder();
            mInterstitialAdMob.loadAd(builder.build());
        }
    }

    private void showAdmobInterstitial() {
        // Shows only a loaded ad; otherwise nothing is shown.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", "" + LauncherActivity.adModel.getAdMobInter());
            mFirebaseAnalytics.logEvent("AdMobInterShow", bundle);

            mInterstitialAdMob.show();
        }
    }


}
