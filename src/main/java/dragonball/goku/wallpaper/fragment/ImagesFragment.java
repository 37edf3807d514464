/*
 * Shows every image of the album HomeActivity.STR_ID_ALBUM in a three-column grid, with the most
 * viewed first. initUi gets the activity-scoped MyAndroidViewModel and wires the adapter and its
 * click handler. loadData shows the spinner and subscribes to the view model's LiveData. Each
 * non-empty emission re-sorts the list, refills the adapter and installs a new Glide preloader.
 * destroyViewFragment drops the adapter, the view model and the view wiring so nothing outlives
 * the view.
 */
package dragonball.goku.wallpaper.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;

import dragonball.goku.wallpaper.MyAndroidViewModel;
import dragonball.goku.wallpaper.MyApplication;
import dragonball.goku.wallpaper.R;
import dragonball.goku.wallpaper.activities.HomeActivity;
import dragonball.goku.wallpaper.adapter.ImageAdapter;
import dragonball.goku.wallpaper.models.firebase.ImageModel;
import dragonball.goku.wallpaper.utils.glide.GlideApp;

import java.util.Collections;

public class ImagesFragment extends BaseFragment {
    @BindView(R.id.clParentTabHome)
    ConstraintLayout clParentTabHome;
    @BindView(R.id.rvPageHome)
    RecyclerView rvPageHome;
    @BindView(R.id.tvMessagePage)
    TextView tvMessagePage;
    @BindView(R.id.pbLoadingHome)
    ProgressBar pbLoadingHome;
    /**
     * Created in initUi and released in destroyViewFragment, so it is null outside that window;
     * this is why the observer checks it.
     */
    private ImageAdapter mAdapter;
    /**
     * Comes from the activity's ViewModelProviders scope, so it is shared with other fragments of
     * the same activity; it stays null when the host is not a HomeActivity, and then loading does
     * nothing.
     */
    private MyAndroidViewModel myAndroidViewModel;

    public static ImagesFragment instance() {
        return new ImagesFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_basic;
    }

    @Override
    protected void destroyViewFragment() {
        // Nulling fields and detaching the RecyclerView from its adapter and layout manager leaves
        // the fragment with no references into the torn-down view hierarchy.
        myAndroidViewModel = null;
        if (mAdapter != null) {
            mAdapter.cleanupResources();
            mAdapter = null;
        }
        if (rvPageHome != null) {
            rvPageHome.setLayoutManager(null);
            rvPageHome.setAdapter(null);
            rvPageHome.removeAllViews();
        }
        if (pbLoadingHome != null) {
            pbLoadingHome.clearAnimation();
        }
        if (clParentTabHome != null) {
            clParentTabHome.removeAllViews();
        }
    }

    @Override
    protected void pauseFragment() {

    }

    @Override
    protected void resumeFragment() {

    }

    @Override
    protected void onSaveInstanceStateFragment(Bundle outState) {

    }

    @Override
    protected void onViewStateRestoredFragment(Bundle savedInstanceState) {

    }

    @Override
    protected void initUi(View view) {
        if (getActivity() instanceof HomeActivity) {
            myAndroidViewModel = ViewModelProviders.of(getActivity()).get(MyAndroidViewModel.class);
        }
        rvPageHome.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdapter = new ImageAdapter();
        rvPageHome.setAdapter(mAdapter);
        // A null model is ignored, and so is a host that is not a HomeActivity; after detaching,
        // getActivity() fails the instanceof test, so a late tap does nothing.
        mAdapter.setViewItemListener(model -> {
            if (model != null && getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).showInterstitialAndOpenActivity(model.getIdImage(), "");
            }
        });
    }

    @Override
    protected void loadData(View view) {
        // The spinner stays up until an emission with at least one item arrives.
        if (pbLoadingHome != null) {
            pbLoadingHome.setVisibility(View.VISIBLE);
        }
        loadDataFromSQLite();
    }

    private void loadDataFromSQLite() {
        // Does nothing unless initUi already obtained the view model. The observer is bound to the
        // view lifecycle, so it stops when the view is destroyed and runs again on each change to
        // the album data.
        if (myAndroidViewModel != null && getActivity() instanceof HomeActivity) {
            myAndroidViewModel.getAllImageWithIdAlbumLiveData(HomeActivity.STR_ID_ALBUM)
                    .observe(getViewLifecycleOwner(), list -> {
                        // Both indicators depend only on whether the list has items: an empty or
                        // null list keeps the spinner and the message visible and leaves the
                        // adapter untouched.
                        if (pbLoadingHome != null) {
                            pbLoadingHome.setVisibility(list != null && list.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        }
                        if (tvMessagePage != null) {
                            tvMessagePage.setVisibility(list != null && list.size() > 0 ? View.GONE : View.VISIBLE);
                        }
                        if (list != null && list.size() > 0) {
                            // Sorts the emitted list in place, highest view count first. Comparing
                            // an item with 5 views against one with 9 gives 9 - 5 = 4, which is
                            // positive, so the 5-view item goes after the 9-view one.
                            Collections.sort(list, (model, ele) -> ele.getView() - model.getView());
                            if (mAdapter != null) {
                                mAdapter.fillData(list);
                            }
                            if (rvPageHome != null) {
                                // One preloader at a time: the one from an earlier list goes.
                                rvPageHome.clearOnScrollListeners();
                                // Glide is tied to the application rather than the fragment. The
                                // preloader fetches images at 200 by 200 pixels for up to 20 items
                                // ahead of the scroll position.
                                rvPageHome.addOnScrollListener(new RecyclerViewPreloader<ImageModel>(GlideApp.with(MyApplication.getInstance()),
                                        mAdapter,
                                        new FixedPreloadSizeProvider(200, 200),
                                        20));
                            }
                        }
                    });
        }
    }
}
