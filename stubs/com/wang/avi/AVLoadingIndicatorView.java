// Stand-in for com.wang.avi's AVLoadingIndicatorView (not served by any registry): a plain view
// that shows the word "Loading..." on a coloured background while shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AVLoadingIndicatorView extends TextView {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("Loading...");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(63, 81, 181));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
