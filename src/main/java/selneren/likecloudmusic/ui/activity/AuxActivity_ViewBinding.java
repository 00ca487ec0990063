/*
 * Butter Knife binding for AuxActivity: the constructors find the toolbar and play/stop image by
 * id in the given view, or in the window's decor view by default, and store them in the activity's
 * fields. unbind() clears those fields and the target, and a second unbind() throws
 * IllegalStateException.
 */
package selneren.likecloudmusic.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import selneren.likecloudmusic.R;

public class AuxActivity_ViewBinding implements Unbinder {
  private AuxActivity target;

  public AuxActivity_ViewBinding(AuxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuxActivity_ViewBinding(AuxActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.auxtoolbar, "field 'toolbar'", Toolbar.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.iv_PlayStop, "field 'imageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    AuxActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.imageview = null;
  }
}
