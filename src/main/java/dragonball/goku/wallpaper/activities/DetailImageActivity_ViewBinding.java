/*
 * Binds DetailImageActivity's view fields by id and wires the set-wallpaper button and back arrow
 * to its click methods. unbind undoes both and can run only once per binding.
 */
package dragonball.goku.wallpaper.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

import dragonball.goku.wallpaper.R;

public class DetailImageActivity_ViewBinding implements Unbinder {
  private DetailImageActivity target;

  private View btnSetWallpaperView;

  private View ivBackTbDetailImageView;

  @UiThread
  public DetailImageActivity_ViewBinding(DetailImageActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailImageActivity_ViewBinding(final DetailImageActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception when the id is missing or the view has a
    // different type.
    target.clResultImageParent = Utils.findRequiredViewAsType(source, R.id.clResultImageParent, "field 'clResultImageParent'", ConstraintLayout.class);
    target.ivBackgroundBlur = Utils.findRequiredViewAsType(source, R.id.ivBackgroundBlur, "field 'ivBackgroundBlur'", ImageView.class);
    target.ivResultImage = Utils.findRequiredViewAsType(source, R.id.ivResultImage, "field 'ivResultImage'", PhotoView.class);
    target.pbLoadingDetailImage = Utils.findRequiredViewAsType(source, R.id.pbLoadingDetailImage, "field 'pbLoadingDetailImage'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnSetWallpaper, "field 'btnSetWallpaper' and method 'onSetWallpaperClicked'");
    target.btnSetWallpaper = Utils.castView(view, R.id.btnSetWallpaper, "field 'btnSetWallpaper'", Button.class);
    btnSetWallpaperView = view;
    // The debouncing listener drops a click that closely follows another, so a quick double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetWallpaperClicked();
      }
    });
    target.tbDetailImage = Utils.findRequiredViewAsType(source, R.id.tbDetailImage, "field 'tbDetailImage'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ivBackTbDetailImage, "field 'ivBackTbDetailImage' and method 'onBackClicked'");
    target.ivBackTbDetailImage = Utils.castView(view, R.id.ivBackTbDetailImage, "field 'ivBackTbDetailImage'", ImageView.class);
    ivBackTbDetailImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailImageActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clResultImageParent = null;
    target.ivBackgroundBlur = null;
    target.ivResultImage = null;
    target.pbLoadingDetailImage = null;
    target.btnSetWallpaper = null;
    target.tbDetailImage = null;
    target.ivBackTbDetailImage = null;

    // Clearing the listeners stops the views from keeping the activity reachable through the click
    // handlers.
    btnSetWallpaperView.setOnClickListener(null);
    btnSetWallpaperView = null;
    ivBackTbDetailImageView.setOnClickListener(null);
    ivBackTbDetailImageView = null;
  }
}
