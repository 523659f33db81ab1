/*
 * Maps between two-letter language codes and small integer ids for seven languages. LANGS lists
 * the ids 0 to 6 in order. getLanguageInt turns a code into an id, and getLanguageString turns an
 * id back into its code.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import java.util.Locale;

public class LanguageCodes
{



    public static final String STR_LANG_ENGLISH = "en";
    public static final String STR_LANG_FRANCAIS = "fr";
    /**
     * Indonesian is listed as "in", so getLanguageInt("id") returns -1.
     */
    public static final String STR_LANG_INDONESIA = "in";
    public static final String STR_LANG_JAPANESE = "ja";
    public static final String STR_LANG_CATALAN = "ca";
    public static final String STR_LANG_HINDI = "hi";
    public static final String STR_LANG_DANISH = "da";

    /**
     * Ids double as positions in LANGS: English first, then the others in alphabetical order of
     * their English names.
     */
    public static final int LANG_ENGLISH = 0;
    public static final int LANG_CATALAN = 1;
    public static final int LANG_DANISH = 2;
    public static final int LANG_FRANCAIS = 3;
    public static final int LANG_HINDI = 4;
    public static final int LANG_INDONESIA = 5;
    public static final int LANG_JAPANESE = 6;

    public static final int[] LANGS;
    static
    {
        // The array length must equal the number of ids added below, or the last assignment throws
        // an index error.
        LANGS = new int[7];
        int index = 0;

        LANGS[index++] = LANG_ENGLISH;
        LANGS[index++] = LANG_CATALAN;
        LANGS[index++] = LANG_DANISH;
        LANGS[index++] = LANG_FRANCAIS;
        LANGS[index++] = LANG_HINDI;
        LANGS[index++] = LANG_INDONESIA;
        LANGS[index++] = LANG_JAPANESE;

    }






    // get language number by locale
    public static int getLanguage(Locale loc)
    {
        // Both paths return LANG_ENGLISH, so every locale maps to 0.
        if (loc.equals(Locale.ENGLISH))
            return LANG_ENGLISH;

        return LANG_ENGLISH;
    }

    public static int getLanguageInt(String loc)
    {
        // Exact, case-sensitive match on the code: "EN" gives -1, as any unknown code does, and a
        // null argument throws NullPointerException.
        if (loc.equals(STR_LANG_ENGLISH))
            return LANG_ENGLISH;
        else if (loc.equals(STR_LANG_FRANCAIS))
            return LANG_FRANCAIS;
        else if (loc.equals(STR_LANG_INDONESIA))
            return LANG_INDONESIA;
        else if (loc.equals(STR_LANG_JAPANESE))
            return LANG_JAPANESE;
        else if (loc.equals(STR_LANG_CATALAN))
            return LANG_CATALAN;
        else if (loc.equals(STR_LANG_HINDI))
            return LANG_HINDI;
        else if (loc.equals(STR_LANG_DANISH))
            return LANG_DANISH;

        return -1;
    }



    public static String getLanguageString(int loc)
    {
        // Inverse of getLanguageInt: getLanguageString(4) gives "hi", and any id outside 0 to 6
        // gives null.
        switch (loc)
        {
            case LanguageCodes.LANG_ENGLISH:
                return STR_LANG_ENGLISH;
            case LanguageCodes.LANG_FRANCAIS:
                return STR_LANG_FRANCAIS;
            case LanguageCodes.LANG_INDONESIA:
                return STR_LANG_INDONESIA;
            case LanguageCodes.LANG_JAPANESE:
                return STR_LANG_JAPANESE;
            case LanguageCodes.LANG_CATALAN:
                return STR_LANG_CATALAN;
            case LanguageCodes.LANG_HINDI:
                return STR_LANG_HINDI;
            case LanguageCodes.LANG_DANISH:
                return STR_LANG_DANISH;
        }

        return null;
    }


}
