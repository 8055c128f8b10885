/*
 * Stand-in for the discrete seek bar widget library, which no reachable registry serves. Android's
 * own SeekBar does the work; only the members the app calls that SeekBar lacks are added here. The
 * library's value indicator is not rebuilt, so its colour is not used.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    /**
     * Attributes named dsb_ are not read here, unlike the library, which reads min, max and value
     * from them.
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tints the track's progress. */
    public void setScrubberColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    /** Tints the thumb. */
    public void setThumbColor(int thumbColor, int indicatorColor) {
        setThumbTintList(ColorStateList.valueOf(thumbColor));
    }
}
