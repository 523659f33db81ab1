// Replacement for a custom view library that no registry serves, written from its callers here:
// a RippleView that can be checked, as settings rows and as language list rows. Its checked state
// is shown as "activated" and passed on to the checkable views it holds (a row's check box).
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.rey.material.demo.RippleView;

public class CheckableRelativeLayout extends RippleView implements Checkable {
    private boolean checked;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setActivated(checked);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Checkable) {
                ((Checkable) getChildAt(i)).setChecked(checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
