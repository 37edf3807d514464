/*
 * Tests the Bookmarks tab, index 2 in HomeActivity's pager, against the API replacement. They
 * cover how the app finds or makes a server user for this device and saves its id in LocalStorage,
 * how that user's favourites are copied into Room and shown, and how the grid opens the detail
 * screen. Server data is seeded with addUser and addFavorite; the grid and message helpers read
 * the tab's views, and rows reads Room on the io threads.
 */
package dragonball.goku.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.arch.persistence.room.InvalidationTracker;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import dragonball.goku.wallpaper.activities.DetailImageActivity;
import dragonball.goku.wallpaper.activities.HomeActivity;
import dragonball.goku.wallpaper.data.LocalStorage;
import dragonball.goku.wallpaper.data.MyRepository;
import dragonball.goku.wallpaper.models.firebase.FavoritesModel;
import dragonball.goku.wallpaper.stubs.ApiServer;

import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Bookmarks tab against the API replacement: the user it makes sure of, the favourites it
 * syncs and shows, and the detail it opens.
 */
public class BookmarksTest extends AppTestCase {
    /**
     * The Bookmarks tab's position in the pager's fragment list.
     */
    private static final int BOOKMARKS = 2;

    @Test
    public void firstStartCreatesTheUserAndLaterStartsReuseIt() {
        launchHome();
        waitFor("the saved user", () -> LocalStorage.getShareInstance().getIdUser().length() > 0);
        String idUser = LocalStorage.getShareInstance().getIdUser();
        JsonObject users = server.collection(ApiServer.USERS);
        synchronized (users) {
            // The first start made exactly one user, holding this device's android_id.
            assertEquals(1, users.size());
            assertEquals(MyApplication.getInstance().getAppendAndroidIdPackage(),
                    users.getAsJsonObject(idUser).get("android_id").getAsString());
            // The user is taken off the server, so the second start could only keep the saved id
            // if it skips the lookup.
            users.remove(idUser);
        }

        HomeActivity again = launchHome();
        waitFor("the empty tab", () -> message(again).getVisibility() == View.VISIBLE);
        // The saved id is reused and no new user is made on the server.
        assertEquals(idUser, LocalStorage.getShareInstance().getIdUser());
        synchronized (users) {
            assertEquals(0, users.size());
        }
    }

    @Test
    public void userLookupFindsTheDevicesUserOrCreatesOneWhenItFails() {
        // Found: the server's user for this device is used, and no other is made.
        addUser("u1", MyApplication.getInstance().getAppendAndroidIdPackage());
        launchHome();
        waitFor("the saved user", () -> "u1".equals(LocalStorage.getShareInstance().getIdUser()));
        // Only the added user exists, so none was created.
        assertEquals(1, server.collection(ApiServer.USERS).size());

        // Failed: a user record the app can't read fails the lookup, and a new user is made.
        LocalStorage.getShareInstance().saveIdUser(null);
        // The earlier lookup's cached reply still holds u1, so it is removed before the new data
        // is read.
        clearHttpCache();
        JsonObject unreadable = new JsonObject();
        unreadable.addProperty("android_id", MyApplication.getInstance().getAppendAndroidIdPackage());
        // An object where the id string belongs is what makes the record unreadable.
        unreadable.add("id", new JsonObject());
        JsonObject users = server.collection(ApiServer.USERS);
        synchronized (users) {
            users.remove("u1");
            users.add("bad", unreadable);
        }
        launchHome();
        waitFor("a new saved user", () -> LocalStorage.getShareInstance().getIdUser().length() > 0);
        synchronized (users) {
            assertTrue(users.has(LocalStorage.getShareInstance().getIdUser()));
            // The unreadable record plus the new user.
            assertEquals(2, users.size());
        }
    }

    @Test
    public void tabShowsTheUsersFavouritesSyncedWithTheServer() {
        addUser("u1", MyApplication.getInstance().getAppendAndroidIdPackage());
        addFavorite("f1", "u1", "img01");
        addFavorite("f2", "u1", "img02");
        // f9 belongs to another user and must not show in u1's grid.
        addFavorite("f9", "u2", "img09");
        HomeActivity home = launchHome();
        // shownImages sorts the ids, so the grid's order does not matter here.
        waitFor("u1's favourites", () -> shownImages(home).equals(Arrays.asList("img01", "img02")));
        assertEquals(3, ((GridLayoutManager) grid(home).getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, message(home).getVisibility());
        // LocalStorage tracks bookmarks by favourite id.
        assertTrue(LocalStorage.getShareInstance().isHaveBookmark("f1"));
        assertTrue(LocalStorage.getShareInstance().isHaveBookmark("f2"));

        server.collection(ApiServer.FAVORITES).remove("f1");
        addFavorite("f3", "u1", "img03");
        HomeActivity again = launchHome();
        // A second start must drop f1 and add f3, following the server.
        waitFor("the server's change", () -> shownImages(again).equals(Arrays.asList("img02", "img03")));
    }

    @Test
    public void unchangedFavouritesAreNotRewritten() {
        addFavorite("f1", "u1", "img01");
        FavoritesModel local = new FavoritesModel();
        local.setIdFavorites("f1");
        local.setIdUser("u1");
        local.setIdImage("img01");
        local.setLinkThumb(server.getBaseUrl() + "/files/img01.png");
        // The Room row matches the server's f1, so the sync should find nothing to change.
        onBackground(() -> database().favoritesModelDao().insertModel(local));
        AtomicInteger writes = new AtomicInteger();
        // The observer counts each invalidation of the favoritesModel table, that is each write to
        // it.
        onBackground(() -> database().getInvalidationTracker().addObserver(new InvalidationTracker.Observer("favoritesModel") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
                writes.incrementAndGet();
            }
        }));
        assertStays("the seeded row", () -> rows("u1").size() == 1, 500);
        // The seeding insert's invalidation has had half a second to arrive, so the count is reset
        // before the sync.
        writes.set(0);

        new MyRepository(RuntimeEnvironment.getApplication()).mapDataFavoritesModelSQLiteAndServer("u1");
        // Two seconds without an invalidation means the sync wrote nothing to Room.
        assertStays("no write", () -> writes.get() == 0, 2000);
    }

    @Test
    public void noFavouritesShowTheMessageAndAnEmptyGrid() {
        HomeActivity home = launchHome();
        waitFor("the message", () -> message(home).getVisibility() == View.VISIBLE);
        // With no favourites the grid stays empty while the message shows.
        assertEquals(0, grid(home).getAdapter().getItemCount());
    }

    @Test
    public void favouriteToggledOnTheDetailShowsWhenTheUserComesBack() {
        // The controller is kept so HomeActivity can be stopped and restarted as if the user left
        // and came back.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the empty tab", () -> message(home.get()).getVisibility() == View.VISIBLE);

        toggleBookmarkOnDetail(home);
        // The first toggle adds img05 as a favourite, which must show after the return.
        waitFor("the new favourite", () -> shownImages(home.get()).equals(Arrays.asList("img05")));

        toggleBookmarkOnDetail(home);
        // The second toggle removes it, which brings back the empty state.
        waitFor("the message", () -> message(home.get()).getVisibility() == View.VISIBLE);
        assertEquals(0, grid(home.get()).getAdapter().getItemCount());
    }

    /**
     * Leaves HomeActivity for img05's detail, taps its bookmark, and comes back.
     */
    private static void toggleBookmarkOnDetail(ActivityController<HomeActivity> home) {
        // HomeActivity is paused and stopped the way it is when the detail screen covers it.
        home.pause().stop();
        DetailImageActivity detail = openDetail("img05");
        DetailTest.waitForImage(detail);
        // The row count before the tap lets the wait below tell that the toggle's Room write has
        // landed.
        int before = rows(LocalStorage.getShareInstance().getIdUser()).size();
        shadowOf(detail).clickMenuItem(R.id.menu_item_bookmark);
        waitFor("the Room row to change", () -> rows(LocalStorage.getShareInstance().getIdUser()).size() != before);
        detail.finish();
        // Idling after finish lets the detail screen's teardown run before HomeActivity comes
        // back.
        shadowOf(detail.getMainLooper()).idle();
        home.restart().resume();
    }

    @Test
    public void tapOpensTheFavouriteWithItsBookmarkFilled() {
        addUser("u1", MyApplication.getInstance().getAppendAndroidIdPackage());
        addFavorite("f1", "u1", "img04");
        HomeActivity home = launchHome();
        // tapThumbnail waits until the grid has laid out position 0.
        tapThumbnail(grid(home), 0);

        Intent intent = nextStartedActivity(home);
        assertEquals("img04", intent.getStringExtra(DetailImageActivity.KEY_STR_ID_CONTENT_DETAIL));
        // The favourite's id goes to the detail screen along with the image id.
        assertEquals("f1", intent.getStringExtra(DetailImageActivity.KEY_ID_FAVORITES));
        DetailImageActivity detail = Robolectric.buildActivity(DetailImageActivity.class, intent).setup().get();
        shadowOf(detail.getMainLooper()).idle();
        // The detail screen opened from a favourite shows the filled bookmark icon.
        assertEquals(R.drawable.ic_bookmark, DetailTest.bookmarkIcon(detail));
    }

    private void addUser(String id, String androidId) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("android_id", androidId);
        JsonObject users = server.collection(ApiServer.USERS);
        synchronized (users) {
            // The server's collections are keyed by record id, so adding with an existing id
            // replaces that record.
            users.add(id, user);
        }
    }

    private void addFavorite(String id, String idUser, String idImage) {
        JsonObject favorite = new JsonObject();
        favorite.addProperty("id", id);
        favorite.addProperty("id_user", idUser);
        favorite.addProperty("id_image", idImage);
        // link_thumb is a file name, not a full URL.
        favorite.addProperty("link_thumb", idImage + ".png");
        JsonObject favorites = server.collection(ApiServer.FAVORITES);
        synchronized (favorites) {
            favorites.add(id, favorite);
        }
    }

    private static RecyclerView grid(HomeActivity home) {
        return tabFragment(home, BOOKMARKS).getView().findViewById(R.id.rvPageHome);
    }

    private static View message(HomeActivity home) {
        return tabFragment(home, BOOKMARKS).getView().findViewById(R.id.tvMessagePage);
    }

    private static List<String> shownImages(HomeActivity home) {
        return gridItems(home, BOOKMARKS).stream().map(item -> ((FavoritesModel) item).getIdImage()).sorted()
                .collect(Collectors.toList());
    }

    private static List<FavoritesModel> rows(String idUser) {
        // blockingGet waits on the io threads, because Room refuses this query on the main thread.
        return database().favoritesModelDao().getAllModelWithIdUserSingle(idUser).subscribeOn(Schedulers.io()).blockingGet();
    }
}
