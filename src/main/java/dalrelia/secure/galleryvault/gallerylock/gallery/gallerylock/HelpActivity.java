/*
 * Builds the whole screen in code as a padded TextView inside a ScrollView and fills it with the
 * help text; subclasses call setText after super.onCreate to show other text.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import dalrelia.secure.galleryvault.gallerylock.R;

/**
 * The help screen: a page of text.
 */
public class HelpActivity extends TopParentActivity {
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        int padding = convertDpToPixel(16, this);
        textView.setPadding(padding, padding + getStatusBarHeight(), padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
        setText(R.string.help_text);
    }

    /**
     * Works only after onCreate has created textView; an earlier call throws NullPointerException.
     */
    protected void setText(int textId) {
        textView.setText(textId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isLock = true;
    }
}
