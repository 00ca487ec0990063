/*
 * Subclasses NestedScrollView with only a Context constructor, adding no behavior of its own.
 */
package selneren.likecloudmusic.ui.fragment.Music;

import android.content.Context;

import androidx.core.widget.NestedScrollView;

public class NestedSrocllviewMode extends NestedScrollView {

    public NestedSrocllviewMode(Context context) {
        super(context);
    }

}
