/*
 * Independent static helpers: a date string, a device group read from a resource, human-readable
 * file sizes, video durations as clock text, one String kept by Java serialization in the private
 * file "data3", a log shortcut, a network check, and the list of device accounts whose names match
 * an email pattern. readInAppData and writeInAppData share that file path and must both treat its
 * content as a single serialized String. Most helpers swallow exceptions and return an empty or
 * default value instead.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.util.Log;
import android.util.Patterns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import dalrelia.secure.galleryvault.gallerylock.R;

@SuppressLint("NewApi")
public class Common
{

    /** these are the thumbnail size x and y */
    public static int thumbWidth = 120;
    public static int thumbHeight = 120;

    public static class Config
    {
        public static final boolean DEVELOPER_MODE = false;
    }

    public static class Extra
    {
        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    }

    public static String getCurrentDate()
    {
        // Gives month/day/year with no zero padding; MONTH is 0-based in Calendar, hence the + 1.
        // It uses the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        String date = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/"
                + String.valueOf(calendar.get(Calendar.DATE)) + "/"
                + String.valueOf(calendar.get(Calendar.YEAR));
        return date;
    }

    /*
     * Maps the dpi_indicator resource to a device group: 1, 2 or 3
     */
    public static int getDeviceModel(Activity context)
    {
        String dpiIndicator = context.getResources().getString(R.string.dpi_indicator);
        if (dpiIndicator.equals("2") || dpiIndicator.equals("3"))
        {
            return 1;
        }
        else if (dpiIndicator.equals("4"))
        {
            return 2;
        }
        else if (dpiIndicator.equals("5"))
        {
            return 3;
        }
        else
            return 2;

    }

    public static String getReadableFileSize(long size)
    {
        // Zero or negative sizes return "0" with no unit; this also keeps 0 out of log10, which
        // would give negative infinity.
        if (size <= 0)
            return "0";
        final String[] units = new String[]
                {"B", "KB", "MB", "GB", "TB"};
        // Picks the largest power of 1024 not above size: 1536 gives log10 ≈ 3.186 / 3.010 ≈ 1.06,
        // so 1, and 1536/1024 = "1.5 KB". The units only reach TB, so size must stay below 1024^5.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // At most one decimal, with grouping separators, formatted in the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        String size_string = decimalFormat.format(size
                / Math.pow(1024, digitGroups));
        return size_string + " " + units[digitGroups];
    }

    public static String getVideoDuration(String path)
    {
        String duration = "";

        // Only these exact endings qualify, so "Mp4" or other formats return "".
        if (path.endsWith("mp4") || path.endsWith("MP4") || path.endsWith("3gp")
                || path.endsWith("3GP"))
        {
            try
            {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                String time = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The retriever is released before parsing, so a bad number cannot leave it held.
                retriever.release();
                if (time == null)
                {
                    return duration;
                }
                long timeInMilliseconds = Long.parseLong(time);
                // Anything under one second shows as "0" rather than "00:00".
                if (timeInMilliseconds < 1000)
                {
                    duration = "0";
                }
                else
                {
                    // Example: 3725000 ms gives 3725 s, 1 hour, 125 s left, 2 minutes, 5 seconds,
                    // so "1:02:05"; 65000 ms has no hours and gives "01:05".
                    long timeInSeconds = timeInMilliseconds / 1000;
                    long hours = timeInSeconds / 3600;
                    timeInSeconds = timeInSeconds - (hours * 3600);
                    long minutes = timeInSeconds / 60;
                    timeInSeconds = timeInSeconds - (minutes * 60);
                    long seconds = timeInSeconds;

                    if (hours == 0)
                    {
                        duration = putPrefixZero(minutes) + ":" + putPrefixZero(seconds);
                    }
                    else
                    {
                        duration = hours + ":" + putPrefixZero(minutes) + ":" + putPrefixZero(seconds);
                    }
                }
                return duration;
            }
            catch (Exception e)
            {
            }
        }
        return duration;
    }

    /**
     * Pads values below 10 to two digits; larger values are returned unchanged.
     */
    private static String putPrefixZero(long time)
    {
        String s = String.valueOf(time);
        if (time < 10)
        {
            s = "0" + time;
        }
        else
        {
            s = String.valueOf(time);
        }
        return s;
    }

    @SuppressWarnings("resource")
    public static String readInAppData(Activity context)
    {
        String data = "";
        try
        {
            File f = new File(context.getFilesDir() + "/data3");
            if (f.exists())
            {
                ObjectInputStream inStream = new ObjectInputStream(
                        new FileInputStream(
                                context.getFilesDir() + "/data3"));
                data = (String) inStream.readObject();
                inStream.close();
            }
        }
        catch (Exception e)
        {

        }
        return data;
    }

    /*
     * 				writeInAppData
     */
    public static void writeInAppData(String str, Activity context)
    {
        try
        {
            // Replaces the whole file each time; failures are swallowed, so the caller cannot tell
            // whether the write happened.
            ObjectOutputStream outStream = new ObjectOutputStream(new FileOutputStream(
                    context.getFilesDir() + "/data3"));
            outStream.writeObject(str);
            outStream.close();
        }
        catch (Exception e)
        {

        }
    }

    public static void logI(String tag, String message)
    {
        Log.i(tag, message);
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // True only when an active network exists and reports itself both available and connected.
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                .getActiveNetworkInfo().isAvailable() && connectivityManager
                .getActiveNetworkInfo().isConnected());
    }
    
    /**
     * Get all email accounts configured on the device
     */
    public static ArrayList<String> getConfiguredAccounts(Context context)
    {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();

        ArrayList<String> emailAccounts = new ArrayList<String>();
        for (Account account : accounts)
        {
            if (emailPattern.matcher(account.name).matches())
            {
                emailAccounts.add(account.name);
            }
        }
        return emailAccounts;
    }

}
