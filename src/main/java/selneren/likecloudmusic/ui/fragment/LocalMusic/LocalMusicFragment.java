/*
 * Gets a presenter in initInjector and loads the songs in initViews, both during onCreateView. It
 * builds the list in onViewCreated, which runs afterwards, so mSongs is set before the adapter
 * reads it. A tap hands the whole list to the shared play service, starts playback at the tapped
 * index, and opens MusicPlayingAct.
 */
package selneren.likecloudmusic.ui.fragment.LocalMusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.bean.Song;
import selneren.likecloudmusic.player.PlayList;
import selneren.likecloudmusic.presenter.DiskMusicPresenter;
import selneren.likecloudmusic.presenter.DiskMusicPresenter_Factory;
import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.activity.MusicPlayingAct;
import selneren.likecloudmusic.ui.adapter.DeviceAdapter.DividerItemDecoration;
import selneren.likecloudmusic.ui.fragment.BaseFragment;

/**
 * Lists the phone's songs; a tap plays the list from that song and opens the playing screen.
 */
public class LocalMusicFragment extends BaseFragment {
    /**
     * 1 while the connected speaker reports a card, 0 otherwise.
     */
    public static int sdisinserd;
    private DiskMusicPresenter mPresenter;
    private List<Song> mSongs;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_music;
    }

    @Override
    protected void initInjector() {
        // Built straight from the generated factory, not through a component.
        mPresenter = DiskMusicPresenter_Factory.create().get();
    }

    @Override
    protected void initViews() {
        // The result is used as is; the adapter's getItemCount calls size() on it, so it must not
        // be null.
        mSongs = mPresenter.loadSongs(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.local_music_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Created after initViews has run, so the adapter sees the loaded list.
        recyclerView.setAdapter(new SongAdapter());
    }

    class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> {

        @Override
        public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.local_music_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SongHolder holder, int position) {
            Song song = mSongs.get(position);
            holder.name.setText(song.getDisplayName());
            holder.artist.setText(song.getArtist());
        }

        @Override
        public int getItemCount() {
            return mSongs.size();
        }

        class SongHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView name;
            TextView artist;

            SongHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.local_music_name);
                artist = (TextView) itemView.findViewById(R.id.local_music_artist);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Every tap wraps the current list in a new PlayList, replacing whatever the
                // service was playing.
                MainActivity.mPlayService.setPlayList(new PlayList(mSongs));
                // The adapter position indexes mSongs directly, since rows are in list order;
                // tapping the third row plays index 2.
                MainActivity.mPlayService.playfromlist(getAdapterPosition());
                startActivity(new Intent(getActivity(), MusicPlayingAct.class));
            }
        }
    }
}
