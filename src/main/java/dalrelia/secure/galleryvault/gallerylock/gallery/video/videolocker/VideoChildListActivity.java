/*
 * Shows one folder's videos, passed in the launching intent, in a grid and lets the user select
 * tiles one at a time or all at once. After a confirmation dialog, a background task moves the
 * selected files into a hidden folder on storage. For each video it moves without an exception,
 * the task inserts a row into the "lockedfiles" table and removes the video's media store entry,
 * and afterwards it sends one media scan broadcast. selectedVideos and each bean's selected flag
 * are kept in step by the click handlers and read by the adapter and the task. The screen finishes
 * with result 1111 after locking and with 1234 when it is paused while isHomePress is set.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.video.videolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Common;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.FileUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.TopParentActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.GetImageFiles;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.datasources.VideoListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.utils.BitmapUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.utils.GetVideoFiles;

public class VideoChildListActivity extends TopParentActivity implements View.OnClickListener {
	private GridView imageList;
	private TextView tvTitle;
	private String titleTxt, outputFolderName;
	/**
	 * init replaces this list with the "childlist" intent extra, and the adapter, the select-all
	 * handler and close_but_click all iterate that same list.
	 */
	private ArrayList<VideoListBean> allVideos = new ArrayList<VideoListBean>();
	private ImageListAdapter adapter;
	private ProgressDialog progressDialog;
	private ProgressView progressWheel;
	private BitmapUtils bitmapUtils;
	private DBCommunicator dbCommunicator;
	private boolean isRestoreClick = false;
	/**
	 * Holds the beans whose selected flag is true, in the order they were picked, and LockingTask
	 * moves them in this order.
	 */
	private ArrayList<VideoListBean> selectedVideos = new ArrayList<VideoListBean>();
	private FileUtils fileUtils;
	/**
	 * Read from the "check_password_type" preference (default 0) and written to the TAG column of
	 * every locked row.
	 */
	private int passwordType;
	/**
	 * Set in onStart and again at the end of each onPause, and cleared only through
	 * videoChildListHomePress.
	 */
	private boolean isHomePress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videochildlist_activity);
		isLock = true;
		// bindView must run before init, because init writes tvTitle and attaches the adapter to
		// imageList.
		bindView();
		init();
		addListener();
		loadSavePrefUser();
	}

	private void bindView() {
		imageList = (GridView) findViewById(R.id.imageList);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.btnDelete).setOnClickListener(this);

	}

	private void init() {
		bitmapUtils = new BitmapUtils(this);
		dbCommunicator = new DBCommunicator(this);
		fileUtils = new FileUtils();
		// Unchecked cast of the serialized list, so the extra must hold VideoListBean items.
		allVideos =  (ArrayList<VideoListBean>) getIntent().getSerializableExtra("childlist");
		titleTxt = getIntent().getStringExtra("foldername");
		outputFolderName = getIntent().getStringExtra("outputFolder");
		setTitle(titleTxt);

		tvTitle.setText(titleTxt);
		// adapter is still null on this first call, so this creates it and attaches it to the
		// grid.
		updateGridView();
	}

	private void addListener() {
		imageList.setOnItemClickListener(new GridView_itemClick());
		findViewById(R.id.btnBack).setOnClickListener(this);
	}
	public void onPause() {
		super.onPause();
		// Dismissing and nulling the dialog here makes the null checks in onProgressUpdate and
		// onPostExecute skip it after a pause.
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;

		// onStart sets isHomePress, so any pause finishes this screen with result 1234. The only
		// exception is when videoChildListHomePress cleared the flag first, as the lock
		// confirmation does. The flag is then re-armed for the next pause.
		if (isHomePress) {
			setResult(1234, new Intent());
			finish();
		}
		isHomePress = true;

	}

	public void onResume() {
		// When isRestoreClick is set, it and the inherited isResume flag are cleared before
		// super.onResume runs, so the parent sees isResume as false.
		if (isRestoreClick) {
			isRestoreClick = false;
			isResume = false;
		}
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Called when the user sends the activity to the background by choice, such as with the
		// home key, and marks the inherited isResume flag.
		isResume = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		isHomePress = true;
	}

	
	/**
	 * Static so the confirmation dialog's anonymous builder can reach the flag, and passing false
	 * keeps the next onPause from finishing with result 1234.
	 */
	static void videoChildListHomePress(VideoChildListActivity childActivity,boolean value){
		childActivity.isHomePress = value;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		isLock = true;
	}

	/**
	 * Deselects every bean, which also empties selectedVideos because that list only ever holds
	 * beans from allVideos, and then restores the folder title.
	 */
	private void close_but_click() {
		for (VideoListBean bean : allVideos) {
			bean.setSelected(false);
			selectedVideos.remove(bean);
		}
		adapter.notifyDataSetChanged();
		setTitle(titleTxt);
		tvTitle.setText(titleTxt);
	}

	private void updateGridView() {
		if (adapter == null) {
			adapter = new ImageListAdapter(this);
			imageList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private void updateTitleTextView() {

		// With three videos selected, for example, both titles show the no_of_items_selected
		// format filled with 3, and with none selected they fall back to the folder name.
		if (selectedVideos.size() > 0) {

			tvTitle.setText(String.format(getString(R.string.no_of_items_selected), selectedVideos.size()));
			setTitle(String.format(getString(R.string.no_of_items_selected), selectedVideos.size()));

		} else {
			setTitle(titleTxt);
			tvTitle.setText(titleTxt);
		}
	}

	public class ImageListAdapter extends BaseAdapter {

		public Activity context;
		public LayoutInflater inflater;

		public ImageListAdapter(Activity context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		private class ViewHolder {
			ImageView imgView;
			ImageView indicatorImg;
			TextView title, duration, fileSize;
		}

		/**
		 * A plain suffix test that matches only all-lower or all-upper case, so a path ending in
		 * ".Mp4" falls through to the extension checks in getView.
		 */
		private boolean isSupportedVideo(String url) {
			return url.endsWith("mp4") || url.endsWith("MP4") || url.endsWith("3gp") || url.endsWith("3GP");
		}

		@Override
		public int getCount() {
			return allVideos.size();
		}

		@Override
		public Object getItem(int position) {
			return allVideos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, and the click listener works from position instead of id.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled tile keeps its ViewHolder in the view tag, so the child lookups run only
			// when a tile is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.videochildlist_items,
						null);
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.imageview1);
				holder.indicatorImg = (ImageView) convertView
						.findViewById(R.id.indicatorImg);
				holder.title = (TextView) convertView.findViewById(R.id.titleTxt);
				holder.duration = (TextView) convertView.findViewById(R.id.timeTxt);
                holder.fileSize = (TextView) convertView.findViewById(R.id.filesizeTxt);

				holder.title.setSelected(true);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoListBean bean = allVideos.get(position);
			holder.title.setText(bean.getFilename());
			holder.duration.setText(bean.getDuration());
			holder.fileSize.setText(bean.getFilesize());
			String getsdcardpath;
			Common.logI("ImageChildListActivity", "@@@@@@@@@@@ bean.getFolderName()::"+bean.getFolderName());
			getsdcardpath = GetVideoFiles.getFileLocation(bean.getFolderName());
			// Prefer a stored thumbnail, otherwise generate one or fall back to a placeholder icon
			File file = new File(getsdcardpath + "/.GalleryLocker/Videos/"+outputFolderName+"/" +bean.getThumbnailpath());
			if (file.exists()) {
				holder.imgView
				.setImageBitmap(BitmapFactory.decodeFile(getsdcardpath + "/.GalleryLocker/Videos/"+outputFolderName+"/" +bean.getThumbnailpath()));
			}else{
				// mp4 and 3gp files get a bitmap loaded by bitmapUtils, and other types get a
				// fixed icon chosen by extension.
				if (isSupportedVideo(bean.getFolderName())) {
					Common.logI("ImageChildListActivity", "@@@@@@@@@@@ true bean.getFolderName()::"+bean.getFolderName());
					bitmapUtils.loadBitmap(VideoChildListActivity.this,
							bean.getFolderName(), holder.imgView);
				} else {
					// For "movie.MKV" the text after the last dot is "MKV", which lowercases to
					// "mkv" and gets ic_image, while a path with no dot gives lastIndexOf -1, so
					// the whole path is taken as the extension and ic_video_back is shown.
					String extensionType = bean.getFolderName().substring(
							bean.getFolderName().lastIndexOf(".") + 1,
							bean.getFolderName().length());
					if (extensionType.toLowerCase().equals("avi")) {
						holder.imgView.setImageResource(R.drawable.ic_image);
					} else if (extensionType.toLowerCase().equals("mkv")) {
						holder.imgView.setImageResource(R.drawable.ic_image);
					} else if (extensionType.toLowerCase().equals("mpeg4")) {
						holder.imgView.setImageResource(R.drawable.ic_image);
					} else {
						holder.imgView
								.setImageResource(R.drawable.ic_video_back);
					}
				}
			}
			
			// Both branches are needed, because a recycled tile may still show the indicator from
			// the bean it showed before.
			if (bean.isSelected())
				holder.indicatorImg.setVisibility(View.VISIBLE);
			else
				holder.indicatorImg.setVisibility(View.GONE);
			return convertView;
		}

	}

	/**
	 * Runs the file moves off the main thread between a non-cancelable progress dialog and a
	 * result-returning finish.
	 */
	class LockingTask extends AsyncTask<Void, String, Void> {

		int currentValue;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(VideoChildListActivity.this,R.style.dialog);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.show();
			// setContentView comes after show(), so the custom layout replaces the one
			// ProgressDialog builds when first shown, and the lookups below then find its views.
			progressDialog.setContentView(R.layout.progress_dialog);
			TextView messageTxt = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
			progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
			progressWheel.start();
			
			messageTxt.setText(getString(R.string.loading));
			progressDialog.setCancelable(false);
			
			progressDialog.setProgress(0);

		}

		@Override
		protected void onProgressUpdate(String... values) {
			// The dialog may already have been dismissed and nulled by onPause while the task was
			// still running.
			if (progressDialog != null) {
				((TextView) progressDialog.findViewById(R.id.tvPdMessage)).setText(values[0]);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each selected video is moved one at a time. Its row is inserted, and its media entry
			// deleted, only when moveFile does not throw, so a failed move leaves both as they were.
			for (int i = 0; i < selectedVideos.size(); i++) {

				// With three selected videos, the first pass publishes locking_items filled with 1
				// and 3.
				publishProgress(String.format(getString(R.string.locking_items), i + 1, selectedVideos.size()));

				VideoListBean bean = selectedVideos.get(i);
				GetImageFiles.createParentDirectorys();
				ContentValues contentValues = new ContentValues();
				// The id is the current millisecond count with the loop index appended, so for
				// index 2 it is the millisecond digits followed by "2". It names the moved file
				// and is stored as fileid.
				String fieldID = "" + System.currentTimeMillis() + (i);
				contentValues.put("fileid", fieldID);
				contentValues.put("filepath", outputFolderName);
				contentValues.put("filename", bean.getFilename());
				contentValues.put("duration", bean.getDuration());
				contentValues.put("filesize", bean.getFilesize());
				contentValues.put("type", "video");
				contentValues.put("TAG", passwordType);

				String getsdcardpath = GetVideoFiles.getFileLocation(bean.getFolderName());
				File file = new File(getsdcardpath + "/.GalleryLocker/Videos/"+outputFolderName+"/" + fieldID);
				// thumbnailpath stores the absolute path of the moved file itself, not of a
				// separate image.
				contentValues.put("thumbnailpath", file.getAbsolutePath());

				try {
					fileUtils.moveFile(bean.getFolderName(), file.getAbsolutePath());
					dbCommunicator.insertvalues(contentValues, "lockedfiles");

					Common.logI("ImageChildListActivity", "@@@@@@@@@@@@@ above kitkat");
					// Paths containing a quote are skipped, since they would break the selection string
					if (!bean.getFolderName().contains("'")) {
						getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Video.Media.DATA + "='" + bean.getFolderName() + "'", null);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// On KitKat and later a scan of the external storage root is requested, and older
			// releases get a MEDIA_MOUNTED broadcast so the media lists refresh after the
			// deletions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
				sendBroadcast(intent);
			} else {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory())));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			Toast.makeText(VideoChildListActivity.this, getString(R.string.successfully_locked),
					Toast.LENGTH_SHORT).show();
			// Result 1111 tells the caller that locking finished, and isLock is set after finish.
			setResult(1111,new Intent());
			finish();
			isLock = true;

		}

	}

	
	public void videoLockClicked(View v) {

		// With nothing selected only a toast is shown, and otherwise a dialog asks to lock the
		// selected count of videos.
		if(selectedVideos.size() == 0 ){
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.select_video_to_lock),
					Toast.LENGTH_SHORT).show();
		}else if (selectedVideos.size() > 0) {

				SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
					@Override
					public void onPositiveActionClicked(DialogFragment fragment) {

						// The task starts first, then isHomePress is cleared so that the next
						// pause does not finish the screen with result 1234.
						new LockingTask().execute();
						videoChildListHomePress(VideoChildListActivity.this,false);
						super.onPositiveActionClicked(fragment);

					}
					@Override
					public void onNegativeActionClicked(DialogFragment fragment) {

						super.onNegativeActionClicked(fragment);
					}
				};

				builder.message(getResources().getString(R.string.are_u_sure_u_want_to_lock)+" "+selectedVideos.size()+" "+getResources().getString(R.string.videos)+"  ?")
				.positiveAction(getResources().getString(R.string.lock))
				.negativeAction(getResources().getString(R.string.cancel));
		
				DialogFragment fragment = DialogFragment.newInstance(builder);
				fragment.show(getSupportFragmentManager(), "a");
		
		}
		
	}

	public void selectAllClicked(View view) {

		ImageButton imageButton = ((ImageButton) view);
		// The button's tag must parse as an integer. Tag 1 selects every video, then switches the
		// tag to 2 and the icon to unselect_all, and any other tag deselects all and switches back
		// to 1.
		int tag = Integer.parseInt(imageButton.getTag().toString());

		if (tag == 1) {
			// Clearing first keeps beans that were already selected from being added a second
			// time.
			selectedVideos.clear();
			for (VideoListBean bean : allVideos) {
				bean.setSelected(true);
				selectedVideos.add(bean);
			}
			imageButton.setTag(2);
			imageButton.setImageResource(R.drawable.unselect_all);

		} else {

			for (VideoListBean bean : allVideos) {
				bean.setSelected(false);
				selectedVideos.remove(bean);
			}
			imageButton.setTag(1);
			imageButton.setImageResource(R.drawable.select_all);
		}

		adapter.notifyDataSetChanged();
		updateTitleTextView();
	}
	
	class GridView_itemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			VideoListBean bean = allVideos.get(position);
			// Only the tapped tile's indicator is updated, so the grid is not redrawn on each tap.
			ImageView indicatorImg = (ImageView) view
					.findViewById(R.id.indicatorImg);
			if (bean.isSelected()) {
				bean.setSelected(false);
				indicatorImg.setVisibility(View.GONE);
				selectedVideos.remove(bean);
				updateTitleTextView();
			} else {
				bean.setSelected(true);
				indicatorImg.setVisibility(View.VISIBLE);
				selectedVideos.add(bean);
				updateTitleTextView();
			}
			

			
		}
		
	}
	
	private void loadSavePrefUser() {
		passwordType = EPreferences.getInstance(this).getPreferencesInt(
				"check_password_type", 0);
	}

	@Override
	public void onClick(View v) {
		
		// btnDelete clears the current selection rather than deleting files, and btnBack finishes
		// without setting a result.
		switch (v.getId()) {
		case R.id.btnDelete:
			close_but_click();
			break;
			
		case R.id.btnBack:
			finish();
			isLock = true;
			break;
		}
		
	}

}
