/*
 * Binds the EQ switch, the preset spinner and the seven band bars of MB315EQFragment's layout to
 * its fields, and clears them on unbind. Each view is looked up by id and cast to its field type,
 * failing at once if it is absent. The fragment's setup methods read these fields, so the binding
 * has to exist before they use them.
 */
package selneren.likecloudmusic.ui.fragment.Music;

import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.utils.VerticalPageSeekBar;

public class MB315EQFragment_ViewBinding implements Unbinder {
  private MB315EQFragment target;

  /**
   * The bars are bound in band order one to seven; the fragment later gathers them into an array
   * in this same order.
   */
  public MB315EQFragment_ViewBinding(MB315EQFragment target, View source) {
    this.target = target;

    target.eqSpinner = Utils.findRequiredViewAsType(source, R.id.eqSpinner, "field 'eqSpinner'", Spinner.class);
    target.seekBar_one = Utils.findRequiredViewAsType(source, R.id.seekBar_one, "field 'seekBar_one'", VerticalPageSeekBar.class);
    target.seekBar_two = Utils.findRequiredViewAsType(source, R.id.seekBar_two, "field 'seekBar_two'", VerticalPageSeekBar.class);
    target.seekBar_three = Utils.findRequiredViewAsType(source, R.id.seekBar_three, "field 'seekBar_three'", VerticalPageSeekBar.class);
    target.seekBars_four = Utils.findRequiredViewAsType(source, R.id.seekBars_four, "field 'seekBars_four'", VerticalPageSeekBar.class);
    target.seekBar_five = Utils.findRequiredViewAsType(source, R.id.seekBar_five, "field 'seekBar_five'", VerticalPageSeekBar.class);
    target.seekBars_six = Utils.findRequiredViewAsType(source, R.id.seekBars_six, "field 'seekBars_six'", VerticalPageSeekBar.class);
    target.seekBar_seven = Utils.findRequiredViewAsType(source, R.id.seekBar_seven, "field 'seekBar_seven'", VerticalPageSeekBar.class);
    target.eqSwitch = Utils.findRequiredViewAsType(source, R.id.eqSwitch, "field 'eqSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    MB315EQFragment target = this.target;
    // Throws on a second call, since the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eqSpinner = null;
    target.seekBar_one = null;
    target.seekBar_two = null;
    target.seekBar_three = null;
    target.seekBars_four = null;
    target.seekBar_five = null;
    target.seekBars_six = null;
    target.seekBar_seven = null;
    target.eqSwitch = null;
  }
}
