/*
 * Connects a ChildTabContentView to its label and container views. The constructors look up each
 * view by id and store it in the target's fields, and unbind clears those fields again. unbind may
 * run only once; a second call throws IllegalStateException because the target reference is
 * already cleared.
 */
package dragonball.goku.wallpaper.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dragonball.goku.wallpaper.R;

public class ChildTabContentView_ViewBinding implements Unbinder {
  private ChildTabContentView target;

  @UiThread
  public ChildTabContentView_ViewBinding(ChildTabContentView target) {
    // Uses the view itself as the root searched for the child ids.
    this(target, target);
  }

  @UiThread
  public ChildTabContentView_ViewBinding(ChildTabContentView target, View source) {
    this.target = target;

    target.tvNameChildTabView = Utils.findRequiredViewAsType(source, R.id.tvNameChildTabView, "field 'tvNameChildTabView'", TextView.class);
    target.clParentChildTabView = Utils.findRequiredViewAsType(source, R.id.clParentChildTabView, "field 'clParentChildTabView'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildTabContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNameChildTabView = null;
    target.clParentChildTabView = null;
  }
}
