/*
 * Connects a bookmark-list image holder to its inflated item layout. The constructor looks up
 * three required views by id, stores them in the holder's fields, and routes debounced clicks on
 * the thumbnail to the holder's onViewClicked. unbind undoes this exactly once: it nulls the
 * holder's view fields and detaches the click listener, and a second call throws.
 */
package dragonball.goku.wallpaper.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dragonball.goku.wallpaper.R;

public class BookmarkAdapter$ImageHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled; unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private BookmarkAdapter.ImageHolder target;

    /**
     * Kept separately so unbind can still detach the click listener after the holder's own
     * ivThumbImage field has been nulled.
     */
    private View viewIvThumbImage;

    @UiThread
    public BookmarkAdapter$ImageHolder_ViewBinding(final BookmarkAdapter.ImageHolder target, View source) {
        this.target = target;

        View view;
        target.clItemImage = Utils.findRequiredViewAsType(source, R.id.clItemImage, "field 'clItemImage'", ConstraintLayout.class);
        // Throws if the layout has no view with this id; the description names both the field and
        // the click method that depend on it.
        view = Utils.findRequiredView(source, R.id.ivThumbImage, "field 'ivThumbImage' and method 'onViewClicked'");
        target.ivThumbImage = Utils.castView(view, R.id.ivThumbImage, "field 'ivThumbImage'", ImageView.class);
        viewIvThumbImage = view;
        // The debouncing listener suppresses rapid repeat taps, so a burst of clicks calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.cvItemImage = Utils.findRequiredViewAsType(source, R.id.cvItemImage, "field 'cvItemImage'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookmarkAdapter.ImageHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind hits the check above.
        this.target = null;

        target.clItemImage = null;
        target.ivThumbImage = null;
        target.cvItemImage = null;

        viewIvThumbImage.setOnClickListener(null);
        viewIvThumbImage = null;
    }
}
