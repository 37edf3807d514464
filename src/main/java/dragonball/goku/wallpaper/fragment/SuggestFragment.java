/*
 * Shows a random sample from the album HomeActivity.STR_ID_ALBUM in a three-column grid and picks
 * one random image as the header. The activity-scoped MyAndroidViewModel is fetched in initUi and
 * is needed by loadData. Each non-empty emission shuffles the list, sends its first item to the
 * view model as the header and fills the grid with a slice after it. destroyViewFragment drops the
 * adapter, the view model and the view wiring when the view goes.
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
import java.util.List;

public class SuggestFragment extends BaseFragment {
    @BindView(R.id.clParentTabHome)
    ConstraintLayout clParentTabHome;
    @BindView(R.id.rvPageHome)
    RecyclerView rvPageHome;
    @BindView(R.id.tvMessagePage)
    TextView tvMessagePage;
    @BindView(R.id.pbLoadingHome)
    ProgressBar pbLoadingHome;
    /**
     * Lives from initUi to destroyViewFragment and is null otherwise, hence the checks inside the
     * observer.
     */
    private ImageAdapter mAdapter;
    /**
     * Obtained from the activity scope, so the header set here goes to the same instance other
     * fragments of that activity would get; it stays null for hosts other than HomeActivity.
     */
    private MyAndroidViewModel myAndroidViewModel;

    public static SuggestFragment instance() {
        return new SuggestFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_basic;
    }

    @Override
    protected void destroyViewFragment() {
        // Clears each reference into the view hierarchy and detaches the RecyclerView, so nothing
        // keeps the destroyed views alive.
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
        // Null models and a host that is not a HomeActivity (including a detached fragment) make a
        // tap do nothing.
        mAdapter.setViewItemListener(model -> {
            if (model != null && getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).showInterstitialAndOpenActivity(model.getIdImage(), "");
            }
        });
    }

    @Override
    protected void loadData(View view) {
        // The spinner remains until a list with items arrives.
        if (pbLoadingHome != null) {
            pbLoadingHome.setVisibility(View.VISIBLE);
        }
        loadDataFromSQLite();
    }

    private void loadDataFromSQLite() {
        // Loading is a no-op unless initUi already set the view model. The observer follows the
        // view lifecycle and runs on every change to the album data.
        if (myAndroidViewModel != null && getActivity() instanceof HomeActivity) {
            myAndroidViewModel.getAllImageWithIdAlbumLiveData(HomeActivity.STR_ID_ALBUM)
                    .observe(getViewLifecycleOwner(), list -> {
                        if (pbLoadingHome != null) {
                            // Only the spinner reacts to the list here, and tvMessagePage keeps
                            // whatever visibility the layout gives it.
                            pbLoadingHome.setVisibility(list != null && list.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        }
                        if (list != null && list.size() > 0) {
                            // The shuffle works in place on the emitted list, so the header and
                            // the suggestions change with every emission.
                            Collections.shuffle(list);
                            // First item becomes the header; the next fifth of the list is suggested
                            List<ImageModel> listSuggest = list.subList(1, Math.max(1, list.size() / 5));
                            if (myAndroidViewModel != null) {
                                // Only the view model receives the header; this fragment's grid
                                // never displays it.
                                myAndroidViewModel.setImageHeaderLiveData(list.get(0));
                            }
                            if (mAdapter != null) {
                                mAdapter.fillData(listSuggest);
                            }
                            if (rvPageHome != null) {
                                // One preloader at a time: the one from an earlier list goes.
                                rvPageHome.clearOnScrollListeners();
                                // The preloader is tied to the application's Glide instance and
                                // fetches 200 by 200 images up to 20 items ahead of scrolling.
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
