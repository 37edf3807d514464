/*
 * Turns the support Fragment lifecycle into abstract hooks. onCreateView inflates the layout from
 * getLayoutId, binds views with ButterKnife and calls initUi, then onViewCreated calls loadData.
 * Every other lifecycle callback runs its hook before the super call, and the view bindings are
 * cleared right after destroyViewFragment.
 */
package dragonball.goku.wallpaper.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
    private Unbinder mUnBinder = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 means no view: null is returned, nothing is bound and initUi is not
        // called.
        if (getLayoutId() != 0) {
            View view = inflater.inflate(getLayoutId(), container, false);
            mUnBinder = ButterKnife.bind(this, view);
            initUi(view);
            return view;
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // loadData runs only when the root view is enabled.
        if (view.isEnabled()) {
            loadData(view);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before unbind so subclasses can still reach their bound views while tearing down.
        destroyViewFragment();

        if (mUnBinder != null) {
            mUnBinder.unbind();
            // Cleared so a later call cannot unbind twice, which the binding class rejects by
            // throwing.
            mUnBinder = null;
        }
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        resumeFragment();
        super.onResume();
    }

    @Override
    public void onPause() {
        pauseFragment();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        onSaveInstanceStateFragment(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        onViewStateRestoredFragment(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initUi(View view);

    protected abstract void loadData(View view);

    protected abstract void destroyViewFragment();

    protected abstract void resumeFragment();

    protected abstract void pauseFragment();

    protected abstract void onSaveInstanceStateFragment(Bundle outState);

    protected abstract void onViewStateRestoredFragment(Bundle savedInstanceState);
}
