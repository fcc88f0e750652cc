// Stand-in for ohoussein's PlayPauseView (not served by any registry): a plain view that shows its
// state as a word on a coloured background instead of the animated play/pause symbol.
package com.ohoussein.playpause;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PlayPauseView extends TextView {

    private boolean play = true;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
        change(true, false);
    }

    /** True while the view shows the play symbol, as it does at start. */
    public boolean isPlay() {
        return play;
    }

    public void change(boolean isPlay, boolean withAnimation) {
        play = isPlay;
        setText(isPlay ? "Play" : "Pause");
        setBackgroundColor(isPlay ? Color.rgb(67, 160, 71) : Color.rgb(251, 140, 0));
    }
}
