/*
 * Ties a camera's preview to this view's surface, whichever of the two becomes ready first.
 * setCamera and surfaceCreated both call startPreview, which goes ahead only once a camera is set
 * and the surface exists. surfaceDestroyed clears the flag and halts the preview.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera preview on its surface: setCamera(camera) starts it as soon as the surface
 * exists, setCamera(null) stops it.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    /**
     * True only between surfaceCreated and surfaceDestroyed, because setPreviewDisplay needs a
     * live surface.
     */
    private boolean surfaceReady;

    public Preview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        // The old camera's preview is stopped before it is replaced, so after setCamera(null) no
        // preview is left running on a camera the caller is about to release.
        if (this.camera != null) {
            this.camera.stopPreview();
        }
        this.camera = camera;
        startPreview();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e("Preview", "Cannot show the camera preview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
