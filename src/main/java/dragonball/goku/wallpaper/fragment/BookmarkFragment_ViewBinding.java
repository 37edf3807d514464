/*
 * Connects BookmarkFragment's four view fields to views found by id in the inflated layout, and
 * clears them again on unbind.
 */
package dragonball.goku.wallpaper.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dragonball.goku.wallpaper.R;

public class BookmarkFragment_ViewBinding implements Unbinder {
  private BookmarkFragment target;

  @UiThread
  public BookmarkFragment_ViewBinding(BookmarkFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or its view has another
    // type, so a mismatched layout fails at bind time rather than later.
    target.clParentTabHome = Utils.findRequiredViewAsType(source, R.id.clParentTabHome, "field 'clParentTabHome'", ConstraintLayout.class);
    target.rvPageHome = Utils.findRequiredViewAsType(source, R.id.rvPageHome, "field 'rvPageHome'", RecyclerView.class);
    target.tvMessagePage = Utils.findRequiredViewAsType(source, R.id.tvMessagePage, "field 'tvMessagePage'", TextView.class);
    target.pbLoadingHome = Utils.findRequiredViewAsType(source, R.id.pbLoadingHome, "field 'pbLoadingHome'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookmarkFragment target = this.target;
    // A second unbind throws; BaseFragment nulls its reference after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's null checks skip these views after teardown.
    target.clParentTabHome = null;
    target.rvPageHome = null;
    target.tvMessagePage = null;
    target.pbLoadingHome = null;
  }
}
