/*
 * Shows the vault's hidden images as a grid of folders and lets the user open, rename, unlock or
 * delete a folder. On each start, loading_task reads this password type's image rows from the
 * lockedfiles table on a worker thread and groups them by folder into fresh lists. It then swaps
 * those lists into the shared fields on the main thread and refreshes the grid through
 * updateGridView. A long press opens a menu, and the chosen action goes through doLongClick to a
 * confirm dialog. The confirmed action runs as an AsyncTask whose completion starts loading_task
 * again. passwordType is read from preferences in onCreateView before any query, and it selects
 * which rows are shown and changed.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.EditText;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Common;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.FileUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Utility;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Utils;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources.AllImageListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources.ImageListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker.ImageChildListHiddenActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.GetImageFiles;

/**
 * The views, dbCommunicator and options are set in onCreateView, so they exist before onStart
 * starts the first load that uses them.
 */
public class ImageFragment extends Fragment {

    GridView imageGrid;
    /**
     * Static, so these lists are shared by every instance. init() replaces them with new lists,
     * and each loading_task swaps in the new lists it filled.
     */
    static ArrayList<String> allFiles;
    static ArrayList<String> allFolders;
    ImageListAdapter adapter;
    DBCommunicator dbCommunicator;
    private int imageWidth;
    private int spaceValue;
    final String TAG = "ImageListHiddenActivity";
    private int deviceModel;
    private ProgressDialog progressDialog;
    ProgressView progressWheel;
    private DisplayMetrics displayMetrics;
    private LinearLayout llAddFolder;
    private TextView tvAddImageFolder;
    protected ImageLoader imageLoader;
    ArrayList<AllImageListBean> allImages;
    private ImageListBean imageListBean;
    public ArrayList<String> oldVideoFiles;
    FileUtils fileUtils;
    Handler handler;
    private int passwordType = 0;
    private SimpleDialog.Builder builder;
    DisplayImageOptions options;

    View rootView;


    /**
     * Clears the shared loader's memory cache so no stale bitmaps linger. The Handler binds to the
     * looper of the constructing thread, and the row touch overlay posts its delayed hide to it.
     */
    public ImageFragment()
    {
        this.imageLoader = ImageLoader.getInstance();
        imageLoader.clearMemoryCache();
        allImages = new ArrayList<AllImageListBean>();
        handler = new Handler();
    }

    public static ImageFragment newInstance() {

        return new ImageFragment();


    }



    /**
     * The order matters. loadSavePrefUser sets passwordType before addListener chooses the
     * empty-state text and before any query runs. bindView must come before init, because init
     * sizes imageGrid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.imagelist_hidden_activity, container, false);
        loadSavePrefUser();

        bindView();
        init();
        addListener();
        return rootView;
    }

    private void bindView() {
        imageGrid = (GridView) rootView.findViewById(R.id.imageGrid);
        llAddFolder = (LinearLayout) rootView.findViewById(R.id.llAddFolder);
        tvAddImageFolder = (TextView) rootView.findViewById(R.id.tvAddImageFolder);

    }

    /**
     * Builds the helpers and display options and resets the shared lists. It then sizes the grid
     * cells from the screen width and the device model.
     */
    private void init() {

        builder = new SimpleDialog.Builder();
        dbCommunicator = new DBCommunicator(getActivity());
        fileUtils = new FileUtils();
        // Every load state (loading, empty URI, failure) shows the same ic_image placeholder.
        // Bitmaps are cached in memory, downsampled by powers of two and decoded as RGB_565, which
        // uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_image)
                .showImageForEmptyUri(R.drawable.ic_image)
                .showImageOnFail(R.drawable.ic_image)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The shared lists start empty, so updateGridView and the adapter have non-null lists
        // until the first load swaps in its own.
        allFiles = new ArrayList<String>();
        allFolders = new ArrayList<String>();
        deviceModel = Common.getDeviceModel(getActivity());
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Column count depends on the device model: 2, 3 or 4 columns
        if (deviceModel == 1) {
            imageWidth = displayMetrics.widthPixels / 2;
        } else if (deviceModel == 2) {
            imageWidth = displayMetrics.widthPixels / 3;
        } else if (deviceModel == 3) {
            imageWidth = displayMetrics.widthPixels / 4;
        }
        // A quarter of each column goes to spacing. For example, a width of 1080 px with
        // deviceModel 2 gives 360, so spaceValue is 90, the column width is 270 and the vertical
        // spacing is 45. If deviceModel is none of 1, 2 or 3, imageWidth stays 0, and so do both
        // spacing values.
        spaceValue = imageWidth / 4;
        imageWidth = imageWidth - spaceValue;

        imageGrid.setColumnWidth(imageWidth);
        imageGrid.setVerticalSpacing(spaceValue / 2);
        dbCommunicator = new DBCommunicator(getActivity());
    }

    private void addListener() {

        // A tap opens the folder's contents, and a long press opens the rename, unlock and delete
        // menu.
        imageGrid.setOnItemClickListener(new GridItemClickListener());
        imageGrid.setOnItemLongClickListener(new GridItemLongClickListener());
        rootView.findViewById(R.id.btnAddImgSymbol).setBackgroundDrawable(Utils
                .getTintDrawable(getActivity(), R.drawable.ic_add, getResources().getColor((R.color.gray_300))));
        // With passwordType 1, the empty-state prompt switches to the string about fake images.
        // Otherwise the layout's own text stays.
        if (passwordType == 1) {

            tvAddImageFolder.setText(getResources().getString(R.string.create_new_folder_lets_start_import_your_fake_images));
        }

    }

    /**
     * Dismisses any task's progress dialog and nulls the shared field. Running tasks then skip
     * their dialog updates through their null checks.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (progressDialog != null)
            progressDialog.dismiss();

        progressDialog = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads on every start, so returning from the child activity or another screen shows the
        // current database rows.
        new loading_task().execute();

        // Refreshes the grid from the lists already held, before the new load finishes.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Builds new lists in the background and never touches the ones the adapter is reading until
     * onPostExecute runs on the main thread.
     */
    class loading_task extends AsyncTask<Void, Void, Void> {
        // Filled on the worker thread, then swapped in on the main thread, where the grid reads
        // the lists.
        private ArrayList<String> files = new ArrayList<>(), folders = new ArrayList<>();
        private ArrayList<AllImageListBean> images = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadHiddenFilesFromDB(files, folders, images);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // The references are replaced in one main-thread step, so the adapter never sees
            // half-filled lists.
            allFiles = files;
            allFolders = folders;
            allImages = images;
            updateGridView();

        }
    }

    /**
     * Update UI after loading hidden images from DB and refresh the hidden image count.
     */
    private void updateGridView()
    {
        // The adapter is created once and reads allImages directly, so later loads, empty ones
        // too, only need notifyDataSetChanged().
        if (imageGrid != null && allImages != null && allImages.size() > 0)
        {
            if (adapter == null)
            {
                adapter = new ImageListAdapter(getActivity());
                imageGrid.setAdapter(adapter);
            }
            else
                adapter.notifyDataSetChanged();
            // At least one folder exists, so the "add folder" empty-state view is hidden.
            llAddFolder.setVisibility(View.GONE);
        }

        else if(llAddFolder!=null){
            if (adapter != null)
                adapter.notifyDataSetChanged();
            llAddFolder.setVisibility(View.VISIBLE);
        }
        // The count is the number of image files across all folders, not the number of folders.
        // Two folders holding 3 and 5 images show 8.
        MainActivity.tvImageCount.setText(String.valueOf(allFiles.size()));
    }
    /**
     * Presents one grid cell per folder. Its methods read the outer allImages field on each call,
     * so a swapped-in list is picked up after notifyDataSetChanged.
     */
    class ImageListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ImageListAdapter(Activity context) {
            inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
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
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings({"deprecation", "NewApi"})
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            final ViewHolder holder;
            View rowView = convertView;
            // Inflates and caches the child views only for a new cell. A recycled cell reuses the
            // ViewHolder stored in its tag.
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.imagelist_folder_items, null);

                holder.overall_relative_parent = (RelativeLayout) rowView.findViewById(R.id.overall_relative_parent);
                holder.image_relative_parent = (RelativeLayout) rowView.findViewById(R.id.image_relative_parent);
                holder.imgView1 = (ImageView) rowView.findViewById(R.id.imageview1);
                holder.txtFolder = (TextView) rowView.findViewById(R.id.folderNameDisplay);
                holder.folderImageSize = (TextView) rowView.findViewById(R.id.folderImageSize);
                holder.overall_relative_parent_overlay = (RelativeLayout) rowView.findViewById(R.id.overall_relative_parent_overlay);
                rowView.setTag(holder);
            } else { /* view was recycled */
                holder = (ViewHolder) rowView.getTag();
            }

            final AllImageListBean bean = allImages.get(position);

            if (allImages.size() > 0) {
                holder.txtFolder.setText(String.valueOf(bean.getFoldername()));
                // The cell shows the folder name and the number of images in its child list.
                holder.folderImageSize.setText(String.valueOf(bean.getChildList().size()));
                if (bean.getChildList().size() > 0) {

                    imageLoader.displayImage("file://" + bean.getChildList().get(0).getThumbnailpath(), holder.imgView1, options);
                } else {
                    // A folder with no images has its rows and files removed in the background.
                    // Its completion reloads the grid.
                    new DeleteFolderTask(bean.getChildList(), bean.getFoldername()).execute();
                }
                holder.txtFolder.setSelected(true);
                holder.overall_relative_parent_overlay.setVisibility(View.GONE);
                // Shows the overlay on touch-down and hides it 100 ms later through the Handler as
                // press feedback. Returning false lets the grid still handle the tap and the long
                // press.
                rowView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            holder.overall_relative_parent_overlay.setVisibility(View.VISIBLE);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.overall_relative_parent_overlay.setVisibility(View.GONE);
                                }
                            }, 100);
                        }
                        return false;
                    }
                });
            }
            return rowView;
        }

        private class ViewHolder {
            RelativeLayout overall_relative_parent;
            RelativeLayout overall_relative_parent_overlay;
            RelativeLayout image_relative_parent;
            ImageView imgView1;
            TextView txtFolder, folderImageSize;
        }
    }

    /**
     * Silently removes a folder's rows and files, without a progress dialog or toast. getView
     * starts it for empty folders.
     */
    class DeleteFolderTask extends AsyncTask<Void, String, Void> {

        private ArrayList<ImageListBean> listBeans;
        private String folderName;
        private int i = 0;

        public DeleteFolderTask(ArrayList<ImageListBean> childList,
                                String foldername) {
            this.listBeans = childList;
            this.folderName = foldername;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // All rows for this folder, type image and password type are removed before any file
            // is touched.
            dbCommunicator.deleteTableFolder("lockedfiles", folderName, "image", passwordType);

            for (ImageListBean bean : listBeans) {
                // The progress text is built but discarded, because onProgressUpdate here does
                // nothing.
                publishProgress(String.format(getString(R.string.deleting_items), i++, listBeans.size()));
                // Unlike DeleteTask, the file path is rebuilt from the file id. It is the location
                // from GetImageFiles.whereFileLocated, then
                // /.GalleryLocker/Images/<folder>/<fileid>.
                fileUtils.deleteFile(GetImageFiles.whereFileLocated(bean.getFileid()) + "/." + "GalleryLocker"
                        + "/" + "Images/" + bean.getFolderName() + "/" + bean.getFileid());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Reloads from the database, which no longer has this folder's rows.
            new loading_task().execute();
            adapter.notifyDataSetChanged();


        }
    }

    /**
     * Dispatches on the exact label strings passed by GridItemLongClickListener. Each branch shows
     * a confirm dialog, and only its positive action starts the work.
     */
    private void doLongClick(String item, final AllImageListBean allImageListBean) {

        if (item.equals("Delete")) {
            SimpleDialog.Builder deleteDialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    // Deletion starts only after the user confirms. The task shows its own
                    // progress dialog.
                    new DeleteTask(allImageListBean.getChildList(), allImageListBean.getFoldername())
                            .execute();
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            deleteDialogBuilder.message(getResources().getString(R.string.are_you_sure_u_want_to_delete) + " " +
                    allImageListBean.getFoldername() + " " + getResources().getString(R.string.folder))
                    .positiveAction(getResources().getString( R.string.delete))
                    .negativeAction(getResources().getString( R.string.cancel));

            DialogFragment fragment = DialogFragment.newInstance(deleteDialogBuilder);
            fragment.show(getFragmentManager(), "a");


        } else if (item.equals("Rename")) {
            builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                protected void onBuildDone(Dialog dialog) {
                    dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    String newName;
                    // The name field comes from the custom layout that layout_dialog_custom
                    // supplies to this dialog.
                    EditText etFolderName = (EditText) fragment.getDialog().findViewById(R.id.custom_et_password);

                    newName = etFolderName.getText().toString();

                    // Blank or whitespace-only input is rejected with a toast, and the method
                    // returns before the super call.
                    if (etFolderName.getText().toString().trim().length() <= 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.enter_folder_name), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The check against the current name uses the raw input, while the check
                    // against the other folders uses the trimmed input. For example, with an
                    // existing folder "Trips", "Trips " is rejected, but "Trips2 " would be
                    // renamed with its trailing space.
                    if (newName.equals(allImageListBean.getFoldername()) || allFolders.contains(newName.trim())) {
                        Toast.makeText(getActivity(), getString(R.string.folder_already_exists), Toast.LENGTH_SHORT).show();
                    } else {
                        // The folder's directory is renamed first, and the database rows follow only
                        // when that succeeded: renameTo() returns false on failure.
                        File folderPath = new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker/Images/" + allImageListBean.getFoldername());
                        if (newName.length() != 0 && folderPath.renameTo(new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker/Images/" + newName))) {
                            // Rewrites the folder name on this folder's image rows for the current
                            // password type.
                            dbCommunicator.updateRenameFolder(newName, allImageListBean.getFoldername(), "lockedfiles", "image", passwordType);

                            for (int i = 0; i < allImageListBean.getChildList().size(); i++) {
                                File thumbnailPath = new File(allImageListBean.getChildList()
                                        .get(i).getThumbnailpath());

                                // The new thumbnail path keeps the file name and replaces the
                                // parent directory. For example, .../Images/Old/a.jpg becomes
                                // .../Images/New/a.jpg. This holds only when each thumbnail lies
                                // directly in its folder directory.
                                File renamePath = new File(thumbnailPath.getParentFile().getParentFile(),
                                        newName + File.separator + thumbnailPath.getName());
                                dbCommunicator.updateThumbnailPath(renamePath.getAbsolutePath(), thumbnailPath.getAbsolutePath(),
                                        "lockedfiles");
                            }
                        }

                        // Reloads whether or not the rename succeeded. A failed directory rename
                        // leaves the rows unchanged, so the grid shows the old name.
                        new loading_task().execute();

                        for (int i = 0; i < allImageListBean.getChildList().size(); i++) {
                            if (newName.equals(allImageListBean.getFoldername())) {
                                Toast.makeText(getActivity(), getString(R.string.folder_already_exists), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            builder.title(getResources().getString( R.string.rename_folder))
                    .positiveAction(getResources().getString( R.string.rename))
                    .negativeAction(getResources().getString( R.string.cancel))
                    .contentView(R.layout.layout_dialog_custom);
            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(getFragmentManager(), "a");

        } else if (item.equals("UnLock Folder"))
        {
            builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    // Unlocking starts only on confirmation, and only the folder's child list is
                    // passed in.
                    new UnLockingTask(allImageListBean.getChildList()).execute();
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            builder.message(getResources().getString( R.string.are_you_sure_u_want_to_unlock_folder) + " " +
                    allImageListBean.getFoldername() + " ?")
                    .positiveAction(getResources().getString( R.string.unlock))
                    .negativeAction(getResources().getString( R.string.cancel));
            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(getFragmentManager(), "a");

        }
    }

    /**
     * Moves every image of a folder out of the hidden area: for each file it moves the file into
     * GalleryLocker_UnLocked_Pic/Images/<folder> under its stored name, deletes its database row once
     * moved, and asks the media scanner to index it.
     */
    class UnLockingTask extends AsyncTask<Void, String, Void> {
        private ArrayList<ImageListBean> listBeans;
        /**
         * Counts from 1, so the first message reads as item 1 of n.
         */
        private int i = 1;
        private File movePath;

        public UnLockingTask(ArrayList<ImageListBean> childList) {
            listBeans = childList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the shared field, so onPause can dismiss it and the progress updates stop
            // once it is nulled.
            progressDialog = new ProgressDialog(getActivity(), R.style.dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            TextView tvPdMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
            progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
            progressWheel.start();
            tvPdMessage.setText(getActivity().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (ImageListBean bean : listBeans) {
                publishProgress(String.format(getString(R.string.unlocking_items),
                        i++, listBeans.size()));

                // The row is deleted only after the move succeeded, so a file whose move throws
                // keeps its row and stays in the vault. The exception is only logged.
                movePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/GalleryLocker_UnLocked_Pic/" + "Images/" + bean.getFolderName(), bean.getFilename());
                // Creates GalleryLocker_UnLocked_Pic/Images/<folder> if needed, so the move has a
                // target directory.
                movePath.getParentFile().mkdirs();
                try {
                    // The stored thumbnail path is the file's current hidden location, and that
                    // file is moved to the visible target.
                    fileUtils.moveFile(new File(bean.getThumbnailpath()).getAbsolutePath(), movePath.getAbsolutePath());
                    dbCommunicator.deleteTableRow("lockedfiles",
                            bean.getFileid());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The scan of the moved file makes it visible to other gallery apps. The completion
                // callback does nothing.
                MediaScannerConnection.scanFile(getActivity(),
                        new String[]{movePath.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The dialog may have been dismissed and nulled by onPause, so each update checks it
            // first.
            if (progressDialog != null)
                ((TextView) progressDialog.findViewById(R.id.tvPdMessage)).setText(values[0]);
        }


        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            if (progressDialog != null)
                progressDialog.dismiss();

            Toast.makeText(getActivity(), getString(R.string.successfully_unlocked), Toast.LENGTH_SHORT).show();
            new loading_task().execute();
            // The grid refreshes now from the current lists, and again when the reload swaps in
            // the new ones.
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Opens a small custom menu with three actions. Each one hands the pressed folder to
     * doLongClick and then closes the menu.
     */
    class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes allImages, the same list the adapter shows, so it maps to the
            // pressed cell.
            final AllImageListBean allImageListBean = allImages.get(position);
            final android.app.Dialog dialog = new android.app.Dialog(getActivity(), R.style.dialog);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.item_long_click_custom_dialog);
            dialog.show();
            com.rey.material.widget.TextView tvUnloclFolder, tvRename, tvDelete;
            tvUnloclFolder = (com.rey.material.widget.TextView) dialog.findViewById(R.id.tvUnloclFolder);
            tvDelete = (com.rey.material.widget.TextView) dialog.findViewById(R.id.tvDelete);
            tvRename = (com.rey.material.widget.TextView) dialog.findViewById(R.id.tvRename);


            tvRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    doLongClick("Rename", allImageListBean);

                    dialog.dismiss();

                }
            });
            tvUnloclFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doLongClick("UnLock Folder", allImageListBean);

                    dialog.dismiss();

                }
            });
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doLongClick("Delete", allImageListBean);

                    dialog.dismiss();

                }
            });
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    }

    class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {


                // Guards against taps while the list is empty.
                if (allImages.size() > 0) {
                    AllImageListBean bean = allImages.get(pos);
                    Intent intent = new Intent(getActivity(), ImageChildListHiddenActivity.class);
                    // Passes "MAIN" under Utility.FOLDER_KEY, the folder name and the list of all
                    // folder names. The grid reloads in onStart when this fragment starts again.
                    intent.putExtra(Utility.FOLDER_KEY, "MAIN");
                    intent.putExtra("foldername", bean.getFoldername());
                    intent.putStringArrayListExtra("allfolders", allFolders);
                    // FLAG_ACTIVITY_CLEAR_TOP makes the launch reuse an existing
                    // ImageChildListHiddenActivity in the task and clear the activities above it,
                    // instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 0);
                }
        }
    }

    /**
     * Delete task to delete a hidden folder's files and DB rows
     */
    class DeleteTask extends AsyncTask<Void, String, Void> {
        private int i = 1;
        private ArrayList<ImageListBean> listBeans;
        private String folderName;

        public DeleteTask(ArrayList<ImageListBean> childList, String foldername) {
            this.listBeans = childList;
            this.folderName = foldername;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity(), R.style.dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            TextView tvPdMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
            progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
            progressWheel.start();
            tvPdMessage.setText(getActivity().getString(R.string.deleting));
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Rows go first, for this folder, type image and the current password type.
            dbCommunicator.deleteTableFolder("lockedfiles", folderName, "image", passwordType);

            for (ImageListBean bean : listBeans) {
                publishProgress(String.format(getString(R.string.deleting_items), i++, listBeans.size()));

                // Each file is deleted at its stored thumbnail path.
                fileUtils.deleteFile(bean.getThumbnailpath());
            }

            // Then the folder directory itself is removed. File.delete on a directory succeeds
            // only if it is empty, and the result is ignored.
            File thumbnailPath = new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker/Images/" + folderName);
            thumbnailPath.delete();

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (progressDialog != null)
                ((TextView) progressDialog.findViewById(R.id.tvPdMessage)).setText(values[0]);
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);


            if (progressDialog != null)
                progressDialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.successfully_deleted),
                    Toast.LENGTH_SHORT).show();
            // Reloads so the deleted folder drops out of the grid and the count.
            new loading_task().execute();

            adapter.notifyDataSetChanged();

        }
    }


    /**
     * Sets a given fragment's progressDialog from a static context. onPause and the tasks' null
     * checks then handle that dialog as well.
     */
    static void fragmentProgressDilaog(ImageFragment imagefragment, ProgressDialog dialog) {
        imagefragment.progressDialog = dialog;
    }


    /**
     * Load hidden files from DB using fileid and folder name from DB to display
     */
    private void loadHiddenFilesFromDB(ArrayList<String> allFiles, ArrayList<String> allFolders, ArrayList<AllImageListBean> allImages) {
        // Runs on the AsyncTask worker thread and fills the given lists (new ones from
        // loading_task, not the ones the grid reads). Any exception is logged and leaves the
        // lists partly filled or empty.
        SQLiteDatabase db = dbCommunicator.dbhelper.getReadableDatabase();
        try {
            Cursor c;

            // Selects only image rows whose TAG column equals the current password type, so each
            // password type sees its own set.
            c = db.rawQuery("select * from lockedfiles"
                    + " where type='image' AND  TAG = '" + passwordType + "'", null);

            // An empty result skips the loop. The do-while depends on moveToFirst having placed
            // the cursor on a row.
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    // Columns are read by position from select *: 0 file id, 1 folder, 2 file
                    // name, 3 thumbnail path, 4 tag. The lockedfiles column order must match.
                    imageListBean = new ImageListBean();
                    imageListBean.setFileid(c.getString(0));
                    imageListBean.setFolderName(c.getString(1));
                    imageListBean.setFilename(c.getString(2));
                    imageListBean.setThumbnailpath(c.getString(3));
                    imageListBean.setTAG(c.getInt(4));

                    // Rows with an empty file name are skipped entirely, so they count neither as
                    // files nor as folders.
                    if (!(TextUtils.isEmpty(c.getString(2)))) {

                        allFiles.add(c.getString(2));
                        // allFolders and allImages stay index-aligned: the folder at index k in
                        // allFolders is allImages.get(k). For example, rows (A,x), (B,y), (A,z)
                        // give folders [A,B], A holding [x,z], B holding [y], and files [x,y,z].
                        if (allFolders.contains(c.getString(1))) {

                            int index = allFolders.indexOf(c.getString(1));
                            ArrayList<ImageListBean> folderImages = allImages.get(index).getChildList();
                            folderImages.add(imageListBean);
                        } else {

                            // A folder seen for the first time gets a new entry at the end of both
                            // lists, which keeps them aligned.
                            AllImageListBean folderBean = new AllImageListBean();
                            allFolders.add(c.getString(1));
                            folderBean.setFoldername(c.getString(1));
                            ArrayList<ImageListBean> imgList = new ArrayList<ImageListBean>();
                            if (!(TextUtils.isEmpty(c.getString(2)))) {
                                imgList.add(imageListBean);
                            }
                            folderBean.setChildList(imgList);
                            allImages.add(folderBean);

                        }
                    }

                } while (c.moveToNext());
            }
            // Both the cursor and the database handle are closed after a successful read.
            c.close();
            db.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void loadSavePrefUser() {
        // Reads check_password_type, defaulting to 0. The value drives every query and update in
        // this fragment.
        passwordType = EPreferences.getInstance(getActivity()).getPreferencesInt("check_password_type", 0);

    }
}
