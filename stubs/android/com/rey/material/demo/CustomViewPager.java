// Replacement for CustomViewPager of the rey5137 material demo app, which no registry serves:
// the androidx ViewPager, usable from layouts.
package com.rey.material.demo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
