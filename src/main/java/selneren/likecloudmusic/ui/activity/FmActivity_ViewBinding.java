/*
 * ButterKnife binding for FmActivity. It looks up the screen's views into the activity's fields,
 * registers one shared click listener on five views, and in unbind clears those fields and
 * detaches the listeners. Each clickable view is kept in a field of this class only so that unbind
 * can remove its listener.
 */
package selneren.likecloudmusic.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.view.RadioView;
import selneren.likecloudmusic.widget.FmOutPlayerController;

public class FmActivity_ViewBinding implements Unbinder {
  private FmActivity target;

  /**
   * The five clickable views, held so that unbind can reach them; iv_left and iv_right have no
   * field in the activity.
   */
  private View viewLocalLeft;

  private View viewLocalRight;

  private View viewSearch;

  private View viewIvLeft;

  private View viewIvRight;

  public FmActivity_ViewBinding(FmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FmActivity_ViewBinding(final FmActivity target, View source) {
    this.target = target;

    // All five clickable views call the activity's onClick(View).
    DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    View view;
    target.fmtoolbar = Utils.findRequiredViewAsType(source, R.id.fmtoolbar, "field 'fmtoolbar'", Toolbar.class);
    target.localviewPager = Utils.findRequiredViewAsType(source, R.id.localviewpager, "field 'localviewPager'", ViewPager.class);
    // Uses findRequiredView and then castView because the same view also gets the listener; the
    // description string names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.local_left, "field 'langue_left' and method 'onClick'");
    target.langue_left = Utils.castView(view, R.id.local_left, "field 'langue_left'", ImageView.class);
    viewLocalLeft = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.local_right, "field 'langue_right' and method 'onClick'");
    target.langue_right = Utils.castView(view, R.id.local_right, "field 'langue_right'", ImageView.class);
    viewLocalRight = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.search, "field 'searchbut' and method 'onClick'");
    target.searchbut = Utils.castView(view, R.id.search, "field 'searchbut'", ImageButton.class);
    viewSearch = view;
    view.setOnClickListener(onClick);
    target.radioView = Utils.findRequiredViewAsType(source, R.id.radioView1, "field 'radioView'", RadioView.class);
    target.textfm = Utils.findRequiredViewAsType(source, R.id.textFM, "field 'textfm'", TextView.class);
    target.imglove = Utils.findRequiredViewAsType(source, R.id.collect, "field 'imglove'", ImageView.class);
    target.fmOutPlayerController = Utils.findRequiredViewAsType(source, R.id.player_controller, "field 'fmOutPlayerController'", FmOutPlayerController.class);
    // Bound only for clicks, with no activity field.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    viewIvLeft = view;
    view.setOnClickListener(onClick);
    view = Utils.findRequiredView(source, R.id.iv_right, "method 'onClick'");
    viewIvRight = view;
    view.setOnClickListener(onClick);
  }

  @Override
  public void unbind() {
    FmActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fmtoolbar = null;
    target.localviewPager = null;
    target.langue_left = null;
    target.langue_right = null;
    target.searchbut = null;
    target.radioView = null;
    target.textfm = null;
    target.imglove = null;
    target.fmOutPlayerController = null;

    // Removing the listeners stops the views from reaching the activity through them after unbind.
    viewLocalLeft.setOnClickListener(null);
    viewLocalLeft = null;
    viewLocalRight.setOnClickListener(null);
    viewLocalRight = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewIvLeft.setOnClickListener(null);
    viewIvLeft = null;
    viewIvRight.setOnClickListener(null);
    viewIvRight = null;
  }
}
