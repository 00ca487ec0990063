/*
 * Inflates the FM control bar into this LinearLayout and forwards each of its five buttons' clicks
 * to one method of a single listener. Each click handler reads mListener when the click happens,
 * so setPlayerListener must be called before any button is clicked.
 */
package selneren.likecloudmusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import selneren.likecloudmusic.R;

/**
 * The FM screen's control bar: list, previous, play/mute, next and favourite buttons.
 */
public class FmOutPlayerController extends LinearLayout {

    /**
     * Kept public so the owning screen can reach the play button directly, for example to change
     * its picture.
     */
    public ImageView play;
    private OutPlayerControllerListener mListener;

    public interface OutPlayerControllerListener {
        void play();

        void previous();

        void next();

        void playList();

        void love();
    }

    public FmOutPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing attachToRoot true adds the layout's children to this view. Because of that, the
        // findViewById calls below can find the buttons.
        LayoutInflater.from(context).inflate(R.layout.fm_out_player_controller, this, true);
        play = (ImageView) findViewById(R.id.fm_play);
        // The lambda looks up the listener only when clicked, so a listener set after construction
        // still receives the clicks.
        play.setOnClickListener(v -> mListener.play());
        findViewById(R.id.fm_previous).setOnClickListener(v -> mListener.previous());
        findViewById(R.id.fm_next).setOnClickListener(v -> mListener.next());
        findViewById(R.id.fm_list).setOnClickListener(v -> mListener.playList());
        findViewById(R.id.fm_love).setOnClickListener(v -> mListener.love());
    }

    public void setPlayerListener(OutPlayerControllerListener listener) {
        mListener = listener;
    }
}
