/*
 * Decodes images at reduced size and loads video thumbnails into ImageViews off the UI thread.
 * loadBitmap places an AsyncDrawable placeholder in the view that weakly references the
 * BitmapWorkerTask producing its image. cancelPotentialWork reads that placeholder back to either
 * cancel a task for different data or skip starting a duplicate. A finished task shows its bitmap
 * only if the view still holds its own placeholder, then passes the bitmap to ThumbnailCreator,
 * which writes it as a PNG file. decodeSampledBitmap is separate: a two-pass decode sized to the
 * screen.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.GetImageFiles;

public class BitmapUtils
{
    /**
     * The argument is ignored; an instance is still needed because BitmapWorkerTask and
     * ThumbnailCreator are inner classes bound to one.
     */
    public BitmapUtils(Activity context)
    {
    }

    /**
     * Returns 1 when the image fits both bounds, otherwise the smaller of the two integer ratios.
     * For a 4000x3000 image against 1080x1920: 3000/1920 = 1 and 4000/1080 = 3, so 1 is chosen.
     * The divisions are integer, so they are truncated before Math.round sees them. A ratio can be
     * 0: for 1000x2500 it is min(1, 0) = 0, which BitmapFactory treats like 1. The bound on the
     * axis being divided must be non-zero, or the division throws ArithmeticException.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {

            // Calculate ratios of height and width to requested height and
            // width either one is to be chosen.
            final int heightRatio = Math.round(height
                    / reqHeight);
            final int widthRatio = Math.round(width / reqWidth);

            if (heightRatio < widthRatio)
            {
                inSampleSize = heightRatio;
            }
            else
            {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    /** creates a small thumbnail of the video at the given path */
    public static Bitmap createVideoThumbnail(String pathName)
    {
        return ThumbnailUtils.createVideoThumbnail(pathName,
                MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    /*
     * Sampled down version
     */
    public static Bitmap decodeSampledBitmap(Activity con, String path)
    {
        // The screen size in pixels becomes the target bounds, which is why this needs an Activity
        // for its window manager.
        DisplayMetrics dis = new DisplayMetrics();
        con.getWindowManager().getDefaultDisplay().getMetrics(dis);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass allocates no pixels and returns null; it only
        // fills outWidth and outHeight in options.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
         options.inSampleSize = calculateInSampleSize(options,
         dis.widthPixels, dis.heightPixels);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The same options object carries the computed inSampleSize into the real decode; the
        // result is null if the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public void loadBitmap(Context context, String path, ImageView imageView)
    {
        // Does nothing when the view's current task is already working on the same path.
        if (cancelPotentialWork(path, imageView))
        {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
            // The placeholder gives the view something to show while the thumbnail loads, and it
            // carries the task reference that cancelPotentialWork and onPostExecute look up.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(
                    context.getResources(),
                    BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_video_back), task);
            imageView.setImageDrawable(asyncDrawable);
            // The task starts only after the placeholder is in the view, so the check in
            // onPostExecute finds this task there.
            task.execute(path);
        }
    }

    /**
     * Holds its task only weakly, so the drawable does not keep a task alive; getBitmapWorkerTask
     * returns null once the task has been collected.
     */
    static class AsyncDrawable extends BitmapDrawable
    {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask)
        {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask()
        {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Returns null for a null view, or when the view's drawable is not an AsyncDrawable, for
     * example after setImageBitmap has replaced the placeholder.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
    {
        if (imageView != null)
        {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable)
            {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Returns true when the caller should start new work. If the view's task has other data, it
     * cancels that task, interrupting it if it is running. It returns false only when the existing
     * task's data is the same.
     */
    public static boolean cancelPotentialWork(String data, ImageView imageView)
    {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null)
        {
            final String bitmapData = bitmapWorkerTask.data;
            if (bitmapData != data)
            {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            }
            else
            {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * data starts as "" and receives the path only once doInBackground runs; cancelPotentialWork
     * compares against it and ThumbnailCreator uses it as the path.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap>
    {
        private String data = "";
        private final WeakReference<ImageView> imageViewReference;

        public BitmapWorkerTask(ImageView imageView)
        {
            // Use a WeakReference to ensure the ImageView can be garbage
            // collected
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params)
        {
            // Only the first parameter is used, and one must be passed.
            data = params[0];
            return createVideoThumbnail(data);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            if (isCancelled())
            {
                bitmap = null;
            }

            if (imageViewReference != null && bitmap != null)
            {
                final ImageView imageView = imageViewReference.get();
                // If the view has since been given another placeholder (reused for a different
                // path), the lookup returns a different task and this bitmap is dropped.
                BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);


                if (this == bitmapWorkerTask && imageView != null && bitmap != null)
                {
                    imageView.setImageBitmap(bitmap);
                    // The thumbnail is written only after it has been shown, on a separate
                    // background task.
                    new ThumbnailCreator(data).execute(bitmap);
                }
            }
        }
    }

    /**
     * Writes the bitmap as a PNG file under getFileLocation(data) +
     * "/.GalleryLocker//.thumbnails/". The file name is data without its extension and with every
     * "/" removed: "/storage/x/a.mp4" becomes "storagexa", with no extension added. A path with no
     * "." makes substring throw; that exception, like a missing folder or a failed write, is
     * swallowed by the empty catch, and nothing is written.
     */
    class ThumbnailCreator extends AsyncTask<Bitmap, Void, Void>
    {
        String data = "";

        @Override
        protected Void doInBackground(Bitmap... params)
        {

            try
            {
                // Every "/" is stripped from the name, so the file lands directly in the
                // thumbnails folder rather than in subfolders.
                File fileCopy = new File(""
                        + GetImageFiles.getFileLocation(data) + "/."
                        + "GalleryLocker" + "" + "" + "/"
                        + "/.thumbnails/"
                        + data.substring(0, data.lastIndexOf(".")).replace("/",
                        ""));

                FileOutputStream out = null;
                out = new FileOutputStream(fileCopy);

                // PNG is a lossless format, the compression factor (100) is
                // ignored
                params[0].compress(Bitmap.CompressFormat.PNG, 100, out);

                out.close();
            }
            catch (Exception e)
            {
            }
            return null;
        }

        /**
         * The path is fixed at construction because doInBackground receives only the bitmap.
         */
        public ThumbnailCreator(String path)
        {
            this.data = path;
        }
    }
}
