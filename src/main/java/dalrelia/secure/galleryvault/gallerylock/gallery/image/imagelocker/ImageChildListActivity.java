/*
 * Shows the images of one folder, handed over in the launching intent, as a grid in which the user
 * picks images and then moves the picked ones into a hidden locker folder. allImages holds every
 * bean from the intent, and selectedImages holds the beans whose selected flag is set; grid
 * clicks, select-all, the clear button and the lock path all keep the two in step. Confirming the
 * lock dialog runs LockingTask, which moves each selected file, records it in the lockedfiles
 * table, drops it from the media store and asks the system to rescan storage, then finishes with
 * result 1111. Apart from the pause that follows that confirmation, any pause finishes the screen
 * with result 1234.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Common;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.FileUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.TopParentActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources.ImageListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.GetImageFiles;

public class ImageChildListActivity extends TopParentActivity implements View.OnClickListener {

    private TextView tvTitle;
    private DisplayImageOptions options;
    private GridView imageGrid;
    /**
     * Every image of the folder, in grid order; init replaces this empty list with the one from
     * the intent, and the adapter reads it directly for its count and cells.
     */
    private ArrayList<ImageListBean> allImages = new ArrayList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * imageWidth is both the grid column width and the side length of each square cell.
     */
    private int deviceModel, imageWidth;
    private DisplayMetrics displayMetrics;
    private String titleTxt, outputFolderName;
    /**
     * isHomePress is set in onStart and again after each pause, and is cleared only when the lock
     * is confirmed, so that one pause does not finish the screen.
     */
    private boolean isRestoreClick = false, isHomePress;
    /**
     * Beans are added and removed alongside their selected flag, so this list tracks the beans
     * marked in allImages.
     */
    private ArrayList<ImageListBean> selectedImages = new ArrayList<>();
    private ImageListAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Holds the bean LockingTask is currently moving; it is overwritten on each loop pass.
     */
    public ImageListBean imageListBean;
    private DBCommunicator dbCommunicator;
    private FileUtils fileUtils;
    private ProgressView progressWheel;
    private int passwordType;//password type read from preferences
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagechildlist_activity);

        GetImageFiles.createParentDirectorys();

        // bindView must run before init, which writes into tvTitle and sizes imageGrid; the
        // password type is read here, well before LockingTask stores it with each row.
        bindView();
        loadSavePrefUser();
        init();
        addListener();
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Sets the inherited isResume flag when the user sends the app to the background on
        // purpose.
        isResume = true;
    }

    /**
     * bindView of XML operation
     */
    private void bindView() {
        imageGrid= (GridView) findViewById(R.id.imageGrid);
        tvTitle= (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.btnDelete).setOnClickListener(this);
    }

    private void init() {
        dbCommunicator=new DBCommunicator(this);
        fileUtils=new FileUtils();

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_image)
                .showImageForEmptyUri(R.drawable.ic_image)
                .showImageOnFail(R.drawable.ic_image)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The intent must carry a serializable ArrayList of ImageListBean under "childlist"; it
        // replaces the list from the field initializer.
        allImages = (ArrayList<ImageListBean>) getIntent().getSerializableExtra("childlist");
        titleTxt = getIntent().getStringExtra("foldername");
        // outputFolderName becomes both the filepath column of each locked row and the subfolder
        // under the locker's Images directory.
        outputFolderName = getIntent().getStringExtra("outputFolder");
        tvTitle.setText(titleTxt);

        deviceModel = Common.getDeviceModel(this);

        // For Screen Density
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The device model picks the column count: for a 1080-pixel-wide screen, model 1 gives
        // 1080 / 3 = 360 pixels, model 2 gives 270 and model 3 gives 154; any other value leaves
        // imageWidth at 0.
        if (deviceModel == 1)
            imageWidth = displayMetrics.widthPixels / 3;
        else if (deviceModel == 2)
            imageWidth = displayMetrics.widthPixels / 4;
        else if (deviceModel == 3)
            imageWidth = displayMetrics.widthPixels / 7;
        imageGrid.setColumnWidth(imageWidth);

        // On this first call the adapter is still null, so it is created and attached; later calls
        // only redraw.
        updateGridView();
    }

    /**
     * add listener for gridView and click listener
     */
    private void addListener() {
        imageGrid.setOnItemClickListener(new GridView_itemClick());
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // isLock is an inherited flag; the back key, the back button and a finished lock all set
        // it after calling finish.
        isLock = true;
    }

    @Override
    public void onResume() {
        // isRestoreClick and isResume are cleared before super.onResume so the parent's resume
        // handling sees isResume as false.
        if (isRestoreClick) {
            isRestoreClick = false;
            isResume = false;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dismissed so it does not outlive the window, and the field is nulled so
        // onProgressUpdate and onPostExecute skip it afterwards.
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
        // Any pause while isHomePress is set ends the screen with result 1234.
        if (isHomePress) {
            setResult(1234, new Intent());
            finish();
        }
        // Re-armed after every pause, so only the single pause right after the lock confirmation
        // is let through.
        isHomePress = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isHomePress = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the bitmaps kept by cacheInMemory(true) in the display options while the screen is
        // hidden.
        imageLoader.clearMemoryCache();
    }

    private void close_but_click() {


        // Deselects every image and removes each one from selectedImages, then redraws the grid
        // and restores the folder name as the title.
        Iterator<ImageListBean> itr = allImages.iterator();
        while (itr.hasNext()) {
            ImageListBean element = itr.next();
            element.setSelected(false);
            selectedImages.remove(element);
        }
        adapter.notifyDataSetChanged();
        setTitle(titleTxt);
        tvTitle.setText(titleTxt);

    }

    /**
     * Creates and attaches the adapter once; after that it only asks the grid to redraw from
     * allImages.
     */
    private void updateGridView() {
        if (adapter == null) {
            adapter = new ImageListAdapter(ImageChildListActivity.this);
            imageGrid.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The Class ImageListAdapter.
     */
    public class ImageListAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public Activity context;

        /**
         * Instantiates a new image list adapter.
         *
         * @param context
         *            the activity context
         */
        public ImageListAdapter(Activity context) {
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The adapter has no list of its own; count, items and cells come from the activity's
         * allImages.
         */
        public int getCount() {
            return allImages.size();
        }

        public Object getItem(int position) {
            return allImages.get(position);

        }

        /**
         * Every row reports id 0, so clicks are resolved by position rather than id.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Cells are reused through the ViewHolder kept in the view tag, so every property that
         * varies per image is set again on each call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {

                viewholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.imagechildlist_items,
                        null);
                viewholder.parent_layout = (RelativeLayout) convertView
                        .findViewById(R.id.parent_layout);

                viewholder.imgView = (ImageView) convertView
                        .findViewById(R.id.imageview1);
                viewholder.indicatorImg = (ImageView) convertView
                        .findViewById(R.id.indicatorImg);
                viewholder.dullOverlay = (ImageView) convertView
                        .findViewById(R.id.dullOverlay);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            ImageListBean bean = allImages.get(position);

            // Size is forced to imageWidth each time, so every cell is a square matching the
            // column width.
            viewholder.parent_layout.getLayoutParams().width = imageWidth;
            viewholder.parent_layout.getLayoutParams().height = imageWidth;

            imageLoader.displayImage("file://"+bean.getFolderName(), viewholder.imgView, options);

            // Both visibility states are set explicitly because a reused cell may still show the
            // marks of a previously selected image.
            if (bean.isSelected()) {
                viewholder.indicatorImg.setVisibility(View.VISIBLE);
                viewholder.dullOverlay.setVisibility(View.VISIBLE);
            } else {
                viewholder.indicatorImg.setVisibility(View.GONE);
                viewholder.dullOverlay.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView imgView, indicatorImg, dullOverlay;
            RelativeLayout parent_layout;
        }
    }

    class GridView_itemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // Toggles the bean and updates only the clicked cell's indicator and overlay, without
            // redrawing the whole grid.
            ImageListBean bean = allImages.get(position);
            ImageView indicatorImg = (ImageView) view.findViewById(R.id.indicatorImg);
            ImageView dullOverlay = (ImageView) view.findViewById(R.id.dullOverlay);
            if (bean.isSelected()) {
                bean.setSelected(false);
                indicatorImg.setVisibility(View.GONE);
                dullOverlay.setVisibility(View.GONE);
                selectedImages.remove(bean);
                updateTitleTextView();
            } else {
                bean.setSelected(true);
                indicatorImg.setVisibility(View.VISIBLE);
                dullOverlay.setVisibility(View.VISIBLE);
                selectedImages.add(bean);
                updateTitleTextView();
            }
        }
    }

    private void updateTitleTextView() {
        // With three images picked, the no_of_items_selected format string is filled with 3 for
        // both the on-screen title and the window title; with none, the folder name returns.
        if (selectedImages.size() > 0) {
            tvTitle.setText(String.format(getString(R.string.no_of_items_selected), selectedImages.size()));
            setTitle(String.format(getString(R.string.no_of_items_selected), selectedImages.size()));
        } else {
            setTitle(titleTxt);
            tvTitle.setText(titleTxt);
        }
    }


    public void imageLockClicked(View v) {
        // Locking needs at least one pick; with none only a toast is shown, and the else branch
        // covers every non-empty case.
        if (selectedImages.size() == 0)
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_img_to_lock), Toast.LENGTH_SHORT).show();
        else if (selectedImages.size() > 0) {
            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    // isHomePress is cleared so the next onPause does not finish the screen with
                    // result 1234 while the task runs.
                    new LockingTask().execute();
                    isHomePress = false;
                    super.onPositiveActionClicked(fragment);
                    Toast.makeText(ImageChildListActivity.this, "showAdmobIntrestitial", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            // The message places the selected count between two string resources, so five picks
            // read as the first text, 5, then the second.
            builder.message(getResources().getString(R.string.you_are_selected) + " " + selectedImages.size() + " " + getResources().getString(R.string.images_do_u_want_to_lock_it) + " ");

            builder.positiveAction(getResources().getString(R.string.lock));
            builder.negativeAction(getResources().getString(R.string.cancel));
            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(getSupportFragmentManager(), "a");
        }
    }

    public void selectAllClicked(View v) {
        ImageButton btnSelectAll = (ImageButton) v;
        // The button's tag must parse as an integer: 1 means select all next, and any other value
        // means clear all; setTag(2) stores an Integer whose toString gives "2".
        if (Integer.parseInt(btnSelectAll.getTag().toString()) == 1) {
            // Clearing first keeps images that were already picked from being added a second time.
            selectedImages.clear();
            for (ImageListBean image : allImages) {
                image.setSelected(true);
                selectedImages.add(image);
            }
            btnSelectAll.setTag(2);
            btnSelectAll.setImageResource(R.drawable.unselect_all);
        } else {
            for (ImageListBean image : allImages) {
                image.setSelected(false);
                selectedImages.remove(image);
            }
            btnSelectAll.setTag(1);
            btnSelectAll.setImageResource(R.drawable.select_all);
        }
        adapter.notifyDataSetChanged();
        updateTitleTextView();
    }

    /**
     * The Class LockingTask moves the selected images into the hidden locker folder and records them in the table
     */
    class LockingTask extends AsyncTask<Void, String, Void> {

        int currentValue;

        @SuppressLint("StringFormatInvalid")
        @Override
        protected Void doInBackground(Void... params) {
            // Reads selectedImages by index and publishes a message such as 1 of 5, then 2 of 5,
            // before each image.
            for (int i = 0; i < selectedImages.size(); i++) {
                publishProgress(String.format(getString(R.string.locking_items),
                        (i + 1), selectedImages.size()));
                imageListBean = selectedImages.get(i);

                ContentValues contentvalues = new ContentValues();
                // The id is the current time in milliseconds with the loop index appended as text,
                // not added: a time ending in 123 with index 12 gives an id ending in 12312.
                String filId = "" + System.currentTimeMillis() + i;

                contentvalues.put("fileid", filId);
                contentvalues.put("filepath", outputFolderName);
                contentvalues.put("filename", imageListBean.getFilename());
                contentvalues.put("type", "image");
                // The password type read at start is saved in the TAG column of each row.
                contentvalues.put("TAG", passwordType);

                // The destination is a dot-named folder, hidden by the Linux naming convention,
                // under the storage location of the source image, then Images, the output folder,
                // and the file id as the file name.
                File thumbFile = new File(GetImageFiles.getFileLocation(imageListBean.getFolderName()) + "/." + "GalleryLocker" + "/" + "Images/" + outputFolderName + File.separator + filId);
                contentvalues.put("thumbnailpath", thumbFile.getAbsolutePath());
                try {
                    fileUtils.moveFile(imageListBean.getFolderName(), thumbFile.getAbsolutePath());
                    // The row is written only after the move succeeds; on newer SDKs the media
                    // store entry is deleted by path, and paths containing a single quote are
                    // skipped because the path sits inside quotes in the selection string.
                    dbCommunicator.insertvalues(contentvalues, "lockedfiles");

                    // delete from media store, only once the file has left its place
                    if (Build.VERSION_CODES.JELLY_BEAN_MR2 < Build.VERSION.SDK_INT && !imageListBean.getFolderName().contains("'"))
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data='" + imageListBean.getFolderName() + "'", null);
                } catch (IOException e) {
                    // A failed move skips the row and the media store deletion for that image; the
                    // loop goes on to the next one and the task still ends normally.
                    e.printStackTrace();
                }
            }
            //For Refresh Android to show newly added media file inside gallery
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later a scan request for the storage root is broadcast; older
                // versions get a media-mounted broadcast instead.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = Environment.getExternalStorageDirectory();
                Uri contentUri = Uri.fromFile(f);
                intent.setData(contentUri);
                sendBroadcast(intent);
            } else
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // progressDialog may already be null if the screen paused while the task ran.
            if (progressDialog != null)
                progressDialog.dismiss();
            Toast.makeText(ImageChildListActivity.this, getString(R.string.successfully_locked), Toast.LENGTH_SHORT).show();
            // Result 1111 tells the caller the lock finished, unlike the 1234 sent from onPause.
            setResult(1111, new Intent());
            finish();
            isLock = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the non-cancelable dialog is up
            // before the first file moves.
            progressDialog = new ProgressDialog(ImageChildListActivity.this, R.style.dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            TextView tvMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
            progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
            progressWheel.start();
            tvMessage.setText(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The same message view set up in onPreExecute is reused for each progress text.
            if (progressDialog != null) {
                ((TextView) progressDialog.findViewById(R.id.tvPdMessage)).setText(values[0]);
            }
        }
    }

    private void loadSavePrefUser() {
       // Defaults to 0 when no password type has been saved.
       passwordType=EPreferences.getInstance(this).getPreferencesInt("check_password_type",0);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen like the back key, while the delete button only clears
        // the current selection.
        int id = v.getId();
        switch (id) {
            case R.id.btnBack:
                finish();
                isLock = true;
                break;
            case R.id.btnDelete:
                close_but_click();// clears the current selection
                break;
        }

    }
}
