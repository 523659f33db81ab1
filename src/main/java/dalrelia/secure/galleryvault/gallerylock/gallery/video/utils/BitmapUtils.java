/*
 * Loads video thumbnails into ImageViews in the background and decodes image files scaled to the
 * screen. loadBitmap gives a view a placeholder AsyncDrawable that holds a weak link to a
 * BitmapWorkerTask. The task builds a micro thumbnail off the main thread and sets it only if the
 * view still points back to that task. cancelPotentialWork reads the same link to cancel a stale
 * task when a view is reused. ThumbnailCreator saves a bitmap as PNG under a hidden folder on the
 * video's storage root.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import dalrelia.secure.galleryvault.gallerylock.R;

public class BitmapUtils {

	public BitmapUtils(Activity context) {

	}

	/**
	 * Takes the smaller of the two integer-divided ratios, or 1 when neither side exceeds the
	 * request. For example, a 3000x4000 (width x height) source against 1080x1920 gives 3000/1080
	 * = 2 and 4000/1920 = 2, so the result is 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round(height / reqHeight);
			final int widthRatio = Math.round(width / reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Returns true when a new load should start: either no task is linked to the view, or the
	 * linked task's data is a different object and that task is cancelled. The comparison is by
	 * reference, and a task records its data only inside doInBackground.
	 */
	public static boolean cancelPotentialWork(String data, ImageView imageView) {

		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {

			final String bitmapData = bitmapWorkerTask.data;

			if (bitmapData == data) {
				return false;
			} else {
				bitmapWorkerTask.cancel(true);
			}

		}
		return true;

	}

	/**
	 * Decodes only the bounds first, then decodes the pixels with a sample size chosen against the
	 * display's width and height in pixels.
	 */
	public static Bitmap decodeSampledBitmap(Activity context,
			String absolutePath) {

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		final int reqWidth = dm.widthPixels;
		final int reqHeight = dm.heightPixels;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(absolutePath, options);

	}

	public static Bitmap createVideoThumbnail(String data) {

		return ThumbnailUtils.createVideoThumbnail(data,
				Thumbnails.MICRO_KIND);

	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {

		if (imageView != null) {

			final Drawable drawable = imageView.getDrawable();

			if (drawable instanceof AsyncDrawable) {

				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;

				return asyncDrawable.getBitmapWorkerTask();
			}

		}

		return null;
	}

	/**
	 * The placeholder is set on the view before execute, so that onPostExecute and later
	 * cancelPotentialWork calls can find this task through the view's drawable.
	 */
	public void loadBitmap(Context context, String path,
			ImageView imageView) {

		if (cancelPotentialWork(path, imageView)) {

			final BitmapWorkerTask task = new BitmapWorkerTask(imageView);

			final AsyncDrawable asyncDrawable = new AsyncDrawable(
					context.getResources(), BitmapFactory
							.decodeResource(
									context.getResources(),
									R.drawable.ic_video_back), task);

			imageView.setImageDrawable(asyncDrawable);

			task.execute(path);
		}

	}

	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		private final WeakReference<ImageView> imageViewReference;
		private String data = "";

		public BitmapWorkerTask(ImageView imageView) {

			imageViewReference = new WeakReference<>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			data = params[0];
			
			return createVideoThumbnail(data);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			if (isCancelled()) {

				bitmap = null;
			}
			
			if (imageViewReference != null && bitmap != null) {

				final ImageView imageView = imageViewReference.get();
				final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

				// If the view was given another load meanwhile, its drawable links to a different
				// task and this result is dropped. A cancelled task or a collected view also
				// leaves the view unchanged.
				if (this == bitmapWorkerTask && imageView != null) {

					imageView.setImageBitmap(bitmap);
				}

			}

		}

	}

	class ThumbnailCreator extends AsyncTask<Bitmap, Void, Void> {

		String thumbPath;
		String data;

		public ThumbnailCreator(String data) {

			// For example, /storage/emulated/0/Movies/a.mp4 on root /storage/emulated/0 gives
			// /storage/emulated/0/.GalleryLocker//.thumbnails/storageemulated0Moviesa, with the
			// extension dropped and every slash removed. A path with no dot makes substring throw.
			thumbPath = GetVideoFiles.getFileLocation(data)
					+ "/."
					+ "GalleryLocker"
					+ "/"
					+ "/."
					+ "thumbnails"
					+ "/"
					+ data.substring(0, data.lastIndexOf("."))
							.replace("/", "");

			this.data = data;

			File imagePath = new File(this.thumbPath);

			if (!imagePath.getParentFile().exists()) {

				imagePath.getParentFile().mkdirs();

			}

		}

		public String getVideoThumbPath() {

			return thumbPath;
		}

		@Override
		protected Void doInBackground(Bitmap... params) {

			try (FileOutputStream out = new FileOutputStream(thumbPath)) {

				params[0].compress(Bitmap.CompressFormat.PNG, 100, out);

			} catch (Exception e) {

			}

			return null;
		}
	}

	/**
	 * The task reference is weak, so getBitmapWorkerTask returns null once the task has been
	 * collected.
	 */
	static class AsyncDrawable extends BitmapDrawable {

		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {

			super(res, bitmap);

			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {

			return bitmapWorkerTaskReference.get();

		}

	}

}
