package dragonball.goku.wallpaper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the host's media scanner, which Robolectric records but never completes: each path is
 * recorded and reported scanned with a content Uri.
 */
@Implements(MediaScannerConnection.class)
public class ShadowCompletingMediaScanner {
    public static final List<String> SCANNED = new ArrayList<>();

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            SCANNED.add(path);
            callback.onScanCompleted(path, Uri.parse("content://media/external/images/media/" + SCANNED.size()));
        }
    }
}
