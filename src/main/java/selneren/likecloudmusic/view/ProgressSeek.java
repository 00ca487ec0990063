package selneren.likecloudmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The playing screens' progress bar: a plain SeekBar.
 */
public class ProgressSeek extends SeekBar {

    public ProgressSeek(Context context) {
        super(context);
    }

    public ProgressSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
