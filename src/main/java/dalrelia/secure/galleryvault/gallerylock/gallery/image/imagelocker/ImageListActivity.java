/*
 * Lists the image folders found on the device as a grid of cover thumbnails, and opens a folder's
 * images in ImageChildListActivity. On create, an AsyncTask shows a progress dialog that cannot be
 * cancelled. It builds allImages in the background from the file and folder lists of
 * GetImageFiles, then binds or refreshes the adapter on the main thread. The adapter reads
 * allImages and the imageWidth computed in init straight from the activity. The isHomePress flag
 * and the result codes 1234 and 1111 returned by child screens decide when this screen finishes
 * itself and passes 1234 on to its own caller.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.util.ArrayList;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Common;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Utility;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.Log;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.TopParentActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources.AllImageListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources.ImageListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.GetImageFiles;

public class ImageListActivity extends TopParentActivity implements View.OnClickListener {

    private GridView imageGrid;
    private DisplayImageOptions options;
    private GetImageFiles getImageFiles;
    /**
     * One entry per folder, in the order getAllFolders returns them, and each entry's child list
     * holds the images whose parent directory is that folder. prepareData clears and refills it,
     * and the adapter and click listener read it by grid position.
     */
    private ArrayList<AllImageListBean> allImages = new ArrayList<>();
    private ImageListAdapter adapter;
    private ArrayList<String> allFiles;
    private ArrayList<String> allFolders;
    private ProgressDialog progressDialog;
    private TextView tvAddImageFolder;
    /**
     * When true, a user leave finishes this screen. onStart sets it, a grid click clears it before
     * launching the child list, and onUserLeaveHint sets it again after testing it.
     */
    private boolean isHomePress;

    private String folderName;
    ProgressView progressWheel;


    /**
     * imageWidth is the final column width in pixels, and spaceValue is a quarter of the raw
     * per-column share taken out of it as spacing.
     */
    private int deviceModel, imageWidth, spaceValue;
    private DisplayMetrics displayMetrics;
    private Handler handler = new Handler();

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLock = true;
        setContentView(R.layout.imagelist_activity);
        bindView();
        init();
        addListener();
    }

    private void bindView() {
        imageGrid = (GridView) findViewById(R.id.imageGrid);
        tvAddImageFolder = (TextView) findViewById(R.id.tvAddImageFolder);
    }

    private void init() {
        // Passed unchanged to the child list as outputFolder, and null if the caller sent no
        // folder extra.
        folderName = getIntent().getStringExtra("folder");
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_image).showImageForEmptyUri(R.drawable.ic_image).showImageOnFail(R.drawable.ic_image)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        getImageFiles = new GetImageFiles();

        // The grid only gets its adapter in onPostExecute, which runs on the main thread after
        // init has returned, so imageWidth below is always set before any tile is sized.
        new loading_task().execute();

        deviceModel = Common.getDeviceModel(this);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // column count depends on the device size class
        if (deviceModel == 1) {
            imageWidth = displayMetrics.widthPixels / 2;
        } else if (deviceModel == 2) {
            imageWidth = displayMetrics.widthPixels / 3;
        } else if (deviceModel == 3) {
            imageWidth = displayMetrics.widthPixels / 4;
        }
        // Example: deviceModel 2 on a 1080-pixel-wide screen gives 360 per column, spaceValue 90,
        // a column width of 270 and a vertical spacing of 45. A model other than 1, 2 or 3 leaves
        // imageWidth at 0, so every size here becomes 0.
        spaceValue = (imageWidth / 4);
        imageWidth = imageWidth - spaceValue;
        imageGrid.setColumnWidth(imageWidth);
        imageGrid.setVerticalSpacing(spaceValue / 2);
    }


    private void addListener() {
        imageGrid.setOnItemClickListener(new GridItemClickListener());
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Dismissed and nulled here so that onPostExecute, which checks for null, does not touch a
        // dialog that is already gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        // A leave while the flag is true passes result 1234 up and finishes. Otherwise the flag is
        // only reset to true, so the next leave does finish.
        if (isHomePress) {
            setResult(1234, new Intent());
            finish();
        }
        isHomePress = true;
        isResume = true;
    }

    public void onBackPressed() {
        super.onBackPressed();
        isLock = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isHomePress = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the bitmaps held by the ImageLoader singleton, which every getInstance() caller
        // shares, so thumbnails are decoded again when they are next displayed.
        imageLoader.clearMemoryCache();
    }

    /**
     * Runs prepareData off the main thread between showing and dismissing the loading dialog, and
     * each run rebuilds the list from scratch.
     */
    private class loading_task extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            prepareData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            updateGridView();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ImageListActivity.this, R.style.dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();

            progressDialog.setContentView(R.layout.progress_dialog);
            TextView tvPd_Message = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
            progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
            progressWheel.start();
            tvPd_Message.setText(getString(R.string.loading));
            // With cancelling off, the dialog stays up until onPostExecute or onUserLeaveHint
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
        }
    }

    /**
     * Folder entries are built first so each file can be attached by position: the index of a
     * file's parent path in allFolders is also the index of its entry in allImages. A folder's
     * name is the text after the last slash, so /sdcard/DCIM/Camera gives Camera.
     */
    private void prepareData() {
        allFiles = getImageFiles.getFileList();
        allFolders = getImageFiles.getAllFolders();
        allImages.clear();
        for (String folderPath : allFolders) {
            AllImageListBean folderBean = new AllImageListBean();
            folderBean.setFoldername(folderPath.substring(folderPath.lastIndexOf("/") + 1));
            ArrayList<ImageListBean> child = new ArrayList<ImageListBean>();
            folderBean.setChildList(child);
            allImages.add(folderBean);
        }
        for (String path : allFiles) {
            File file = new File(path);
            ImageListBean imageBean = new ImageListBean();
            // The full file path is stored in the folder-name field, and the adapter reads it back
            // from there as the image to display.
            imageBean.setFolderName(path);
            // Built from the path without its extension and with every slash removed, so
            // /sdcard/DCIM/a.jpg gives /.thumbnails/sdcardDCIMa. lastIndexOf(".") finds the last
            // dot anywhere in the path, not only in the file name.
            String thumbPath = "/.thumbnails/" + path.substring(0, path.lastIndexOf(".")).replace("/", "");
            imageBean.setThumbnailpath(thumbPath);
            imageBean.setFilename(file.getName());
            allImages.get(allFolders.indexOf(file.getParent())).getChildList().add(imageBean);
        }
    }

    private void updateGridView() {
        // The adapter is created once and afterwards only notified, since it reads allImages
        // itself. An empty list shows the add-folder hint instead of tiles.
        if (allImages != null && allImages.size() > 0) {
            if (adapter == null) {
                adapter = new ImageListAdapter(this);
                imageGrid.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            tvAddImageFolder.setVisibility(View.GONE);
        } else {
            tvAddImageFolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static helper that the inner click listener uses to set isHomePress on a given activity
     * instance.
     */
    static void imageListHomePress(ImageListActivity activity, boolean isHomePress) {
        activity.isHomePress = isHomePress;
    }

    private class GridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Cleared so that a leave hint arriving while the child screen opens only resets the
            // flag instead of finishing this screen.
            imageListHomePress(ImageListActivity.this, false);
            AllImageListBean folder = allImages.get(position);
            Intent intent = new Intent(ImageListActivity.this, ImageChildListActivity.class);
            // The ArrayList goes through putExtra's Serializable overload, so every ImageListBean
            // in it has to serialize to reach the child activity.
            intent.putExtra("childlist", folder.getChildList());
            intent.putExtra(Utility.FOLDER_KEY, "MAIN");
            intent.putExtra("foldername", folder.getFoldername());
            intent.putExtra("outputFolder", folderName);
            // Request code 0. The child's result comes back to onActivityResult, which looks only
            // at the result code.
            startActivityForResult(intent, 0);
        }
    }

    private class ImageListAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        @SuppressWarnings("static-access")
        public ImageListAdapter(Activity activity) {
            inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return allImages.size();
        }

        @Override
        public Object getItem(int position) {
            return allImages.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled through the ViewHolder kept in the view's tag, so every field
            // below is set again for each position.
            final ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.imagelist_folder_items, null);

                holder.overall_relative_parent = (RelativeLayout) view.findViewById(R.id.overall_relative_parent);
                holder.image_relative_parent = (RelativeLayout) view.findViewById(R.id.image_relative_parent);
                holder.imgView1 = (ImageView) view.findViewById(R.id.imageview1);
                holder.txtFolder = (TextView) view.findViewById(R.id.folderNameDisplay);
                holder.folderImageSize = (TextView) view.findViewById(R.id.folderImageSize);

                holder.overall_relative_parent_overlay = (RelativeLayout) view.findViewById(R.id.overall_relative_parent_overlay);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            AllImageListBean gridItem = allImages.get(position);
            holder.txtFolder.setText(String.valueOf(gridItem.getFoldername()));
            holder.folderImageSize.setText(String.valueOf(gridItem.getChildList().size()));
            holder.txtFolder.setSelected(true);

            // The tile is the column width plus a truncated 20 percent, so 270 gives 324, while
            // the image area stays square at imageWidth.
            int settedHeight = imageWidth + (int) (imageWidth * 0.2);

            holder.overall_relative_parent.getLayoutParams().width = imageWidth;
            holder.overall_relative_parent.getLayoutParams().height = settedHeight;

            holder.overall_relative_parent_overlay.getLayoutParams().width = imageWidth;
            holder.overall_relative_parent_overlay.getLayoutParams().height = settedHeight;


            holder.image_relative_parent.getLayoutParams().width = imageWidth;
            holder.image_relative_parent.getLayoutParams().height = imageWidth;

            holder.imgView1.getLayoutParams().width = imageWidth;
            holder.imgView1.getLayoutParams().height = imageWidth;

            for (int i = 0; i < gridItem.getChildList().size(); i++) {
                Log.d("folder", "value of all folder:::::" + gridItem.getChildList().get(i).getFolderName());
            }
            // The folder's first image, found by the full path stored in its bean, serves as the
            // cover. resetViewBeforeLoading in the options clears the old cover from a recycled
            // view first.
            imageLoader.displayImage("file://" + gridItem.getChildList().get(0).getFolderName(), holder.imgView1, options);


            // Reset here because a recycled view may still be showing the overlay from an earlier
            // touch.
            holder.overall_relative_parent_overlay.setVisibility(View.GONE);
            // briefly show the pressed overlay on touch
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.overall_relative_parent_overlay.setVisibility(View.VISIBLE);
                        // The shared handler hides the overlay 100 ms after the press, whether or
                        // not the finger has lifted by then.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.overall_relative_parent_overlay.setVisibility(View.GONE);
                            }
                        }, 100);
                    }
                    // Returning false lets the touch carry on, so the grid still delivers the item
                    // click.
                    return false;
                }
            });
            return view;
        }


        private class ViewHolder {
            TextView folderImageSize;
            ImageView imgView1;
            RelativeLayout overall_relative_parent, image_relative_parent, overall_relative_parent_overlay;
            TextView txtFolder;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1111 from the child only closes this screen. Result 1234 is also passed up, so it
        // unwinds every screen in the stack that handles it this way.
        if (resultCode == 1111) {
            finish();
        }
        if (resultCode == 1234) {
            setResult(1234, new Intent());
            finish();
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // The back button sets the inherited isLock flag, as onBackPressed does, before
                // closing.
                isLock = true;
                finish();
                break;
        }
    }

}
