/*
 * Shows the vault's hidden videos as a grid of folders and lets the user open, rename, unlock or
 * delete a folder. Each load runs in a loading_task that reads the lockedfiles rows for type video
 * and the current passwordType on a worker thread. It groups them by folder name, then on the main
 * thread swaps the new lists into allFiles, allFolders and allImages and refreshes the grid and
 * MainActivity's video count. A long click opens a small menu whose choice leads to a confirmation
 * dialog and then a rename in place, an UnLockingTask or a DeleteTask; a completed rename and both
 * tasks start a fresh load.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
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

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.EditText;
import com.rey.material.widget.ProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.BitmapUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Common;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.FileUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Utils;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.GetImageFiles;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.datasources.AllVideoListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.datasources.VideoListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.utils.GetVideoFiles;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.videolocker.VideoChildListHiddenActivity;

public class VideoFragment extends Fragment {
    final String TAG = "VideoFragment";
    ImageListAdapter adapter;
    /**
     * Static, so these two lists are shared by every instance of the fragment; init replaces them
     * with empty lists and each finished load replaces them again. allFolders runs parallel to
     * allImages, since entry i of allFolders is the folder name of allImages entry i, and allFiles
     * holds one file name per listed row.
     */
    static ArrayList<String> allFiles;
    static ArrayList<String> allFolders;
    BitmapUtils bitmapUtils;
    static int videocount;
    GridView imageGrid;
    View rootView;
    /**
     * One entry per folder, in the order its first row came out of the query; a grid position is
     * an index into this list, for the adapter and for both click listeners.
     */
    ArrayList<AllVideoListBean> allImages = new ArrayList<>();
    DBCommunicator dbCommunicator;
    FileUtils fileUtils;
    private LinearLayout llAddFolder;
    private ProgressDialog progressDialog;
    ProgressView progressWheel;
    private TextView tvAddImageFolder;
    private MainActivity mainActivity;
    private int deviceModel;
    private DisplayMetrics displayMetrics;
    /**
     * Set once in init from the screen width; imageWidth is the grid column width and the size of
     * each cell's square image area.
     */
    private int imageWidth, spaceValue;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that constructs
     * the fragment; it only runs the delayed hiding of a cell's pressed overlay.
     */
    private Handler handler = new Handler();
    private SimpleDialog.Builder builder;
    /**
     * Read from preferences in loadSavePrefUser; 1 and 0 pick the prompt text, and the value is
     * also the TAG used to filter, rename and delete rows.
     */
    private int passwordType;
    SharedPreferences prefs;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The prompt is hidden on each resume; onStart's load has not finished yet at this point,
        // so its updateGridView shows the prompt again if it finds no folders.
        if (llAddFolder.getVisibility() == View.VISIBLE) {
            llAddFolder.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.imagelist_hidden_activity, container, false);
        // passwordType has to be read before addListener, which uses it to pick the prompt text,
        // and before any load, which filters rows by it.
        loadSavePrefUser();
        bindView();
        init();
        addListener();
        return rootView;
    }

    private void bindView() {
        // bindView has to run before init, which sets the column width and spacing on imageGrid.
        imageGrid = (GridView) rootView.findViewById(R.id.imageGrid);
        llAddFolder = (LinearLayout) rootView.findViewById(R.id.llAddFolder);
        tvAddImageFolder = (TextView) rootView.findViewById(R.id.tvAddImageFolder);
    }

    private void init() {
        builder = new SimpleDialog.Builder();
        bitmapUtils = new BitmapUtils(getActivity());
        dbCommunicator = new DBCommunicator(getActivity());
        fileUtils = new FileUtils();
        // The cast requires the host activity to be MainActivity; updateGridView writes the count
        // into its tvVideoCount.
        mainActivity = (MainActivity) getActivity();

        // Empty lists here let updateGridView, the adapter and the rename check work before the
        // first load completes.
        allFiles = new ArrayList<>();
        allFolders = new ArrayList<>();

        deviceModel = Common.getDeviceModel(getActivity());
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // 1 = phone, 2 = 7" tablet, 3 = 10" tablet
        if (deviceModel == 1) {
            imageWidth = displayMetrics.widthPixels / 2;
        } else if (deviceModel == 2) {
            imageWidth = displayMetrics.widthPixels / 3;
        } else if (deviceModel == 3) {
            imageWidth = displayMetrics.widthPixels / 4;
        }

        // Example for a phone 1080 px wide: imageWidth starts at 540, spaceValue is 135, the
        // column width becomes 405 and the vertical spacing 67. A deviceModel other than 1 to 3
        // leaves imageWidth at 0, so width and spacing are 0 too.
        spaceValue = imageWidth / 4;
        imageWidth = imageWidth - spaceValue;
        imageGrid.setColumnWidth(imageWidth);
        imageGrid.setVerticalSpacing(spaceValue / 2);
    }

    private void addListener() {
        imageGrid.setOnItemClickListener(new GridItemClickListener());
        imageGrid.setOnItemLongClickListener(new GridItemLongClickListener());
        // The add button's background is the ic_add drawable tinted with the gray_300 color.
        rootView.findViewById(R.id.btnAddImgSymbol).setBackgroundDrawable(Utils.getTintDrawable(getActivity(), R.drawable.ic_add, getResources().getColor(R.color.gray_300)));

        // Any passwordType other than 0 or 1 leaves the layout's own text in place.
        if (passwordType == 1) {
            tvAddImageFolder.setText(getResources().getString(R.string.create_new_folder_lets_start_import_your_fake_video));
        } else if (passwordType == 0) {
            tvAddImageFolder.setText(getResources().getString(R.string.create_new_folder_lets_start_import_your_video));
        }


    }

    class GridItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // This static flag on MainActivity is cleared before starting another screen here and
            // before showing the long-click menu; each menu choice sets it back to true.
            MainActivity.isHomePress = false;
            AllVideoListBean allImageListBean = allImages.get(position);

            // The child screen gets the chosen folder's name and the full list of folder names;
            // when it closes, onStart runs again and reloads the grid.
            Intent goingIntent = new Intent(getActivity(), VideoChildListHiddenActivity.class);
            goingIntent.putExtra("foldername", allImageListBean.getFoldername());
            goingIntent.putStringArrayListExtra("allfolders", allFolders);
            goingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(goingIntent, 0);

        }

    }


    class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {


        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

            // Final so the three click listeners below can capture the chosen folder.
            final AllVideoListBean allImageListBean = allImages.get(position);

            MainActivity.isHomePress = false;

            // A plain android.app.Dialog with the dialog style; requestFeature must come before
            // setContentView, because the window rejects feature requests once content is set.
            final android.app.Dialog dialog = new android.app.Dialog(getActivity(), R.style.dialog);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.item_long_click_custom_dialog);
            dialog.show();
            TextView tvUnloclFolder = (TextView) dialog.findViewById(R.id.tvUnloclFolder);
            TextView tvDelete = (TextView) dialog.findViewById(R.id.tvDelete);
            final TextView tvRename = (TextView) dialog.findViewById(R.id.tvRename);

            // Each menu option passes a fixed string to doLongClick, which matches these exact
            // strings, then closes the menu.
            tvRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doLongClick("Rename Folder", allImageListBean);
                    dialog.dismiss();
                    MainActivity.isHomePress = true;
                }
            });

            tvUnloclFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doLongClick("UnLock Folder", allImageListBean);
                    dialog.dismiss();
                    MainActivity.isHomePress = true;
                }
            });

            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doLongClick("Delete Folder", allImageListBean);
                    dialog.dismiss();
                    MainActivity.isHomePress = true;
                }
            });
            // Returning true consumes the long press, so the item click listener does not also
            // open the folder.
            return true;
        }
    }

    /**
     * Picks the action by exact string match; a string that matches none of the three does
     * nothing. Each branch builds a SimpleDialog and shows it under the tag "a".
     */
    private void doLongClick(String itemName, final AllVideoListBean allImageListBean) {

        if (itemName.equals("Delete Folder")) {
            SimpleDialog.Builder deleteBuilder = null;

            deleteBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                // This override the default onPositiveActionClicked behavior
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    // The child list and folder name are those captured at long-click time, not
                    // re-read from the latest load.
                    new DeleteTask(allImageListBean.getChildList(), allImageListBean.getFoldername()).execute();
                    super.onPositiveActionClicked(fragment);
                }

                // This override the default onNegativeActionClicked behavior
                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            deleteBuilder.message(getResources().getString(R.string.are_you_sure_u_want_to_delete) + " " + allImageListBean.getFoldername() + " " + getResources().getString(R.string.folder))
                    .positiveAction(getResources().getString(R.string.delete))
                    .negativeAction(getResources().getString(R.string.cancel));
            DialogFragment fragment = DialogFragment.newInstance(deleteBuilder);
            fragment.show(getFragmentManager(), "a");

            return;
        }
        if (itemName.equals("Rename Folder")) {

            // Reassigns the builder field, replacing the one made in init.
            builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

                @Override
                protected void onBuildDone(Dialog dialog) {

                    // The dialog is full width and as tall as its content.
                    dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // This override the default onPositiveActionClicked behavior
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    // The new name is typed into the custom_et_password field of
                    // layout_dialog_custom.
                    EditText et_newfoldername = (EditText) fragment.getDialog().findViewById(R.id.custom_et_password);
                    String newfoldername = et_newfoldername.getText().toString();
                    // A blank or whitespace-only name shows a toast and returns before the super
                    // call that every other path reaches.
                    if (et_newfoldername.getText().toString().trim().length() <= 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.enter_folder_name), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // A name equal to the folder's current name only shows a toast.
                        if (newfoldername.equals(allImageListBean.getFoldername())) {
                            Toast.makeText(getActivity(), getString(R.string.folder_already_exists), Toast.LENGTH_SHORT).show();
                        } else if (newfoldername.length() != 0) {

                            // The contains check uses the trimmed name, while the database and
                            // directory use newfoldername as typed; a name already in allFolders
                            // renames nothing and shows no toast.
                            if (!allFolders.contains(newfoldername.trim())) {
                                // Update query in database
                                dbCommunicator.updateRenameFolder(newfoldername, allImageListBean.getFoldername(), "lockedfiles", "video", passwordType);

                                // Each child's stored path is rebuilt two levels up, past the old
                                // folder directory. Example: a path ending in Videos/Trip/a.mp4,
                                // renamed to Holiday, becomes one ending in Videos/Holiday/a.mp4.
                                for (int i = 0; i < allImageListBean.getChildList().size(); i++) {
                                    File thumbnailFolder = new File(allImageListBean.getChildList().get(i).getThumbnailpath());
                                    File absoluteThumbfolder = new File(thumbnailFolder.getParentFile().getParentFile(), newfoldername + File.separator + thumbnailFolder.getName());
                                    // The new path is passed first and the old path second.
                                    dbCommunicator.updateThumbnailPath(absoluteThumbfolder.getAbsolutePath(), thumbnailFolder.getAbsolutePath(), "lockedfiles");
                                }

                                // Update physical folder
                                File newrenameFolder = new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker/Videos/" + allImageListBean.getFoldername());
                                // The directory under .GalleryLocker/Videos on primary external
                                // storage is renamed after the rows are updated, so it matches the
                                // paths just written.
                                newrenameFolder.renameTo(new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker/Videos/" + newfoldername));

                                // Load files again
                                new loading_task().execute();
                            }

                            // Already Exists
                            if (newfoldername.equals(allImageListBean.getFoldername())) {
                                Toast.makeText(getActivity(), getString(R.string.folder_already_exists), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                    // Reached on every path except the blank-name one.
                    super.onPositiveActionClicked(fragment);

                }

                // This override the default onNegativeActionClicked behavior
                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);


                }
            };
            // contentView operation
            builder.title(getResources().getString(R.string.rename_folder)).positiveAction(getResources().getString(R.string.rename)).negativeAction(getResources().getString(R.string.cancel)).contentView(R.layout.layout_dialog_custom);

            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(getFragmentManager(), "a");
        }
        if (itemName.equals("UnLock Folder")) {

            // Reassigns the builder field again; the confirmation message names the folder.
            builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    new UnLockingTask(allImageListBean.getChildList()).execute();


                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };

            builder.message(getResources().getString(R.string.are_you_sure_u_want_to_unlock_folder) + "  " + allImageListBean.getFoldername() + " ?").positiveAction(getResources().getString(R.string.unlock)).negativeAction(getResources().getString(R.string.cancel));
            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(getFragmentManager(), "a");

        }
    }

    /**
     * Moves each video of one folder out of the vault into
     * GalleryLocker_UnLocked_Pic/Videos/<folder>, deletes its row and asks the media scanner to
     * index the target directory, reporting progress as it goes.
     */
    class UnLockingTask extends AsyncTask<Void, String, Void> {
        private ArrayList<VideoListBean> listBeans;
        private File movePath;

        public UnLockingTask(ArrayList<VideoListBean> listBeans) {
            this.listBeans = listBeans;

        }

        /**
         * Counts items from 1 for the "current of total" progress text; with three items the
         * messages use 1, 2 and 3 against a total of 3.
         */
        private int index = 1;

        @Override
        protected Void doInBackground(Void... params) {

            for (VideoListBean item : listBeans) {
                // publishProgress hands the text to onProgressUpdate, which runs on the main
                // thread.
                publishProgress(String.format(getString(R.string.unlocking_items), index++, listBeans.size()));

                // The row is removed only after the file is moved. If the move throws, the
                // exception is only logged, the video stays in the vault and the loop goes on.
                File createPath = new File(String.valueOf(GetVideoFiles.getFileLocation(item.getFileid())) + "/GalleryLocker_UnLocked_Pic/" + "Videos/" + item.getFolderName());
                // This directory is based on the location GetVideoFiles.getFileLocation returns
                // for the file id, and movePath names the same directory for the scan.
                createPath.mkdirs();


                movePath = new File(String.valueOf(GetVideoFiles.getFileLocation(item.getFileid())) + "/GalleryLocker_UnLocked_Pic/" + "Videos/" + item.getFolderName());

                try {
                    // The source is the row's stored thumbnailpath. The target starts at the
                    // primary external storage root; its "/." segment names that same directory,
                    // so the file lands in GalleryLocker_UnLocked_Pic/Videos/<folder>/<filename>.
                    fileUtils.moveFile(new File(item.getThumbnailpath()).getAbsolutePath(), new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + "/GalleryLocker_UnLocked_Pic/" + "/" + "Videos/" + File.separator + item.getFolderName() + File.separator + item.getFilename()).getAbsolutePath());
                    dbCommunicator.deleteTableRow("lockedfiles", item.getFileid());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //Scan after Unlocking
                MediaScannerConnection.scanFile(getActivity(), new String[]{movePath.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is one field shared by all three task types and nulled in onPause,
            // which is why onProgressUpdate and onPostExecute check it for null.
            progressDialog = new ProgressDialog(getActivity(), R.style.dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
            // The window feature is requested before show, which builds the dialog's content;
            // setContentView then swaps in progress_dialog, whose tvPdMessage receives each
            // progress text.
            progressDialog.setContentView(R.layout.progress_dialog);
            TextView tvMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
            progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
            progressWheel.start();
            tvMessage.setText(getActivity().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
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
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // The grid is notified at once with the lists it already holds, and again by
            // updateGridView when the new load finishes. The adapter exists here because the task
            // was started from a folder shown in the grid.
            Toast.makeText(getActivity(), getString(R.string.successfully_unlocked), Toast.LENGTH_SHORT).show();
            new loading_task().execute();
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Any task's progress dialog is dismissed when the fragment pauses; the task itself keeps
        // running, and its later UI updates skip the null field.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Load files from db and drawn when activity starts
        new loading_task().execute();

        // On the first start the adapter is still null; updateGridView creates it once a load
        // finds folders.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Each run builds its lists from scratch; onStart, a rename, an unlock and the two delete
     * tasks all start a new one.
     */
    class loading_task extends AsyncTask<Void, Void, Void> {
        // Filled on the worker thread, then swapped in on the main thread, where the grid reads
        // the lists.
        private ArrayList<String> files = new ArrayList<>(), folders = new ArrayList<>();
        private ArrayList<AllVideoListBean> images = new ArrayList<>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Fills this task's own lists on the worker thread.
            loadHiddenFilesFromDB(files, folders, images);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Swapping whole references on the main thread keeps the grid from reading lists that
            // are still being filled.
            allFiles = files;
            allFolders = folders;
            allImages = images;
            updateGridView();
        }
    }

    /**
     * Groups rows by folder. Example rows (id 1, Trip, a.mp4), (2, Home, b.mp4), (3, Trip, c.mp4)
     * give allFolders [Trip, Home], allImages Trip with a and c, Home with b, and allFiles [a.mp4,
     * b.mp4, c.mp4].
     */
    private void loadHiddenFilesFromDB(ArrayList<String> allFiles, ArrayList<String> allFolders, ArrayList<AllVideoListBean> allImages) {
        // Fills the given lists (new ones from loading_task, not the ones the grid reads).
        SQLiteDatabase sdbRead = null;
        Cursor cursor = null;
        // Load from database
        sdbRead = dbCommunicator.dbhelper.getReadableDatabase();
        try {
            // Only rows whose TAG matches passwordType are listed, so the two password types each
            // see their own set of videos.
            cursor = sdbRead.rawQuery("select * from lockedfiles where type='video'" + " AND  TAG = '" + passwordType + "'", null);
            // Columns are read by position after select *, as id, folder, file name, thumbnail
            // path and TAG, so this depends on the table's column order.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    final VideoListBean videoListBean = new VideoListBean();
                    videoListBean.setFileid(cursor.getString(0));
                    videoListBean.setFolderName(cursor.getString(1));
                    videoListBean.setFilename(cursor.getString(2));
                    videoListBean.setThumbnailpath(cursor.getString(3));
                    videoListBean.setTAG(cursor.getInt(4));

                    // A row with a null or empty file name is skipped entirely and adds neither a
                    // file nor a folder.
                    if (!TextUtils.isEmpty(cursor.getString(2))) {
                        allFiles.add(cursor.getString(2));
                        if (allFolders.contains(cursor.getString(1))) {
                            // The index found in allFolders is valid in allImages because a new
                            // folder name and its entry are always appended together below.
                            AllVideoListBean allImageListBean = allImages.get(allFolders.indexOf(cursor.getString(1)));
                            allImageListBean.getChildList().add(videoListBean);
                        } else {
                            allFolders.add(cursor.getString(1));
                            AllVideoListBean allImageList = new AllVideoListBean();
                            allImageList.setFoldername(cursor.getString(1));
                            ArrayList<VideoListBean> underfolderdata = new ArrayList<VideoListBean>();
                            if (!TextUtils.isEmpty(cursor.getString(2))) {
                                underfolderdata.add(videoListBean);
                            }
                            allImageList.setChildList(underfolderdata);
                            allImages.add(allImageList);
                        }
                    }
                } while (cursor.moveToNext());
            }

            // Any exception while querying or reading is printed, and the lists keep whatever rows
            // were added before it.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (sdbRead != null) {
                sdbRead.close();
                sdbRead = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void updateGridView() {
        // The adapter reads allImages directly, so replacing the list and notifying it is enough
        // to redraw the grid.
        if (imageGrid != null && allImages != null && allImages.size() > 0) {
            // The adapter is created on the first load that finds folders. Later loads, empty ones
            // too, only notify it, because it reads allImages directly.
            if (adapter == null) {
                adapter = new ImageListAdapter(getActivity());
                imageGrid.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            llAddFolder.setVisibility(View.GONE);
        } else {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            if (llAddFolder != null)
                llAddFolder.setVisibility(View.VISIBLE);
        }
        // The count shown is the number of listed videos, not the number of folders.
        mainActivity.tvVideoCount.setText(String.valueOf(allFiles.size()));
    }

    /**
     * Every method reads the outer allImages field at call time, so the list installed by the
     * latest load is the one drawn.
     */
    class ImageListAdapter extends BaseAdapter {


        private LayoutInflater inflater;

        public ImageListAdapter(Activity context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return allImages.size();
        }

        public Object getItem(int gridPosition) {
            return allImages.get(gridPosition);
        }

        public long getItemId(int gridPosition) {
            // Every item reports id 0.
            return 0;
        }

        @SuppressLint("ClickableViewAccessibility")
        public View getView(final int gridPosition, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            // A new cell gets its views looked up once and stored as the view's tag; a recycled
            // cell reuses them.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.videolist_items, null);
                holder.overall_relative_parent = (RelativeLayout) view.findViewById(R.id.overall_relative_parent);
                holder.image_relative_parent = (RelativeLayout) view.findViewById(R.id.image_relative_parent);
                holder.imgView1 = (ImageView) view.findViewById(R.id.imageview1);
                holder.txtFolder = (TextView) view.findViewById(R.id.folderNameDisplay);
                holder.overall_relative_parent_overlay = (RelativeLayout) view.findViewById(R.id.overall_relative_parent_overlay);
                holder.tvfolderImageSize = (TextView) view.findViewById(R.id.tvfolderImageSize);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Cells are bound only when allFiles is non-empty; otherwise the view is returned as
            // inflated or recycled.
            if (allFiles.size() > 0) {
                final AllVideoListBean allImageListBean = allImages.get(gridPosition);
                holder.txtFolder.setText(String.valueOf(allImageListBean.getFoldername()));
                holder.tvfolderImageSize.setText(String.valueOf(allImageListBean.getChildList().size()));
                holder.txtFolder.setSelected(true);

                // Example: imageWidth 405 gives extraHeight 81.0 and imageHeight 486, so each cell
                // is 405 by 486 px with a square 405 by 405 image area and 81 px below it.
                double extraHeight = (double) imageWidth * 0.2;


                int imageHeight = (int) (imageWidth + extraHeight);


                holder.overall_relative_parent_overlay.getLayoutParams().width = imageWidth;
                holder.overall_relative_parent_overlay.getLayoutParams().height = imageHeight;

                holder.overall_relative_parent.getLayoutParams().width = imageWidth;
                holder.overall_relative_parent.getLayoutParams().height = imageHeight;

                holder.image_relative_parent.getLayoutParams().width = imageWidth;
                holder.image_relative_parent.getLayoutParams().height = imageWidth;

                holder.imgView1.getLayoutParams().width = imageWidth;
                holder.imgView1.getLayoutParams().height = imageWidth;



                // Every child loads into the same imgView1, so the request for the last child in
                // the folder is the last one made.
                for (int i = 0; i < allImageListBean.getChildList().size(); i++) {
                    if (allImageListBean.getChildList().size() > 0) {

                        String fileLocation = GetVideoFiles.getFileLocation(allImageListBean.getChildList().get(i).getFileid());
                        String videoSource = fileLocation + "/.GalleryLocker/Videos/" + allImageListBean.getFoldername() + "/" + allImageListBean.getChildList().get(i).getFilename();
                        // A file found at the thumbnail path under the folder is decoded right
                        // here, on the main thread.
                        if (new File(fileLocation + "/.GalleryLocker/Videos/" + allImageListBean.getFoldername() + "/" + allImageListBean.getChildList().get(i).getThumbnailpath()).exists()) {
                            holder.imgView1.setImageBitmap(BitmapFactory.decodeFile(fileLocation + "/.GalleryLocker/Videos/" + allImageListBean.getFoldername() + "/" + allImageListBean.getChildList().get(i).getThumbnailpath()));

                        } else {

                            // The checks are case-sensitive substring matches: a name containing
                            // ".mp4" loads from the path ending in the file id, while one with
                            // ".MP4" loads from videoSource, the path ending in the file name.
                            if (videoSource.contains(".mp4") || videoSource.contains(".3gp") || videoSource.contains(".m4v") || videoSource.contains(".flv") || videoSource.contains(".avi") || videoSource.contains(".wmv") || videoSource.contains(".mkv") || videoSource.contains(".mpeg") || videoSource.contains(".VOB") || videoSource.contains(".MOV") || videoSource.contains(".MPEG4") || videoSource.contains(".DivX")) {
                                bitmapUtils.loadBitmap(getActivity(), fileLocation + "/.GalleryLocker/Videos/" + allImageListBean.getFoldername() + "/" + allImageListBean.getChildList().get(i).getFileid(), holder.imgView1);
                            } else {
                                bitmapUtils.loadBitmap(getActivity(), videoSource, holder.imgView1);
                            }
                        }
                    } else {
                        new DeleteFolderTask(allImageListBean.getChildList(), allImageListBean.getFoldername()).execute();
                    }
                }

                // Hidden on every bind so a recycled cell does not keep a visible overlay.
                holder.overall_relative_parent_overlay.setVisibility(View.GONE);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Briefly show the pressed overlay
                            holder.overall_relative_parent_overlay.setVisibility(View.VISIBLE);
                            // The overlay is hidden again 100 ms after the press; returning false
                            // lets the grid still get the touch for its click and long-click
                            // listeners.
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
            return view;
        }


        private class ViewHolder {
            ImageView imgView1;
            RelativeLayout image_relative_parent, overall_relative_parent, overall_relative_parent_overlay;
            TextView txtFolder, tvfolderImageSize;
        }
    }

    /**
     * Removes one whole folder after the user confirms, with a progress dialog showing "current of
     * total".
     */
    class DeleteTask extends AsyncTask<Void, String, Void> {
        private ArrayList<VideoListBean> listBeans;
        private String folderName;

        public DeleteTask(ArrayList<VideoListBean> listBeans, String folderName) {
            this.listBeans = listBeans;
            this.folderName = folderName;
        }

        private int index = 1;

        @Override
        protected Void doInBackground(Void... params) {
            // The folder's rows are deleted first, then each file at its stored path, then the
            // folder directory. File.delete only removes a directory that is empty.
            dbCommunicator.deleteTableFolder("lockedfiles", folderName, "video", passwordType);
            for (VideoListBean item : listBeans) {
                publishProgress(String.format(getString(R.string.deleting_items), index++, listBeans.size()));
                // Deletes the file at the row's stored thumbnailpath.
                fileUtils.deleteFile(item.getThumbnailpath());

            }
            // The folder directory is on the primary external storage root, under
            // .GalleryLocker/Videos.
            new File(Environment.getExternalStorageDirectory() + "/.GalleryLocker/Videos/" + folderName).delete();

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity(), R.style.dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            TextView tvMessage = (TextView) progressDialog.findViewById(R.id.tvPdMessage);
            progressWheel = (ProgressView) progressDialog.findViewById(R.id.progress_wheel);
            progressWheel.start();
            tvMessage.setText(getActivity().getString(R.string.deleting));
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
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

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Toast.makeText(getActivity(), getString(R.string.successfully_deleted), Toast.LENGTH_SHORT).show();
            new loading_task().execute();
            // The adapter exists here because the deleted folder was chosen from the grid.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes a folder's rows and files without any dialog or toast, then reloads.
     */
    class DeleteFolderTask extends AsyncTask<Void, String, Void> {
        private ArrayList<VideoListBean> listBeans;
        private String folderName;

        public DeleteFolderTask(ArrayList<VideoListBean> listBeans, String folderName) {
            this.listBeans = listBeans;
            this.folderName = folderName;
        }

        private int index = 1;

        @Override
        protected Void doInBackground(Void... params) {
            dbCommunicator.deleteTableFolder("lockedfiles", folderName, "video", passwordType);
            for (VideoListBean item : listBeans) {
                publishProgress(String.format(getString(R.string.deleting_items), index++, listBeans.size()));
                fileUtils.deleteFile(String.valueOf(GetImageFiles.getFileLocation(item.getFileid())) + "/." + "GalleryLocker" + "/" + "Videos/" + item.getFolderName() + "/" + item.getFileid());

            }
            return null;
        }


        /**
         * Progress is published but nothing shows it.
         */
        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new loading_task().execute();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Static, so code holding a VideoFragment reference can set the dialog that onPause dismisses
     * and the tasks update.
     */
    static void fragmentProgressDialog(VideoFragment videoFragment, ProgressDialog pd) {
        videoFragment.progressDialog = pd;

    }
    /**
     * Reads the int preference check_password_type, with 0 when it is unset.
     */
    private void loadSavePrefUser() {
        passwordType = EPreferences.getInstance(getActivity()).getPreferencesInt("check_password_type", 0);
    }
}
