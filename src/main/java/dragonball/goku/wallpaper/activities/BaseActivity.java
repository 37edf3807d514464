/*
 * Template base for activities. onCreate applies the subclass theme before the superclass call.
 * Only when getLayoutId is nonzero does it inflate the layout, bind views with ButterKnife, and
 * call initUi and then loadData. Each lifecycle callback runs its abstract hook before the
 * superclass method, and onDestroy releases the view binding after destroyActivity. The Firebase
 * Analytics instance obtained in onCreate backs putFireBaseAnalytics, which logs one string as two
 * events and as the current screen.
 */
package dragonball.goku.wallpaper.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;

import dragonball.goku.wallpaper.utils.CommonUtils;

public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder mUnBinder = null;
    private FirebaseAnalytics mFireBaseAnalytics;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void resumeActivity();

    protected abstract void pauseActivity();

    protected abstract void destroyActivity();

    protected abstract void initUi(Bundle savedInstanceState);

    protected abstract void startActivity();

    protected abstract void loadData(Bundle savedInstanceState);

    protected abstract void onSaveInstanceStateActivity(Bundle outState);

    protected abstract void onRestoreInstanceStateActivity(Bundle savedInstanceState);

    @StyleRes
    protected abstract int getStyleTheme();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and inflated views pick up its
        // styles.
        setTheme(getStyleTheme());
        super.onCreate(savedInstanceState);
        boolean isInflatedUi = false;
        // A zero layout id skips inflation, binding, initUi and loadData, and leaves mUnBinder
        // null.
        if (getLayoutId() != 0) {
            CommonUtils.showLogDebug("Activity " + getClass().getSimpleName());
            setContentView(getLayoutId());
            // Binding has to follow setContentView so the annotated views already exist in the
            // hierarchy.
            mUnBinder = ButterKnife.bind(this);
            initUi(savedInstanceState);
            isInflatedUi = true;
        }

        // Obtained even when no layout was inflated, so putFireBaseAnalytics still works for
        // activities without UI.
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (isInflatedUi) {
            loadData(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        resumeActivity();
        super.onResume();
    }

    @Override
    protected void onStart() {
        // This no-argument hook is an overload and does not replace
        // Activity.startActivity(Intent).
        startActivity();
        super.onStart();
    }

    @Override
    protected void onPause() {
        pauseActivity();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyActivity();
        // Null when no layout was bound, so unbinding is skipped. Clearing it stops a second
        // unbind.
        if (mUnBinder != null) {
            mUnBinder.unbind();
            mUnBinder = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Subclass state goes into the bundle before the superclass saves view state into the same
        // bundle.
        onSaveInstanceStateActivity(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        onRestoreInstanceStateActivity(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void putFireBaseAnalytics(String _value) {
        // Values that CommonUtils.isStringDataValid rejects are dropped without logging anything.
        if (!CommonUtils.isStringDataValid(_value)) {
            return;
        }

        if (mFireBaseAnalytics != null) {
            // The same value fills every parameter, including the custom content key, and both
            // events below share this bundle.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, _value);
            params.putString(FirebaseAnalytics.Param.ITEM_ID, _value);
            params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, _value);
            params.putString("content", _value);
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, _value);
            mFireBaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            mFireBaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
            // Passes the value as both the screen name and the screen class override.
            mFireBaseAnalytics.setCurrentScreen(BaseActivity.this, _value, _value);
        }
    }
}
