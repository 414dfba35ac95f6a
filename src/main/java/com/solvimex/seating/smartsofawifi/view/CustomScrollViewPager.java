/*
 * A ViewPager subclass with no behaviour of its own; both constructors forward to ViewPager, and
 * layout inflation calls the second one with the XML attributes.
 */
package com.solvimex.seating.smartsofawifi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The control pages' ViewPager, declared in activity_function.
 */
public class CustomScrollViewPager extends ViewPager {

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
