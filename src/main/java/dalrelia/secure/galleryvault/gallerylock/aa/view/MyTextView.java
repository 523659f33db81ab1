/*
 * A TextView that loads and applies a bundled font asset in each of its three constructors, so
 * instances inflated from XML and instances created in code get the same typeface; drawing is left
 * to TextView.
 */
package dalrelia.secure.galleryvault.gallerylock.aa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
        // The typeface is created from assets again on every construction; it is not shared
        // between instances.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Comfortaa-Bold.ttf"));
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Comfortaa-Bold.ttf"));
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Comfortaa-Bold.ttf"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
