package dalrelia.secure.galleryvault.gallerylock.aa.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dalrelia.secure.galleryvault.gallerylock.aa.util.model.AdModel;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.LoginActivity;

/**
 * The launcher entry: opens the lock screen.
 */
public class LauncherActivity extends AppCompatActivity {

    /** Ad settings, filled by MyApplication before any screen starts. */
    public static AdModel adModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
