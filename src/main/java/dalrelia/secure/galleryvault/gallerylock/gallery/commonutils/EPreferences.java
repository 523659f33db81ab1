/*
 * Wraps one app-private SharedPreferences file, named by PREF_NAME, behind typed get and set calls
 * for lock, recovery, language and first-run settings. Callers normally go through getInstance,
 * which builds a single instance on first use and returns that same object afterwards, so those
 * callers share one store. Each setter opens an editor, puts one value and commits before
 * returning.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class EPreferences {
    /**
     * Cached instance created lazily by either getInstance overload; null until the first such
     * call.
     */
    private static EPreferences pref ;

    public final static String PREF_NAME = "lock_pattern";
    /**
     * Same value as Context.MODE_PRIVATE, so the file is private to this app.
     */
    public final static int MODE_PRIVATE = 0x0000;

    private SharedPreferences m_csPref = null;

    public final static String KEY_FIRSTCALLFAKE = "FIRST_CALL_FAKE";
    public static final String CHECK_PASSWORD_TYPE = "check_password_type";
    public static final String KEY_RECOVERY_QUE = "recovery_que";
    public static final String KEY_RECOVERY_QUE_SEC = "recovery_que_sec";
    public static String KEY_RECOVERY_ANS = "recovery_ans";
    public static final String KEY_RECOVERY_ANS_SEC = "recovery_ans_sec";
    public static String KEY_LANGUAGE = "pref_key_language";
    public static final String KEY_RECOVERY_MAIL = "recovery_mail";
    public static final String KEY_FLASH = "flash";
    public static String KEY_IS_FIRST_TIME = "isFirstTime";
    public static  String IS_FIRST_TIME = "IS_FIRST_TIME";




    /**
     * Only the first call's context opens the store; later calls ignore their argument and return
     * the cached instance, whichever overload created it.
     */
    public static EPreferences getInstance(Context context) {
        if(pref == null) {
            pref = new EPreferences(context, PREF_NAME, MODE_PRIVATE);
        }
        return pref;
    }

    public static EPreferences getInstance( Activity context) {
        if (pref == null) {
            pref = new EPreferences(context, PREF_NAME, MODE_PRIVATE);
        }
        return pref;
    }

    /**
     * The public constructors bypass the cached instance and can open any file name and mode; an
     * object made this way is separate from the one getInstance returns.
     */
    public EPreferences(Activity context, String theName, int nMode) {
        m_csPref = context.getSharedPreferences(theName, nMode);
    }

    public EPreferences(Context context, String theName, int nMode) {
        m_csPref = context.getSharedPreferences(theName, nMode);
    }

    /**
     * Removes every key in the file, including any not defined here, and commits before returning.
     */
    public void clear() {
        m_csPref.edit().clear().commit();
    }

    public boolean contains(String theKey) {
        return m_csPref.contains(theKey);
    }

    public boolean getPreferencesBoolean(String theKey, boolean isDefValue) {
        return m_csPref.getBoolean(theKey, isDefValue);
    }

    public int getPreferencesInt(String theKey, int nDefValue) {
        return m_csPref.getInt(theKey, nDefValue);
    }

    public long getPreferencesLong(String theKey, long nDefValue) {
        return m_csPref.getLong(theKey, nDefValue);
    }

    public String getPreferencesStr(String theKey, String szDefValue) {
        return m_csPref.getString(theKey, szDefValue);
    }

    /**
     * Uses commit rather than apply, so the write reaches disk before the call returns; the commit
     * result is discarded and 0 is returned in every case, as in the other setters.
     */
    public int setPreferencesBoolean(String theKey, boolean bValue) {
        SharedPreferences.Editor csEditor = m_csPref.edit();

        csEditor.putBoolean(theKey, bValue);
        csEditor.commit();

        return 0;
    }

    public int setPreferencesInt(String theKey, int nValue) {
        SharedPreferences.Editor csEditor = m_csPref.edit();

        csEditor.putInt(theKey, nValue);
        csEditor.commit();

        return 0;
    }

    public int setPreferencesLong(String theKey, long nValue) {
        SharedPreferences.Editor csEditor = m_csPref.edit();

        csEditor.putLong(theKey, nValue);
        csEditor.commit();

        return 0;
    }

    public int setPreferencesStr(String theKey, String szValue) {
        SharedPreferences.Editor csEditor = m_csPref.edit();

        csEditor.putString(theKey, szValue);
        csEditor.commit();

        return 0;
    }
}
