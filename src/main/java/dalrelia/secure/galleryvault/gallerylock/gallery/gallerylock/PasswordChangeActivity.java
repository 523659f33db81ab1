/*
 * Lets the user replace the stored PIN: a twelve-key pad is built at runtime, the old PIN read
 * from the logininfo table must be typed first, then a new four-digit PIN is typed twice and
 * written back as the TAG 0 row. Each key press goes through ButtonClick, which edits the shared
 * passwordEntries buffer and on the submit key hands it to validateLogin. The indicator field
 * tracks whether the old or the new PIN is being entered, and password1 holds the first new entry
 * until it is confirmed. Facebook and AdMob interstitials are prepared in onCreate, and a loaded
 * one is shown when the user backs out to SettingActivity. A pause not caused by the back key
 * finishes the screen with result 1234.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.content.ContentValues;
import android.content.Context;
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
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rey.material.widget.Button;

import java.text.DateFormat;
import java.util.Date;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.aa.ui.LauncherActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBLoginCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.ThemeColorUtils;

public class PasswordChangeActivity extends TopParentActivity {
	RelativeLayout keyContainer;
	/**
	 * Key size in pixels, set in init from the screen width and the key drawable's aspect ratio;
	 * both must be set before createKeys runs.
	 */
	int butWidth, butHeight;
	/**
	 * passwordEntries holds the digits typed so far (at most four), password the stored real PIN
	 * (TAG 0), and password1 the first entry of the new PIN awaiting confirmation.
	 */
	String passwordEntries, password, password1;
	EditText editPwd;
	/**
	 * 1 while the old PIN is being checked, 2 once it matched and a new PIN is being created.
	 */
	int indicator;
	/**
	 * True from onStart until the back key clears it; onPause uses it to tell leaving the screen
	 * apart from backing out.
	 */
	boolean isHomePress;
	/**
	 * spaceValue is the pixel gap before each key, tagValues the tag the next created key gets,
	 * running from 1 to 12.
	 */
	int spaceValue, tagValues;
	int[] numbers;
	DisplayMetrics metrics;
	TextView txtDisplay;
	DBLoginCommunicator dbcom;
	private String[] keyLabels;
	private int tag;
	/**
	 * PIN from the TAG 1 row; a new PIN equal to it is refused.
	 */
	private String fakepassword;
	private boolean isRestoreClick = false;
	private InterstitialAd interstitialAdFB;
	private FirebaseAnalytics mFirebaseAnalytics;
	private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_change_activity);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Ads load first, then views are bound, because init adds keys into keyContainer and
		// writes to txtDisplay.
		LoadAds();
		bindView();
		loadSavePrefUser();
		init();
	}

	private void bindView() {
		keyContainer = (RelativeLayout) findViewById(R.id.keyContainer);
		editPwd = (EditText) findViewById(R.id.editPwd);
		txtDisplay = (TextView) findViewById(R.id.txtDisplay);
	}

	private void init() {
		dbcom = new DBLoginCommunicator(this);
		metrics = getResources().getDisplayMetrics();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// key size and spacing depend on the screen density bucket
		spaceValue = 0;
		String dpi = getResources().getString(R.string.dpi_indicator);
		if (dpi.equals("1") || dpi.equals("2")) {
			spaceValue = 3;
			// Example: a 1080-pixel-wide screen with indicator "3" gives 1080 / 3.5 = 308.57,
			// truncated to 308; an indicator other than "1" to "5" leaves width and spacing at 0.
			butWidth = (int) (((float) dm.widthPixels) / 4);
			butHeight = (int) getHeightWithRatio(butWidth);
		} else if (dpi.equals("3")) {
			spaceValue = 4;
			butWidth = (int) (((float) dm.widthPixels) / 3.5f);
			butHeight = (int) getHeightWithRatio(butWidth);
		} else if (dpi.equals("4")) {
			butWidth = (int) (((float) dm.widthPixels) / 3.5f);
			butHeight = (int) getHeightWithRatio(butWidth);
			spaceValue = 4;
		} else if (dpi.equals("5")) {
			butWidth = (int) (((float) dm.widthPixels) / 3.5f);
			butHeight = (int) getHeightWithRatio(butWidth);
			spaceValue = 4;
		}

		passwordEntries = "";
		// Tags start at 1 so createButton's label index tagValues - 1 starts at 0.
		tagValues = 1;
		createKeys();
		// Fills password and fakepassword from the database before any key can be submitted.
		getPasswordFromDB();

		txtDisplay.setText(getString(R.string.enter_old_password));
		indicator = 1;
	}
	
	@Override
	public void onPause() {
		super.onPause();  // Always call the superclass method first
		// Pausing for any reason other than the back key returns result 1234 and closes the
		// screen; the flag is then set back to true for the next pause.
		if(isHomePress)
		{
			setResult(1234, new Intent());
			finish();
		}
		isHomePress = true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		isHomePress = true;
		
	}
	
	/**
	 * Each call consumes one tag, so keys are tagged 1 to 12 in row order; the tag alone decides
	 * what ButtonClick does, and the label comes from R.array.number at tag - 1, so that array
	 * needs at least twelve entries.
	 */
	private void createButton(int x, int y, String position) {
		Button but = new Button(this);
		but.setTag(tagValues);
		but.applyStyle(R.style.FullRipple);
		keyLabels = getResources().getStringArray(R.array.number);
		but.setText(keyLabels[tagValues - 1]);
		but.setTextColor(Color.WHITE);
		but.setTextSize(18);
		but.setBackgroundColor(ThemeColorUtils
				.getColorPrimaryDark(PasswordChangeActivity.this));
		but.setTypeface(null, Typeface.BOLD);
		but.setOnClickListener(new ButtonClick());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				butWidth, butHeight);
		lp.leftMargin = x;
		lp.topMargin = y;
		but.setLayoutParams(lp);

		keyContainer.addView(but);
		tagValues++;
	}

	private void createKeys() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				// Four rows of three keys, each offset by one gap more than its index: with
				// butWidth 308 and spaceValue 4, column 2 sits at 308 * 2 + 4 * 3 = 628.
				int x = butWidth * j + (spaceValue * (j + 1));
				int y = butHeight * i + (spaceValue * (i + 1));
				String position = i + "," + j;
				createButton(x, y, position);
			}
		}
	}

	/**
	 * Only the bounds of R.drawable.one are decoded, no bitmap; a 200 by 150 drawable gives ratio
	 * 0.75, so a width of 308 yields 231.
	 */
	private float getHeightWithRatio(int numW) {

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.one, op);
		float ratio = (float) op.outHeight / op.outWidth;
		return numW * ratio;
	}

	private boolean getPasswordFromDB() {

		SQLiteDatabase sdb = dbcom.dbhelper.getReadableDatabase();
		Cursor c = null;
		boolean found = false;
		try {

			int count;
			c = sdb.rawQuery("select * from logininfo", null);
			count = c.getCount();

			// Column 2 holds the tag and column 0 the PIN; if several rows share a tag the last
			// one read wins, and rows with other tags still set found.
			for (int i = 0; i < count; i++) {
				c.moveToNext();
				tag = c.getInt(2);
				if(tag == 1)
				{
					fakepassword = c.getString(0);
				}else if(tag == 0){
					password = c.getString(0);
				}
				
				found = true;
			}
			c.close();
			sdb.close();
		} catch (Exception e) {

			// Any database error only yields false; fields not yet read keep their earlier values.
			found = false;
		}
		return found;
	}

	/**
	 * Removes every row with the given tag and reports true whenever execSQL returns.
	 */
	public boolean deleteOriginalPassword(int tag) {
		boolean bDeleted = false;
		SQLiteDatabase sdb = dbcom.dbhelper.getReadableDatabase();
		
		sdb.execSQL("DELETE FROM logininfo WHERE TAG = '"
				+ tag + "'");
		bDeleted = true;
		return bDeleted;

	}

	private void validateLogin() {

		// Branches are tried in order, so each later branch only runs in the new-PIN phase
		// (indicator 2).
		if (password.equals(passwordEntries)
				&& indicator == 1) {
			indicator++;
			txtDisplay.setText(getString(R.string.create_password_4_8));
			passwordEntries = "";
			editPwd.setText(passwordEntries);
		} else if (indicator != 2) {
			passwordEntries = "";
			editPwd.setText(passwordEntries);
			txtDisplay.setText("Wrong PIN! "
					+ getString(R.string.enter_old_password));
			YoYo.with(Techniques.Shake).duration(600)
					.playOn(findViewById(R.id.keyContainer));
			((Vibrator) getSystemService(android.content.Context.VIBRATOR_SERVICE))
					.vibrate(400);

		} else if (TextUtils.isEmpty(password1)) {
			// First new entry is stored and the user is asked to type it again.
			password1 = passwordEntries;
			passwordEntries = "";
			editPwd.setText(passwordEntries);
			txtDisplay.setText(getString(R.string.re_enter_password));
		} else if (!password1.equals(passwordEntries)) {
			Toast.makeText(PasswordChangeActivity.this,
					getString(R.string.incorrect), Toast.LENGTH_SHORT).show();
			YoYo.with(Techniques.Shake).duration(600).playOn(findViewById(R.id.keyContainer));
			((Vibrator) getSystemService(android.content.Context.VIBRATOR_SERVICE))
					.vibrate(400);
			
			// Confirmation differed, so both entries are dropped and creation starts over.
			password1 = "";
			passwordEntries = "";
			editPwd.setText(passwordEntries);
			txtDisplay.setText(getString(R.string.create_password_4_8));
			
		}else if (passwordEntries.equals(fakepassword)) {
			
			// password1 is not cleared here, so the next entry is compared against the same first
			// entry.
			txtDisplay.setText(getString(R.string.create_password_4_8));
			Toast.makeText(PasswordChangeActivity.this,
					getResources().getString(R.string.same_password_incorrect), Toast.LENGTH_SHORT).show();
			passwordEntries = "";
			editPwd.setText(passwordEntries);
			
		}else {
			String currentDateTimeString = DateFormat.getDateTimeInstance()
					.format(new Date());
			// The old TAG 0 row is deleted before the new one is inserted, keeping one real PIN
			// row; the TAG 1 row is untouched.
			deleteOriginalPassword(0);
			ContentValues cv = new ContentValues();
			cv.put("password", passwordEntries);
			cv.put("datetxt", currentDateTimeString);
			cv.put("TAG", 0);
			
			dbcom.insertvalues(cv, "logininfo");
			Toast.makeText(PasswordChangeActivity.this,
					getString(R.string.change_password_saved),
					Toast.LENGTH_SHORT).show();
			
			Intent i = new Intent(PasswordChangeActivity.this,
					LoginActivity.class);
			i.putExtra("from_password_change", true);
			// CLEAR_TOP removes activities above an existing LoginActivity, which is told through
			// the extra that it follows a PIN change.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			
		}
	}

	@Override
	public void onBackPressed() {
		// Clearing the flag stops the following onPause from returning result 1234.
		isHomePress = false;
		isLock=true;
		Intent intent = new Intent(PasswordChangeActivity.this,
				SettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		overridePendingTransition(0, 0);
		startActivity(intent);
		overridePendingTransition(0, 0);

		showFBAds();

		finish();
	}

	class ButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The tag set in createButton is parsed back to choose the action: 1 to 9 and 11 add a
			// digit, 10 deletes, 12 submits.
			int btnNum = Integer.parseInt(view.getTag().toString());
			
			switch (btnNum) {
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
				// A fifth digit is refused with an animation, which caps the buffer at four.
				if (passwordEntries.length() > 3) {
					editPwd.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.anim_scale_in));
					return;
				} else {
					// key 11 is the "0" key
					if (btnNum != 11) {
						passwordEntries += btnNum;
					} else {
						passwordEntries = passwordEntries + "0";
					}
				}
				break;
			case 12:
				// Only a buffer of exactly four digits is validated.
				if (passwordEntries.length() > 3
						&& passwordEntries.length() < 5) {
					if (passwordEntries.length() > 4) {
						editPwd.startAnimation(AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.anim_scale_in));
						return;
					} else {
						validateLogin();
						break;
					}

				} else {
					// Otherwise the buffer is cleared; in the old-PIN phase it is then checked as
					// an empty PIN, while in the new-PIN phase the create prompt is shown again.
					passwordEntries = "";
					editPwd.setText(passwordEntries);
					if(indicator!=2){
						validateLogin();
					}else{
						txtDisplay.setText(getString(R.string.create_password_4_8));
					}
					
				}
				break;
			case 10:
				// key 10 deletes the last digit
				if (passwordEntries.length() > 0) {
					passwordEntries = passwordEntries.substring(0,
							(passwordEntries.length() - 1));
				}
				break;
			}

			editPwd.setText(passwordEntries);
		}
	}

	@Override
	public void onResume() {
		// The inherited isResume is cleared before super.onResume so the parent sees the reset
		// value.
		if (isRestoreClick) {
			isRestoreClick = false;
			isResume = false;
		}
		super.onResume();

	}

	private void loadSavePrefUser() {
		EPreferences.getInstance(
				PasswordChangeActivity.this).getPreferencesInt(
				"check_password_type", 0);
	}
	
	private void LoadAds(){
		initFBFullAd();
		loadFBAd();


		initAdmobFullAd(PasswordChangeActivity.this);
		loadAdmobAd();

	}


	private void showFBAds(){
		// Shows the Facebook ad when its flag is 1, otherwise the AdMob ad; neither is shown
		// unless already loaded.
		if(LauncherActivity.adModel.getIsfbEnable()==1){
			showFBInterstitial();
		}else{
			showAdmobInterstitial();
		}
	}
	private void showAdMobAds(){
		// Mirror of showFBAds that prefers AdMob when its flag is 1.
		if(LauncherActivity.adModel.getIsAdmobEnable()==1){
			showAdmobInterstitial();
		}else{
			showFBInterstitial();
		}
	}


	//######################## Facebook Ad Start ######################################

	private void initFBFullAd(){
		// An ad that is already loaded is kept rather than replaced.
		if(interstitialAdFB!=null && interstitialAdFB.isAdLoaded())
			return;

		interstitialAdFB = new InterstitialAd(this, LauncherActivity.adModel.getFbInter());
		interstitialAdFB.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Reloading on dismiss keeps an ad ready for the next show.
				loadFBAd();
			}

			@Override
			public void onError(Ad ad, AdError adError) {}

			@Override
			public void onAdLoaded(Ad ad) {
				Bundle params = new Bundle();
				params.putString("adid", LauncherActivity.adModel.getFbInter()+"");
				mFirebaseAnalytics.logEvent("FbInterLoaded", params);
			}

			@Override
			public void onAdClicked(Ad ad) {}

			@Override
			public void onLoggingImpression(Ad ad) {}
		});
	}

	private void loadFBAd(){
		// Loads only when no ad is ready, logging the attempt with the ad unit id.
		if(interstitialAdFB!=null && !interstitialAdFB.isAdLoaded()){
			Bundle params = new Bundle();
			params.putString("adid", LauncherActivity.adModel.getFbInter()+"");
			mFirebaseAnalytics.logEvent("FBInterLoading", params);
			interstitialAdFB.loadAd();
		}
	}

	private void showFBInterstitial(){
		// Does nothing when no ad has finished loading, so backing out is never delayed.
		if(interstitialAdFB!=null && interstitialAdFB.isAdLoaded()){
			Bundle params = new Bundle();
			params.putString("adid", LauncherActivity.adModel.getFbInter()+"");
			mFirebaseAnalytics.logEvent("FBInterShow", params);
			interstitialAdFB.show();
		}
	}

	//######################## Facebook Ad End ########################################


	//######################## Admob Ad Start ######################################

	private void initAdmobFullAd(Context mContext){
		// A fresh AdMob interstitial is created on every call, unlike initFBFullAd.
		mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(mContext);
		mInterstitialAdMob.setAdUnitId(LauncherActivity.adModel.getAdMobInter());
		mInterstitialAdMob.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Bundle params = new Bundle();
				params.putString("adid", LauncherActivity.adModel.getAdMobInter()+"");
				mFirebaseAnalytics.logEvent("AdMobInterLoaded", params);
				// Code to be executed when an ad finishes loading.
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when the ad is displayed.
			}

			@Override
			public void onAdClosed() {
				// Requests the next ad once the shown one is closed.
				loadAdmobAd();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

		});
	}

	private void loadAdmobAd(){
		// Skips the request when an ad is already loaded.
		if(mInterstitialAdMob!=null && !mInterstitialAdMob.isLoaded()){
			Bundle params = new Bundle();
			params.putString("adid", LauncherActivity.adModel.getAdMobInter()+"");
			mFirebaseAnalytics.logEvent("AdMobInterLoading", params);
			AdRequest adRequestAdmob = new AdRequest.Builder().build();
			mInterstitialAdMob.loadAd(adRequestAdmob);
		}
	}

	private void showAdmobInterstitial(){
		// Shows and logs only when an ad is loaded; otherwise nothing happens.
		if(mInterstitialAdMob!=null && mInterstitialAdMob.isLoaded()){
			Bundle params = new Bundle();
			params.putString("adid", LauncherActivity.adModel.getAdMobInter()+"");
			mFirebaseAnalytics.logEvent("AdMobInterShow", params);
			mInterstitialAdMob.show();
		}
	}

	//######################## Admob Ad End ########################################
}
