/*
 * Butter Knife binder for ClockFragment: the constructor finds each of the fragment's thirteen
 * bound views by id in the given root view and assigns it, cast to the field's type. unbind clears
 * those fields and the binder's own reference. findRequiredViewAsType throws if an id is missing
 * from the layout, so a layout without any of these views fails at bind time.
 */
package selneren.likecloudmusic.ui.fragment.Music;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.view.ClockView;

public class ClockFragment_ViewBinding implements Unbinder {
  private ClockFragment target;

  /**
   * Every field is assigned here, so the fragment's view fields are non-null only between this
   * constructor and unbind.
   */
  public ClockFragment_ViewBinding(ClockFragment target, View source) {
    this.target = target;

    target.image_start = Utils.findRequiredViewAsType(source, R.id.start_image, "field 'image_start'", ImageView.class);
    target.clockView_start = Utils.findRequiredViewAsType(source, R.id.clockview_start, "field 'clockView_start'", ClockView.class);
    target.linstart = Utils.findRequiredViewAsType(source, R.id.start_lin, "field 'linstart'", LinearLayout.class);
    target.image_end = Utils.findRequiredViewAsType(source, R.id.end_image, "field 'image_end'", ImageView.class);
    target.linend = Utils.findRequiredViewAsType(source, R.id.end_lin, "field 'linend'", LinearLayout.class);
    target.clockView_end = Utils.findRequiredViewAsType(source, R.id.clockview_end, "field 'clockView_end'", ClockView.class);
    target.clock_add = Utils.findRequiredViewAsType(source, R.id.clock_image, "field 'clock_add'", ImageView.class);
    target.linclock1 = Utils.findRequiredViewAsType(source, R.id.clock_lin1, "field 'linclock1'", LinearLayout.class);
    target.linclock2 = Utils.findRequiredViewAsType(source, R.id.clock_lin2, "field 'linclock2'", LinearLayout.class);
    target.clockView_1 = Utils.findRequiredViewAsType(source, R.id.clockview_1, "field 'clockView_1'", ClockView.class);
    target.clockView_2 = Utils.findRequiredViewAsType(source, R.id.clockview_2, "field 'clockView_2'", ClockView.class);
    target.relstart = Utils.findRequiredViewAsType(source, R.id.start_rle, "field 'relstart'", RelativeLayout.class);
    target.relend = Utils.findRequiredViewAsType(source, R.id.end_rel, "field 'relend'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ClockFragment target = this.target;
    // Can run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the fragment's references to the view tree after unbind.
    target.image_start = null;
    target.clockView_start = null;
    target.linstart = null;
    target.image_end = null;
    target.linend = null;
    target.clockView_end = null;
    target.clock_add = null;
    target.linclock1 = null;
    target.linclock2 = null;
    target.clockView_1 = null;
    target.clockView_2 = null;
    target.relstart = null;
    target.relend = null;
  }
}
