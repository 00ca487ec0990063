package selneren.likecloudmusic.ui.adapter.PageAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import selneren.likecloudmusic.R;

/**
 * Pages cycle endlessly through the equalizer type names, one name from mList per page.
 */
public class EQAdapter extends PagerAdapter {
    static class ListViewHolder {
        public TextView sArtist;
        public TextView sName;
    }

    private LayoutInflater mInflater;
    private String[] mList;
    private int mPlayState;
    TextView sName;

    public EQAdapter(Context context, String[] mEqTypes) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = mEqTypes;
    }

    public void setPlayState(int playindex, int playstate) {
        this.mPlayState = playstate;
        notifyDataSetChanged();
    }

    public void setData(String[] mEqTypes) {
        this.mList = mEqTypes;
        notifyDataSetChanged();
    }

    public int getPlayState() {
        return this.mPlayState;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.mInflater.inflate(R.layout.localviewpagelistitem, container, false);
        // The page remembers the list its name came from, so setData can rebuild it.
        view.setTag(this.mList);
        // sName keeps the label of the most recently inflated page until setPrimaryItem points it
        // at the page shown, so settext writes to that page.
        this.sName = (TextView) view.findViewById(R.id.tv_name);
        // The pager position wraps onto the array. With 5 types, position 7 shows mList[2]. An
        // empty array makes the modulo throw ArithmeticException.
        this.sName.setText(this.mList[position % this.mList.length]);
        this.sName.setTag("tvRecord1");
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.sName = (TextView) ((View) object).findViewById(R.id.tv_name);
    }

    /**
     * Pages built from an earlier list are rebuilt; settext's text stays on its page.
     */
    @Override
    public int getItemPosition(Object object) {
        return ((View) object).getTag() == this.mList ? POSITION_UNCHANGED : POSITION_NONE;
    }

    public void settext(String str) {
        this.sName.setText(str);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE keeps the pager from reaching an end; the modulo in instantiateItem
        // folds each position back onto the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough.
        return view == object;
    }
}
