/*
 * Runs the first launch with nothing stored, under a plain Robolectric runner: the launcher
 * forwards to the lock screen and finishes, and the lock screen asks for a new PIN, builds its
 * keypad and requests its permissions.
 */
package dalrelia.secure.galleryvault.gallerylock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import dalrelia.secure.galleryvault.gallerylock.aa.ui.LauncherActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLoginWithCreatePinPrompt() {
        // setup() runs create through resume, so the launcher has already queued the lock screen
        // by the time it is read.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // The lock screen is started with the launcher's own intent, so any extras it set take
        // effect.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(login.getString(R.string.create_password_4_8),
                ((TextView) login.findViewById(R.id.txtDisplay)).getText().toString());
        // The keypad container must have exactly twelve child views.
        assertEquals(12, ((RelativeLayout) login.findViewById(R.id.keyContainer)).getChildCount());
        // The camera records sound too; the vault at the storage root needs legacy storage, which
        // only an app that targets Android 10 at most gets.
        assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // Both the manifest's legacy-storage request and the target level must hold, since the
        // request is ignored above Android 10.
        ApplicationInfo app = login.getApplicationInfo();
        assertTrue(app.hasRequestedLegacyExternalStorage() && app.targetSdkVersion <= Build.VERSION_CODES.Q);
    }
}
