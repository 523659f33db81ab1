/*
 * Preference key names for the chosen language and style.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

public class Key {
	public static final String PREF_KEY_LANGUAGE = "pref_key_language";
	public static final String PREF_KEY_SYTLE = "pref_key_style";
}
