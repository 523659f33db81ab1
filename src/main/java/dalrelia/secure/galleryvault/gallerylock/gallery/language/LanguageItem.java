/*
 * One language row: display label, language code, selection flag.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.language;

public class LanguageItem {
	public String language = "";
	public String keyLang = "";
	public boolean selected = false;
}
