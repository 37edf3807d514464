/*
 * Stores small app values in one private SharedPreferences file named after the package: two ad
 * counters, the user id and a flag for each bookmarked favorite. A single instance is created
 * lazily and shared. Typed private save and get helpers check for a missing preferences object and
 * an invalid key, and each public method maps its value to a fixed key. Writes use apply, so they
 * return before the data reaches disk.
 */
package dragonball.goku.wallpaper.data;

import android.content.Context;
import android.content.SharedPreferences;

import dragonball.goku.wallpaper.MyApplication;
import dragonball.goku.wallpaper.utils.CommonUtils;

public class LocalStorage {
    private String KEY_COUNT_ADS_INTERSTITIAL_WHEN_VIEW_DETAIL = "1";
    private String KEY_COUNT_ADS_INTERSTITIAL_WHEN_SET_WALLPAPER = "3";
    private String KEY_ID_USER = "2";
    private String SHARE_PREFERENCES_KEY_ID_FAVORITES = "read_";

    private static LocalStorage sLocalStorage;

    private final SharedPreferences mPrefs;

    /**
     * The first call builds the instance from MyApplication's context, and later calls return that
     * same object.
     */
    public static LocalStorage getShareInstance() {
        if (sLocalStorage == null) {
            sLocalStorage = new LocalStorage(MyApplication.getInstance());
        }
        return sLocalStorage;
    }

    private LocalStorage(Context context) {
        // A null context leaves mPrefs null; every helper checks for this and becomes a no-op or
        // returns its default.
        mPrefs = context == null ? null : context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void clearAllSharedPreferences() {
        mPrefs.edit().clear().apply();
    }

    private void saveStringData(String key, String value) {
        if (mPrefs == null) {
            return;
        }
        if (!CommonUtils.isStringDataValid(key)) {
            return;
        }
        // A null value removes the key instead of storing null.
        if (value == null) {
            mPrefs.edit().remove(key).apply();
        } else {
            mPrefs.edit().putString(key, value).apply();
        }
    }

    private void saveIntegerData(String key, int value) {
        if (mPrefs == null) {
            return;
        }
        if (!CommonUtils.isStringDataValid(key)) {
            return;
        }
        mPrefs.edit().putInt(key, value).apply();
    }

    private void saveBooleanData(String key, boolean value) {
        if (mPrefs == null) {
            return;
        }
        if (!CommonUtils.isStringDataValid(key)) {
            return;
        }
        mPrefs.edit().putBoolean(key, value).apply();
    }

    private String getStringData(String key) {
        if (mPrefs == null) {
            return null;
        }
        if (!CommonUtils.isStringDataValid(key)) {
            return null;
        }
        // A missing key reads as an empty string, unlike the null returned when the store is
        // missing or the key is invalid.
        return mPrefs.getString(key, "");
    }

    private boolean getBooleanData(String key) {
        if (mPrefs == null) {
            return false;
        }
        if (!CommonUtils.isStringDataValid(key)) {
            return false;
        }
        return mPrefs.getBoolean(key, false);
    }

    private int getIntegerData(String key) {
        if (mPrefs == null) {
            return -1;
        }
        if (!CommonUtils.isStringDataValid(key)) {
            return -1;
        }
        // getInt throws ClassCastException when the key holds a value that is not an int; that
        // case reads as -1, the same as a missing key.
        try {
            return mPrefs.getInt(key, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public void saveCountAdsWhenViewDetail(int n) {
        saveIntegerData(KEY_COUNT_ADS_INTERSTITIAL_WHEN_VIEW_DETAIL, n);
    }

    public int getCountAdsWhenViewDetail() {
        return getIntegerData(KEY_COUNT_ADS_INTERSTITIAL_WHEN_VIEW_DETAIL);
    }

    public void saveCountAdsWhenSetWallpaper(int n) {
        saveIntegerData(KEY_COUNT_ADS_INTERSTITIAL_WHEN_SET_WALLPAPER, n);
    }

    public int getCountAdsWhenSetWallpaper() {
        return getIntegerData(KEY_COUNT_ADS_INTERSTITIAL_WHEN_SET_WALLPAPER);
    }

    public void saveIdUser(String idUser) {
        saveStringData(KEY_ID_USER, idUser);
    }

    public String getIdUser() {
        return getStringData(KEY_ID_USER);
    }

    /**
     * Each favorite gets its own key made from the prefix and the id, so id "42" gives "read_42",
     * which holds 1 when bookmarked.
     */
    public void saveIdBookmark(String idFavorites) {
        saveIntegerData(SHARE_PREFERENCES_KEY_ID_FAVORITES + idFavorites, 1);
    }

    public boolean isHaveBookmark(String idFavorites) {
        // Only a stored 1 counts as bookmarked; a missing key reads as -1 and so returns false.
        return (getIntegerData(SHARE_PREFERENCES_KEY_ID_FAVORITES + idFavorites) == 1);
    }

    /**
     * Removes the key outright instead of saving 0, so a later check reads -1.
     */
    public void deleteBookmark(String idFavorites) {
        if (mPrefs != null) {
            mPrefs.edit().remove(SHARE_PREFERENCES_KEY_ID_FAVORITES + idFavorites).apply();
        }
    }
}
