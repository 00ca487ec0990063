package selneren.likecloudmusic.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.utils.FileUtils;

/**
 * One round album page of the playing screens. Its root view keeps the disc's rotation animator
 * under R.id.tag_animator; an empty albumArtUri shows the bundled album picture.
 */
public class RoundFragment extends Fragment {

    private static final String ALBUM_URI = "album_uri";
    private ImageView mAlbum;

    public static RoundFragment newInstance(String albumArtUri) {
        RoundFragment fragment = new RoundFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ALBUM_URI, albumArtUri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_round, container, false);
        mAlbum = (ImageView) root.findViewById(R.id.round_album);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mAlbum, "rotation", 0, 360);
        animator.setDuration(20000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        root.setTag(R.id.tag_animator, animator);
        if (getArguments().getString(ALBUM_URI).isEmpty()) {
            Glide.with(this).load(R.drawable.album).circleCrop().into(mAlbum);
        } else {
            changeThumb();
        }
        return root;
    }

    /**
     * Shows the current song's embedded picture, or the bundled album picture when it has none.
     * A page whose view is not made yet shows it from onCreateView.
     */
    public void changeThumb() {
        if (mAlbum == null) return;
        byte[] thumb = FileUtils.parseThumbToByte(MainActivity.mPlayService.getCurrentSong());
        if (thumb == null) {
            Glide.with(this).load(R.drawable.album).circleCrop().into(mAlbum);
        } else {
            Glide.with(this).load(thumb).circleCrop().into(mAlbum);
        }
    }
}
