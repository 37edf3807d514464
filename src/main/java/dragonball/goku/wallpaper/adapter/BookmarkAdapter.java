/*
 * Shows saved favourites as center-cropped thumbnail cells loaded with Glide, and feeds the same
 * items to a Glide ListPreloader. fillData replaces the data and rebinds everything. Each bind
 * hands the shared fullRequest and the item to an ImageHolder, which loads the thumbnail link and
 * remembers the item for clicks. Taps go through the holder to the IViewCallback set with
 * setViewItemListener. Recycling cancels the holder's image load, and cleanupResources empties the
 * adapter until fillData is called again.
 */
package dragonball.goku.wallpaper.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import dragonball.goku.wallpaper.MyApplication;
import dragonball.goku.wallpaper.R;
import dragonball.goku.wallpaper.models.firebase.FavoritesModel;
import dragonball.goku.wallpaper.utils.CommonUtils;
import dragonball.goku.wallpaper.utils.glide.GlideApp;
import dragonball.goku.wallpaper.utils.glide.GlideRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ListPreloader.PreloadModelProvider<FavoritesModel> {
    /**
     * Built once per adapter from the application context, with both source and decoded data
     * cached on disk and center-crop applied; used by every bind and cloned for preloads.
     */
    private final GlideRequest<Drawable> fullRequest = GlideApp.with(MyApplication.getInstance())
            .asDrawable().apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).clone().centerCrop();
    private List<FavoritesModel> mDataLists = new ArrayList<>();
    private IViewCallback mViewCallback;
    /**
     * Only the most recently created holder, since onCreateViewHolder overwrites it each time;
     * cleanupResources releases that one holder.
     */
    private ImageHolder mImageHolder;

    /**
     * Copies into a fresh ArrayList, so later changes to the caller's list are not shown until
     * fillData runs again; a null list is ignored and the current data stays.
     */
    public void fillData(List<FavoritesModel> listData) {
        if (listData == null) {
            return;
        }
        mDataLists = new ArrayList<>();
        mDataLists.addAll(listData);
        notifyDataSetChanged();
    }

    public void cleanupResources() {
        if (mImageHolder != null) {
            mImageHolder.cleanupResources();
            mImageHolder = null;
        }
        // With mDataLists null, getItemCount reports 0 and getPreloadItems returns an empty list,
        // so the notify below empties the view; fillData must run before data can show again.
        mViewCallback = null;
        mDataLists = null;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Every item reports -1, the same value as RecyclerView.NO_ID.
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder captures the callback current at creation, so a later setViewItemListener
        // reaches only holders created after it.
        mImageHolder = new ImageHolder(mViewCallback,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
        return mImageHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder makes only ImageHolder, so the type check below always passes; a null
        // item is skipped inside fillData.
        final FavoritesModel item = mDataLists.get(position);
        if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).fillData(fullRequest, item);
        }
    }

    @Override
    public int getItemCount() {
        return mDataLists == null ? 0 : mDataLists.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Glide's clear cancels any pending load for this view, so a late result cannot land on a
        // holder that has been rebound to another position.
        if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).clearImageViewOfGlideApp();
        }
        super.onViewRecycled(holder);
    }

    @NonNull
    @Override
    public List<FavoritesModel> getPreloadItems(int position) {
        // A one-item view of the list, for example position 4 gives subList(4, 5), which is the
        // item at index 4.
        return mDataLists != null ? mDataLists.subList(position, position + 1) : new ArrayList<>();
    }

    @Nullable
    @Override
    public RequestBuilder<Drawable> getPreloadRequestBuilder(@NonNull FavoritesModel item) {
        // Loads from a clone of the shared request, so preloaded thumbnails use the same
        // disk-cache and center-crop options as the visible cells.
        return fullRequest.clone().load(item.getLinkThumb());
    }

    public void setViewItemListener(IViewCallback callback) {
        mViewCallback = callback;
    }

    /**
     * Receives the favourite bound to the tapped cell; it is null if the holder was never given a
     * non-null item.
     */
    public interface IViewCallback {
        void onImageClicked(FavoritesModel itemDataModel);
    }

    /**
     * One thumbnail cell; the three view fields are filled by ButterKnife.bind in the constructor
     * and nulled again by the unbinder in cleanupResources.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.clItemImage)
        ConstraintLayout clItemImage;
        @BindView(R.id.ivThumbImage)
        ImageView ivThumbImage;
        @BindView(R.id.cvItemImage)
        CardView cvItemImage;
        private Unbinder mUnbinder;
        private FavoritesModel mModel;
        private IViewCallback mViewCallback;

        ImageHolder(IViewCallback callback, View view) {
            super(view);
            // Binding fills the view fields and installs the thumbnail click listener; the
            // returned unbinder is kept for cleanupResources.
            mUnbinder = ButterKnife.bind(this, view);
            mViewCallback = callback;
        }

        @OnClick(R.id.ivThumbImage)
        protected void onViewClicked() {
            // The callback is null after cleanupResources, or when none was set at creation, and
            // the tap is then ignored.
            if (mViewCallback != null) {
                mViewCallback.onImageClicked(mModel);
            }
        }

        void fillData(GlideRequest<Drawable> request, FavoritesModel item) {
            // A null item leaves mModel and the image from the previous bind in place.
            if (item == null) {
                return;
            }
            mModel = item;
            // Errors from starting the Glide load are logged and swallowed, so binding continues
            // without a new image.
            try {
                request.load(item.getLinkThumb()).into(ivThumbImage);
            } catch (NoSuchMethodError e) {
                CommonUtils.showLogDebug("NoSuchMethodError:" + e.getMessage());
            } catch (RejectedExecutionException e) {
                CommonUtils.showLogDebug("RejectedExecutionException:" + e.getMessage());
            }
        }

        void clearImageViewOfGlideApp() {
            if (ivThumbImage != null) {
                // Uses the application-context request manager, the same one fullRequest was built
                // from.
                GlideApp.with(MyApplication.getInstance()).clear(ivThumbImage);
            }
        }

        /**
         * Order matters: the image load is cleared while ivThumbImage is still bound, and only
         * then does unbind null the view fields. Because of the null checks, a second call finds
         * everything already null and does nothing.
         */
        void cleanupResources() {
            mModel = null;
            mViewCallback = null;
            this.clearImageViewOfGlideApp();
            if (clItemImage != null) {
                clItemImage.removeAllViews();
            }
            if (cvItemImage != null) {
                cvItemImage.removeAllViews();
            }
            if (mUnbinder != null) {
                mUnbinder.unbind();
                mUnbinder = null;
            }
        }
    }
}
