/*
 * Tests the settings screen and the screens it opens: changing the PIN, setting a decoy PIN,
 * choosing a language, choosing a theme colour, and going back. Screens are reached as a user
 * would, by drawer item and then settings row, by reading each queued intent with nextStarted and
 * starting the named activity with it. PINs go in through the keypad with enter. Results are read
 * back from stored PINs, preferences, toasts and the prompt text: slot 0 holds the PIN
 * PasswordChangeActivity changes, and slot 1 holds the one FakePasscode saves. Language tests
 * change the default Locale and restore it in finally so later tests see the original.
 */
package dalrelia.secure.galleryvault.gallerylock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.ThemeColorUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.FakePasscode;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.LoginActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.MainActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.PasswordChangeActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.SettingActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.language.LanguageActivity;

public class SettingsTest extends AppTestCase {

    /** Opens Settings from the main screen's drawer, as the user does. */
    private SettingActivity openSettings() {
        // Starting from the drawer makes Settings open with the exact intent MainActivity builds
        // for it.
        MainActivity main = startActivity(MainActivity.class);
        Intent settings = selectDrawerItem(main, R.id.drawer_setting);
        return start(SettingActivity.class, settings).get();
    }

    /** Taps a settings row and returns the screen it opens. */
    private static <T extends Activity> T openRow(SettingActivity settings, int rowId, Class<T> screen) {
        // The queued intent is read only after the ripple time has passed.
        tapRipple(settings.findViewById(rowId));
        Intent next = nextStarted(settings);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next).get();
    }

    private static ViewGroup keys(Activity activity) {
        return activity.findViewById(R.id.keyContainer);
    }

    private static String prompt(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtDisplay)).getText().toString();
    }

    @Test
    public void changePinReplacesTheRealPin() {
        storePin("1234", 0);
        PasswordChangeActivity change = openRow(openSettings(), R.id.rlChangePassword, PasswordChangeActivity.class);
        // Stages: the old PIN is asked first; a matching entry moves to the create prompt, and the
        // new PIN must then be entered twice.
        assertEquals(change.getString(R.string.enter_old_password), prompt(change));
        enter(keys(change), "1234");
        assertEquals(change.getString(R.string.create_password_4_8), prompt(change));
        enter(keys(change), "4321");
        enter(keys(change), "4321");

        // After the second matching entry, slot 0 holds just "4321", and the lock screen is queued
        // with from_password_change set.
        assertEquals(Collections.singletonList("4321"), pins(0));
        Intent login = nextStarted(change);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("from_password_change", false));
    }

    @Test
    public void changePinRefusesAWrongOldPinAndTheDecoyPin() {
        storePin("1234", 0);
        storePin("5678", 1);
        PasswordChangeActivity change = startActivity(PasswordChangeActivity.class);
        enter(keys(change), "9999");
        // A wrong old PIN stays on the old-PIN stage, with "Wrong PIN! " put before its prompt.
        assertEquals("Wrong PIN! " + change.getString(R.string.enter_old_password), prompt(change));

        enter(keys(change), "1234");
        // The new PIN equals the slot-1 PIN, so confirming it is refused with
        // same_password_incorrect; slot 0 keeps "1234" and the screen stays open.
        enter(keys(change), "5678");
        enter(keys(change), "5678");
        assertEquals(change.getString(R.string.same_password_incorrect), lastToast());
        assertEquals(Collections.singletonList("1234"), pins(0));
        assertFalse(change.isFinishing());
    }

    @Test
    public void decoyPinIsSavedAndSettingsThenOffersToChangeIt() {
        storePin("1234", 0);
        SettingActivity settings = openSettings();
        FakePasscode decoy = openRow(settings, R.id.rlFakePasscode, FakePasscode.class);
        // Decoy set-up has a create stage and a re-enter stage; a matching second entry stores the
        // PIN in slot 1, sets FIRSTCALLFAKE and shows password_fake_saved.
        assertEquals(decoy.getString(R.string.fake_create_password_4_8), prompt(decoy));
        enter(keys(decoy), "5678");
        assertEquals(decoy.getString(R.string.fake_re_enter_password), prompt(decoy));
        enter(keys(decoy), "5678");

        assertEquals(Collections.singletonList("5678"), pins(1));
        assertTrue(prefs().getPreferencesBoolean("FIRSTCALLFAKE", false));
        assertEquals(decoy.getString(R.string.password_fake_saved), lastToast());

        // A fresh Settings reads that saved state and relabels the decoy row as
        // change_fake_passcode.
        SettingActivity again = startActivity(SettingActivity.class);
        assertEquals(again.getString(R.string.change_fake_passcode),
                ((TextView) again.findViewById(R.id.tvfakePassword)).getText().toString());
    }

    @Test
    public void decoyPinEqualToTheRealPinIsRefused() {
        storePin("1234", 0);
        FakePasscode decoy = startActivity(FakePasscode.class);
        // Entering the slot-0 PIN twice as the decoy leaves slot 1 empty, toasts incorrect and
        // returns to the create stage.
        enter(keys(decoy), "1234");
        enter(keys(decoy), "1234");

        assertTrue(pins(1).isEmpty());
        assertEquals(decoy.getString(R.string.incorrect), lastToast());
        assertEquals(decoy.getString(R.string.fake_create_password_4_8), prompt(decoy));
    }

    @Test
    public void chosenLanguageIsStoredShownCheckedNextTimeAndTranslatesTheMainScreen() {
        // Saved because confirming a language changes the JVM default Locale, which would
        // otherwise leak into other tests.
        Locale before = Locale.getDefault();
        try {
            storePin("1234", 0);
            LanguageActivity language = openRow(openSettings(), R.id.rlChooseLanguage, LanguageActivity.class);
            ListView list = language.findViewById(R.id.language_list);
            // With no language stored yet, row 0 starts checked.
            assertTrue(list.isItemChecked(0));
            // Row 3 stores "fr"; the list holds both tab titles, the settings and help drawer
            // titles, then the lock prompt, in pickLanguage's order.
            assertEquals(Arrays.asList("IMAGES", "VIDÉOS", "Paramètres", "Aide", "Saisissez votre code PIN"), pickLanguage(language, 3));
            assertEquals("fr", prefs().getPreferencesStr(EPreferences.KEY_LANGUAGE, ""));

            language = startActivity(LanguageActivity.class);
            ListView reopened = language.findViewById(R.id.language_list);
            // The stored choice drives the check state on reopening: row 3 checked, row 0 not.
            assertTrue(reopened.isItemChecked(3));
            assertFalse(reopened.isItemChecked(0));
            // Row 6 gives Japanese strings, and row 0 brings back English, shown here with the
            // upper-cased tab titles.
            assertEquals(Arrays.asList("画像", "動画", "設定", "ヘルプ", "PINを入力してください"), pickLanguage(language, 6));
            assertEquals(Arrays.asList("IMAGES", "VIDEOS", "Settings", "Help", "Enter your PIN"),
                    pickLanguage(startActivity(LanguageActivity.class), 0));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void tappingALanguagesCheckBoxPicksThatLanguage() {
        Locale before = Locale.getDefault();
        try {
            LanguageActivity language = startActivity(LanguageActivity.class);
            ((ListView) language.findViewById(R.id.language_list)).getChildAt(3).findViewById(R.id.check).performClick();
            language.findViewById(R.id.btn_done).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
            assertEquals("fr", prefs().getPreferencesStr(EPreferences.KEY_LANGUAGE, ""));
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Picks a row of the language screen and confirms it, then gives what the main screen it reopens shows:
     * its tab titles, its drawer's settings and help items, and the prompt of its lock pad on a return to the app.
     */
    private static List<String> pickLanguage(LanguageActivity language, int row) {
        ListView list = language.findViewById(R.id.language_list);
        // Row index serves as both position and id for the click.
        list.performItemClick(list.getChildAt(row), row, row);
        language.findViewById(R.id.btn_done).performClick();
        // Done shows a confirmation dialog; its OK applies the language and queues MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent open = nextStarted(language);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MainActivity> main = start(MainActivity.class, open);
        // The tab strip's first two children are the text views holding the tab titles.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.main_tpi)).getChildAt(0);
        android.view.Menu drawer = ((com.google.android.material.navigation.NavigationView) main.get().findViewById(R.id.navigationView)).getMenu();
        List<String> shown = new ArrayList<>();
        for (CharSequence text : new CharSequence[]{((TextView) tabs.getChildAt(0)).getText(), ((TextView) tabs.getChildAt(1)).getText(),
                drawer.findItem(R.id.drawer_setting).getTitle(), drawer.findItem(R.id.drawer_help).getTitle()}) {
            shown.add(text.toString());
        }
        // Going through pause, stop, restart and resume acts as a return to the app, which shows
        // the lock pad as a dialog; its prompt is read from the latest dialog.
        main.pause().stop().restart().start().resume();
        shown.add(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDisplay)).getText().toString());
        return shown;
    }

    @Test
    public void themeColourIsAppliedOnConfirmAndKeptOnCancel() {
        SettingActivity settings = openSettings();
        // A colour tap shows a confirmation dialog; Cancel must leave pref_key_style unwritten and
        // keep Settings open.
        settings.findViewById(R.id.ivGreen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancle).performClick();
        assertFalse(prefs().contains("pref_key_style"));
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.ivGreen).performClick();
        // OK stores green_500 as an int, finishes Settings and queues MainActivity, whose primary
        // colour must then read that stored value.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(context().getResources().getColor(R.color.green_500), prefs().getPreferencesInt("pref_key_style", 0));
        assertTrue(settings.isFinishing());
        Intent main = nextStarted(settings);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity restarted = start(MainActivity.class, main).get();
        assertEquals(context().getResources().getColor(R.color.green_500), ThemeColorUtils.getColorPrimary(restarted));
    }

    @Test
    public void backFromSettingsReturnsToTheMainScreenWithoutLocking() {
        // Lifecycle is driven by hand so the main screen pauses and stops exactly as when Settings
        // covers it.
        ActivityController<MainActivity> main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        Intent open = selectDrawerItem(main.get(), R.id.drawer_setting);
        main.pause();
        ActivityController<SettingActivity> settings = start(SettingActivity.class, open);
        main.stop();

        settings.get().findViewById(R.id.btnBack).performClick();
        assertTrue(settings.get().isFinishing());
        settings.pause();
        // The main screen comes back through restart, the path that would show the lock dialog.
        main.restart().start().resume();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes when no dialog was ever made as well as when the latest one is hidden.
        assertFalse(latest != null && latest.isShowing());
    }

    /** Taps a ripple row and lets its ripple play. */
    static void tapRipple(View row) {
        row.performClick();
        // 400 ms is the wait each row tap gets before the test reads what it started.
        idleFor(400);
    }
}
