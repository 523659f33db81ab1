/*
 * A process-wide holder of two user settings, preferred language and style colour, stored through
 * EPreferences under fixed keys. Init must run before getInstance, which throws
 * IllegalStateException otherwise. Each Init call replaces both the instance and the static
 * preferences field that every instance method reads.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ConfigurationManager {

    private static ConfigurationManager configurationManager = null;

    private static EPreferences preferences;

    /**
     * @return instance of {@link ConfigurationManager}
     */
    public static ConfigurationManager getInstance() {
        // The static field is read once into a local, so the null check and the return see the
        // same value.
        ConfigurationManager localInstance = configurationManager;
        if (localInstance == null) {
            throw new IllegalStateException(String.format(
                    "%s is not initialized, call Init(..) method first."
                    , ConfigurationManager.class.getSimpleName()));
        }
        return localInstance;

    }

    /**
     * Initializes the instance of {@link ConfigurationManager}
     */
    public static void Init(Context context) {
        configurationManager = new ConfigurationManager();

        preferences = EPreferences.getInstance(context);

    }

    /**
     * Sets the preferred language
     */
    public void setLanguage(String lang) {
        preferences.setPreferencesStr("pref_key_language", lang);
    }

    /**
     * Gets the preferred language
     */
    public String getLanguage() {


        // The fallback language is the default locale's language code, except for "zh", where the
        // full locale string such as "zh_TW" is used so Chinese variants stay distinct. The
        // fallback is passed as the default to getPreferencesStr.
        Locale myLocale = Locale.getDefault();
        Configuration config = new Configuration();
        config.locale = myLocale;
        String lang = config.locale.getLanguage();


        if (lang.equals("zh"))
            return preferences.getPreferencesStr("pref_key_language", myLocale.toString());
        else {
            return preferences.getPreferencesStr("pref_key_language", lang);
        }
    }


    /**
     * Sets the preferred style
     */
    public void setStyleColor(int colorCode) {
        preferences.setPreferencesInt("pref_key_style", colorCode);
    }

    /**
     * Gets the preferred style
     */
    public int getStyleColor() {
        // 0xFFFF9800 is the default passed to getPreferencesInt for this key.
        return preferences.getPreferencesInt("pref_key_style", 0xFFFF9800);

    }

}
