/*
 * Shows the user's bookmarks in a three-column grid. initUi sets up the adapter and gets the
 * activity-scoped view model, then loadData shows a spinner and resolves a user id. The id comes
 * from local storage if one is stored; otherwise the server is searched for users of this device,
 * and a new user is created if none is found. Once an id is stored, the fragment observes that
 * user's favourites, records each bookmark id locally, fills the adapter and toggles the empty
 * message, and destroyViewFragment drops the adapter and view references on teardown.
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

import dragonball.goku.wallpaper.MyAndroidViewModel;
import dragonball.goku.wallpaper.MyApplication;
import dragonball.goku.wallpaper.R;
import dragonball.goku.wallpaper.activities.HomeActivity;
import dragonball.goku.wallpaper.adapter.BookmarkAdapter;
import dragonball.goku.wallpaper.data.DataServices;
import dragonball.goku.wallpaper.data.LocalStorage;
import dragonball.goku.wallpaper.interfaces.IResultListener;
import dragonball.goku.wallpaper.models.firebase.UserModel;
import dragonball.goku.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFragment extends BaseFragment {
    @BindView(R.id.clParentTabHome)
    ConstraintLayout clParentTabHome;
    @BindView(R.id.rvPageHome)
    RecyclerView rvPageHome;
    @BindView(R.id.tvMessagePage)
    TextView tvMessagePage;
    @BindView(R.id.pbLoadingHome)
    ProgressBar pbLoadingHome;

    /**
     * Created in initUi and set to null in destroyViewFragment; every use checks for null.
     */
    private BookmarkAdapter mAdapter;
    /**
     * Set only when the host is HomeActivity, so under another activity it stays null and no
     * favourites are observed.
     */
    private MyAndroidViewModel myAndroidViewModel;

    public static BookmarkFragment instance() {
        return new BookmarkFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_basic;
    }

    @Override
    protected void destroyViewFragment() {
        // These steps run while the ButterKnife bindings are still in place, because BaseFragment
        // unbinds only after this hook returns.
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
    protected void resumeFragment() {

    }

    @Override
    protected void pauseFragment() {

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

        // Three columns per row.
        rvPageHome.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdapter = new BookmarkAdapter();
        rvPageHome.setAdapter(mAdapter);

        // Clicks are ignored for a null model or when the host is not HomeActivity; otherwise the
        // image id and favourite id are passed to the activity.
        mAdapter.setViewItemListener(model -> {
            if (model != null && getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).showInterstitialAndOpenActivity(model.getIdImage(), model.getIdFavorites());
            }
        });
    }

    @Override
    protected void loadData(View view) {
        if (pbLoadingHome != null) {
            // Shown here and hidden only once the observer gets a non-null list or the user lookup
            // fails.
            pbLoadingHome.setVisibility(View.VISIBLE);
        }
        loadDataFromSQLite();
    }

    private void loadDataFromSQLite() {

        // - if sharedPreferences exist idUser
        if (CommonUtils.isStringDataValid(LocalStorage.getShareInstance().getIdUser())) {
            // With a stored id but no view model, nothing is observed and the spinner stays
            // visible.
            if (myAndroidViewModel != null && getActivity() instanceof HomeActivity) {
                myAndroidViewModel.getAllFavoritesWithIdUserLiveData(LocalStorage.getShareInstance().getIdUser())
                        .observe(getViewLifecycleOwner(), list -> {
                            if (pbLoadingHome != null) {
                                // Only a null list keeps the spinner; an empty list hides it and
                                // falls through to the message branch below.
                                pbLoadingHome.setVisibility(list != null ? View.INVISIBLE : View.VISIBLE);
                            }

                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Every favourite id is saved again on each emission,
                                    // including ids saved before.
                                    LocalStorage.getShareInstance().saveIdBookmark(list.get(i).getIdFavorites());
                                }
                                if (mAdapter != null) {
                                    mAdapter.fillData(list);
                                }
                                if (tvMessagePage != null) {
                                    tvMessagePage.setVisibility(View.GONE);
                                }

                            } else {
                                if (tvMessagePage != null) {
                                    tvMessagePage.setVisibility(View.VISIBLE);
                                }
                                if (mAdapter != null) {
                                    // An empty list clears rows left over from an earlier
                                    // emission.
                                    mAdapter.fillData(new ArrayList<>());
                                }
                            }
                        });

                // Called after the observer is attached, with the same user id.
                myAndroidViewModel.mapDataFavoritesModelWithIdUser(LocalStorage.getShareInstance().getIdUser());
            }
        } else {

            // - if sharedPreferences not exits idUser -> download from server
            loadDataUser(new IResultListener<String>() {
                @Override
                public void onSuccess(String idUser) {
                    // Storing the id first lets the retry read it back; if it passes the validity
                    // check, the retry takes the observing branch instead of asking the server
                    // again.
                    LocalStorage.getShareInstance().saveIdUser(idUser);

                    loadDataFromSQLite();
                }

                @Override
                public void onFail(String error) {
                    // No user could be found or made: the spinner gives way to the message.
                    if (pbLoadingHome != null) {
                        pbLoadingHome.setVisibility(View.INVISIBLE);
                    }
                    if (tvMessagePage != null) {
                        tvMessagePage.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Resolves a user id for this device. The first user returned by the lookup wins; if the list
     * is null or empty, or the lookup fails, a new user is sent to the server and its id is
     * reported.
     */
    private void loadDataUser(IResultListener<String> idUserResultListener) {
        DataServices.getAllUserWithAndroidId(MyApplication.getInstance().getAppendAndroidIdPackage(), new IResultListener<List<UserModel>>() {
            @Override
            public void onSuccess(List<UserModel> list) {

                if (list != null && list.size() > 0) {
                    if (idUserResultListener != null) {
                        // With several matches only the first user's id is used.
                        idUserResultListener.onSuccess(list.get(0).getIdUser());
                    }
                } else {
                    //user not exist
                    DataServices.putUserToServer(new UserModel(MyApplication.getInstance().getAppendAndroidIdPackage(), "", "", ""), new IResultListener<UserModel>() {
                        @Override
                        public void onSuccess(UserModel model) {
                            // A null model from the server reaches neither callback, so the
                            // caller's spinner is left as it was.
                            if (model != null && idUserResultListener != null) {
                                idUserResultListener.onSuccess(model.getIdUser());
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            if (idUserResultListener != null) {
                                idUserResultListener.onFail(error);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(String error) {
                // A failed lookup takes the same create path as an empty result.
                DataServices.putUserToServer(new UserModel(MyApplication.getInstance().getAppendAndroidIdPackage(), "", "", ""), new IResultListener<UserModel>() {
                    @Override
                    public void onSuccess(UserModel model) {
                        if (model != null && idUserResultListener != null) {
                            idUserResultListener.onSuccess(model.getIdUser());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        if (idUserResultListener != null) {
                            idUserResultListener.onFail(error);
                        }
                    }
                });
            }
        });
    }
}
