/*
 * Binds the views of an EQ screen layout to fields of EQFragment and later clears them. The
 * constructor looks up each required view by id in the inflated source view and casts it to the
 * field's type, so a missing id or wrong view type fails at bind time rather than on first use.
 * unbind may run once per binding; it drops the target reference and nulls every field it set, so
 * the fragment holds no views after its layout is gone.
 */
package selneren.likecloudmusic.ui.fragment.Music;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.utils.VerticalPageSeekBar;
import selneren.likecloudmusic.view.RotatView;

public class EQFragment_ViewBinding implements Unbinder {
  private EQFragment target;

  /**
   * Each lookup throws IllegalStateException when the id is absent from source, using the given
   * text to name the field in the message.
   */
  public EQFragment_ViewBinding(EQFragment target, View source) {
    this.target = target;

    target.eqSwitch = Utils.findRequiredViewAsType(source, R.id.eqSwitch, "field 'eqSwitch'", Switch.class);
    target.eqSpinner = Utils.findRequiredViewAsType(source, R.id.eqSpinner, "field 'eqSpinner'", Spinner.class);
    target.seekBar_one = Utils.findRequiredViewAsType(source, R.id.seekBar_one, "field 'seekBar_one'", VerticalPageSeekBar.class);
    target.seekBar_two = Utils.findRequiredViewAsType(source, R.id.seekBar_two, "field 'seekBar_two'", VerticalPageSeekBar.class);
    target.seekBar_three = Utils.findRequiredViewAsType(source, R.id.seekBar_three, "field 'seekBar_three'", VerticalPageSeekBar.class);
    target.seekBars_four = Utils.findRequiredViewAsType(source, R.id.seekBars_four, "field 'seekBars_four'", VerticalPageSeekBar.class);
    target.seekBar_five = Utils.findRequiredViewAsType(source, R.id.seekBar_five, "field 'seekBar_five'", VerticalPageSeekBar.class);
    target.seekBars_six = Utils.findRequiredViewAsType(source, R.id.seekBars_six, "field 'seekBars_six'", VerticalPageSeekBar.class);
    target.seekBar_seven = Utils.findRequiredViewAsType(source, R.id.seekBar_seven, "field 'seekBar_seven'", VerticalPageSeekBar.class);
    target.eq_setting_layout = Utils.findRequiredViewAsType(source, R.id.eq_setting_layout, "field 'eq_setting_layout'", LinearLayout.class);
    target.highRotaView = Utils.findRequiredViewAsType(source, R.id.myhighRotatView, "field 'highRotaView'", RotatView.class);
    target.lowRotaView = Utils.findRequiredViewAsType(source, R.id.mylowRotatView, "field 'lowRotaView'", RotatView.class);
    target.button3d = Utils.findRequiredViewAsType(source, R.id.but3d, "", Button.class);
    target.buttondiying = Utils.findRequiredViewAsType(source, R.id.butdiying, "field 'buttondiying'", Button.class);
    target.lin_all = Utils.findRequiredViewAsType(source, R.id.lin_all, "field 'lin_all'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EQFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be paired with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means this binding no longer keeps the fragment reachable, even
    // while the fields below are being reset.
    this.target = null;

    target.eqSwitch = null;
    target.eqSpinner = null;
    target.seekBar_one = null;
    target.seekBar_two = null;
    target.seekBar_three = null;
    target.seekBars_four = null;
    target.seekBar_five = null;
    target.seekBars_six = null;
    target.seekBar_seven = null;
    target.eq_setting_layout = null;
    target.highRotaView = null;
    target.lowRotaView = null;
    target.button3d = null;
    target.buttondiying = null;
    target.lin_all = null;
  }
}
