/*
 * Tests the PIN lock screen and recovery. They cover creating a PIN entered twice on first run,
 * telling the real PIN from the decoy one and recording which was used, and the lock pad shown
 * each time the app comes back. They also cover setting up a security question and mail, replacing
 * a forgotten PIN after the right answer, and mailing the PIN. PINs are seeded with storePin and
 * read back with pins, where vault 0 is the real one and vault 1 opens the decoy vault. The
 * check_password_type preference then holds 0 or 1.
 */
package dalrelia.secure.galleryvault.gallerylock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.ForgetPasswordActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.LoginActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.MainActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.PasswordRecoveryActivity;
import mailer.MailerServer;

public class LockScreenTest extends AppTestCase {

    private static String prompt(LoginActivity login) {
        return ((TextView) login.findViewById(R.id.txtDisplay)).getText().toString();
    }

    private static ViewGroup keys(android.app.Activity activity) {
        return activity.findViewById(R.id.keyContainer);
    }

    @Test
    public void firstRunCreatesPinEnteredTwice() {
        LoginActivity login = startActivity(LoginActivity.class);
        enter(keys(login), "1234");
        assertEquals(login.getString(R.string.re_enter_password), prompt(login));
        enter(keys(login), "1234");

        assertEquals(Collections.singletonList("1234"), pins(0));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // nextStarted yields null once no further intent was started, so this proves the main
        // screen was started exactly once.
        assertNull("one main screen", nextStarted(login));
    }

    @Test
    public void firstRunRefusesSecondEntryThatDiffers() {
        LoginActivity login = startActivity(LoginActivity.class);
        enter(keys(login), "1234");
        enter(keys(login), "4321");

        // A mismatched second entry is refused with a toast, goes back to the create prompt and
        // stores no PIN.
        assertEquals(login.getString(R.string.incorrect), lastToast());
        assertEquals(login.getString(R.string.create_password_4_8), prompt(login));
        assertTrue(pins(0).isEmpty());
        assertNull(nextStarted(login));
    }

    @Test
    public void realPinUnlocksAndWrongPinIsRefused() {
        storePin("1234", 0);
        storePin("5678", 1);
        LoginActivity login = startActivity(LoginActivity.class);
        assertEquals(login.getString(R.string.enter_password), prompt(login));

        type(keys(login), "9999");
        assertEquals(login.getString(R.string.wrong_password), prompt(login));
        assertNull(nextStarted(login));

        type(keys(login), "1234");
        // Unlocking with the real PIN records 0 as the vault type before the main screen opens.
        assertEquals(0, prefs().getPreferencesInt("check_password_type", -1));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertNull("one main screen", nextStarted(login));
    }

    @Test
    public void decoyPinOpensTheDecoyVault() {
        storePin("1234", 0);
        storePin("5678", 1);
        LoginActivity login = startActivity(LoginActivity.class);
        type(keys(login), "5678");
        // The decoy PIN records 1 instead, which is what the main screen reads to choose the
        // vault.
        assertEquals(1, prefs().getPreferencesInt("check_password_type", -1));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // MainScreenTest checks that the main screen then shows only the decoy vault.
    }

    @Test
    public void returningToTheAppShowsTheLockPadUntilThePinIsEntered() {
        storePin("1234", 0);
        ActivityController<MainActivity> main = start(MainActivity.class, new Intent(context(), MainActivity.class));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Each of three round trips must bring the lock pad back. On the second pass a wrong PIN
        // first keeps it shown, and the right PIN then closes it without finishing the main
        // screen.
        for (int i = 0; i < 3; i++) {
            main.pause().stop();
            main.restart().start().resume();
            Dialog lock = ShadowDialog.getLatestDialog();
            assertTrue(lock.isShowing());
            TextView prompt = lock.findViewById(R.id.txtDisplay);
            assertEquals(main.get().getString(R.string.enter_password), prompt.getText().toString());

            type((ViewGroup) lock.findViewById(R.id.keyContainer), i == 1 ? "9999" : "1234");
            assertEquals(i == 1, lock.isShowing());
            if (i == 1) {
                type((ViewGroup) lock.findViewById(R.id.keyContainer), "1234");
            }
            assertFalse(lock.isShowing());
            assertFalse(main.get().isFinishing());
        }
    }

    @Test
    public void recoverySetUpStoresQuestionAnswerAndMail() {
        PasswordRecoveryActivity recovery = startActivity(PasswordRecoveryActivity.class);
        Spinner question = recovery.findViewById(R.id.spSecurityQuestion);
        EditText answer = recovery.findViewById(R.id.etAnswer);
        EditText mail = recovery.findViewById(R.id.email_edittext);
        // Position 2 is chosen, and the question's text from the array, not the index, is what
        // gets stored.
        question.setSelection(2);

        answer.setText("Rex");
        recovery.findViewById(R.id.btnDone).performClick();
        // Both fields are required, in turn: a missing mail is reported, then a missing answer,
        // and nothing is saved until both are present.
        assertEquals(recovery.getString(R.string.email_is_empty), lastToast());

        mail.setText("me@example.com");
        answer.setText("");
        recovery.findViewById(R.id.btnDone).performClick();
        assertEquals(recovery.getString(R.string.sequrity_ans_is_empty), lastToast());
        assertFalse(prefs().contains("recovery_mail"));

        answer.setText("Rex");
        recovery.findViewById(R.id.btnDone).performClick();
        assertEquals(recovery.getResources().getStringArray(R.array.security_question)[2],
                prefs().getPreferencesStr("recovery_que", ""));
        assertEquals("Rex", prefs().getPreferencesStr("recovery_ans", ""));
        assertEquals("me@example.com", prefs().getPreferencesStr("recovery_mail", ""));
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void forgottenPinIsReplacedAfterTheRightAnswer() {
        // The stored question is the text of entry 1, so selecting position 1 on the spinner
        // matches it.
        String[] questions = context().getResources().getStringArray(R.array.security_question);
        prefs().setPreferencesStr("recovery_que", questions[1]);
        prefs().setPreferencesStr("recovery_ans", "Paris");
        storePin("1234", 0);
        ForgetPasswordActivity forget = startActivity(ForgetPasswordActivity.class);
        ((Spinner) forget.findViewById(R.id.spSecurityQuestion)).setSelection(1);

        ((EditText) forget.findViewById(R.id.etAnswer)).setText("Lyon");
        forget.findViewById(R.id.btnDone).performClick();
        // A wrong answer gives this literal toast and starts no screen.
        assertEquals("Answer is Wrong", lastToast());
        assertNull(nextStarted(forget));

        ((EditText) forget.findViewById(R.id.etAnswer)).setText("Paris");
        forget.findViewById(R.id.btnDone).performClick();
        Intent next = nextStarted(forget);
        // The flag makes the login screen start in create mode, so the new PIN replaces the old
        // one after being entered twice.
        assertTrue(next.getBooleanExtra("From_Forget_activity", false));

        LoginActivity login = start(LoginActivity.class, next).get();
        assertEquals(login.getString(R.string.create_password_4_8), prompt(login));
        enter(keys(login), "5555");
        enter(keys(login), "5555");
        assertEquals(Collections.singletonList("5555"), pins(0));
    }

    @Test
    public void pinIsMailedToTheRecoveryAddressAndARefusalIsShown() throws Exception {
        Path mailbox = Files.createTempFile("mailbox", ".txt");
        // Port 0 lets the server take any free port. It appends each mail it receives to the
        // mailbox file, and the property points the app's mailer at it.
        HttpServer server = MailerServer.start(0, mailbox);
        System.setProperty("gallerylock.mailer.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/verify/forgetpassword.php");
        try {
            storePin("1234", 0);
            storePin("5678", 1);
            prefs().setPreferencesStr("recovery_mail", "me@example.com");
            ForgetPasswordActivity forget = startActivity(ForgetPasswordActivity.class);
            forget.findViewById(R.id.btnSendPin).performClick();
            waitFor("the sent message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(forget.getString(R.string.password_sent_to_your_mailid), message.getText().toString());
            String mail = new String(Files.readAllBytes(mailbox), StandardCharsets.UTF_8);
            // The mail goes to the recovery address and carries the real PIN, 1234, not the decoy
            // 5678.
            assertTrue(mail, mail.startsWith("To: me@example.com\n"));
            assertTrue(mail, mail.contains("PIN is 1234."));

            prefs().setPreferencesStr("recovery_mail", "not an address");
            forget.findViewById(R.id.btnSendPin).performClick();
            waitFor("the refusal", () -> forget.getString(R.string.sending_failed).equals(lastToast()));
            // An invalid address must fail with a toast and leave the mailbox exactly as it was.
            assertEquals(mail, new String(Files.readAllBytes(mailbox), StandardCharsets.UTF_8));
        } finally {
            // The server is stopped and the property cleared even when an assertion fails, so
            // other tests don't reach this mailer.
            server.stop(0);
            System.clearProperty("gallerylock.mailer.url");
        }
    }
}
