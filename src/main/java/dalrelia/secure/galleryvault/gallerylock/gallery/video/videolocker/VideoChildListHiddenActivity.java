/*
 * Shows the hidden videos of one vault folder in a grid. From here the user can play them, delete
 * them, unlock them, move them to another vault folder, or add new ones from the phone or the
 * camera. onStart reads the folder's rows from the lockedfiles table into allVideos and redraws
 * the grid. The edit button toggles a selection mode in which grid taps fill selectedVideos, and
 * the delete task, the unlock task and the move thread then walk that list off the UI thread.
 * Delete and unlock finish with result 1111, while a pause with no in-app action pending finishes
 * with result 1234, which is also passed up when a child screen returns it.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.video.videolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.custom.view.CheckableRelativeLayout;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.demo.RippleView;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.aa.ui.LauncherActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.FileUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.ThemeColorUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Utils;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.TopParentActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.datasources.VideoListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.utils.BitmapUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.utils.GetVideoFiles;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.utils.OpenFilesInDefaultView;

public class VideoChildListHiddenActivity extends TopParentActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    /**
     * True outside selection mode and false inside it; the edit branch of onClick flips it
     * together with selecting, so the two always hold opposite values.
     */
    private boolean FLAG = true;
    final String TAG = "ImageChildListHiddenActivity";
    BitmapUtils bitmapUtils;
    DBCommunicator dbCommunicator;
    ImageButton unLockImageBut, deleteBut, moveBut, selectAllBut, addFromPhoneBut, addFromCameraBut;
    MenuItem cancelBut, editBut;
    OpenFilesInDefaultView openFile;
    GridView imageList;
    /**
     * selecting drives the grid's indicators and the edit icon. isHomePress is set true in onStart
     * and at the end of every onPause, and set false just before each in-app action, so onPause
     * finishes the activity only when no such action is pending.
     */
    boolean selecting, isHomePress;
    FileUtils fileUtils;
    ImageListAdapter adapter;
    /**
     * Folder names handed in by the caller. The current folder is removed in init, so this list
     * holds only the possible move targets.
     */
    ArrayList<String> allFolders = new ArrayList<String>();
    ArrayList<VideoListBean> allVideos = new ArrayList<VideoListBean>();

    private LinearLayout llAddVideo, llEditVideoLock;
    private CharSequence[] folderLabels;
    private Dialog moveDialog;
    private ProgressDialog progressDialog;
    private TextView tvTitle;
    private ImageButton btnAddImgSymbol, ibtnEdit;
    private int passwordType;
    ProgressView progressWheel;
    private boolean isRestoreClick = false;
    private CheckableRelativeLayout rlAddImg;
    public boolean isVideo = false;
    /**
     * Videos marked in selection mode, in tap order. The delete task, the unlock task and the move
     * thread all iterate this list.
     */
    ArrayList<VideoListBean> selectedVideos = new ArrayList<VideoListBean>();

    private FirebaseAnalytics mFirebaseAnalytics;

    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    /**
     * Views are bound before init because init writes the title and the tinted symbol into them,
     * and listeners are attached only after both have run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videochildlist_hidden_activity);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        LoadAds();
        bindView();
        init();
        addListener();

        loadSavePrefUser();
    }

    private void bindView() {
        imageList = (GridView) findViewById(R.id.imageList);
        unLockImageBut = (ImageButton) findViewById(R.id.unlockimages_but);
        deleteBut = (ImageButton) findViewById(R.id.delete_but);
        moveBut = (ImageButton) findViewById(R.id.move_images_but);
        selectAllBut = (ImageButton) findViewById(R.id.selectAllBut);
        addFromPhoneBut = (ImageButton) findViewById(R.id.add_from_phone_but);
        addFromCameraBut = (ImageButton) findViewById(R.id.add_from_camera_but);
        llAddVideo = (LinearLayout) findViewById(R.id.llAddVideo);
        llEditVideoLock = (LinearLayout) findViewById(R.id.llEditVideoLock);
        ibtnEdit = (ImageButton) findViewById(R.id.ibtnEdit);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnAddImgSymbol = (ImageButton) findViewById(R.id.btnAddVideoSymbol);
        rlAddImg = (CheckableRelativeLayout) findViewById(R.id.rlAddImg);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isLock = true;
    }

    String titleTxt;

    /**
     * Reads the sibling folders and this folder's name from the launching intent. titleTxt is the
     * folder name used in the query, in the thumbnail paths and in the title bar, and it is also
     * what allFolders.remove takes out of the move targets.
     */
    private void init() {
        bitmapUtils = new BitmapUtils(this);
        openFile = new OpenFilesInDefaultView();
        dbCommunicator = new DBCommunicator(this);
        fileUtils = new FileUtils();
        allFolders = getIntent().getStringArrayListExtra("allfolders");
        String folderName = getIntent().getStringExtra("foldername");

        titleTxt = "" + folderName;
        setTitle(folderName);
        tvTitle.setText(titleTxt);

        allFolders.remove(titleTxt);

        // Tints the add-video symbol with the theme's accent colour so it follows the current
        // theme.
        btnAddImgSymbol.setBackgroundDrawable(Utils.getTintDrawable(this, R.drawable.from_phone_video, ThemeColorUtils.getColorAccent(this)));
    }

    private void addListener() {
        imageList.setOnItemClickListener(new GridView_itemClick());
        ibtnEdit.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        rlAddImg.setOnRippleCompleteListener(this);
    }

    /**
     * Dismisses and drops any progress dialog, so the later null checks in the tasks and in the
     * move thread skip it. If isHomePress is still true, meaning no in-app action cleared it since
     * the last start or pause, the activity returns 1234 and finishes. Resetting it at the end
     * means the next pause finishes the activity unless another action clears it first.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null)
            progressDialog.dismiss();

        progressDialog = null;
        if (isHomePress) {
            setResult(1234, new Intent());
            finish();
        }
        isHomePress = true;
        isLock = false;
    }

    /**
     * A grid tap sets isRestoreClick. Here the flag is consumed once, and isResume is cleared
     * before the parent's onResume runs.
     */
    @Override
    public void onResume() {
        if (isRestoreClick) {
            isRestoreClick = false;
            isResume = false;
        }
        super.onResume();
    }

    /**
     * Reloads from the database each time the activity becomes visible, so changes made by the
     * picker, the camera screen or a move show up on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isHomePress = true;
        loadHiddenFilesFromDB();
        updateGridView();
    }

    /**
     * Deletes each selected video's DB row, then its stored file at the row's thumbnailpath. It
     * then finishes with result 1111.
     */
    private class DeleteTask extends AsyncTask<Void, String, Void> {
        /**
         * Progress counter, starting at 1. With three videos selected, the format string receives
         * (1, 3), then (2, 3), then (3, 3).
         */
        int index = 1;

        @Override
        protected Void doInBackground(Void... params) {
            for (VideoListBean video : selectedVideos) {
                publishProgress(String.format(getString(R.string.deleting_items), index++, selectedVideos.size()));
                // The row is deleted before the file, and both calls run for every selected video;
                // neither outcome is checked.
                dbCommunicator.deleteTableRow("lockedfiles", video.getFileid());
                fileUtils.deleteFile(video.getThumbnailpath());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            Toast.makeText(VideoChildListHiddenActivity.this, getString(R.string.successfully_deleted), Toast.LENGTH_SHORT).show();
            setResult(1111, new Intent());
            finish();
            adapter.notifyDataSetChanged();
            isLock = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoChildListHiddenActivity.this, R.style.dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            TextView messageText = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
            progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
            progressWheel.start();
            messageText.setText(getString(R.string.deleting));
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (progressDialog != null)
                ((TextView) progressDialog.findViewById(R.id.tvPdMessage)).setText(values[0]);
        }
    }

    /**
     * An empty selection only shows a toast. Otherwise a confirmation that quotes the count starts
     * DeleteTask. isHomePress is cleared at that point, so the pause caused by the task's finish
     * does not replace result 1111 with 1234.
     */
    private void deleteProcess() {
        if (selectedVideos.size() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_video_to_delete), Toast.LENGTH_SHORT).show();
            return;
        } else {
            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    new DeleteTask().execute();
                    isHomePress = false;
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            // With 3 selected, the message is the localized question, then " 3 ", the localized
            // word for videos, and " ?".
            builder.message(getResources().getString(R.string.are_you_sure_u_want_to_delete) + " " + selectedVideos.size() + " " + getResources().getString(R.string.videos) + " ?").positiveAction(getResources().getString(R.string.delete)).negativeAction(getResources().getString(R.string.cancel));

            DialogFragment dialogFragment = DialogFragment.newInstance(builder);
            dialogFragment.show(getSupportFragmentManager(), "a");
        }
    }

    /**
     * Clears allVideos first, so every load replaces the list instead of appending to it. Columns
     * are read by position 0 to 5 as id, folder, file name, stored path, duration and size, and
     * rows with an empty file name are skipped. Any exception is printed, and the list keeps the
     * rows added before it.
     */
    private void loadHiddenFilesFromDB() {
        allVideos.clear();
        SQLiteDatabase db = dbCommunicator.dbhelper.getReadableDatabase();
        try {
            // The query matches on the folder title and on passwordType. passwordType is read in
            // onCreate, which always runs before onStart, so it is set before the first query.
            Cursor cursor = db.rawQuery("select * from lockedfiles where type='video' and filepath=?" + "AND " + " TAG = ?", new String[]{titleTxt, String.valueOf(passwordType)});
            VideoListBean obj;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    obj = new VideoListBean();
                    obj.setFileid(cursor.getString(0));
                    obj.setFolderName(cursor.getString(1));
                    obj.setFilename(cursor.getString(2));
                    obj.setThumbnailpath(cursor.getString(3));
                    obj.setDuration(cursor.getString(4));
                    obj.setFilesize(cursor.getString(5));
                    if (TextUtils.isEmpty(cursor.getString(2))) {
                    } else {
                        allVideos.add(obj);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves each selected video's stored file into GalleryLocker_UnLocked_Pic/Videos/<folder>,
     * removes its row once moved, and finishes with result 1111.
     */
    private class UnLockingTask extends AsyncTask<Void, String, Void> {
        /**
         * The last target directory built. It is handed to the media scanner after each video.
         */
        private File movePath;
        int index = 1;

        @Override
        @SuppressLint("StringFormatInvalid")
        protected Void doInBackground(Void... params) {
            for (VideoListBean video : selectedVideos) {
                publishProgress(String.format(getString(R.string.unlocking_items), index++, selectedVideos.size()));

                // Creates the target folder under the root that GetVideoFiles.getFileLocation
                // returns for this video's id, in a subfolder named after the video's vault
                // folder.
                File direct = new File(GetVideoFiles.getFileLocation(video.getFileid()) + "/" + "GalleryLocker_UnLocked_Pic" + "/" + "Videos" + "/" + video.getFolderName());
                direct.mkdirs();
                // Built the same way as direct. The move below instead builds its target from the
                // external storage root, where "/./" and the doubled separators resolve to the
                // same directories.
                movePath = new File(GetVideoFiles.getFileLocation(video.getFileid()) + "/" + "GalleryLocker_UnLocked_Pic" + "/" + "Videos" + "/" + video.getFolderName());
                try {
                    // The file that is moved is the one at the thumbnail-path field, and it is
                    // renamed to its stored file name. The row is removed only after the move; an
                    // IOException is printed, the video stays in the vault and the loop continues.
                    fileUtils.moveFile(new File(video.getThumbnailpath()).getAbsolutePath(), new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + "/" + "GalleryLocker_UnLocked_Pic" + "/" + "/" + "Videos/" + File.separator + video.getFolderName() + File.separator + video.getFilename()).getAbsolutePath());
                    dbCommunicator.deleteTableRow("lockedfiles", video.getFileid());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The scan runs on the folder whether or not the move succeeded, and its
                // completion callback does nothing.
                MediaScannerConnection.scanFile(VideoChildListHiddenActivity.this, new String[]{movePath.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }

                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            Toast.makeText(VideoChildListHiddenActivity.this, getString(R.string.successfully_unlocked), Toast.LENGTH_SHORT).show();
            setResult(1111, new Intent());
            finish();
            isLock = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoChildListHiddenActivity.this, R.style.dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            TextView messageText = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
            progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
            progressWheel.start();
            messageText.setText(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (progressDialog != null)
                ((TextView) progressDialog.findViewById(R.id.tvPdMessage)).setText(values[0]);
        }
    }

    /**
     * Same confirmation flow as deleteProcess. Here the builder's own positive handler also runs,
     * after the task has started and isHomePress has been cleared.
     */
    private void videoUnlockProcess() {
        if (selectedVideos.size() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_video_to_unlock), Toast.LENGTH_SHORT).show();
            return;
        } else if (selectedVideos.size() > 0) {
            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    new UnLockingTask().execute();
                    isHomePress = false;
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            builder.message(getResources().getString(R.string.are_u_sure_u_want_to_unlock) + " " + selectedVideos.size() + " " + getResources().getString(R.string.videos) + " ?").positiveAction(getResources().getString(R.string.unlock)).negativeAction(getResources().getString(R.string.cancel));

            DialogFragment dialogFragment = DialogFragment.newInstance(builder);
            dialogFragment.show(getSupportFragmentManager(), "a");
        }
    }

    /**
     * The adapter is created once, on the first non-empty load. Later loads, empty ones too, only
     * notify it. Outside selection mode the edit button shows the unlock icon while videos exist
     * and the lock icon otherwise; in selection mode it keeps its close icon.
     */
    private void updateGridView() {
        if (allVideos != null && allVideos.size() > 0) {
            if (adapter == null) {
                adapter = new ImageListAdapter(this);
                imageList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            rlAddImg.setVisibility(View.GONE);
            ibtnEdit.setImageResource(selecting ? R.drawable.close : R.drawable.ic_unlock);
        } else {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            rlAddImg.setVisibility(View.VISIBLE);
            ibtnEdit.setImageResource(selecting ? R.drawable.close : R.drawable.ic_lock);
        }
    }

    /**
     * Reads allVideos directly instead of a copy, so after any reload a call to
     * notifyDataSetChanged is enough to refresh the grid.
     */
    public class ImageListAdapter extends BaseAdapter {

        public Activity context;
        public LayoutInflater inflater;

        public ImageListAdapter(Activity context) {
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private boolean isSupportedVideo(String image) {
            return image.endsWith("mp4") || image.endsWith("MP4") || image.endsWith("3gp") || image.endsWith("3GP");
        }

        public int getCount() {
            return allVideos.size();
        }

        public Object getItem(int position) {
            return allVideos.get(position);
        }

        /**
         * Every row reports id 0. Callers of the click listener use only the position.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through the ViewHolder kept in the view's tag, so findViewById runs only
         * when a new row is inflated.
         */
        @SuppressLint("DefaultLocale")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View vi = convertView;
            if (vi == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.videochildlist_items, null);
                holder.imgView = (ImageView) vi.findViewById(R.id.imageview1);
                holder.indicatorImg = (ImageView) vi.findViewById(R.id.indicatorImg);
                holder.title = (TextView) vi.findViewById(R.id.titleTxt);
                holder.duration = (TextView) vi.findViewById(R.id.timeTxt);
                holder.fileSize = (TextView) vi.findViewById(R.id.filesizeTxt);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            final VideoListBean video = allVideos.get(position);
            holder.title.setText(video.getFilename());
            holder.title.setSelected(true);
            holder.duration.setText(video.getDuration());
            holder.fileSize.setText(video.getFilesize());

            // Thumbnails resolve under <location>/.GalleryLocker/Videos/<folder>/, where the
            // location comes from GetVideoFiles.whereFileLocated for the file id.
            String fileLocation = GetVideoFiles.whereFileLocated(video.getFileid());

            String filepath = fileLocation + "/.GalleryLocker/Videos/" + titleTxt + "/" + video.getFilename();

            // If a file named by the stored path exists in that folder, it is decoded directly.
            // Otherwise the choice depends on the file name: "clip.mp4" contains ".mp4", so the
            // frame is loaded from the path ending in the file id. "CLIP.MP4" matches none of the
            // case-sensitive extensions, so it is loaded from the path ending in the file name.
            if (new File(fileLocation + "/.GalleryLocker/Videos/" + titleTxt + "/" + video.getThumbnailpath()).exists()) {
                holder.imgView.setImageBitmap(BitmapFactory.decodeFile(fileLocation + "/.GalleryLocker/Videos/" + titleTxt + "/" + video.getThumbnailpath()));
            } else if (filepath.contains(".mp4") || filepath.contains(".3gp") || filepath.contains(".m4v") || filepath.contains(".flv") || filepath.contains(".avi") || filepath.contains(".wmv") || filepath.contains(".mkv")||filepath.contains(".mpeg")||filepath.contains(".VOB")||filepath.contains(".MOV")||filepath.contains(".MPEG4")||filepath.contains(".DivX")) {
                bitmapUtils.loadBitmap(VideoChildListHiddenActivity.this, fileLocation + "/.GalleryLocker/Videos/" + titleTxt + "/" + video.getFileid(), holder.imgView);
            } else {
                bitmapUtils.loadBitmap(VideoChildListHiddenActivity.this, filepath, holder.imgView);
            }

            // The tick shows only while selecting and only on selected videos. A recycled row
            // therefore never keeps a stale tick.
            if (!selecting) {
                holder.indicatorImg.setVisibility(View.GONE);
            } else {
                if (video.isSelected()) {
                    holder.indicatorImg.setVisibility(View.VISIBLE);
                } else {
                    holder.indicatorImg.setVisibility(View.GONE);
                }
            }
            return vi;
        }

        private class ViewHolder {
            ImageView imgView, indicatorImg;
            TextView title, duration, fileSize;
        }
    }

    /**
     * Outside selection mode a tap opens the video in a player chosen by the user. In selection
     * mode it toggles the video in and out of selectedVideos and updates the title count.
     */
    private class GridView_itemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                long id) {

            final VideoListBean videoListBean = allVideos.get(position);

            ImageView indicatorImg = (ImageView) view.findViewById(R.id.indicatorImg);
            // Set on every tap. onResume consumes isRestoreClick when the activity comes back from
            // the player.
            isRestoreClick = true;
            isVideo = true;
            if (!selecting) {
                // Cleared so the pause caused by the chooser does not finish this activity.
                isHomePress = false;
                // The row's thumbnailpath holds where the video is stored; the player reads it
                // through the app's FileProvider.
                Intent i = new Intent();
                i.setAction(android.content.Intent.ACTION_VIEW);
                File file = new File(videoListBean.getThumbnailpath());
                i.setDataAndType(FileProvider.getUriForFile(VideoChildListHiddenActivity.this, "dalrelia.secure.galleryvault.gallerylock.provider", file), "video/*");
                // The read grant lets the chosen player open the content URI without any storage
                // permission of its own.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(i, "Choose Options"));
            } else {
                if (videoListBean.isSelected()) {
                    videoListBean.setSelected(false);
                    indicatorImg.setVisibility(View.GONE);
                    selectedVideos.remove(videoListBean);
                    updateTitleTextView();
                } else {
                    videoListBean.setSelected(true);
                    indicatorImg.setVisibility(View.VISIBLE);
                    selectedVideos.add(videoListBean);
                    updateTitleTextView();
                }
            }
        }
    }

    /**
     * Shows the selection count whenever selection mode is on or anything is selected, so entering
     * selection mode with nothing picked shows a count of 0. Otherwise it restores the folder name
     * in both the window title and the title bar.
     */
    private void updateTitleTextView() {
        if (selectedVideos.size() > 0 || selecting) {
            tvTitle.setText(String.format(getString(R.string.no_of_items_selected), selectedVideos.size()));
            setTitle(String.format(getString(R.string.no_of_items_selected), selectedVideos.size()));
        } else {
            setTitle(titleTxt);
            tvTitle.setText(titleTxt);
        }
    }

    ///////////////////////onClick Start//////////////////////////
    public void addFromCamreaVideoClicked(View v) {
        // Layout click handler. The flags are set before leaving so the pause does not finish this
        // activity. The folder name goes out as outputFolder, and onActivityResult checks only the
        // result code, not request code 0.
        isHomePress = false;
        isLock = true;
        Intent cIntent = new Intent(this, VideoCaptureActivity.class);
        cIntent.putExtra("outputFolder", titleTxt);
        startActivityForResult(cIntent, 0);
    }

    public void addFromPhoneVideoClicked(View v) {
        // Launches the phone picker for this folder and then asks for an interstitial. The ad is
        // shown only if one has already loaded.
        isHomePress = false;
        isLoaded = false;
        Intent aIntent = new Intent(this, VideoListActivity.class);
        aIntent.putExtra("folder", titleTxt);
        startActivityForResult(aIntent, 0);
        showAdMobAds();
    }

    public void deleteClick(View view) {
        deleteProcess();
    }

    public void moveButtonClick(View view) {
        // Moving needs a selection and at least one other folder; either gap produces a toast and
        // no dialog.
        if (selectedVideos.size() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_video_to_move), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // folderLabels and allFolders share the same order. AppAdapter takes labels from
            // folderLabels and the target folder from folders by the same position.
            folderLabels = allFolders.toArray(new CharSequence[allFolders.size()]);
            if (folderLabels.length == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_other_folder_to_move) + " " + getResources().getString(R.string.videos), Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog's list offers one row per other folder, and a row tap starts the move.
            moveDialog = new Dialog(this, R.style.dialog);
            moveDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            moveDialog.setContentView(R.layout.move_folder_custom_dialog);
            ListView lv = (ListView) moveDialog.findViewById(R.id.lvAddFolder);
            lv.setAdapter(new AppAdapter(allFolders));
            moveDialog.show();
        }

    }

    /**
     * Passes move_folder_custom_dialog to the superclass, but getView replaces the default rows
     * with row_spn rows, so that layout is what each row shows.
     */
    class AppAdapter extends ArrayAdapter<String> {
        private ArrayList<String> folders;

        public AppAdapter(ArrayList<String> folders) {
            super(VideoChildListHiddenActivity.this, R.layout.move_folder_custom_dialog, folders);

            this.folders = folders;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = newView(parent);
            }

            bindView(position, convertView);

            return (convertView);
        }

        private View newView(ViewGroup parent) {
            return (getLayoutInflater().inflate(R.layout.row_spn, parent,
                    false));
        }

        private void bindView(final int position, View row) {
            // Each row's label comes from folderLabels at the same position as the folder in
            // folders.
            com.rey.material.widget.TextView label = (com.rey.material.widget.TextView) row.findViewById(R.id.row_spn_tv);
            label.setText(folderLabels[position]);
            label.setTextColor(Color.BLACK);
            label.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closes the picker and shows the shared progress dialog on the UI thread. The
                    // file and database work then runs on a new thread.
                    moveDialog.dismiss();
                    progressDialog = new ProgressDialog(VideoChildListHiddenActivity.this, R.style.dialog);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.progress_dialog);
                    TextView messageText = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
                    progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
                    progressWheel.start();
                    messageText.setText("Move Video");
                    progressDialog.setCancelable(false);
                    progressDialog.setProgress(0);
                    final int folderIndex = position;

                    new Thread(new Runnable() {
                        private VideoListBean currentVideo;

                        public void run() {
                            // For each selected video, the inner loop goes over every selected
                            // video and moves its stored file. After the inner loop, the folder
                            // column is updated for the outer video's id.
                            for (VideoListBean video : selectedVideos) {
                                currentVideo = video;
                                for (int i = 0; i < selectedVideos.size(); i++) {
                                    try {
                                        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + "GalleryLocker"
                                                + File.separator + "Videos/" + File.separator + currentVideo.getFolderName()
                                                + File.separator + selectedVideos.get(i).getFileid());
                                        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + "GalleryLocker"
                                                + File.separator + "Videos/" + File.separator + folders.get(folderIndex)
                                                + File.separator + selectedVideos.get(i).getFileid());
                                        File moveVideo = new File(selectedVideos.get(i).getThumbnailpath());
                                        // The file keeps its name and moves to a sibling folder of
                                        // its current one. For a stored file at a/Videos/Trip/123
                                        // and target Beach, the new path is a/Videos/Beach/123.
                                        fileUtils.moveFile(moveVideo.getAbsolutePath(), new File(moveVideo.getParentFile().getParentFile(), folders.get(folderIndex) + File.separator + moveVideo.getName()).getAbsolutePath());
                                        // Passes the new path first and the old path second, so
                                        // the row's stored path follows the file. An IOException
                                        // from the move skips this update.
                                        dbCommunicator.updateThumbnailPath(new File(moveVideo.getParentFile().getParentFile(), folders.get(folderIndex) + File.separator + moveVideo.getName()).getAbsolutePath(), moveVideo.getAbsolutePath(), "lockedfiles");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                dbCommunicator.updateFolderValues(folders.get(folderIndex), currentVideo.getFileid(), "lockedfiles");
                            }
                            // UI work goes back to the main thread. Calling onClick with the edit
                            // button while selecting leaves selection mode and clears the
                            // selection. Reloading then drops the moved videos, which now belong
                            // to another folder.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    VideoChildListHiddenActivity.this.onClick(ibtnEdit);
                                    loadHiddenFilesFromDB();
                                    updateGridView();
                                    // onPause may have dismissed and nulled the dialog meanwhile.
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                }
                            });
                        }
                    }).start();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==1234){
            setResult(1234, new Intent());
            finish();
        }
    }

    /**
     * The button's tag holds the mode: 1 selects all, anything else clears. Before a select-all,
     * selectedVideos is emptied so no video is added twice. For example, two picked out of five
     * gives a list of five after the click, not seven.
     */
    public void selectAllClicked(View v) {
        ImageButton selectAllBut = (ImageButton) v;
        if (Integer.parseInt(selectAllBut.getTag().toString()) == 1) {
            selectedVideos.clear();
            for (VideoListBean video : allVideos) {
                video.setSelected(true);
                selectedVideos.add(video);
            }
            // The tag becomes an Integer here, while parseInt reads it back through toString, so
            // both a string tag and an Integer tag parse.
            selectAllBut.setTag(2);
            selectAllBut.setImageResource(R.drawable.unselect_all);
        } else {
            for (VideoListBean video : allVideos) {
                video.setSelected(false);
                selectedVideos.remove(video);
            }
            selectAllBut.setTag(1);
            selectAllBut.setImageResource(R.drawable.select_all);
        }
        updateGridView();
        updateTitleTextView();
    }

    public void videoUnLockButtonClick(View v) {
        videoUnlockProcess();
    }

    /**
     * passwordType holds the stored "check_password_type" value, or 0 when it is unset. It is used
     * as the TAG filter in the query.
     */
    private void loadSavePrefUser() {
        passwordType = EPreferences.getInstance(this).getPreferencesInt("check_password_type", 0);
    }

    /**
     * Handles the back and edit buttons. Edit toggles selection mode, swapping the add bar for the
     * action bar or back again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack: {
                finish();
                isLock = true;
            }
            break;

            case R.id.ibtnEdit: {
                if (FLAG) {
                    selecting = true;
                    llAddVideo.setVisibility(View.GONE);
                    llEditVideoLock.setVisibility(View.VISIBLE);
                    ibtnEdit.setImageResource(R.drawable.close);
                    FLAG = false;
                    // The count is shown at once on entering the mode, starting from whatever is
                    // already selected.
                    tvTitle.setText(String.format(getString(R.string.no_of_items_selected), selectedVideos.size()));
                } else {
                    selecting = false;
                    llAddVideo.setVisibility(View.VISIBLE);
                    llEditVideoLock.setVisibility(View.GONE);
                    setTitle(titleTxt);
                    tvTitle.setText(titleTxt);

                    // Leaving the mode clears every video's flag and empties selectedVideos.
                    for (VideoListBean video : allVideos) {
                        video.setSelected(false);
                        selectedVideos.remove(video);
                    }
                    // updateGridView, called just below, replaces this icon with the lock or
                    // unlock icon, because selecting is now false.
                    ibtnEdit.setImageResource(R.drawable.edit);
                    FLAG = true;
                }
                updateGridView();
                updateTitleTextView();
            }
            break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The ripple on the empty-folder add view opens the phone picker once its animation has
     * completed.
     */
    @Override
    public void onComplete(RippleView view) {
        switch (view.getId()) {
            case R.id.rlAddImg:
                addFromPhoneVideoClicked(null);
                break;
        }
    }

    /**
     * Both networks are created and asked to load during onCreate, so an ad may be ready by the
     * time the picker opens.
     */
    private void LoadAds() {
        initFBFullAd();
        loadFBAd();
        initAdmobFullAd(this);
        loadAdmobAd();
    }


    private void showFBAds() {
        if (LauncherActivity.adModel.getIsfbEnable() == 1) {
            showFBInterstitial();
        } else {
            showAdmobInterstitial();
        }
    }

    /**
     * Prefers AdMob when the shared ad model enables it and falls back to the Facebook
     * interstitial otherwise. In both cases nothing is shown unless that ad has already loaded.
     */
    private void showAdMobAds() {
        if (LauncherActivity.adModel.getIsAdmobEnable() == 1) {
            showAdmobInterstitial();
        } else {
            showFBInterstitial();
        }
    }

    //Initiate Facebook Full Screen Ad
    private void initFBFullAd() {
        // Keeps an already loaded ad instead of replacing it with a new, unloaded one.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            return;
        }
        // Uses the Facebook interstitial id from the shared ad model. Loaded events are logged to
        // Firebase Analytics with that id.
        interstitialAdFB = new InterstitialAd(this, LauncherActivity.adModel.getFbInter());
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requests a new ad after each dismissal, so one is ready for the next picker
                // launch.
                loadFBAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adModel.getFbInter() + "");
                mFirebaseAnalytics.logEvent("FbInterLoaded", bundle);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    //Load FB Full Screen Ads
    private void loadFBAd() {
        // Requests a load only when an ad object exists and has not already loaded, and logs the
        // attempt with the ad id.
        if (interstitialAdFB != null && !interstitialAdFB.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adModel.getFbInter() + "");
            mFirebaseAnalytics.logEvent("FBInterLoading", bundle);
            interstitialAdFB.loadAd();
        }
    }

    //Show FB Full Screen Ads
    private void showFBInterstitial() {
        // Shows the ad only if it has loaded; otherwise the call does nothing.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adModel.getFbInter() + "");
            mFirebaseAnalytics.logEvent("FBInterShow", bundle);
            interstitialAdFB.show();
        }
    }

    //Initiate Admob Full Screen Ad
    private void initAdmobFullAd(Context context) {
        // Creates a new AdMob interstitial with the id from the shared ad model. Closing an ad
        // triggers a reload.
        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAdMob.setAdUnitId(LauncherActivity.adModel.getAdMobInter());
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adModel.getAdMobInter() + "");
                mFirebaseAnalytics.logEvent("AdMobInterLoaded", bundle);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
    }

    //Load Admob Full Screen Ads
    private void loadAdmobAd() {
        // Like loadFBAd: it builds a request only when no ad is loaded yet, and logs the attempt.
        if (mInterstitialAdMob != null && !mInterstitialAdMob.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adModel.getAdMobInter() + "");
            mFirebaseAnalytics.logEvent("AdMobInterLoading", bundle);
            mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
        }
    }

    //Show Admob Full Screen Ads
    private void showAdmobInterstitial() {
        // Shows the ad and logs it only when it has loaded; otherwise the call is skipped.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adModel.getAdMobInter() + "");
            mFirebaseAnalytics.logEvent("AdMobInterShow", bundle);
            mInterstitialAdMob.show();
        }
    }

}
