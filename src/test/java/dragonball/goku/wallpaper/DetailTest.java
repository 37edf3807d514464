/*
 * Drives the detail screen as a user reaches it: a tap in the home All tab, a browsable link, or
 * openDetail with an id, all served by the server field from AppTestCase. Most tests wait for the
 * image to load, then click toolbar items or buttons and check LocalStorage, the server's JSON
 * collections, the Room favourites table, toasts, saved files and started intents. State carries
 * across steps within a test: the LocalStorage counters and user id, the static SCANNED list of
 * the media scanner shadow, and the static interstitial fill flag.
 */
package dragonball.goku.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.SingleRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonObject;

import dragonball.goku.wallpaper.activities.DetailImageActivity;
import dragonball.goku.wallpaper.activities.HomeActivity;
import dragonball.goku.wallpaper.data.LocalStorage;
import dragonball.goku.wallpaper.models.firebase.FavoritesModel;
import dragonball.goku.wallpaper.stubs.ApiServer;
import dragonball.goku.wallpaper.utils.glide.BlurTransformation;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The detail screen and its actions, reached as a user reaches them, against the API replacement.
 */
@Config(shadows = ShadowCompletingMediaScanner.class)
public class DetailTest extends AppTestCase {
    /**
     * The order matters: assertArrayEquals compares it element by element with the permissions the
     * screen requests, write first and read second.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void gridTapOpensTheImageAtOnceBelowTheLimits() {
        // With fill on, each interstitial load succeeds, so isLoaded() turns true and show() opens
        // and closes the ad at once.
        InterstitialAd.setTestAdsFill(true);
        // At 9 views and 2 wallpaper sets neither counter is at its limit (10 and 3, the values
        // the next test uses), so the tap goes straight to the detail intent.
        LocalStorage.getShareInstance().saveCountAdsWhenViewDetail(9);
        LocalStorage.getShareInstance().saveCountAdsWhenSetWallpaper(2);

        tapTheMostViewedImage();
        // The detail activity is never built here, so the view counter stays at 9; only the opened
        // screen adds to it.
        assertEquals(9, LocalStorage.getShareInstance().getCountAdsWhenViewDetail());
    }

    @Test
    public void interstitialShowsFirstAtEitherLimitAndResetsBothCounters() {
        InterstitialAd.setTestAdsFill(true);
        // Each pair reaches one limit alone: {10, 0} hits the view limit and {0, 3} the wallpaper
        // limit, and either one resets both counters to 0 after the ad.
        for (int[] counts : new int[][]{{10, 0}, {0, 3}}) {
            LocalStorage.getShareInstance().saveCountAdsWhenViewDetail(counts[0]);
            LocalStorage.getShareInstance().saveCountAdsWhenSetWallpaper(counts[1]);
            tapTheMostViewedImage();
            assertEquals(0, LocalStorage.getShareInstance().getCountAdsWhenViewDetail());
            assertEquals(0, LocalStorage.getShareInstance().getCountAdsWhenSetWallpaper());
        }
    }

    @Test
    public void detailShowsTheImageOverItsBlurredThumbnailAndCountsTheView() throws Exception {
        // The counter is read first because earlier steps may have left any value in it; the check
        // is relative.
        int views = LocalStorage.getShareInstance().getCountAdsWhenViewDetail();
        DetailImageActivity detail = openFromAllTab();
        waitForImage(detail);

        assertEquals(views + 1, LocalStorage.getShareInstance().getCountAdsWhenViewDetail());
        // Glide keeps its request as the view's tag, and model and requestOptions are private
        // fields of SingleRequest, read by reflection through field().
        SingleRequest<?> background = (SingleRequest<?>) detail.findViewById(R.id.ivBackgroundBlur).getTag();
        assertEquals(server.getBaseUrl() + "/files/img03.png", field(background, "model"));
        // containsValue relies on BlurTransformation equality, so a radius other than 25 or a
        // sampling other than 3 fails this check.
        assertTrue(((RequestOptions) field(background, "requestOptions"))
                .getTransformations().containsValue(new BlurTransformation(25, 3)));

        // The toolbar's back icon must finish the screen, not just hide it.
        detail.findViewById(R.id.ivBackTbDetailImage).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void idUnknownToTheServerLeavesNoImageAndHidesTheSpinner() {
        // "missing" is an id the server has no image for.
        DetailImageActivity detail = openDetail("missing");
        waitFor("the spinner to hide", () -> detail.findViewById(R.id.pbLoadingDetailImage).getVisibility() == View.INVISIBLE);
        assertNull(((ImageView) detail.findViewById(R.id.ivResultImage)).getDrawable());
    }

    @Test
    public void linkWithContentIdOpensThatImage() throws Exception {
        LocalStorage.getShareInstance().saveIdUser("u1");
        // The favourite id is the hash of the image id joined to the user id, here "img07u1";
        // storing it marks the image as bookmarked before the link opens.
        LocalStorage.getShareInstance().saveIdBookmark(String.valueOf(("img07" + "u1").hashCode()));
        DetailImageActivity detail = openTappedLink("https://links.studio.example/w?contentId=img07");
        waitForImage(detail);
        SingleRequest<?> image = (SingleRequest<?>) detail.findViewById(R.id.ivResultImage).getTag();
        assertEquals(server.getBaseUrl() + "/files/img07.png", field(image, "model"));
        // The bookmark state is read under the favourite id of the link's image.
        assertEquals(R.drawable.ic_bookmark, bookmarkIcon(detail));

        // Without a contentId query parameter the screen must make no image request; assertStays
        // holds the condition over the 500 it is given.
        DetailImageActivity withoutId = openTappedLink("https://links.studio.example/w");
        assertStays("no image request", () -> withoutId.findViewById(R.id.ivResultImage).getTag() == null, 500);
    }

    /**
     * Starts the activity that the package manager resolves for a link tapped in a browser.
     */
    private static DetailImageActivity openTappedLink(String link) throws Exception {
        // ACTION_VIEW with CATEGORY_BROWSABLE is what a browser sends, so only activities whose
        // intent filters declare browsable can match.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one activity must claim the link, otherwise picking the first match would hide
        // an ambiguous manifest.
        assertEquals(1, found.size());
        // asSubclass throws if the manifest points at a class that is not an Activity.
        Class<? extends Activity> activity = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // The cast fails if the link resolves to any activity other than the detail screen.
        return (DetailImageActivity) Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void bookmarkAddsAndRemovesTheFavourite() {
        LocalStorage.getShareInstance().saveIdUser("u1");
        // Derived the same way as in linkWithContentIdOpensThatImage: the hash of "img03u1" as a
        // decimal string.
        String idFavorite = String.valueOf(("img03" + "u1").hashCode());
        DetailImageActivity detail = openFromAllTab();
        waitForImage(detail);
        // The collection object is shared with the server, so every read below is done under its
        // lock.
        JsonObject favorites = server.collection(ApiServer.FAVORITES);

        // The bookmark item toggles: this first click adds the favourite, the second click further
        // down removes it.
        shadowOf(detail).clickMenuItem(R.id.menu_item_bookmark);
        waitFor("the filled icon", () -> bookmarkIcon(detail) == R.drawable.ic_bookmark);
        assertTrue(LocalStorage.getShareInstance().isHaveBookmark(idFavorite));
        synchronized (favorites) {
            assertEquals("u1", favorites.getAsJsonObject(idFavorite).get("id_user").getAsString());
        }
        // The Room row arrives later than the icon and LocalStorage, so it is awaited rather than
        // asserted at once.
        waitFor("the Room row", () -> favoriteRows().size() == 1);
        assertEquals("img03", favoriteRows().get(0).getIdImage());

        shadowOf(detail).clickMenuItem(R.id.menu_item_bookmark);
        waitFor("the outline icon", () -> bookmarkIcon(detail) == R.drawable.ic_bookmark_border);
        assertFalse(LocalStorage.getShareInstance().isHaveBookmark(idFavorite));
        synchronized (favorites) {
            assertFalse(favorites.has(idFavorite));
        }
        waitFor("no Room row", () -> favoriteRows().isEmpty());
    }

    @Test
    public void bookmarkStateIsReadFromLocalStorageUnderTheDerivedId() {
        LocalStorage.getShareInstance().saveIdUser("u1");
        LocalStorage.getShareInstance().saveIdBookmark(String.valueOf(("img03" + "u1").hashCode()));
        // The controller is kept so the lifecycle can be driven after setup.
        ActivityController<DetailImageActivity> controller = Robolectric.buildActivity(DetailImageActivity.class,
                tapTheMostViewedImage()).setup();
        waitFor("the filled icon", () -> bookmarkIcon(controller.get()) == R.drawable.ic_bookmark);

        // Left unchanged, the bookmark reads as unchanged at every pause, as after a share chooser.
        controller.pause().resume().pause();
        // Pausing and resuming without touching the bookmark must not raise the change flag, or
        // the Bookmarks tab would reload for nothing.
        assertFalse(MyApplication.getInstance().isBookmarkChange());
    }

    @Test
    public void bookmarkWithoutUserToastsAnError() {
        // Opened straight away, before the Bookmarks tab has made a user.
        DetailImageActivity detail = openDetail("img03");
        // No saveIdUser call precedes this, so the bookmark has no user to save under.
        shadowOf(detail).clickMenuItem(R.id.menu_item_bookmark);
        assertEquals("Error when bookmark!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadCopiesTheServedImageToPicturesAndScansIt() throws Exception {
        // Permissions are granted beforehand, so download runs without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        DetailImageActivity detail = openFromAllTab();
        waitForImage(detail);

        shadowOf(detail).clickMenuItem(R.id.menu_item_download);
        waitFor("the done toast", () -> "Download image done !".equals(ShadowToast.getTextOfLatestToast()));
        // The file is named after the image id and saved under Wallpapers Images in the public
        // Pictures directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Wallpapers Images/img03.png");
        // The saved bytes must equal the served file byte for byte; the source path is relative to
        // the working directory of the test run.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/img03.png").toPath()), Files.readAllBytes(saved.toPath()));
        // SCANNED holds each path the shadow registered in @Config was asked to scan.
        assertTrue(ShadowCompletingMediaScanner.SCANNED.contains(saved.toString()));

        // An image the server can't send: the failure is told and the spinner hides.
        JsonObject images = server.collection(ApiServer.IMAGES);
        synchronized (images) {
            // Pointing img05 at a file the server doesn't have makes its image load fail, and its
            // download fail too.
            images.getAsJsonObject("img05").addProperty("link_img", "missing.png");
        }
        DetailImageActivity failing = openDetail("img05");
        waitFor("the failed image", () -> failing.findViewById(R.id.pbLoadingDetailImage).getVisibility() == View.INVISIBLE);
        shadowOf(failing).clickMenuItem(R.id.menu_item_download);
        waitFor("the fail toast", () -> "Download image fail !".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed download the spinner must remain hidden, not come back.
        assertEquals(View.INVISIBLE, failing.findViewById(R.id.pbLoadingDetailImage).getVisibility());
    }

    @Test
    public void downloadWithAnAdLoadedAsksForThePermissionsFirst() {
        // With an ad loaded, download first asks for the storage permissions instead of going
        // straight to the file.
        InterstitialAd.setTestAdsFill(true);
        DetailImageActivity detail = openFromAllTab();
        waitForImage(detail);

        shadowOf(detail).clickMenuItem(R.id.menu_item_download);
        assertArrayEquals(STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric records the permission request but never answers it, so the grant is made on
        // the application shadow and the callback is then called by hand with the recorded request
        // code.
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor("the done toast", () -> "Download image done !".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareOpensAChooserWithTheImageLink() {
        DetailImageActivity detail = openFromAllTab();
        waitForImage(detail);

        shadowOf(detail).clickMenuItem(R.id.menu_item_share);
        // Share starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = nextStartedActivity(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the image's served URL, not a local file.
        assertEquals(server.getBaseUrl() + "/files/img03.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void setWallpaperCountsDownloadsAndOffersTheScannedImage() {
        DetailImageActivity detail = openFromAllTab();
        waitForImage(detail);
        // Read before the click so the increment is checked relative to whatever earlier steps
        // left.
        int count = LocalStorage.getShareInstance().getCountAdsWhenSetWallpaper();

        detail.findViewById(R.id.btnSetWallpaper).performClick();
        assertArrayEquals(STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        // The host's permission dialog: the user allows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The set-wallpaper counter rises by one only once the permissions are granted.
        assertEquals(count + 1, LocalStorage.getShareInstance().getCountAdsWhenSetWallpaper());
        // requestPermissions itself starts an activity with this action, and it must be taken off
        // the queue before the chooser can be read.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStartedActivity(detail).getAction());
        // The chooser comes only after the download and the scan finish, so it is awaited.
        waitFor("the chooser", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = nextStartedActivity(detail);
        assertEquals("Set as:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The shadow numbers each Uri by the size of SCANNED after adding the path, and the list
        // is static across tests; if two paths were scanned earlier, this one is third and its Uri
        // ends in /3.
        assertEquals("content://media/external/images/media/" + ShadowCompletingMediaScanner.SCANNED.size(), attach.getDataString());
        assertTrue(ShadowCompletingMediaScanner.SCANNED.get(ShadowCompletingMediaScanner.SCANNED.size() - 1).endsWith("Wallpapers Images/img03.png"));
    }

    @Test
    public void refusedPermissionsToastTheirMessages() {
        // Permissions are neither granted nor awaited here, so both actions below reach the
        // permission request.
        DetailImageActivity detail = openFromAllTab();
        shadowOf(detail).clickMenuItem(R.id.menu_item_download);
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please accept permission to download image !", ShadowToast.getTextOfLatestToast());

        // Set wallpaper has its own request and its own refusal message, distinct from download's.
        detail.findViewById(R.id.btnSetWallpaper).performClick();
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please accept permission to set wallpaper !", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Package-visible so other tests can open the detail screen the same way.
     */
    static DetailImageActivity openFromAllTab() {
        return Robolectric.buildActivity(DetailImageActivity.class, tapTheMostViewedImage()).setup().get();
    }

    /**
     * Taps the most viewed image (img03) in the All tab and returns the detail screen it asks for.
     */
    private static Intent tapTheMostViewedImage() {
        HomeActivity home = launchHome();
        // The All tab is page 1 and is ready once its grid holds 16 items; position 0 is the most
        // viewed image.
        waitFor("the All tab", () -> gridItems(home, 1).size() == 16);
        RecyclerView grid = tabFragment(home, 1).getView().findViewById(R.id.rvPageHome);
        tapThumbnail(grid, 0);
        Intent intent = nextStartedActivity(home);
        assertEquals(DetailImageActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets only the image id as an extra and loads the rest itself.
        assertEquals("img03", intent.getStringExtra(DetailImageActivity.KEY_STR_ID_CONTENT_DETAIL));
        return intent;
    }

    static void waitForImage(DetailImageActivity detail) {
        // A drawable alone is not enough: the spinner must also be hidden, which marks the end of
        // loading.
        waitFor("the image", () -> ((ImageView) detail.findViewById(R.id.ivResultImage)).getDrawable() != null
                && detail.findViewById(R.id.pbLoadingDetailImage).getVisibility() == View.INVISIBLE);
    }

    static int bookmarkIcon(DetailImageActivity detail) {
        Toolbar toolbar = detail.findViewById(R.id.tbDetailImage);
        // getCreatedFromResId gives the drawable resource the icon was built from, so filled and
        // outline states can be compared as resource ids.
        return shadowOf(toolbar.getMenu().findItem(R.id.menu_item_bookmark).getIcon()).getCreatedFromResId();
    }

    private static List<FavoritesModel> favoriteRows() {
        // subscribeOn moves the Room query to an io thread and blockingGet waits for the rows,
        // keeping the query off the test's thread.
        return database().favoritesModelDao().getAllModelWithIdUserSingle("u1").subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Reads a private field by reflection; accessible finds it on the target's runtime class.
     */
    private static Object field(Object target, String name) throws Exception {
        return accessible(target.getClass(), name).get(target);
    }
}
