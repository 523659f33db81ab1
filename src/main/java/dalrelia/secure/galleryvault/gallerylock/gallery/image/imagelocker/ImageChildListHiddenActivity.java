/*
 * Shows the hidden images of one vault folder in a grid, loaded from the lockedfiles table, and
 * lets the user open, select, unlock, delete or move them. onCreate binds the views, reads the
 * intent extras and reads the password type, and onStart then reloads the rows for that folder
 * name and type into allImages, which ImageListAdapter renders by position. Selection mode,
 * switched by the edit button, fills selectedImages. UnLockingTask, DeleteTask and the move
 * dialog's row listener walk that list in the background, and afterwards the list is reloaded or
 * the screen finishes with result 1111. isHomePress is set on start and cleared before every
 * in-app navigation, so a pause without such navigation finishes with result 1234, and
 * onActivityResult passes that code on up the stack.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.view.CheckableRelativeLayout;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.demo.RippleView;
import com.rey.material.demo.RippleView.OnRippleCompleteListener;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.aa.ui.LauncherActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Common;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.FileUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.ThemeColorUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Utils;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.TopParentActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources.ImageListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.GetImageFiles;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.OpenFilesInDefaultView;

/**
 * Hosts the list of hidden images in one vault folder, filtered by the current password type
 * (passwordType). It supports opening an image, unlocking it back out, deleting it, and moving it
 * into another vault folder.
 */
@SuppressLint("NewApi")
public class ImageChildListHiddenActivity extends TopParentActivity
        implements OnClickListener, OnRippleCompleteListener {

    /**
     * Read from the check_password_type preference, default 0, and used as the TAG filter in the
     * query, so only files stored under the current password type appear.
     */
    private int passwordType;
    final String TAG = "ImageChildListHiddenActivity";
    /*
     * XML LAYOUT's Variable's
     */
    ProgressView progressWheel;
    ImageButton unLockImageBut, deleteBut, moveBut,
            addFromPhoneBut, addFromCameraBut, selectAllBut;
    /**
     * Helpers built in init; fileUtils does the moves and deletes for the unlock, delete and move
     * paths.
     */
    OpenFilesInDefaultView openFile;
    FileUtils fileUtils;
    private Dialog moveDialog;

    /**
     * FLAG is true while selection mode is off; the edit button branch in onClick reads it to
     * choose between entering and leaving selection mode, then flips it.
     */
    private boolean FLAG = true, isRestoreClick;
    private ImageButton btnAddImgSymbol, ibtnEdit;
    LinearLayout llAddImg;
    private LinearLayout llEditImgLock;
    private CheckableRelativeLayout rlAddImg;
    MenuItem editBut;
    MenuItem cancelBut;
    /*
     * Variable's
     */
    String titleTxt;
    /**
     * Folder names passed in by the caller, minus the current folder once init has run; these are
     * the targets offered by the move dialog.
     */
    ArrayList<String> allFolders = new ArrayList<String>();
    DBCommunicator dbCommunicator;
    /**
     * Rebuilt in place by loadHiddenFilesFromDB; the adapter reads this same list by position, so
     * the grid must be notified after every rebuild.
     */
    ArrayList<ImageListBean> allImages = new ArrayList<ImageListBean>();
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Side length in pixels of each square grid cell, set in init from the screen width and the
     * device model; it stays 0 when the model is not 1, 2 or 3.
     */
    private int imageWidth;
    GridView imageGrid;
    ImageListAdapter adapter;
    /**
     * True means the next onPause was not caused by in-app navigation, so onPause treats it as
     * leaving the app and finishes with result 1234.
     */
    boolean isHomePress = false;
    /*
     * temp Array of selected images.
     */
    ArrayList<ImageListBean> selectedImages = new ArrayList<ImageListBean>();
    /*
     * selection variable
     */
    boolean selecting;
    /**
     * Snapshot of allFolders taken in moveButtonClick; AppAdapter labels its rows from it.
     */
    private CharSequence[] folderLabels;
    private int deviceModel;
    private DisplayMetrics displayMetrics;
    /**
     * Shared by both tasks and the move listener; onPause dismisses it and sets it to null, which
     * is why progress updates and completion handlers check for null first.
     */
    private ProgressDialog progressDialog;
    private TextView tvTitle;
    private FirebaseAnalytics mFirebaseAnalytics;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters. bindView must run before init, which writes
        // tvTitle and imageGrid. loadSavePrefUser must run before onStart, which queries with
        // passwordType.
        super.onCreate(savedInstanceState);
        // The layout must be set before bindView looks up its views.
        setContentView(R.layout.imagechildlist_hidden_activity);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Ads are prepared up front so that a loaded interstitial may already be available when
        // the add-from-phone action asks to show one.
        LoadAds();

        bindView();
        init();
        addListener();
        loadSavePrefUser();

        // Tints the add-image symbol with the theme accent colour; btnAddImgSymbol is only
        // non-null after bindView.
        btnAddImgSymbol.setBackgroundDrawable(Utils.getTintDrawable(this, R.drawable.from_phone_msg,
                ThemeColorUtils.getColorAccent(this)));
    }

    /**
     * Looks up every view field; init and addListener both dereference these, so this must run
     * first.
     */
    private void bindView() {
        imageGrid = findViewById(R.id.imageGrid);
        unLockImageBut = findViewById(R.id.unlockimages_but);
        deleteBut = findViewById(R.id.delete_but);
        moveBut = findViewById(R.id.move_images_but);
        selectAllBut = findViewById(R.id.selectAllBut);
        addFromPhoneBut = findViewById(R.id.add_from_phone_but);
        addFromCameraBut = findViewById(R.id.add_from_camera_but);
        llAddImg = findViewById(R.id.llAddImg);
        llEditImgLock = findViewById(R.id.llEditImgLock);
        ibtnEdit = findViewById(R.id.ibtnEdit);
        tvTitle = findViewById(R.id.tvTitle);
        btnAddImgSymbol = findViewById(R.id.btnAddImgSymbol);
        rlAddImg = findViewById(R.id.rlAddImg);
    }

    private void init() {
        openFile = new OpenFilesInDefaultView();
        dbCommunicator = new DBCommunicator(this);
        fileUtils = new FileUtils();
        // Shows the placeholder icon while loading, for an empty URI and on failure, caches in
        // memory, downsamples by powers of two and uses RGB_565, which takes 2 bytes per pixel
        // instead of 4.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_image)
                .showImageForEmptyUri(R.drawable.ic_image).showImageOnFail(R.drawable.ic_image).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        Intent in = getIntent();
        // The caller must supply the allfolders extra, because the remove call below dereferences
        // the list.
        allFolders = in.getStringArrayListExtra("allfolders");
        // Appending "" turns a missing foldername into the text "null" rather than null, while
        // tvTitle gets the raw extra.
        titleTxt = in.getStringExtra("foldername") + "";
        tvTitle.setText(in.getStringExtra("foldername"));
        // Drops the current folder so it is never offered as a move target; only the first equal
        // entry is removed.
        allFolders.remove(titleTxt);
        deviceModel = Common.getDeviceModel(this);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Columns per row by device model; for a 1080 px wide screen, model 1 gives 360 px cells,
        // model 2 gives 270 px and model 3 gives 154 px (1080 / 7 is rounded down by integer
        // division).
        if (deviceModel == 1) {
            imageWidth = displayMetrics.widthPixels / 3;
        } else if (deviceModel == 2) {
            imageWidth = displayMetrics.widthPixels / 4;
        } else if (deviceModel == 3) {
            imageWidth = displayMetrics.widthPixels / 7;
        }
        // The grid's column width matches the size that getView forces on each cell.
        imageGrid.setColumnWidth(imageWidth);
    }

    private void addListener() {
        // Grid taps, the edit and back buttons and the ripple on the empty-folder placeholder are
        // wired here; other buttons use handler methods named in the layout.
        imageGrid.setOnItemClickListener(new GridView_itemClick());
        ibtnEdit.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        rlAddImg.setOnRippleCompleteListener(this);
    }

    /**
     * Outside selection mode a tap opens the viewer; inside it toggles the bean's selected flag
     * and updates the tapped cell's overlays directly, without rebinding the grid.
     */
    private class GridView_itemClick implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ImageListBean bean = allImages.get(position);
            ImageView indicatorview = (ImageView) view.findViewById(R.id.indicatorImg);
            ImageView dullOverlay = (ImageView) view.findViewById(R.id.dullOverlay);
            if (!selecting) {
                // Cleared so the pause caused by opening the viewer does not finish this screen.
                isHomePress = false;

                Intent in = new Intent(ImageChildListHiddenActivity.this, ImageViewerActivity.class);

                isResume = false;
                // The whole list and the tapped index are passed, so the viewer can page through
                // the other images of this folder.
                in.putExtra("childlist", allImages);
                in.putExtra("position", position);
                startActivityForResult(in, 0);
            } else {
                // The tapped bean is added to or removed from selectedImages, so that list always
                // mirrors the beans flagged as selected; the title then shows the new count.
                if (bean.isSelected()) {
                    bean.setSelected(false);
                    indicatorview.setVisibility(View.GONE);
                    dullOverlay.setVisibility(View.GONE);
                    selectedImages.remove(bean);
                    updateTitleTextView();
                } else {
                    bean.setSelected(true);
                    indicatorview.setVisibility(View.VISIBLE);
                    dullOverlay.setVisibility(View.VISIBLE);
                    selectedImages.add(bean);
                    updateTitleTextView();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // A pending progress dialog is dismissed and dropped here, so background completions find
        // it null and skip touching it.
        super.onPause();
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
        // Still true here means no in-app navigation cleared it, so the screen finishes with 1234
        // for the caller to pass on.
        if (isHomePress) {
            setResult(1234, new Intent());
            finish();
        }
        // Re-armed so the next pause counts as leaving unless a navigation clears it again.
        isHomePress = true;
        isLock = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-armed on every return to the foreground, for the same check in onPause.
        isHomePress = true;

        // Reloading on every start makes changes made in the viewer, the camera or the phone
        // import visible on return.
        loadHiddenFilesFromDB();
        updateGridView();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the in-memory bitmap cache enabled by cacheInMemory while the screen is not
        // visible.
        imageLoader.clearMemoryCache();
    }

    /**
     * Shows a toast on an empty selection; otherwise asks for confirmation with the selected
     * count, and only the positive action starts DeleteTask.
     */
    private void deleteProcess() {
        if (selectedImages.size() == 0) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.select_images_to_delete), Toast.LENGTH_SHORT).show();
        } else {
            SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    new DeleteTask().execute();
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            dialogBuilder.message(getResources().getString(R.string.are_you_sure_u_want_to_delete) + " "
                    + selectedImages.size() + " " + getResources().getString(R.string.images) + " ?")
                    .positiveAction(getResources().getString(R.string.delete))
                    .negativeAction(getResources().getString(R.string.cancel));

            DialogFragment fragment = DialogFragment.newInstance(dialogBuilder);
            // The dialog is shown as a fragment, so the positive callback runs later on the UI
            // thread, after this method has returned.
            fragment.show(getSupportFragmentManager(), "a");
        }
    }

    /**
     * Rebuilds allImages from rows whose filepath column equals the folder name and whose TAG
     * equals passwordType; columns are read by index: 0 is the id, 1 the folder, 2 the file name,
     * 3 the stored path and 4 the tag.
     */
    private void loadHiddenFilesFromDB() {
        allImages.clear();
        // The database is opened for each load and closed at the end of the try block.
        SQLiteDatabase sqlitedb = dbCommunicator.dbhelper.getReadableDatabase();
        try {
            Cursor cursor;

                /*
                 * TAG wise File Fetched from Database
                 */
                cursor = sqlitedb.rawQuery(
                        "select * from lockedfiles where type='image' and filepath=? AND  TAG = ?",
                        new String[]{titleTxt, String.valueOf(passwordType)});
                // The count check keeps the do-while from reading a row when the cursor is empty.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        ImageListBean bean = new ImageListBean();
                        bean.setFileid(cursor.getString(0));
                        bean.setFolderName(cursor.getString(1));
                        bean.setFilename(cursor.getString(2));
                        String filePath = cursor.getString(3);
                        bean.setThumbnailpath(filePath);

                        /*
                         * TAG Wise File Fetched from Database
                         */
                        bean.setTAG(cursor.getInt(4));

                        // Rows with an empty or null file name are read but not added to the grid.
                        if (!TextUtils.isEmpty(cursor.getString(2))) {
                            allImages.add(bean);
                        }
                    } while (cursor.moveToNext());
                }


            cursor.close();
            sqlitedb.close();
        } catch (Exception e) {
            // Any failure is only logged, so allImages keeps whatever rows were added before the
            // error.
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast on an empty selection; otherwise asks for confirmation with the selected count
     * and starts UnLockingTask on the positive action.
     */
    private void imageUnlockProcess() {
        if (selectedImages.size() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_img_to_unlock),
                    Toast.LENGTH_SHORT).show();
        } else if (selectedImages.size() > 0) {
            SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    new UnLockingTask().execute();
                    // Cleared so the pause caused by this screen finishing does not also send
                    // result 1234.
                    isHomePress = false;
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            dialogBuilder.message(getResources().getString(R.string.are_u_sure_u_want_to_unlock) + " "
                    + selectedImages.size() + " " + getResources().getString(R.string.images) + " ?")
                    .positiveAction(getResources().getString(R.string.unlock))
                    .negativeAction(getResources().getString(R.string.cancel));
            DialogFragment fragment = DialogFragment.newInstance(dialogBuilder);
            fragment.show(getSupportFragmentManager(), "a");
        }
    }

    /**
     * For each selected bean, moves the file out of the vault and deletes its row, reporting
     * progress as "n of total"; index starts at 1 for that display.
     */
    private class UnLockingTask extends AsyncTask<Void, String, Void> {
        int index = 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds a progress dialog without a title and with a custom layout; setContentView is
            // called after show, and the message view is looked up in that layout.
            progressDialog = new ProgressDialog(ImageChildListHiddenActivity.this, R.style.dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            TextView tvPdMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
            progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
            progressWheel.start();
            tvPdMessage.setText(getString(R.string.loading));
            // Not cancelable, so the user cannot dismiss it while files are being moved.
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
        }

        @Override
        @SuppressLint("StringFormatInvalid")
        protected Void doInBackground(Void... params) {
            for (ImageListBean bean : selectedImages) {
                // With 3 selected images, the messages carry 1/3, then 2/3, then 3/3, because
                // index is read and then incremented for each bean.
                publishProgress(
                        String.format(getString(R.string.unlocking_items), index++, selectedImages.size()));
                // Creates an output folder under the location GetImageFiles reports for this file
                // id, followed by the unlocked-images path and the bean's folder name.
                File folderfile = new File(GetImageFiles.getFileLocation(bean.getFileid()) + "" + "/GalleryLocker_UnLocked_Pic/" + "" + "Images/" + bean.getFolderName());
                folderfile.mkdirs();
                try {
                    // The destination is built from the external storage root, the unlocked-images
                    // path, the bean's folder name and its file name.
                    fileUtils.moveFile(new File(bean.getThumbnailpath()).getAbsolutePath(),
                            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + ""
                                    + "/GalleryLocker_UnLocked_Pic/" + "" + "/Images/" + File.separator
                                    + bean.getFolderName() + File.separator + bean.getFilename())
                                    .getAbsolutePath());
                    // The row is deleted only once the file has moved; a failed move keeps it.
                    dbCommunicator.deleteTableRow("lockedfiles", bean.getFileid());
                } catch (IOException e) {
                    // A failed move is only logged, and the loop goes on with the next image.
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread; the null check covers a dialog that onPause has already
            // dropped.
            if (progressDialog != null) {
                ((TextView) progressDialog.findViewById(R.id.tvPdMessage)).setText(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Completion runs on the UI thread; result 1111 tells the caller that items have left
            // this folder, and the screen closes instead of reloading.
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            Toast.makeText(ImageChildListHiddenActivity.this, getString(R.string.successfully_unlocked), Toast.LENGTH_SHORT).show();
            setResult(1111, new Intent());
            finish();
            adapter.notifyDataSetChanged();
            isLock = true;
        }
    }

    /**
     * The adapter is created on the first non-empty load and only notified after that, empty loads
     * too. An empty list shows the add-image placeholder in place of the grid. In selection mode
     * the edit button keeps its close icon.
     */
    private void updateGridView() {
        // On the first non-empty load the adapter is created and attached; later loads only notify
        // it.
        if (allImages != null && allImages.size() > 0) {
            if (adapter == null) {
                adapter = new ImageListAdapter(this);
                imageGrid.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            rlAddImg.setVisibility(View.GONE);
            // With images present, the edit button shows the unlock icon; with none, the lock icon
            // below.
            ibtnEdit.setImageResource(selecting ? R.drawable.close : R.drawable.ic_unlock);
        } else {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            rlAddImg.setVisibility(View.VISIBLE);
            ibtnEdit.setImageResource(selecting ? R.drawable.close : R.drawable.ic_lock);
        }
    }

    /*
     * Image List Adapter
     */
    public class ImageListAdapter extends BaseAdapter {
        /**
         * Renders square thumbnails from allImages; it holds no copy of the list, so its count and
         * items follow every in-place rebuild of allImages.
         */
        public Activity context;
        public LayoutInflater inflater;

        public ImageListAdapter(Activity a) {
            context = a;
            // The inflater comes from the activity passed in, which is this screen.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        public View getView(int pos, View v, ViewGroup parent) {
            // Recycled cells keep their ViewHolder in the view tag, so findViewById runs only when
            // a cell is first inflated.
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.imagechildlist_items, null);

                holder.parent_layout = (RelativeLayout) v.findViewById(R.id.parent_layout);
                holder.imgView = (ImageView) v.findViewById(R.id.imageview1);
                holder.indicatorImg = (ImageView) v.findViewById(R.id.indicatorImg);
                holder.dullOverlay = (ImageView) v.findViewById(R.id.dullOverlay);
                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }
            ImageListBean bean = allImages.get(pos);
            /*
             * Setting Width and Height to the Thumbnails
             */
            holder.parent_layout.getLayoutParams().width = imageWidth;
            // Forcing the same width and height makes every cell a square of imageWidth pixels.
            holder.parent_layout.getLayoutParams().height = imageWidth;

            /*
             * Displays ImageRes
             */
            imageLoader.displayImage("file://" + bean.getThumbnailpath(), holder.imgView, options);
            /*
             * If any image is Selected then a Indicator image is added
             */
            if (!selecting) {
                // Both overlay branches set visibility explicitly, because a recycled cell may
                // still show the overlay of the image it displayed before.
                holder.indicatorImg.setVisibility(View.GONE);
                holder.dullOverlay.setVisibility(View.GONE);
            } else {
                if (bean.isSelected()) {
                    holder.indicatorImg.setVisibility(View.VISIBLE);
                    holder.dullOverlay.setVisibility(View.VISIBLE);

                } else {
                    holder.indicatorImg.setVisibility(View.GONE);
                    holder.dullOverlay.setVisibility(View.GONE);
                }
            }

            return v;
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click listener works by position, so ids are not used
            // here.
            return 0;
        }

        /**
         * Caches the thumbnail, the selection indicator, the dimming overlay and the sized parent
         * layout of one cell.
         */
        private class ViewHolder {
            ImageView imgView, indicatorImg, dullOverlay;
            RelativeLayout parent_layout;
        }
    }

    /**
     * For each selected bean, removes its lockedfiles row and then deletes the stored file,
     * reporting progress the same way UnLockingTask does.
     */
    private class DeleteTask extends AsyncTask<Void, String, Void> {
        int index = 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same progress dialog setup as the unlock task, with the deleting message.
            progressDialog = new ProgressDialog(ImageChildListHiddenActivity.this, R.style.dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            TextView tvPdMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
            progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
            progressWheel.start();
            tvPdMessage.setText(getString(R.string.deleting));
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
        }

        @Override
        @SuppressLint("StringFormatInvalid")
        protected Void doInBackground(Void... params) {
            for (ImageListBean bean : selectedImages) {
                publishProgress(
                        String.format(getString(R.string.deleting_items), index++, selectedImages.size()));
                // The row is removed first, so the image leaves the list even if deleting the file
                // does not succeed.
                dbCommunicator.deleteTableRow("lockedfiles", bean.getFileid());
                fileUtils.deleteFile(bean.getThumbnailpath());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (progressDialog != null) {
                ((TextView) progressDialog.findViewById(R.id.tvPdMessage)).setText(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null)
                progressDialog.dismiss();
            Toast.makeText(ImageChildListHiddenActivity.this, getString(R.string.successfully_deleted), Toast.LENGTH_SHORT).show();
            // Result 1111 and finish, the same as after unlocking, so the caller sees that the
            // folder changed.
            setResult(1111, new Intent());
            finish();
            adapter.notifyDataSetChanged();
            isLock = true;
        }

    }

    /**
     * Opens the camera screen with this folder as the output target; isHomePress is cleared so the
     * pause does not finish this screen.
     */
    public void addFromCamreaImageClicked(View v) {
        isHomePress = false;

        Intent i = new Intent(this,
                CameraPreviewActivity.class);
        isLock = true;
        i.putExtra("outputFolder", titleTxt);
        // Request code 0, like every child launched here; onActivityResult looks only at the
        // result code.
        startActivityForResult(i, 0);
    }

    /**
     * Opens the phone image picker for this folder, then tries to show an interstitial, preferring
     * AdMob when its flag is set.
     */
    public void addFromPhoneImageClicked(View v) {
        isHomePress = false;
        isLoaded = false;
        Intent i = new Intent(this, ImageListActivity.class);
        i.putExtra("folder", titleTxt);
        startActivityForResult(i, 0);
        showAdMobAds();
    }

    /**
     * In selection mode, or while anything is selected, the title shows the selected count, so
     * entering selection mode with nothing picked shows the count 0; otherwise it shows the folder
     * name.
     */
    private void updateTitleTextView() {
        if (selectedImages.size() > 0 || selecting) {
            tvTitle.setText(String.format(getString(R.string.no_of_items_selected), selectedImages.size()));
            setTitle(String.format(getString(R.string.no_of_items_selected), selectedImages.size()));
        } else {
            setTitle(titleTxt);
            tvTitle.setText(titleTxt);
        }
    }

    public void deleteClick(View v) {
        // Called from the layout; the confirmation and the empty-selection check live in
        // deleteProcess.
        deleteProcess();
    }

    public void moveButtonClick(View v) {
        if(selectedImages.size() == 0) {
            Toast.makeText(getApplicationContext(),
                getResources().getString(R.string.select_images_to_move),
                Toast.LENGTH_SHORT).show();
        } else {
            // folderLabels is rebuilt from allFolders on every move. AppAdapter's labels read from
            // it by position, so its order must match folders, which is the same list.
            folderLabels = allFolders.toArray(new CharSequence[allFolders.size()]);
            // Empty when the current folder was the only one passed in, so there is nowhere to
            // move to.
            if(folderLabels.length == 0) {
                Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.no_other_folder_to_move),
                    Toast.LENGTH_SHORT).show();
            } else {
                // The dialog lists the other folders; a row tap starts the move through
                // Rowlistner.
                moveDialog = new Dialog(this, R.style.dialog);
                moveDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                moveDialog.setContentView(R.layout.move_folder_custom_dialog);

                ListView lvAddFolder=(ListView)moveDialog.findViewById(R.id.lvAddFolder);

                // The adapter gets allFolders and selectedImages by reference, so the move reads
                // the selection as it is when a row is tapped.
                lvAddFolder.setAdapter(new AppAdapter(allFolders, selectedImages));

                moveDialog.show();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 from any child means the user left from there, so this screen passes the code to
        // its own caller and closes too.
        if (resultCode == 1234) {
            setResult(1234, new Intent());
            finish();
        }
    }

    /**
     * The button tag holds 1 or 2 and picks the direction; the parse goes through toString, so
     * both a String tag and the Integer set by setTag work.
     */
    public void selectAllClicked(View v) {
        ImageButton btnSelectAll = (ImageButton) v;
        if (Integer.parseInt(btnSelectAll.getTag().toString()) == 1) {
            // Clearing first keeps select-all from adding a bean twice when some were already
            // picked.
            selectedImages.clear();
            for (ImageListBean bean : allImages) {
                bean.setSelected(true);
                selectedImages.add(bean);
            }
            btnSelectAll.setTag(2);
            btnSelectAll.setImageResource(R.drawable.unselect_all);
        } else {
            // Deselecting removes each bean in turn, which leaves selectedImages empty once every
            // bean of allImages is gone.
            for (ImageListBean bean : allImages) {
                bean.setSelected(false);
                selectedImages.remove(bean);
            }
            btnSelectAll.setTag(1);
            btnSelectAll.setImageResource(R.drawable.select_all);
        }
        /*
         * Updating the ImageGridView
         */
        updateGridView();
        updateTitleTextView();
    }

    public void imageUnLockButtonClick(View view) {
        // Called from the layout; the checks and the confirmation live in imageUnlockProcess.
        imageUnlockProcess();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass, so the caller receives the default
        // result.
        finish();
        isLock = true;
    }

    private void loadSavePrefUser() {
        // Must run before onStart, whose query filters on passwordType.
        passwordType = EPreferences.getInstance(this).getPreferencesInt("check_password_type", 0);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen; the edit button switches selection mode on or off.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                isLock = true;
                break;

            case R.id.ibtnEdit:
                // Entering selection mode swaps the add-image bar for the unlock, delete and move
                // bar and shows the close icon.
                if (FLAG) {
                    selecting = true;
                    llAddImg.setVisibility(View.GONE);
                    llEditImgLock.setVisibility(View.VISIBLE);
                    ibtnEdit.setImageResource(R.drawable.close);
                    FLAG = false;
                    tvTitle.setText(String.format(getString(R.string.no_of_items_selected), selectedImages.size()));
                } else {
                    selecting = false;
                    llAddImg.setVisibility(View.VISIBLE);
                    llEditImgLock.setVisibility(View.GONE);

                    setTitle(titleTxt);
                    tvTitle.setText(titleTxt);

                    // Leaving selection mode unflags every bean and removes it from the selection,
                    // so nothing stays selected for the next time.
                    for (ImageListBean bean : allImages) {
                        bean.setSelected(false);
                        selectedImages.remove(bean);
                    }
                    ibtnEdit.setImageResource(R.drawable.edit);
                    FLAG = true;
                }
                // Redraws the grid so the overlays and the edit icon match the new mode;
                // updateTitleTextView then sets the title from the mode and the count.
                updateGridView();
                updateTitleTextView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rlAddImg:
                addFromPhoneImageClicked(null);
                break;

            default:
                break;
        }
    }

    /**
     * Lists the move targets in the move dialog; each row's label comes from folderLabels, and a
     * tap starts the move through Rowlistner.
     */
    class AppAdapter extends ArrayAdapter<String> {
        private ArrayList<String> folders;
        private ArrayList<ImageListBean> selectedImg;

        public AppAdapter(ArrayList<String> folders,
                          ArrayList<ImageListBean> selectedImages) {
            // getView inflates row_spn itself, so ArrayAdapter never inflates the layout passed
            // here for the rows.
            super(ImageChildListHiddenActivity.this, R.layout.move_folder_custom_dialog, folders);
            this.folders = folders;
            this.selectedImg = selectedImages;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // A new row is inflated only when no recycled view is offered; bindView then
                // relabels the row and replaces its listener for the current position.
                view = newView(parent);
            }
            bindView(position, view);
            return view;
        }

        private View newView(ViewGroup parent) {
            return (getLayoutInflater().inflate(R.layout.row_spn, parent, false));
        }

        private void bindView(int position, View row) {
            TextView label = (TextView) row.findViewById(R.id.row_spn_tv);
            // folderLabels is built from the same list as folders, so the same position names the
            // same folder.
            label.setText(folderLabels[position]);
            label.setTextColor(Color.BLACK);
            label.setOnClickListener(new Rowlistner(position));
        }

        /**
         * Remembers the row position, which picks the target folder when the row is tapped.
         */
        class Rowlistner implements OnClickListener {
            private int position;
            private ImageListBean imageListBean;
            Rowlistner(final int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Closes the folder list and shows a non-cancelable progress dialog before the
                // background work starts.
                moveDialog.dismiss();
                progressDialog = new ProgressDialog(ImageChildListHiddenActivity.this, R.style.dialog);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.show();
                progressDialog.setContentView(R.layout.progress_dialog);
                TextView tvPdMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
                progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
                progressWheel.start();

                tvPdMessage.setText("Move Images");
                progressDialog.setCancelable(false);
                progressDialog.setProgress(0);

                // Copied into a final local so the worker thread can read it.
                final int folderIndex = position;

                // The worker moves files and updates the database off the UI thread; the UI is
                // touched again only through runOnUiThread.
                Thread thread = new Thread(new Runnable() {
                    private File imageFile;
                    @Override
                    public void run() {
                        for (ImageListBean bean : selectedImg) {
                            imageListBean = bean;
                            for (int i = 0; i < selectedImg.size(); i++) {
                                try {
                                    imageFile = new File(selectedImg.get(i).getThumbnailpath());
                                    // The new path keeps the file name under a sibling directory
                                    // named for the target: /x/y/Trip/a.jpg moving to Work becomes
                                    // /x/y/Work/a.jpg.
                                    fileUtils.moveFile(imageFile.getAbsolutePath(), new File(imageFile.getParentFile().getParentFile(),
                                            folders.get(folderIndex) + File.separator + imageFile.getName()).getAbsolutePath());
                                    // Records the new path in lockedfiles, passing the new path
                                    // first and the old path second.
                                    dbCommunicator.updateThumbnailPath(new File(imageFile.getParentFile().getParentFile(),
                                            folders.get(folderIndex) + File.separator + imageFile.getName()).getAbsolutePath(), imageFile.getAbsolutePath(),
                                            "lockedfiles");
                                } catch (IOException e) {
                                    // A failed move is logged and the loop continues with the
                                    // other files.
                                    e.printStackTrace();
                                }
                            }

                            // Sets the folder value of this bean's row to the target, so the next
                            // query for the current folder no longer returns it.
                            dbCommunicator.updateFolderValues(folders.get(folderIndex), imageListBean.getFileid(), "lockedfiles");

                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // FLAG is false while selection mode is on, so this call takes the
                                // leave branch: it clears the selection and restores the add-image
                                // bar.
                                ImageChildListHiddenActivity.this.onClick(ibtnEdit);
                                // Reloads from the database so the moved images drop out of this
                                // folder's grid.
                                loadHiddenFilesFromDB();
                                updateGridView();
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            }
                        });
                    }
                });thread.start();
            }
        }
    }

    /**
     * Creates and starts loading both interstitials so that either can be shown later without
     * waiting.
     */
    private void LoadAds() {
        //Initialize the FB ad
        initFBFullAd();
        loadFBAd();

        //Initialize the Admob Ad
        initAdmobFullAd(this);
        loadAdmobAd();
    }

    private void showFBAds() {
        // Shows the FB interstitial when its flag is 1, otherwise falls back to the AdMob one.
        if(LauncherActivity.adModel.getIsfbEnable() == 1) {
            showFBInterstitial();
        } else {
            showAdmobInterstitial();
        }
    }

    private void showAdMobAds() {
        // Shows the AdMob interstitial when its flag is 1, otherwise falls back to the FB one.
        if(LauncherActivity.adModel.getIsAdmobEnable() == 1) {
            showAdmobInterstitial();
        } else {
            showFBInterstitial();
        }
    }

    private void initFBFullAd() {
        // A new ad object is built only when there is none yet or the current one has not loaded,
        // so a loaded ad is kept.
        if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) {
            interstitialAdFB = new InterstitialAd(this, LauncherActivity.adModel.getFbInter());
            // Set listeners for the Interstitial Ad
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Starts loading the next ad once one is dismissed, so another can be ready
                    // for the next show.
                    loadFBAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Bundle params = new Bundle();
                    params.putString("adid", LauncherActivity.adModel.getFbInter() + "");
                    // Each load, show and loaded event is logged to analytics with the ad unit id.
                    mFirebaseAnalytics.logEvent("FbInterLoaded", params);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    private void loadFBAd() {
        // Loads only when the ad is not already loaded, to avoid repeated requests.
        if (interstitialAdFB != null && !interstitialAdFB.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", LauncherActivity.adModel.getFbInter() + "");
            mFirebaseAnalytics.logEvent("FBInterLoading", params);
            interstitialAdFB.loadAd();
        }
    }

    private void showFBInterstitial() {
        // Shows only a loaded ad; otherwise nothing happens, and no fallback is tried.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", LauncherActivity.adModel.getFbInter() + "");
            mFirebaseAnalytics.logEvent("FBInterShow", params);
            interstitialAdFB.show();
        }
    }

    private void initAdmobFullAd(Context context) {
        // The AdMob interstitial is created once, bound to the ad unit id from the launcher's ad
        // model.
        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAdMob.setAdUnitId(LauncherActivity.adModel.getAdMobInter());

        mInterstitialAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Starts loading the next ad when one is closed, the same as the FB listener.
                loadAdmobAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                Bundle params = new Bundle();
                params.putString("adid", LauncherActivity.adModel.getAdMobInter() + "");
                mFirebaseAnalytics.logEvent("AdMobInterLoaded", params);
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    private void loadAdmobAd() {
        // Skips the request when an ad is already loaded.
        if (mInterstitialAdMob != null && !mInterstitialAdMob.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", LauncherActivity.adModel.getAdMobInter() + "");
            mFirebaseAnalytics.logEvent("AdMobInterLoading", params);
            mInterstitialAdMob.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    private void showAdmobInterstitial() {
        // Shows only a loaded ad; if none is loaded, nothing appears.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            Bundle params = new Bundle();
            params.putString("adid", LauncherActivity.adModel.getAdMobInter() + "");
            mFirebaseAnalytics.logEvent("AdMobInterShow", params);
            mInterstitialAdMob.show();
        }
    }
}
