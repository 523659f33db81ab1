/*
 * Shows the device's video folders as a grid of tiles, each with the folder's name, its video
 * count and a thumbnail of its first video. On creation a background task scans for video files
 * and folders and groups each file under its parent folder, while a non-cancellable progress
 * dialog is shown; when the task ends the grid adapter is created or refreshed. Tapping a tile
 * opens VideoChildListActivity with that folder's videos, its name and the incoming "folder" extra
 * as the output folder. Result codes 1111 and 1234 from the child close this screen, and 1234 is
 * also passed up. The isHomePress flag decides whether leaving the app also finishes this screen
 * with 1234.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.video.videolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

import java.io.File;
import java.util.ArrayList;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Common;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.TopParentActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.datasources.AllVideoListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.datasources.VideoListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.utils.BitmapUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.utils.GetVideoFiles;

public class VideoListActivity extends TopParentActivity implements View.OnClickListener {

    private GridView imageGrid;
    private TextView tvAddImageFolder,tvHeader;
    /**
     * Both are in pixels: imageWidth is the square thumbnail edge left after spacing is taken out
     * of a column slot, and spaceValue is the part taken out.
     */
    private int imageWidth, spaceValue;
    /**
     * Holds one bean per folder, in the same order as allFolders. It is filled on the background
     * thread and read by the adapter only after loading ends.
     */
    private ArrayList<AllVideoListBean> allVideos = new ArrayList<>();
    private int deviceModel;
    private DisplayMetrics displayMetrics;
    private Handler handler = new Handler();
    private ImageListAdapter adapter;
    private String folderName;
    private BitmapUtils bitmapUtils;
    private GetVideoFiles getVideoFiles;
    private ArrayList<String> allFiles,allFolders;
    private ProgressDialog progressDialog;
    ProgressView progressWheel;
    /**
     * When true, leaving the app through onUserLeaveHint finishes this screen. onStart sets it and
     * a grid tap clears it before opening the child screen.
     */
    private boolean isHomePress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagelist_activity);
        isLock = true;
        bindView();
        init();
        addListener();
    }

    private void bindView() {
        imageGrid = (GridView) findViewById(R.id.imageGrid);
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvAddImageFolder = (TextView) findViewById(R.id.tvAddImageFolder);
    }

    private void init() {
        folderName = getIntent().getStringExtra("folder");
        bitmapUtils = new BitmapUtils(this);
        getVideoFiles = new GetVideoFiles();
        // onPostExecute runs on the main thread, so it cannot run before this method returns;
        // imageWidth is always set before the adapter first uses it.
        new loading_task().execute();
        deviceModel = Common.getDeviceModel(VideoListActivity.this);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // number of grid columns depends on the device model
        if (deviceModel == 1) {
            imageWidth = displayMetrics.widthPixels / 2;
        } else if (deviceModel == 2) {
            imageWidth = displayMetrics.widthPixels / 3;
        } else if (deviceModel == 3) {
            imageWidth = displayMetrics.widthPixels / 4;
        }

        // Example: deviceModel 2 on a screen 1080 pixels wide gives a 360-pixel slot, spaceValue
        // 90, a 270-pixel column and 45 pixels of vertical spacing.
        spaceValue = imageWidth / 4;
        imageWidth = imageWidth - spaceValue;
        imageGrid.setColumnWidth(imageWidth);
        imageGrid.setVerticalSpacing(spaceValue / 2);
        tvHeader.setText(getResources().getString(R.string.phone_sdcard_videos));
    }

    private void addListener() {
        imageGrid.setOnItemClickListener(new GridItemClickListener());
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Nulling the dialog makes onPostExecute skip dismissing it again.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
        // The 1234 result tells the calling screen to close as well, the same way onActivityResult
        // handles 1234 from the child.
        if (isHomePress) {
            setResult(1234, new Intent());
            finish();
        }
        // Reset after each leave hint, so a later leave finishes the screen unless a grid tap
        // clears the flag first.
        isHomePress = true;
        isResume = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isHomePress = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released with the screen (e.g. when it is rotated); nulled so a load that ends later
        // skips it.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Lets the item click listener clear the flag on a given activity before it starts the child
     * screen.
     */
    static void videoListHomePress(VideoListActivity activity, boolean isHomePress) {
        activity.isHomePress = isHomePress;
    }

    /**
     * Prepare folder and items in the folder to show in listing and grid view
     */
    private void prepareData() {
        allFiles = getVideoFiles.getFileList();
        allFolders = getVideoFiles.getAllFolders();
        // Cleared so that running the load again does not add each folder a second time.
        allVideos.clear();
        // Folders are added first with empty child lists, so a folder's index in allFolders is
        // also its index in allVideos.
        for (String folder : allFolders) {
            AllVideoListBean folderBeen = new AllVideoListBean();
            // Only the last path segment is shown; for "/storage/emulated/0/Movies" the name is
            // "Movies".
            folderBeen.setFoldername(folder.substring(folder.lastIndexOf("/") + 1));
            folderBeen.setChildList(new ArrayList<VideoListBean>());
            allVideos.add(folderBeen);
        }
        for (String file : allFiles) {
            File myFile = new File(file);
            VideoListBean itemBeen = new VideoListBean();
            itemBeen.setFolderName(file);
            // The extension is cut and every slash removed; "/storage/emulated/0/Movies/clip.mp4"
            // gives "/.thumbnails/storageemulated0Moviesclip".
            String pathName = "/.thumbnails/" + file.substring(0, file.lastIndexOf(".")).replace("/", "");
            itemBeen.setThumbnailpath(pathName);
            itemBeen.setFilename(myFile.getName());
            itemBeen.setFilesize(Common.getReadableFileSize(myFile.length()));
            itemBeen.setDuration(Common.getVideoDuration(myFile.toString()));
            // Each file is attached to the folder whose full path equals the file's parent
            // directory, found through allFolders.
            allVideos.get(allFolders.indexOf(myFile.getParent())).getChildList().add(itemBeen);
        }
    }
    /**
     * Runs prepareData off the main thread, showing the progress dialog before it and updating the
     * grid after it.
     */
    private class loading_task extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            prepareData();
            return null;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the dialog is visible
            // for the whole scan.
            progressDialog = new ProgressDialog(VideoListActivity.this, R.style.dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            TextView progressMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
            progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
            progressWheel.start();
            progressMessage.setText(getString(R.string.loading));
            // Not cancellable, so the user cannot reach the grid while allVideos is still being
            // filled.
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog may already be gone if onUserLeaveHint or onDestroy dismissed and nulled
            // it during the scan.
            if (progressDialog != null)
                progressDialog.dismiss();
            updateGridView();
        }
    }

    /*
     * update gridview after loading all video folders
     */
    private void updateGridView() {
        // With no folders found, the grid stays empty and a message takes its place.
        if (allVideos != null && allVideos.size() > 0) {
            if (adapter == null) {
                adapter = new ImageListAdapter(this);
                imageGrid.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            tvAddImageFolder.setVisibility(View.GONE);
        } else {
            tvAddImageFolder.setText(getResources().getString(R.string.no_any_images_avaliable_video_sdcard));
            tvAddImageFolder.setVisibility(View.VISIBLE);
        }
    }

    class GridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The flag is cleared so that a leave hint fired during this launch does not finish
            // this screen.
            videoListHomePress(VideoListActivity.this, false);
            AllVideoListBean folderBeen = allVideos.get(position);
            VideoListActivity.isLoaded = false;
            Intent intent = new Intent(VideoListActivity.this, VideoChildListActivity.class);
            // The child list is passed in the intent, so the child screen works on its own copy of
            // this folder's videos.
            intent.putExtra("childlist", folderBeen.getChildList());
            intent.putExtra("foldername", folderBeen.getFoldername());
            intent.putExtra("outputFolder", folderName);
            startActivityForResult(intent, 0);
        }
    }

    /*
     * adapter for listing all video folders
     */
    class ImageListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ImageListAdapter(Activity activity) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder tag;

            if (convertView == null) {
                tag = new ViewHolder();
                convertView = inflater.inflate(R.layout.imagelist_folder_items, null);
                tag.overall_relative_parent = (RelativeLayout) convertView.findViewById(R.id.overall_relative_parent);
                tag.image_relative_parent = (RelativeLayout) convertView.findViewById(R.id.image_relative_parent);
                tag.imgView1 = (ImageView) convertView.findViewById(R.id.imageview1);
                tag.txtFolder = (TextView) convertView.findViewById(R.id.folderNameDisplay);
                tag.folderImageSize = (TextView) convertView.findViewById(R.id.folderImageSize);
                tag.overall_relative_parent_overlay = (RelativeLayout) convertView.findViewById(R.id.overall_relative_parent_overlay);
                convertView.setTag(tag);
            } else {
                tag = (ViewHolder) convertView.getTag();
            }
            AllVideoListBean folderBeen = allVideos.get(position);
            tag.txtFolder.setText(String.valueOf(folderBeen.getFoldername()));
            tag.folderImageSize.setText(String.valueOf(folderBeen.getChildList().size()));
            tag.txtFolder.setSelected(true);

            double extraHeightRatio = 0.2;
            // The tile is 20 percent taller than wide to leave room for the text; a 270-pixel
            // width gives 270 + 54 = 324.
            int totalScaledHeight = (int) ((double) imageWidth + ((double) imageWidth * extraHeightRatio));
            tag.overall_relative_parent_overlay.getLayoutParams().width = imageWidth;
            tag.overall_relative_parent_overlay.getLayoutParams().height = totalScaledHeight;
            tag.overall_relative_parent.getLayoutParams().width = imageWidth;
            tag.overall_relative_parent.getLayoutParams().height = totalScaledHeight;
            tag.image_relative_parent.getLayoutParams().width = imageWidth;
            tag.image_relative_parent.getLayoutParams().height = imageWidth;
            tag.imgView1.getLayoutParams().width = imageWidth;
            tag.imgView1.getLayoutParams().height = imageWidth;
            // An existing stored thumbnail file is decoded directly; otherwise bitmapUtils loads
            // one from the first video's full path, which is kept in its folderName field. Empty
            // folders get a default image.
            if (folderBeen.getChildList().size() >= 1) {
                String folderPath = GetVideoFiles.getFileLocation(folderBeen.getChildList().get(0).getThumbnailpath());
                File file = new File(folderPath + "/.GalleryLocker/Videos/" + folderBeen.getFoldername() + "/" + folderBeen.getChildList().get(0).getThumbnailpath());
                if (file.exists()) {
                    tag.imgView1.setImageBitmap(BitmapFactory.decodeFile(folderPath + "/.GalleryLocker/Videos/" + folderBeen.getFoldername() + "/" + folderBeen.getChildList().get(0).getThumbnailpath()));
                } else {
                    bitmapUtils.loadBitmap(VideoListActivity.this, folderBeen.getChildList().get(0).getFolderName(), tag.imgView1);
                }
            } else
                tag.imgView1.setImageResource(R.drawable.ic_video_back);
            tag.overall_relative_parent_overlay.setVisibility(View.GONE);
            // Shows the overlay for 100 milliseconds on each touch as press feedback. A new
            // listener is set on every bind so it always points at the current holder.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        tag.overall_relative_parent_overlay.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tag.overall_relative_parent_overlay.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                    // Returning false leaves the touch unconsumed, so the grid still reports the
                    // click to GridItemClickListener.
                    return false;
                }
            });
            return convertView;
        }

        private class ViewHolder {
            RelativeLayout overall_relative_parent, overall_relative_parent_overlay, image_relative_parent;
            ImageView imgView1;
            TextView txtFolder, folderImageSize;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 only closes this screen, while 1234 also passes 1234 on to this screen's caller.
        if (resultCode == 1111)
            finish();
        if (resultCode == 1234) {
            setResult(1234, new Intent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isLock = true;
    }

    @Override
    public void onClick(View v) {
        // btnBack is the only view given this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                isLock = true;
        }
    }
}
