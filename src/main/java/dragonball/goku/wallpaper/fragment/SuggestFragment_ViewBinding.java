/*
 * Connects SuggestFragment's four view fields to views looked up by id in the inflated layout, and
 * clears them again as ButterKnife's Unbinder. Construction fails on any missing or mistyped view;
 * unbind is allowed once.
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

public class SuggestFragment_ViewBinding implements Unbinder {
    private SuggestFragment target;

    @UiThread
    public SuggestFragment_ViewBinding(SuggestFragment target, View source) {
        this.target = target;

        // Throws if source lacks the id or the view is not the requested class, naming the field
        // concerned.
        target.clParentTabHome = Utils.findRequiredViewAsType(source, R.id.clParentTabHome, "field 'clParentTabHome'", ConstraintLayout.class);
        target.rvPageHome = Utils.findRequiredViewAsType(source, R.id.rvPageHome, "field 'rvPageHome'", RecyclerView.class);
        target.tvMessagePage = Utils.findRequiredViewAsType(source, R.id.tvMessagePage, "field 'tvMessagePage'", TextView.class);
        target.pbLoadingHome = Utils.findRequiredViewAsType(source, R.id.pbLoadingHome, "field 'pbLoadingHome'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SuggestFragment target = this.target;
        // Calling unbind twice throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields is why SuggestFragment null-checks its views before using them
        // during teardown.
        target.clParentTabHome = null;
        target.rvPageHome = null;
        target.tvMessagePage = null;
        target.pbLoadingHome = null;
    }
}
