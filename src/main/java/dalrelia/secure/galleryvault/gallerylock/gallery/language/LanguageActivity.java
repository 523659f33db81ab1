/*
 * Shows the app's languages as a list and lets the user choose one and apply it. onCreate builds
 * one LanguageItem per LanguageCodes.LANGS entry, marks the one whose code matches the saved
 * preference, and copies those flags into the ListView's checked states. The adapter items'
 * selected flags are the state shared by the click listener, the rows and the confirm dialog. Done
 * opens a dialog whose OK button saves the selected code, makes it the default Locale, pushes it
 * into the resources and restarts MainActivity.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.language;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.Button;

import java.util.Locale;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.aa.util.MyApplication;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Constant;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.LanguageCodes;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.MainActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.TopParentActivity;

public class LanguageActivity extends TopParentActivity {
	private LanguageAdapter adapter = null;
	private EPreferences epref = null;
	private boolean isRestoreClick= false;
	private ListView listView = null;

	private Button btnDone;
	private TextView statusBarView;

	/**
	 * Keeps exactly one item selected. The list runs in multiple-choice mode, which toggles a
	 * row's checked state on each click before this listener runs, so the listener rewrites the
	 * checked states from the items' flags.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap on the already selected row has just been toggled off by the list; setting it
			// back to its flag keeps one language always chosen.
			if (adapter.getItem(position).selected) {
				listView.setItemChecked(position,
						adapter.getItem(position).selected);

			} else {
				// Clears every flag and check, then marks only the tapped row. For example, with
				// item 2 selected, tapping item 4 leaves only item 4 selected and checked.
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getItem(i).selected = false;
					listView.setItemChecked(i,
							adapter.getItem(i).selected);
				}
				adapter.getItem(position).selected = true;
				listView.setItemChecked(position,
						adapter.getItem(position).selected);
			}
		}
	};

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Uses the inherited isLoaded flag: the screen closes itself when the user leaves while it
		// is false.
		if (!isLoaded) {
			finish();
		}
	}

	/**
	 * Maps a language number to its localized display name from string resources; only 0 to 6 have
	 * a name, and any other number gives an empty label.
	 */
	private String getLanguage(int languageNo) {
		String language = "";
		switch (languageNo) {
		case 0:
			language = getString(R.string.lang_english);
			break;
		case 1:
			language = getString(R.string.lang_catalan);
			break;
		case 2:
			language = getString(R.string.lang_danish);
			break;
		case 3:
			language = getString(R.string.lang_french);
			break;
		case 4:
			language = getString(R.string.lang_hindi);
			break;
		case 5:
			language = getString(R.string.lang_indonesia);
			break;
		case 6:
			language = getString(R.string.lang_japanese);
			break;

		default:
			break;
		}
		return language;
	}
	/**
	 * The confirm dialog reuses the exit dialog layout, with its title and message replaced by the
	 * language prompt.
	 */
	private void alertdialog() {

		final Dialog exitDialog = new Dialog(this);
		exitDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		exitDialog.setContentView(R.layout.custom_exit_dialogue);
		TextView tvMsg=(TextView) exitDialog.findViewById(R.id.tvMsg);
		TextView tvTitle=(TextView) exitDialog.findViewById(R.id.tvFileNameForDeteleConfirmDialog);
		tvTitle.setText(getResources().getString(R.string.hint_select_language));
		tvMsg.setText(getResources().getString(R.string.lan_msg));

		exitDialog.findViewById(R.id.btnCancle).setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});


		exitDialog.findViewById(R.id.btnOk).setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Scans for the selected item; the selection rule in itemClickListener leaves at
				// most one.
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getItem(i).selected) {
						epref.setPreferencesStr(EPreferences.KEY_LANGUAGE,
								adapter.getItem(i).keyLang);


						// The locale is rebuilt from the stored preference rather than from
						// keyLang directly. Locale lowercases the language, so a code such as "fr"
						// gives a locale whose string form is again "fr", and that form is saved
						// back.
						Locale locale = new Locale(epref.getPreferencesStr(
								EPreferences.KEY_LANGUAGE, ""));
						Locale.setDefault(locale);
						epref.setPreferencesStr(EPreferences.KEY_LANGUAGE,
								String.valueOf(locale));
						// Only the locale is set on the new Configuration, and updateConfiguration
						// applies it to this activity's resources.
						Configuration config = new Configuration();
						config.locale = locale;
						getResources()
								.updateConfiguration(config, null);

						finish();
						Intent mainIntent = new Intent(LanguageActivity.this,
								MainActivity.class);
						// CLEAR_TOP drops the activities above an existing MainActivity, so it
						// comes back showing strings for the new locale.
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainIntent);
						exitDialog.dismiss();
					}
				}
			}
		});



		exitDialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From KitKat on, the status and navigation bars turn translucent. A TextView as tall as
		// the status bar, tinted orange_500, is added to the decor view so that area keeps a solid
		// color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window w = getWindow();
			w.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			statusBarView = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					Constant.getStatusBarHeight());
			statusBarView.setBackgroundColor(getResources().getColor(R.color.orange_500));
			statusBarView.setLayoutParams(params);


			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			decor.addView(statusBarView);
		}
		setContentView(R.layout.activity_language);
		epref = EPreferences.getInstance(this);


		btnDone = findViewById(R.id.btn_done);
		FrameLayout adContainer = findViewById(R.id.ad_fb_banner);
		MyApplication.showAdBanner(this,adContainer);

		btnDone.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertdialog();
			}
		});
		// An empty preference is replaced by "en" before the items are compared against it.
		if (epref.getPreferencesStr(EPreferences.KEY_LANGUAGE, "").equals("")) {
			epref.setPreferencesStr(EPreferences.KEY_LANGUAGE, "en");

		}
		adapter = new LanguageAdapter(LanguageActivity.this,
				R.layout.row_language_list);

		Locale locale = Locale.getDefault();
		Configuration config = new Configuration();
		config.locale = locale;

		String savedLanguage = epref.getPreferencesStr(EPreferences.KEY_LANGUAGE,
				config.locale.getLanguage());
		for (int i = 0; i < LanguageCodes.LANGS.length; i++) {
			LanguageItem item = new LanguageItem();
			item.language = getLanguage(LanguageCodes.LANGS[i]);
			item.keyLang = LanguageCodes.getLanguageString(LanguageCodes.LANGS[i]);

			// The match is an exact string comparison between the item's code and the saved value.
			if (item.keyLang.equals(savedLanguage)) {

				item.selected = true;
			} else {
				item.selected = false;

			}

			adapter.add(item);
		}
		listView = (ListView) findViewById(R.id.language_list);
		listView.setAdapter(adapter);
		listView.setScrollingCacheEnabled(false);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(itemClickListener);
		// Copies each item's flag into the ListView's checked state; the list's count is the
		// adapter's item count.
		for (int i = 0; i < listView.getCount(); i++) {
			if (adapter.getItem(i).selected) {
				listView.setItemChecked(i, true);

			} else {
				listView.setItemChecked(i, false);

			}
		}
	}

	public void onResume() {
		if(isRestoreClick){
			isRestoreClick = false;
			isResume = false;
		}
		super.onResume();
	}
	/**
	 * Closes without calling super and sets the inherited isLock and isLoaded flags.
	 */
	public void onBackPressed() {
		finish();
		isLock=true;
		isLoaded = false;

	}
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	// The toolbar's home button acts like Back, and the item still goes on to the
	    	// superclass.
	    	case android.R.id.home:
	    		onBackPressed();
	            break;
	    }
		return super.onOptionsItemSelected(item);
	}





}
