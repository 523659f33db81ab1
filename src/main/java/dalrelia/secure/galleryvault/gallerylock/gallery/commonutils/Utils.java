/*
 * Assorted UI and data helpers: list slide animations, drawable tinting with the theme's primary
 * color or a given color, date string conversion, bitmap decoding scaled toward a requested size,
 * a locale check for right-to-left languages, and mapping the configured style color to a dialog
 * style. The tint helpers wrap the drawable with DrawableCompat and set both a tint and a SRC_IN
 * color filter, so the drawable's shape is kept and filled with one color. Bitmap decoding runs in
 * two passes, bounds first and then a subsampled decode.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.DrawableCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dalrelia.secure.galleryvault.gallerylock.R;

public class Utils {
	public static final String MAIN_FOLDER_NAME = "GalleryLocker";

	public static final String ROOTOUTFOLDER = "/GalleryLocker_UnLocked_Pic/";
	/**
	 * Both ConvertStringToDate and ConvertDateToString use this pattern (24-hour clock and
	 * milliseconds), so a stored string parses back to the same date. Changing it stops
	 * previously stored strings from parsing back.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	public static final String SYSTEM_PACKAGE = "system_package";
	public static final String THUMB_PACKAGE = "thumb_package";
	public static final String EMPTY_FOLDER_PACKAGE = "empty_folder_package";
	public static final String EXTRA_CACHE_PACKAGE = "extra_cache_package";

	public static final String FOLDER_NAME_IMG = "Images/";
	public static final String FOLDER_NAME_VIDEO = "Videos/";
	public static String OLD_IMAGES = "OldImages";
	public static String OLD_VIDEO = "OldVideo";

	/**
	 * Replaces the list's layout animation with a fade-in combined with a slide from one item
	 * width to the right, then starts it; on versions below Ice Cream Sandwich nothing is changed.
	 */
	public static void setSlideInAnimation(final ListView lv) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			lv.setLayoutAnimation(null);
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(250);
			// Each row waits 500 ms before its 250 ms animation begins.
			animation.setStartOffset(500);
			set.addAnimation(animation);
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(250);
			animation.setStartOffset(500);
			set.addAnimation(animation);

			// The 0.5 delay staggers each row's start by half the animation duration relative to
			// the row before it.
			LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
			lv.setLayoutAnimation(controller);
			// Starting is posted to a Handler on the calling thread rather than done inline, so it
			// runs on a later pass of the message loop after the controller is set; the caller
			// therefore needs a thread with a Looper, normally the UI thread.
			new Handler().post(new Runnable() {
				public void run() {
					lv.startLayoutAnimation();
					lv.invalidate();
				}

			});
		}
	}

	/**
	 * Loads the resource and delegates to the Drawable overload.
	 */
	public static Drawable getTintTransperantDrawable(Context context, @DrawableRes int drawable) {
		return getTintTransperantDrawable(context, context.getResources().getDrawable(drawable));
	}

	public static Drawable getTintTransperantDrawable(Context context, Drawable drawable) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
		// Adds 0x66000000 to the packed ARGB value, which changes the alpha byte with int
		// wraparound; an opaque 0xFF2196F3 becomes 0x652196F3, alpha 0x65, about 40% opacity.
		int color = typedValue.data + 0x66000000;
		Drawable wrapDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTint(wrapDrawable, color);
		DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN);

		wrapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return wrapDrawable;
	}

	public static Drawable getTintDrawable(Context context, @DrawableRes int drawable) {
		return getTintDrawable(context, context.getResources().getDrawable(drawable));
	}

	/**
	 * Tints with the theme's colorPrimary at its own alpha; SRC_IN keeps the drawable's shape and
	 * replaces its pixels with that color.
	 */
	public static Drawable getTintDrawable(Context context, Drawable drawable) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
		int color = typedValue.data;
		Drawable wrapDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTint(wrapDrawable, color);
		DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN);

		wrapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return wrapDrawable;
	}

	/**
	 * Tints with an explicit ARGB color instead of the theme's primary.
	 */
	public static Drawable getTintDrawable(Context context, @DrawableRes int drawable, int color) {
		Drawable wrapDrawable = DrawableCompat.wrap(context.getResources().getDrawable(drawable));
		DrawableCompat.setTint(wrapDrawable, color);
		DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN);

		wrapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return wrapDrawable;
	}


	/**
	 * Same as the resource overload, but for a drawable the caller already holds.
	 */
	public static Drawable getTintDrawable(Drawable drawable, int color) {
		Drawable wrapDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTint(wrapDrawable, color);
		DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN);
		wrapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return wrapDrawable;
	}

	/**
	 * Counterpart of setSlideInAnimation without the API check: alpha stays at 1 throughout, so
	 * rows only slide left by their full width after the same 500 ms delay and 250 ms duration.
	 */
	public static void setSlideOutAnimation(final ListView lv) {
		lv.setLayoutAnimation(null);
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(1.0f, 1.0f);
		animation.setDuration(250);
		animation.setStartOffset(500);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(250);
		animation.setStartOffset(500);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		lv.setLayoutAnimation(controller);
		new Handler().post(new Runnable() {
			public void run() {
				lv.startLayoutAnimation();
				lv.invalidate();
			}

		});
	}

	/**
	 * Parses text in DATE_FORMAT; returns null and prints the stack trace when the text does not
	 * match.
	 */
	public static Date ConvertStringToDate(String date) {
		Date parsed = null;
		try {
			// A new formatter per call because SimpleDateFormat holds mutable state that must not
			// be shared between threads; Locale.US keeps digits and separators independent of the
			// device locale.
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
			parsed = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parsed;
	}

	public static String ConvertDateToString(Date date) {

		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	/**
	 * True when the default locale's language code is Arabic or Persian, both written right to
	 * left.
	 */
	public static boolean needRotateUI() {
		return Locale.getDefault().getLanguage().equals("ar") || Locale.getDefault().getLanguage().equals("fa");
	}

	/**
	 * The first pass with inJustDecodeBounds fills only outWidth and outHeight without allocating
	 * pixels; the sample size is computed from them and the second pass decodes the reduced
	 * bitmap.
	 */
	public static Bitmap decodeBitmapFromResource(Resources res, int resourceId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resourceId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be reset, or the second decode would again return only the bounds.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resourceId, options);
	}

	/**
	 * Divides the longer side by the requested size on that axis and rounds, ignoring the other
	 * axis; a 3000x2000 image with reqWidth 800 gives round(3.75) = 4, decoding at about 750x500.
	 * Small images can round to 0, which BitmapFactory treats like 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (width >= height) {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		} else {
			inSampleSize = Math.round((float) height / (float) reqHeight);
		}
		return inSampleSize;
	}

	/**
	 * Reads the style color from ConfigurationManager, first initializing it with this context
	 * when getInstance returns null, then maps that color to a dialog style.
	 */
	public static int getDailogTheme(Context context) {
		int colorPrimary = -1;
		Resources resources = context.getResources();

		ConfigurationManager manager = ConfigurationManager.getInstance();

		if (manager == null) {
			ConfigurationManager.Init(context);
			manager = ConfigurationManager.getInstance();
		}

		colorPrimary = manager.getStyleColor();


		return getDailogTheme(resources, colorPrimary);
	}

	/**
	 * Compares against six palette colors by exact ARGB equality; any other color falls back to
	 * the orange dialog style.
	 */
	public static int getDailogTheme(Resources resources, int colorPrimary) {
		int theme;
		if (colorPrimary == resources.getColor(R.color.black_500)) {
			theme = R.style.AppDialog_BLACK;
		} else if (colorPrimary == resources.getColor(R.color.green_500)) {
			theme = R.style.AppDialog_GREEN;
		} else if (colorPrimary == resources.getColor(R.color.red_500)) {
			theme = R.style.AppDialog_RED;
		} else if (colorPrimary == resources.getColor(R.color.blue_500)) {
			theme = R.style.AppDialog_BLUE;
		} else if (colorPrimary == resources.getColor(R.color.orange_500)) {
			theme = R.style.AppDialog_ORANGE;
		} else if (colorPrimary == resources.getColor(R.color.purple_500)) {
			theme = R.style.AppDialog_PURPLE;
		} else {
			theme = R.style.AppDialog_ORANGE;
		}
		return theme;
	}


}
