package dragonball.goku.wallpaper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import dragonball.goku.wallpaper.MyApplication;

import java.text.Normalizer;
import java.util.Comparator;
import java.util.List;

/**
 * The app's shared helpers: logging, toasts, string checks, permissions, device and network
 * state, list comparison, and the share and store intents.
 */
public class CommonUtils {
    private static final String TAG = "Wallpaper";

    public static void showLogDebug(String message) {
        Log.d(TAG, getStringData(message));
    }

    public static void showToast(String message) {
        Toast.makeText(MyApplication.getInstance(), getStringData(message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Null, empty and blank strings are not valid.
     */
    public static boolean isStringDataValid(String data) {
        return data != null && !data.trim().isEmpty();
    }

    /**
     * Null reads as "".
     */
    public static String getStringData(String data) {
        return data == null ? "" : data;
    }

    /**
     * True only when every permission is granted.
     */
    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Removes diacritics, e.g. "Ảnh" gives "Anh". Null reads as "".
     */
    public static String stripAccents(String data) {
        return Normalizer.normalize(getStringData(data), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * True when both lists have the same size and each element of the first matches a distinct
     * element of the second, a match being a comparator result of 0. The comparator need not
     * give an order, so the lists are not sorted.
     */
    public static <T> boolean areEqualIgnoringOrder(List<T> first, List<T> second, Comparator<? super T> comparator) {
        if (first.size() != second.size()) {
            return false;
        }
        boolean[] matched = new boolean[second.size()];
        for (T element : first) {
            boolean found = false;
            for (int i = 0; i < second.size() && !found; i++) {
                if (!matched[i] && comparator.compare(element, second.get(i)) == 0) {
                    matched[i] = true;
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public static void openShareIntent(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void openDevIdGoogleStore(Activity activity, String devId) {
        openStorePage(activity, "dev?id=" + devId);
    }

    public static void openStoreGoogleViewPackage(Activity activity) {
        openStorePage(activity, "details?id=" + activity.getPackageName());
    }

    /**
     * Opens the page in the store app, or on the store's web site when no store app is there.
     */
    private static void openStorePage(Activity activity, String page) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + page));
        }
        activity.startActivity(intent);
    }
}
