/*
 * Sends a recovery email by posting the email, passcode, a fixed name "Dear" and the app name as a
 * URL-encoded form to a mail service, then reports the outcome. onPreExecute shows a
 * non-cancelable progress dialog on the UI thread, doInBackground makes the blocking HTTP call off
 * it, and onPostExecute compares the reply body and shows either an info dialog or a failure toast
 * before dismissing the progress dialog. The progress dialog field ties these steps together, and
 * AsyncTask runs onPreExecute first.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.ConfigurationManager;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RecoveryMailSendingTask extends AsyncTask<Void, String, String> {
    public int currentColor;
    private ProgressDialog progressDialog;
    ProgressView progressWheel;
    private Activity activity;
    private String email;
    private String password;
    public ConfigurationManager configurationManager;

    public RecoveryMailSendingTask(Activity activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    /**
     * Builds and shows an info dialog with an OK button; it must run on the UI thread and is
     * called from onPostExecute.
     */
    public void showMessage(String message) {

        final AlertDialog alertDialog = new AlertDialog.Builder(activity, Utils.getDailogTheme(activity)).create();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, Utils.getDailogTheme(activity));
        builder.setTitle(activity.getString(R.string.info));
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }

        });
        builder.create().show();
    }

    @Override
    protected String doInBackground(Void... params) {
        // The app name is read from resources on the worker thread and sent as the "appname"
        // field.
        return postRecoveryMail(email, password, activity.getString(R.string.app_name));
    }

    @SuppressWarnings({"unused", "unchecked"})
    public String postRecoveryMail(String emailid, String password, String appname) {
        String responseMsg = "";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // The mail service's address; the system property gallerylock.mailer.url points it elsewhere.
        HttpPost postURL = new HttpPost(System.getProperty("gallerylock.mailer.url", "https://www.mailer.example/verify/forgetpassword.php"));
        try {
            // The capacity of 2 is only a starting size; the list grows to hold all four pairs.
            List nameValuePairs = new ArrayList(2);
            nameValuePairs.add(new BasicNameValuePair("email", emailid));
            nameValuePairs.add(new BasicNameValuePair("passcode", password));
            nameValuePairs.add(new BasicNameValuePair("name", "Dear"));
            nameValuePairs.add(new BasicNameValuePair("appname", appname));
            postURL.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Blocks until the server replies; any exception during encoding, sending or reading
            // becomes an empty result, so onPostExecute never receives null.
            final HttpResponse response = httpClient.execute(postURL);
            responseMsg = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            responseMsg = "";
        }

        return responseMsg;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The whole body must match apart from case: "message has been sent" succeeds, but
        // "Message has been sent" followed by a newline, or an empty body after a failure, shows
        // the failure toast.
        if (result.equalsIgnoreCase("Message has been sent")) {
            showMessage(activity.getString(R.string.password_sent_to_your_mailid));
        } else {
            Toast.makeText(activity, activity.getString(R.string.sending_failed), Toast.LENGTH_SHORT).show();
        }
        // Dismissed after the result is reported, on both the success and the failure path.
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity, R.style.dialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        TextView tvPdMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
        progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
        progressWheel.start();
        tvPdMessage.setText(activity.getString(R.string.sending));
        // Not cancelable, so the user cannot dismiss it while the request is running.
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
    }
}
