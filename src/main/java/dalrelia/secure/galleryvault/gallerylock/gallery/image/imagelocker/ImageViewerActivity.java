/*
 * Shows a swipeable full-screen pager over the image list passed in the childlist extra, starting
 * at the page given by the position extra. Each page loads its item's thumbnail path into a
 * zoomable PhotoView through the shared ImageLoader, with a spinner while loading and a toast on
 * failure. The adapter records the page on screen in currentImage and imgView, and
 * onConfigurationChanged uses them to reload that page. Any user leave finishes the screen with
 * result 1234.
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.image.imagelocker;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import dalrelia.secure.galleryvault.gallerylock.R;
import dalrelia.secure.galleryvault.gallerylock.gallery.gallerylock.TopParentActivity;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.datasources.ImageListBean;
import dalrelia.secure.galleryvault.gallerylock.gallery.image.utils.HackyViewPager;

import uk.co.senab.photoview.PhotoView;

public class ImageViewerActivity extends TopParentActivity {
    ViewPager pager;
    DisplayImageOptions options;
    /**
     * Replaced in init by the list from the intent, so this empty list is only a placeholder
     * before onCreate.
     */
    ArrayList<ImageListBean> allImages = new ArrayList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    int currentImage;
    PhotoView imgView;
    /**
     * Set to true just before onUserLeaveHint tests it, so that method always finishes the screen.
     */
    boolean isHomePress;
    private boolean isRestoreClick = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLock = true;
        setContentView(R.layout.image_viewer_activity);
        bindView();
        init();
    }

    private void bindView() {
        // The layout's pager is a HackyViewPager, held here through its ViewPager type.
        pager = (HackyViewPager) findViewById(R.id.pager);
    }

    private void init() {
        allImages = (ArrayList<ImageListBean>) getIntent().getSerializableExtra("childlist");
        // Opens the first image when the caller sends no position.
        currentImage = getIntent().getIntExtra("position", 0);
        // Images are stretched to fill the view exactly and fade in over 300 ms. No memory caching
        // is requested here, unlike the folder grid.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_image).showImageOnFail(R.drawable.ic_image).resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();

        ImagePagerAdapter adapter = new ImagePagerAdapter(allImages);
        pager.setAdapter(adapter);
        // Set after the adapter is attached, so the pager can place the index within the adapter's
        // count.
        pager.setCurrentItem(currentImage);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        isHomePress = true;
        isResume = true;
        if (isHomePress) {
            setResult(1234, new Intent());
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isHomePress = true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * The same list object as the activity's field, so both index the same images.
         */
        private ArrayList<ImageListBean> allImages;

        private LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<ImageListBean> images) {
            this.allImages = images;
            this.inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return allImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.image_viewer_item, container, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // Loads the stored thumbnail path as a file URI. The listener toggles the progress bar
            // that belongs to this page, captured when the page is built.
            imageLoader.displayImage("file://" + allImages.get(position).getThumbnailpath(), imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A decoding failure has no cause, only its type.
                    Toast.makeText(ImageViewerActivity.this, String.valueOf(failReason.getCause() != null ? failReason.getCause() : failReason.getType()), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            // Inserting at index 0 does not disturb the page order, since pages are matched to
            // positions through isViewFromObject, not by child index.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The page on screen, not the neighbours the pager builds ahead: a configuration
            // change redisplays this one.
            currentImage = position;
            imgView = (PhotoView) ((View) object).findViewById(R.id.image);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated page view is itself the key object that instantiateItem returns.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so restoreState has nothing to read back.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloads the page recorded by setPrimaryItem without passing options, so the loader's
        // default display options apply.
        imageLoader.displayImage("file://" + allImages.get(currentImage).getThumbnailpath(), imgView);
    }

    @Override
    public void onResume() {
        // The flag and isResume are reset before super.onResume, so the parent's resume handling
        // sees the reset values.
        if (isRestoreClick) {
            isRestoreClick = false;
            isResume = false;
        }
        super.onResume();
    }
}
