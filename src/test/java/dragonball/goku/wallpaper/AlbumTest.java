/*
 * Tests how MyRepository copies one album from the API replacement into Room, and how
 * HomeActivity's header, Suggest tab (0) and All tab (1) show it. Each test starts from
 * AppTestCase's fresh server and singletons. The helpers at the end read the album from Room and
 * from the server's images collection and reduce both to maps of view counts by image id, so the
 * two sides can be compared with equals. Edits to server collections happen while holding the
 * collection's lock, and tests that sync a second time empty the HTTP cache first.
 */
package dragonball.goku.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dragonball.goku.wallpaper.activities.DetailImageActivity;
import dragonball.goku.wallpaper.activities.HomeActivity;
import dragonball.goku.wallpaper.data.LocalStorage;
import dragonball.goku.wallpaper.data.MyRepository;
import dragonball.goku.wallpaper.models.firebase.ImageModel;
import dragonball.goku.wallpaper.stubs.ApiServer;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Album sync (MyRepository against the API replacement) and the All and Suggest tabs and header
 * that show it.
 */
public class AlbumTest extends AppTestCase {
    /**
     * The album that HomeActivity's tabs load; both the Room and the server helpers keep only rows
     * with this album id.
     */
    private static final String ALBUM = HomeActivity.STR_ID_ALBUM;

    @Test
    public void syncWritesTheServerRowsAndReplacesThemWhenTheyDiffer() {
        MyRepository repository = new MyRepository(RuntimeEnvironment.getApplication());
        // The sync runs on the io threads, so waitFor polls Room until it matches the server; the
        // sample data's album has 16 images.
        repository.mapDataImageModelSQLiteAndServer(ALBUM);
        waitFor("the server's rows", () -> localViews().equals(serverViews()));
        assertEquals(16, localViews().size());

        JsonObject images = server.collection(ApiServer.IMAGES);
        // One view count changes, img02 goes and img99 comes as a copy of img03 with a new id, so
        // the second sync meets an update, a removal and an insert at once.
        synchronized (images) {
            images.getAsJsonObject("img01").addProperty("views", 5000);
            images.remove("img02");
            JsonObject added = images.getAsJsonObject("img03").deepCopy();
            added.addProperty("id", "img99");
            images.add("img99", added);
        }
        // Without this the second request could be answered from the cached first reply and Room
        // would not change.
        clearHttpCache();
        repository.mapDataImageModelSQLiteAndServer(ALBUM);
        waitFor("the changed rows", () -> localViews().equals(serverViews()));
        assertEquals(Integer.valueOf(5000), localViews().get("img01"));
        assertTrue(localViews().containsKey("img99"));
        // img02 still being in Room would mean the sync only adds and updates rows instead of
        // replacing the album's rows.
        assertFalse(localViews().containsKey("img02"));
    }

    @Test
    public void unchangedServerListIsNotRewritten() {
        MyRepository repository = new MyRepository(RuntimeEnvironment.getApplication());
        repository.mapDataImageModelSQLiteAndServer(ALBUM);
        waitFor("the server's rows", () -> localViews().equals(serverViews()));
        // The comparator ignores titles, so a local title survives only when nothing is written.
        List<ImageModel> local = localImages();
        local.forEach(image -> image.setTitle("local"));
        // Room rejects queries on the main thread, so the write goes through onBackground.
        onBackground(() -> database().imageModelDao().insertListModel(local));

        clearHttpCache();
        repository.mapDataImageModelSQLiteAndServer(ALBUM);
        // For two seconds every row must keep the "local" title; any rewrite from the server's
        // rows would replace it.
        assertStays("the local titles", () -> localImages().stream().allMatch(image -> "local".equals(image.getTitle())), 2000);
    }

    @Test
    public void serverErrorLeavesTheLocalRowsShown() {
        // Room holds four of the album's images while the server is down, so the first request
        // from HomeActivity fails.
        List<ImageModel> local = serverImages().subList(0, 4);
        onBackground(() -> database().imageModelDao().insertListModel(local));
        server.stop();

        HomeActivity activity = launchHome();
        // The All tab must keep showing the four Room rows for two seconds instead of being
        // emptied by the failed request.
        assertStays("the local rows in the All tab", () -> gridItems(activity, 1).size() == 4, 2000);
    }

    @Test
    public void allTabShowsTheAlbumMostViewedFirst() {
        HomeActivity activity = launchHome();
        waitFor("the All tab", () -> gridItems(activity, 1).size() == 16);

        List<Integer> views = gridItems(activity, 1).stream().map(item -> ((ImageModel) item).getView())
                .collect(Collectors.toList());
        List<Integer> expected = new ArrayList<>(serverViews().values());
        // Sorting b - a puts the largest view count first, e.g. 900, 500, 20; only counts are
        // compared, so the order of ties does not matter.
        expected.sort((a, b) -> b - a);
        assertEquals(expected, views);
    }

    @Test
    public void suggestTabSetsTheHeaderAndFillsItsGridFromTheAlbum() {
        HomeActivity activity = launchHome();
        MyAndroidViewModel viewModel = ViewModelProviders.of(activity).get(MyAndroidViewModel.class);
        waitFor("the header", () -> viewModel.getImageHeaderLiveData().getValue() != null);

        ImageModel header = viewModel.getImageHeaderLiveData().getValue();
        // The TreeSet drops repeats, so a size of 2 also means two distinct images.
        Set<String> suggested = gridItems(activity, 0).stream().map(item -> ((ImageModel) item).getIdImage())
                .collect(Collectors.toCollection(TreeSet::new));
        // The sample is the images after the header, up to a fifth of the album: 16 / 5 - 1.
        assertEquals(2, suggested.size());
        assertTrue(serverViews().keySet().containsAll(suggested));
        assertTrue(serverViews().containsKey(header.getIdImage()));
        // The header image is kept out of the suggestions.
        assertFalse(suggested.contains(header.getIdImage()));
    }

    @Test
    public void headerClickOpensTheHeaderImage() {
        HomeActivity activity = launchHome();
        MyAndroidViewModel viewModel = ViewModelProviders.of(activity).get(MyAndroidViewModel.class);
        // The header is only set once the album has loaded, so the click has to wait for it.
        waitFor("the header", () -> viewModel.getImageHeaderLiveData().getValue() != null);

        activity.findViewById(R.id.ivHeaderThumb).performClick();
        Intent intent = nextStartedActivity(activity);
        assertEquals(DetailImageActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets the header's image id through KEY_STR_ID_CONTENT_DETAIL.
        assertEquals(viewModel.getImageHeaderLiveData().getValue().getIdImage(),
                intent.getStringExtra(DetailImageActivity.KEY_STR_ID_CONTENT_DETAIL));
    }

    @Test
    public void tabsRecreatedInTheSameActivityRefillAndLeaveNoObserverBehind() {
        HomeActivity activity = launchHome();
        // The saved user is awaited too, so the observer count is taken after startup's user step
        // as well as the album load.
        waitFor("the All tab and the Bookmarks user", () -> gridItems(activity, 1).size() == 16
                && !LocalStorage.getShareInstance().getIdUser().isEmpty());
        int observers = ((LifecycleRegistry) activity.getLifecycle()).getObserverCount();

        // Detaching and attaching each of the three tabs with commitNow drops and rebuilds their
        // views at once, in the same activity.
        for (int tab = 0; tab < 3; tab++) {
            Fragment fragment = tabFragment(activity, tab);
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        }
        // The refilled tabs must show what they showed at start: 16 in All and 2 in Suggest.
        waitFor("the All and Suggest tabs again", () -> gridItems(activity, 1).size() == 16 && gridItems(activity, 0).size() == 2);
        // An unchanged count means each observer added to the activity's lifecycle on re-attach
        // replaced one that was removed.
        assertEquals(observers, ((LifecycleRegistry) activity.getLifecycle()).getObserverCount());
    }

    private static List<ImageModel> localImages() {
        // blockingGet waits on the io threads, because Room refuses this query on the main thread.
        return database().imageModelDao().getAllModelWithIdAlbumSingle(ALBUM).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static Map<String, Integer> localViews() {
        return views(localImages());
    }

    private Map<String, Integer> serverViews() {
        return views(serverImages());
    }

    /**
     * Each image's view count, by image id.
     */
    private static Map<String, Integer> views(List<ImageModel> images) {
        // The merge function keeps the first count when an id repeats instead of throwing
        // IllegalStateException.
        return images.stream().collect(Collectors.toMap(ImageModel::getIdImage, ImageModel::getView, (a, b) -> a, TreeMap::new));
    }

    private List<ImageModel> serverImages() {
        JsonObject images = server.collection(ApiServer.IMAGES);
        // The lock is held for the whole stream, as in every edit here, so the stream does not see
        // a half-made change.
        synchronized (images) {
            return images.entrySet().stream()
                    .map(entry -> new Gson().fromJson(entry.getValue(), ImageModel.class))
                    .filter(image -> ALBUM.equals(image.getIdAlbum()))
                    .collect(Collectors.toList());
        }
    }
}
