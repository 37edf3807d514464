/*
 * Application subclass with multidex support that starts the Mobile Ads SDK on launch. It keeps a
 * static reference to itself and a process-wide bookmark-changed flag.
 */
package dragonball.goku.wallpaper;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

import dragonball.goku.wallpaper.utils.CommonUtils;

public class MyApplication extends MultiDexApplication {
    private static MyApplication mInstance;
    /**
     * Starts false and is only held in memory, so it resets whenever the process restarts.
     */
    private boolean isBookmarkChange;

    public static MyApplication getInstance() {
        if (null == mInstance) {
            mInstance = new MyApplication();
        }
        return mInstance;
    }

    public boolean isBookmarkChange() {
        return isBookmarkChange;
    }

    public void setBookmarkChange(boolean bookmarkChange) {
        isBookmarkChange = bookmarkChange;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(MyApplication.this,
                getString(R.string.str_ads_google_app_id));

        mInstance = this;
    }

    public String getAppendAndroidIdPackage() {
        // Joins the Android id and the package name directly, with no separator between them.
        return CommonUtils.getAndroidId() + MyApplication.getInstance().getPackageName();
    }
}
