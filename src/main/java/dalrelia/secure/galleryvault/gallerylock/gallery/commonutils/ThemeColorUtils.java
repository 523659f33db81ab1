/*
 * Reads color values from the current theme of a context and returns them as packed ARGB ints.
 * Most getters resolve an attribute through the theme and return its data directly. The
 * button-normal and the three control getters branch on API level, reading the platform attribute
 * through a TypedArray on Lollipop and newer and the app's own attribute before that. Where an
 * exception is caught, the getter falls back to mid gray, Color.rgb(155, 155, 155).
 */
package dalrelia.secure.galleryvault.gallerylock.gallery.commonutils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;

import dalrelia.secure.galleryvault.gallerylock.R;

public class ThemeColorUtils {

    /**
     * Private so the class cannot be instantiated from outside; every member is static.
     */
    private ThemeColorUtils(){
    }

    /**
     * Resolves colorAccent with reference resolution on, so an attribute pointing at a color
     * resource yields the final color in typedValue.data. The boolean result of resolveAttribute
     * is not checked, so the gray fallback is reached only when a call throws, not when the
     * attribute is absent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getColorAccent(Context mContext){
        try {
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            int color = typedValue.data;
            return color;
        } catch(Exception e){
            e.printStackTrace();
        }
        return Color.rgb(155, 155, 155);
    }

    /**
     * On Lollipop and newer, reads android.R.attr.colorButtonNormal into a one-slot TypedArray,
     * returns 0 when slot 0 holds no color, and recycles the array before returning because
     * TypedArrays are pooled for reuse. Earlier versions resolve the app attribute of the same
     * name and fall back to gray on an exception; the Lollipop branch has no try, so its
     * exceptions reach the caller.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getColorButtonNormal(Context mContext){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Lollipop or newer method
            TypedValue typedValue = new TypedValue();
            TypedArray a = mContext.obtainStyledAttributes(typedValue.data, new int[] { android.R.attr.colorButtonNormal });
            int color = a.getColor(0, 0);
            a.recycle();
            return color;
        } else { // Backward compatibility method
            try {
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.colorButtonNormal, typedValue, true);
                int color = typedValue.data;
                return color;
            } catch(Exception e){
                e.printStackTrace();
            }
            return Color.rgb(155, 155, 155);
        }
    }

    /**
     * Same two-branch lookup as getColorButtonNormal, for colorControlActivated.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getColorControlActivated(Context mContext){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Lollipop or newer method
            TypedValue typedValue = new TypedValue();
            TypedArray a = mContext.obtainStyledAttributes(typedValue.data, new int[] { android.R.attr.colorControlActivated });
            int color = a.getColor(0, 0);
            a.recycle();
            return color;
        } else { // Backward compatibility method
            try {
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.colorControlActivated, typedValue, true);
                int color = typedValue.data;
                return color;
            } catch(Exception e){
                e.printStackTrace();
            }
            return Color.rgb(155, 155, 155);
        }
    }

    /**
     * Same two-branch lookup as getColorButtonNormal, for colorControlHighlight.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getColorControlHighlight(Context mContext){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Lollipop or newer method
            TypedValue typedValue = new TypedValue();
            TypedArray a = mContext.obtainStyledAttributes(typedValue.data, new int[] { android.R.attr.colorControlHighlight });
            int color = a.getColor(0, 0);
            a.recycle();
            return color;
        } else { // Backward compatibility method
            try {
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.colorControlHighlight, typedValue, true);
                int color = typedValue.data;
                return color;
            } catch(Exception e){
                e.printStackTrace();
            }
            return Color.rgb(155, 155, 155);
        }
    }

    /**
     * Same two-branch lookup as getColorButtonNormal, for colorControlNormal.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getColorControlNormal(Context mContext){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Lollipop or newer method
            TypedValue typedValue = new TypedValue();
            TypedArray a = mContext.obtainStyledAttributes(typedValue.data, new int[] { android.R.attr.colorControlNormal });
            int color = a.getColor(0, 0);
            a.recycle();
            return color;
        } else { // Backward compatibility method
            try {
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.colorControlNormal, typedValue, true);
                int color = typedValue.data;
                return color;
            } catch(Exception e){
                e.printStackTrace();
            }
            return Color.rgb(155, 155, 155);
        }
    }

    /**
     * Resolves colorPrimary the same way as getColorAccent, with no API branch.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getColorPrimary(Context mContext){
        try {
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            int color = typedValue.data;
            return color;
        } catch(Exception e){
            e.printStackTrace();
        }
        return Color.rgb(155, 155, 155);
    }

    /**
     * Like getColorPrimary for colorPrimaryDark, except the caught exception is dropped without a
     * stack trace before the gray fallback.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getColorPrimaryDark(Context mContext){
        try {
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
            int color = typedValue.data;
            return color;
        } catch(Exception e){
        }
        return Color.rgb(155, 155, 155);
    }

    /**
     * Carries no API annotation or branch; it resolves the app attribute colorSwitchThumbNormal on
     * every version.
     */
    public static int getColorSwitchThumbNormal(Context mContext){
        try {
            TypedValue typedValue = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.colorSwitchThumbNormal, typedValue, true);
            int color = typedValue.data;
            return color;
        } catch(Exception e){
            e.printStackTrace();
        }
        return Color.rgb(155, 155, 155);
    }

}
