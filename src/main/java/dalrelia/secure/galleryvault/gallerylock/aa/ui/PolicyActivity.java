/*
 * Reuses the help screen's scrolling text page and, once HelpActivity.onCreate has built it,
 * replaces the help text with the privacy policy text.
 */
package dalrelia.secure.galleryvault.gallerylock.aa.ui;

import android.os.Bundle;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.HelpActivity;

/**
 * The privacy policy screen.
 */
public class PolicyActivity extends HelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setText(R.string.privacy_policy_text);
    }
}
