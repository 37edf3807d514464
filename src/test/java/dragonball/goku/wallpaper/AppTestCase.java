package dragonball.goku.wallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.google.android.gms.ads.InterstitialAd;

import butterknife.internal.DebouncingOnClickListener;

import dragonball.goku.wallpaper.activities.DetailImageActivity;
import dragonball.goku.wallpaper.activities.HomeActivity;
import dragonball.goku.wallpaper.adapter.BaseFragmentPagerAdapter;
import dragonball.goku.wallpaper.data.DataServices;
import dragonball.goku.wallpaper.data.LocalStorage;
import dragonball.goku.wallpaper.data.room_sqlite.MyRoomDatabase;
import dragonball.goku.wallpaper.stubs.ApiServer;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh API replacement loaded with the sample data, with the app's
 * process-wide singletons reset, as in a new process. Each test ends only when the app's
 * background work has ended, so no reply or callback of one test reaches the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Runs the app's Schedulers.io() work, on daemon threads, where settle can see that it ended.
     */
    private static final ThreadPoolExecutor IO = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<>(), work -> {
                Thread thread = new Thread(work, "app-io");
                thread.setDaemon(true);
                return thread;
            });

    static {
        Scheduler io = Schedulers.from(IO);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
    }

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        resetSingletons();
        server = new ApiServer(dataFile(), 0);
        System.setProperty(DataServices.KEY_BASE_URL, server.getBaseUrl());
    }

    protected File dataFile() {
        return new File("stubs/data/api.json");
    }

    @After
    public void stopServer() throws Exception {
        settle();
        server.stop();
        System.clearProperty(DataServices.KEY_BASE_URL);
        InterstitialAd.setTestAdsFill(false);
        resetSingletons();
    }

    public static void resetSingletons() throws Exception {
        Field database = accessible(MyRoomDatabase.class, "INSTANCE");
        if (database.get(null) != null) {
            ((MyRoomDatabase) database.get(null)).close();
            database.set(null, null);
        }
        accessible(LocalStorage.class, "sLocalStorage").set(null, null);
        Glide.tearDown();
        // Lifecycle keeps the first Application it is given, and view models would build the
        // database in that test's data directory for every later test.
        accessible(ViewModelProvider.AndroidViewModelFactory.class, "sInstance").set(null, null);
        // ButterKnife turns clicks back on from the main looper, which each test starts anew.
        accessible(DebouncingOnClickListener.class, "enabled").set(null, true);
    }

    /**
     * A field that the class itself declares, made readable and writable.
     */
    protected static Field accessible(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Starts the app's launcher activity with the intent that the launcher uses.
     */
    public static HomeActivity launchHome() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * Runs the main looper, giving the app's background threads time, until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs the main looper until it and the app's background threads (Rx io, AsyncTask, Room's
     * disk IO) have stayed without work for five turns in a row.
     */
    private static void settle() throws Exception {
        Object roomTasks = accessible(ArchTaskExecutor.class, "mDelegate").get(ArchTaskExecutor.getInstance());
        ThreadPoolExecutor room = (ThreadPoolExecutor) accessible(roomTasks.getClass(), "mDiskIO").get(roomTasks);
        int[] quietTurns = {0};
        waitFor("the app's background work to end", () -> {
            boolean quiet = idle(IO) && idle((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR) && idle(room)
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quietTurns[0] = quiet ? quietTurns[0] + 1 : 0;
            return quietTurns[0] >= 5;
        });
    }

    private static boolean idle(ThreadPoolExecutor executor) {
        return executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
    }

    protected static Intent nextStartedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fails if the condition stops holding within the given time.
     */
    public static void assertStays(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            waitFor(what, condition);
        }
    }

    public static Fragment tabFragment(HomeActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.vpHome);
        return ((BaseFragmentPagerAdapter) pager.getAdapter()).getListFragment().get(tab);
    }

    /**
     * The items in a tab's grid, in the order shown.
     */
    public static List<Object> gridItems(HomeActivity activity, int tab) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) tabFragment(activity, tab).getView()
                .findViewById(R.id.rvPageHome)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            items.add(((ListPreloader.PreloadModelProvider<?>) adapter).getPreloadItems(position).get(0));
        }
        return items;
    }

    /**
     * Waits until the grid has laid out the item at the position, then taps its thumbnail.
     */
    public static void tapThumbnail(RecyclerView grid, int position) {
        waitFor("the thumbnail at " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivThumbImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs Room work off the main thread, where Room allows it, and waits for it.
     */
    public static void onBackground(Runnable work) {
        Completable.fromRunnable(work).subscribeOn(Schedulers.io()).blockingAwait();
    }

    /**
     * Starts the detail screen as HomeActivity does, without going through a tab.
     */
    public static DetailImageActivity openDetail(String idImage) {
        return Robolectric.buildActivity(DetailImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailImageActivity.class).putExtra(DetailImageActivity.KEY_STR_ID_CONTENT_DETAIL, idImage)).setup().get();
    }

    /**
     * Empties the HTTP cache, where the app keeps GET replies for four hours.
     */
    public static void clearHttpCache() {
        for (File file : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) {
            file.delete();
        }
    }

    public static MyRoomDatabase database() {
        return MyRoomDatabase.getDatabase(RuntimeEnvironment.getApplication());
    }
}
