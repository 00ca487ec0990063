/*
 * ButterKnife binding for ChoiceDataActivity. The constructor looks up the toolbar and the
 * recycler view and assigns them to the activity's fields; unbind clears them.
 */
package selneren.likecloudmusic.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import selneren.likecloudmusic.R;

public class ChoiceDataActivity_ViewBinding implements Unbinder {
  private ChoiceDataActivity target;

  public ChoiceDataActivity_ViewBinding(ChoiceDataActivity target) {
    // The one-argument form searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChoiceDataActivity_ViewBinding(ChoiceDataActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.choictoolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChoiceDataActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
  }
}
