/*
 * Full-screen camera screen that takes a photo and stores it in a hidden folder. onCreate applies
 * the stored theme, binds the views and reads the target folder and flash preference. onResume
 * opens the camera, hands it to Preview and turns on auto focus where the camera supports it.
 * takePicture applies the flash mode, then either focuses first or captures at once. jpegCallback
 * decodes a downscaled bitmap on a worker thread and lockPicture moves the file and inserts a
 * "lockedfiles" row. onPause releases the camera, and the lifecycle methods set and clear the
 * static TopParentActivity.isLock and isResume flags.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.ConfigurationManager;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.FileUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.TopParentActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.GetImageFiles;

@SuppressLint("NewApi")
public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Set true in onResume only when the camera lists FOCUS_MODE_AUTO; it is never set back to
	 * false, and while true takePicture waits for focus before capturing.
	 */
	boolean canfocus = false;

	List<String> focuslist;
	private Preview mPreview;
	private FrameLayout flPreviewlayout;
	private ImageView ivTakepicture, ivLight;
	private Camera mCamera;
	private String outputFolderName;
	private DBCommunicator dbCommunicator;
	private FileUtils fileUtils;
	/**
	 * init fills camerawidth and cameraheight from the display with the axes swapped; for a
	 * 1080x1920 display, camerawidth is 1920 and cameraheight is 1080 - 100 = 980.
	 */
	public static int cameraheight;
	public static int camerawidth;
	private boolean isRestoreClick;
	private ProgressView progressWheel;
	private EPreferences preferences;
	private int passwordType;
	private ProgressDialog progressDialog;
	public int currentColor;
	public ConfigurationManager configurationManager;
	/**
	 * Cleared in onCreate when the device reports no flash; the flash button is then hidden and
	 * takePicture leaves the flash parameters alone.
	 */
	private boolean isFlashAvailable = true;
	private static final int FLASH_ON = 1;
	private static final int FLASH_OFF = 2;
	private static final int FLASH_AUTO = 3;
	/**
	 * init replaces this default with the saved "flash" value, whose default is FLASH_ON, so the
	 * first launch starts with flash on.
	 */
	int flashMode = FLASH_OFF;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is chosen before super.onCreate and setContentView so the views are inflated
		// with it.
		initTop();
		setStyle(currentColor);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.preview);
		// isLock stays true while this screen is up; onUserLeaveHint, onBackPressed, a successful
		// lockPicture and a failed Camera.open clear it.
		TopParentActivity.isLock = true;
		bindView();
		loadSavePrefUser();
		init();
		addListener();
		flPreviewlayout.addView(mPreview);

		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			ivLight.setVisibility(View.GONE);
			isFlashAvailable = false;
		}
	}

	private void initTop() {
		// configurationManager is an instance field that starts null, so Init runs on every
		// creation of this activity.
		if (configurationManager == null) {
			ConfigurationManager.Init(this);
			configurationManager = ConfigurationManager.getInstance();
		}
		currentColor = configurationManager.getStyleColor();
	}

	private void setStyle(int color) {
		// Any color that matches none of the six palette colors falls back to the green theme.
		if (color == getResources().getColor(R.color.black_500)) {
			setTheme(R.style.AppTheme_Black);
		} else if (color == getResources().getColor(R.color.green_500)) {
			setTheme(R.style.AppTheme_Green);
		} else if (color == getResources().getColor(R.color.red_500)) {
			setTheme(R.style.AppTheme_red);
		} else if (color == getResources().getColor(R.color.blue_500)) {
			setTheme(R.style.AppTheme_blue);
		} else if (color == getResources().getColor(R.color.orange_500)) {
			setTheme(R.style.AppTheme_orange);
		} else if (color == getResources().getColor(R.color.purple_500)) {
			setTheme(R.style.AppTheme_purple);
		} else {
			setTheme(R.style.AppTheme_Green);
		}
	}

	private void bindView()
	{
		ivLight = (ImageView) findViewById(R.id.ivFlashLight);
		ivTakepicture = (ImageView) findViewById(R.id.ivTakepicture);
		flPreviewlayout = (FrameLayout) findViewById(R.id.flPreviewlayout);
		mPreview = new Preview(CameraPreviewActivity.this);
	}

	private void init()
	{
		// Name of the subfolder under Images that receives the capture; it is also stored in the
		// filepath column.
		outputFolderName = getIntent().getStringExtra("outputFolder");
		dbCommunicator = new DBCommunicator(this);
		fileUtils = new FileUtils();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		camerawidth = metrics.heightPixels;
		cameraheight = metrics.widthPixels - 100;
		preferences = new EPreferences(this, "lock_pattern", Context.MODE_PRIVATE);
		flashMode = preferences.getPreferencesInt("flash", FLASH_ON);
	}

	private void addListener()
	{
		ivTakepicture.setOnClickListener(this);
		ivLight.setOnClickListener(this);
		// Tapping the preview only refocuses; the empty callback means no picture is taken.
		mPreview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mCamera != null)
				{
					mCamera.autoFocus(new Camera.AutoFocusCallback()
					{
						@Override
						public void onAutoFocus(boolean success, Camera camera)
						{
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ivTakepicture:
				takePicture();
				break;
			case R.id.ivFlashLight:
				if (isFlashAvailable) {
					// Each tap cycles ON -> OFF -> AUTO -> ON. The icon, the preference and
					// flashMode are changed together, and onResume uses the same icon mapping.
					switch (flashMode) {
						case FLASH_AUTO:
							ivLight.setImageResource(R.drawable.flash_selector);
							preferences.setPreferencesInt("flash", FLASH_ON);
							flashMode = FLASH_ON;
							break;
						case FLASH_OFF:
							ivLight.setImageResource(R.drawable.flash_selector3);
							preferences.setPreferencesInt("flash", FLASH_AUTO);
							flashMode = FLASH_AUTO;
							break;
						case FLASH_ON:
							ivLight.setImageResource(R.drawable.flash_selector2);
							preferences.setPreferencesInt("flash", FLASH_OFF);
							flashMode = FLASH_OFF;
							break;
						default:
							break;
					}
				}
				break;
		}
	}

	public void takePicture()
	{
		// mCamera is null between onPause and onResume, so a tap on the capture button then does
		// nothing.
		if (mCamera != null)
		{
			// The flash mode is pushed to the camera on each capture, so a change made with the
			// flash button applies to the next shot.
			if (isFlashAvailable) {
				switch (flashMode) {
					case FLASH_AUTO:
						Camera.Parameters p = mCamera.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
						mCamera.setParameters(p);
						break;
					case FLASH_ON:
						Camera.Parameters p1 = mCamera.getParameters();
						p1.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
						mCamera.setParameters(p1);
						break;
					case FLASH_OFF:
						Camera.Parameters params1 = mCamera.getParameters();
						params1.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(params1);
						break;
					default:
						break;
				}
			}
			// On API 17 the capture skips autofocus.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				mCamera.takePicture(null, rawCallback, jpegCallback);
			}
			else
			{
				if (canfocus)
				{
					mCamera.autoFocus(new Camera.AutoFocusCallback()
					{
						@Override
						public void onAutoFocus(boolean success, Camera camera)
						{
							// A failed focus takes no picture and shows no dialog; the user has to
							// tap again.
							if (success)
							{
								camera.takePicture(null, rawCallback, jpegCallback);
							}
						}
					});
				}
				else
				{
					mCamera.takePicture(null, rawCallback, jpegCallback);
				}
			}
		}
	}

	public Camera.PictureCallback jpegCallback = new Camera.PictureCallback()
	{

		@Override
		public void onPictureTaken(final byte[] data, Camera camera)
		{

			// The dialog cannot be cancelled; it is dismissed from lockPicture or from the
			// IOException handler below.
			progressDialog = new ProgressDialog(CameraPreviewActivity.this, R.style.dialog);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.show();
			progressDialog.setContentView(R.layout.progress_dialog);
			TextView tvMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
			progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
			progressWheel.start();
			tvMessage.setText(getString(R.string.saving));
			progressDialog.setCancelable(false);
			progressDialog.setProgress(0);

			// Decoding, rotating and writing the JPEG run on a worker thread, off the thread that
			// delivered the picture bytes.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Bitmap bitmap = getPicFromBytes(data);

					// Rotate landscape captures to portrait
					if (bitmap.getWidth() > bitmap.getHeight())
					{
						Matrix matrix = new Matrix();
						matrix.postRotate(90);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}

					// The temporary file is named after the current time in milliseconds and lives
					// in the app's internal cache directory.
					File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
					try
					{
						if (!file.getParentFile().exists())
						{
							file.getParentFile().mkdirs();
						}
						FileOutputStream fileOut = new FileOutputStream(file);
						// The bitmap is re-encoded at JPEG quality 80 rather than the camera's
						// original bytes being written.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOut);
						fileOut.flush();
						fileOut.close();

						lockPicture(file);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								progressDialog.dismiss();
							}
						});
					}

					// Recycled only after the file is written and lockPicture has run.
					bitmap.recycle();
				}
			}).start();
		}
	};

	/**
	 * Passed as the raw-image callback to takePicture and ignores the data.
	 */
	public Camera.PictureCallback rawCallback = new Camera.PictureCallback()
	{

		@Override
		public void onPictureTaken(final byte[] data, Camera camera)
		{
		}
	};

	/**
	 * Runs on the worker thread. The row is inserted once the file has moved, with the
	 * thumbnailpath column holding the final destination path.
	 */
	private void lockPicture(File file)
	{
		ContentValues values = new ContentValues();
		// The millisecond timestamp is both the row id and the destination file name, which has no
		// extension; the filename column keeps the cache name, which is a different timestamp plus
		// ".jpg".
		String fid = String.valueOf(System.currentTimeMillis());

		StringBuilder sb = new StringBuilder();
		// The destination is <location>/.GalleryLocker/Images/<outputFolderName>/<fid>; the
		// leading dot makes the folder hidden by the Unix naming convention.
		sb.append(GetImageFiles.getFileLocation(Environment.getExternalStorageDirectory().getName()));
		sb.append("/");
		sb.append(".");
		sb.append("GalleryLocker");
		sb.append("/");
		sb.append("Images");
		sb.append("/");
		sb.append(outputFolderName);
		sb.append("/");
		sb.append(fid);

		values.put("fileid", fid);
		values.put("filepath", outputFolderName);
		values.put("filename", file.getName());
		values.put("thumbnailpath", sb.toString());
		values.put("type", "image");
		// TAG takes the password type read in loadSavePrefUser, which defaults to 0.
		values.put("TAG", passwordType);

		try
		{
			// The move runs before the insert, so a move that throws leaves no row and keeps the
			// screen open.
			fileUtils.moveFile(file.getAbsolutePath(), sb.toString());
			dbCommunicator.insertvalues(values, "lockedfiles");
			// Result code 1111 tells the caller that a picture was stored.
			setResult(1111, new Intent());
			isRestoreClick = true;
			finish();
			TopParentActivity.isLock = false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Reached on both success and failure, so the dialog always closes.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Returns null for null bytes; otherwise the first pass reads only the size and the second
	 * decodes with a sample size that brings the longer side near 2048, e.g. 4000x3000 gives
	 * round(4000/2048) = 2 and about 2000x1500, while 2047 or less gives scale 1.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes)
	{
		Bitmap bitmap = null;
		if (bytes == null)
		{
			return null;
		}

		int maxSize = 2048;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int scale = 1;
		if (options.outWidth >= options.outHeight)
		{
			if (options.outWidth >= maxSize)
			{
				scale = Math.round((float) options.outWidth / maxSize);
			}
		}
		else
		{
			if (options.outHeight >= maxSize)
			{
				scale = Math.round((float) options.outHeight / maxSize);
			}
		}

		// A fresh Options object drops inJustDecodeBounds so the second pass returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		return bitmap;
	}

	@Override
	protected void onResume()
	{
		// isRestoreClick is set by a successful lockPicture; here it clears
		// TopParentActivity.isResume once.
		if (isRestoreClick)
		{
			isRestoreClick = false;
			TopParentActivity.isResume = false;
		}

		super.onResume();

		mCamera = Camera.open();
		// Camera.open() gives null on a device without a back-facing camera: the screen closes.
		if (mCamera == null)
		{
			finish();
			TopParentActivity.isLock = false;
			return;
		}
		mPreview.setCamera(mCamera);

		Camera.Parameters params = mCamera.getParameters();
		focuslist = params.getSupportedFocusModes();
		// Auto focus is switched on only if the list contains FOCUS_MODE_AUTO; otherwise the
		// camera's current focus mode is kept.
		for (int i = 0; i < focuslist.size(); i++)
		{
			if (focuslist.get(i).equals(Camera.Parameters.FOCUS_MODE_AUTO))
			{
				canfocus = true;
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				mCamera.setParameters(params);
				break;
			}
		}

		// The icon is restored from flashMode with the same mapping the flash button uses.
		switch (flashMode)
		{
			case FLASH_AUTO:
				ivLight.setImageResource(R.drawable.flash_selector3);
				break;
			case FLASH_OFF:
				ivLight.setImageResource(R.drawable.flash_selector2);
				break;
			case FLASH_ON:
				ivLight.setImageResource(R.drawable.flash_selector);
				break;
			default:
				break;
		}

		// Each resume deletes every entry in the external cache directory on a background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File[] fList = getExternalCacheDir().listFiles();
				for (File f : fList) {
					FileUtils.deleteFile(f);
				}
			}
		}).start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The preview is detached before the camera is released, and the field is nulled so
		// captures and preview taps do nothing until onResume reopens it.
		if (mCamera != null)
		{
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		// Leaving the app, for example by pressing Home, finishes this screen and sets isResume to
		// true.
		finish();
		TopParentActivity.isLock = false;
		TopParentActivity.isResume = true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		TopParentActivity.isLock = false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void loadSavePrefUser()
	{
		// Stored in every row this screen inserts, as the TAG column.
		passwordType = EPreferences.getInstance(this).getPreferencesInt("check_password_type", 0);
	}
}
