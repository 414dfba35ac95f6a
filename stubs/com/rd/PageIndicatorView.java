/*
 * A small stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no reachable
 * registry serves. The app only holds it in a layout and looks it up, so it is a plain View.
 */
package com.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
