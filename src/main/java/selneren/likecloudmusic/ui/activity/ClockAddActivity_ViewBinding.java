/*
 * Looks up six required views by id inside a source view and stores each, cast to its expected
 * type, in the matching field of a ClockAddActivity; unbind later sets those fields to null. The
 * lookup happens in the constructor, so the activity's layout must already be set when the binding
 * is created.
 */
package selneren.likecloudmusic.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.view.CusTimePicker;

public class ClockAddActivity_ViewBinding implements Unbinder {
  private ClockAddActivity target;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity layout.
   */
  public ClockAddActivity_ViewBinding(ClockAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ClockAddActivity_ViewBinding(ClockAddActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.clocktoolbar, "field 'toolbar'", Toolbar.class);
    target.reldata = Utils.findRequiredViewAsType(source, R.id.reldata, "field 'reldata'", RelativeLayout.class);
    target.relmusic = Utils.findRequiredViewAsType(source, R.id.relmusic, "field 'relmusic'", RelativeLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker1, "field 'timePicker'", CusTimePicker.class);
    target.textname = Utils.findRequiredViewAsType(source, R.id.music_name, "field 'textname'", TextView.class);
  }

  @Override
  public void unbind() {
    ClockAddActivity target = this.target;
    // Because this.target is set to null first, a second call to unbind fails here rather than
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.reldata = null;
    target.relmusic = null;
    target.text = null;
    target.timePicker = null;
    target.textname = null;
  }
}
