/*
 * Binds HomeActivity's annotated view fields from a root view and attaches the header click
 * handler, then undoes both in unbind. The constructor looks up each id in the source view and
 * fails if a view is missing or of the wrong type. It keeps the header view so its listener can be
 * removed later. unbind may run only once, and it nulls the activity's fields.
 */
package dragonball.goku.wallpaper.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import dragonball.goku.wallpaper.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View viewIvHeaderThumb;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarHome = Utils.findRequiredViewAsType(source, R.id.toolbarHome, "field 'toolbarHome'", Toolbar.class);
    target.coorLayHome = Utils.findRequiredViewAsType(source, R.id.coorLayHome, "field 'coorLayHome'", CoordinatorLayout.class);
    target.aLayoutHome = Utils.findRequiredViewAsType(source, R.id.aLayoutHome, "field 'aLayoutHome'", AppBarLayout.class);
    target.collToolbarLayoutHOme = Utils.findRequiredViewAsType(source, R.id.collToolbarLayoutHOme, "field 'collToolbarLayoutHOme'", CollapsingToolbarLayout.class);
    view = Utils.findRequiredView(source, R.id.ivHeaderThumb, "field 'ivHeaderThumb' and method 'onThumbClicked'");
    target.ivHeaderThumb = Utils.castView(view, R.id.ivHeaderThumb, "field 'ivHeaderThumb'", ImageView.class);
    viewIvHeaderThumb = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap reaches
    // onThumbClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThumbClicked();
      }
    });
    target.vpHome = Utils.findRequiredViewAsType(source, R.id.vpHome, "field 'vpHome'", ViewPager.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.tlHome = Utils.findRequiredViewAsType(source, R.id.tlHome, "field 'tlHome'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarHome = null;
    target.coorLayHome = null;
    target.aLayoutHome = null;
    target.collToolbarLayoutHOme = null;
    target.ivHeaderThumb = null;
    target.vpHome = null;
    target.adView = null;
    target.tlHome = null;

    // Clearing the listener drops the anonymous listener's reference to the activity.
    viewIvHeaderThumb.setOnClickListener(null);
    viewIvHeaderThumb = null;
  }
}
