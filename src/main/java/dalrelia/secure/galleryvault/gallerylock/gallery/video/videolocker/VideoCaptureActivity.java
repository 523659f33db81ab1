/*
 * Runs a full-screen camera whose single button toggles video recording and stores each finished
 * clip in the vault. onResume opens the camera and hands it to a Preview. The first tap gives the
 * camera to a MediaRecorder that writes to a cache file. The second tap stops it, relocks the
 * camera and passes the measured length to lockVideo, which moves the file into the outputFolder
 * folder, inserts its row and finishes the screen. onPause and onUserLeaveHint stop a running
 * recording without storing it.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.video.videolocker;

import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.Common;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.DBCommunicator;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.EPreferences;
import dalrelia.secure.galleryvault.gallerylock.gallery.commonutils.FileUtils;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.TopParentActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker.Preview;
import dalrelia.secure.galleryvault.gallerylock.gallery.video.utils.GetVideoFiles;

/**
 * Full-screen camera that records one video into outputFolder, the way CameraPreviewActivity
 * stores a picture: the file goes to .GalleryLocker/Videos/outputFolder/fileid with a lockedfiles
 * row, and the screen finishes with result 1111. The shutter button starts and stops recording.
 */
public class VideoCaptureActivity extends AppCompatActivity implements View.OnClickListener {
    private Preview mPreview;
    private ImageView ivRecord;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private FileOutputStream recordingOut;
    private File recordingFile;
    private long recordingStart;
    private String outputFolderName;
    private int passwordType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(TopParentActivity.getStyle(this));
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.preview);
        TopParentActivity.isLock = true;
        outputFolderName = getIntent().getStringExtra("outputFolder");
        // Read once here and used as the TAG of the stored row, so a clip gets the TAG that was
        // current when the screen opened.
        passwordType = EPreferences.getInstance(this).getPreferencesInt("check_password_type", 0);
        mPreview = new Preview(this);
        ((FrameLayout) findViewById(R.id.flPreviewlayout)).addView(mPreview);
        findViewById(R.id.ivFlashLight).setVisibility(View.GONE);
        ivRecord = (ImageView) findViewById(R.id.ivTakepicture);
        ivRecord.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() takes the first back-facing camera; it is reopened on every resume because
        // onPause releases it.
        mCamera = Camera.open();
        mPreview.setCamera(mCamera);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running recording must end before the camera is released, since the recorder holds the
        // camera unlocked; such a clip stays in the cache directory and gets no lockedfiles row.
        if (mRecorder != null) {
            stopRecording();
        }
        if (mCamera != null) {
            mPreview.setCamera(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onClick(View v) {
        // mRecorder also serves as the recording flag: null means idle, so the one button both
        // starts and ends a clip.
        if (mRecorder == null) {
            startRecording();
        } else {
            lockVideo(stopRecording());
        }
    }

    private void startRecording() {
        // The clip is written first to the app's cache directory under a millisecond timestamp
        // name and moves into the vault only when the button stops it.
        recordingFile = new File(getCacheDir(), System.currentTimeMillis() + ".mp4");
        mRecorder = new MediaRecorder();
        try {
            recordingOut = new FileOutputStream(recordingFile);
            // These calls follow MediaRecorder's required order: unlock and attach the camera, set
            // the sources, then the output format, then the encoders, output file and preview,
            // then prepare, then start.
            mCamera.unlock();
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setOutputFile(recordingOut.getFD());
            mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
            recordingStart = SystemClock.elapsedRealtime();
            ivRecord.setImageResource(R.drawable.close);
        } catch (IOException | RuntimeException e) {
            Log.e("VideoCaptureActivity", "Cannot record", e);
            // A failure at any step releases the recorder and relocks the camera, leaving
            // mRecorder null so the next tap starts over.
            stopRecording();
        }
    }

    /**
     * Ends the recording and gives its length in milliseconds.
     */
    private long stopRecording() {
        long length = SystemClock.elapsedRealtime() - recordingStart;
        try {
            // stop throws when no data was recorded, for example right after start; catching it
            // lets the release and relock below still run.
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e("VideoCaptureActivity", "Recording ended without data", e);
        }
        mRecorder.release();
        mRecorder = null;
        // lock() takes the camera back from the media server so that the preview and a later
        // recording can use it.
        mCamera.lock();
        try {
            recordingOut.close();
        } catch (IOException e) {
            Log.e("VideoCaptureActivity", "Cannot close the recording", e);
        }
        ivRecord.setImageResource(R.drawable.ic_main_video);
        return length;
    }

    private void lockVideo(long length) {
        String fid = String.valueOf(System.currentTimeMillis());
        File target = new File(GetVideoFiles.getFileLocation(Environment.getExternalStorageDirectory().getAbsolutePath())
                + "/.GalleryLocker/Videos/" + outputFolderName + "/" + fid);
        // Integer division drops the fraction: 75300 ms gives 75 seconds, stored as "01:15"; 6000
        // seconds gives "100:00".
        long seconds = length / 1000;
        ContentValues values = new ContentValues();
        values.put("fileid", fid);
        // filepath holds only the folder name and filename holds the cache file's timestamp name,
        // while thumbnailpath holds the full path of the stored file.
        values.put("filepath", outputFolderName);
        values.put("filename", recordingFile.getName());
        values.put("thumbnailpath", target.getAbsolutePath());
        values.put("duration", String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        values.put("filesize", Common.getReadableFileSize(recordingFile.length()));
        values.put("type", "video");
        values.put("TAG", passwordType);
        try {
            // The row is inserted only after the move succeeds; a failed move leaves the screen
            // open and the clip in the cache.
            new FileUtils().moveFile(recordingFile.getAbsolutePath(), target.getAbsolutePath());
            new DBCommunicator(this).insertvalues(values, "lockedfiles");
            setResult(1111, new Intent());
            finish();
        } catch (IOException e) {
            Log.e("VideoCaptureActivity", "Cannot store the recording", e);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the app closes the camera screen, as CameraPreviewActivity does.
        if (mRecorder != null) {
            stopRecording();
        }
        finish();
        TopParentActivity.isLock = false;
        TopParentActivity.isResume = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TopParentActivity.isLock = false;
    }
}
