/*
 * Checks the home screen: three tabs named from a string array, backed by a pager whose adapter
 * holds the Suggest, Images and Bookmark fragments in that order, with the tab and pager
 * selections following each other. The selected tab's label uses the regular font and the others
 * italic. The toolbar menu opens store pages, as a web link unless an app resolves the market
 * link.
 */
package dragonball.goku.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;

import dragonball.goku.wallpaper.activities.HomeActivity;
import dragonball.goku.wallpaper.adapter.BaseFragmentPagerAdapter;
import dragonball.goku.wallpaper.fragment.BookmarkFragment;
import dragonball.goku.wallpaper.fragment.ImagesFragment;
import dragonball.goku.wallpaper.fragment.SuggestFragment;
import dragonball.goku.wallpaper.ui.ChildTabContentView;

import java.util.List;

import org.junit.Test;

public class HomeActivityTest extends AppTestCase {

    @Test
    public void launchShowsThreeTabsKeptInStepWithThePager() {
        HomeActivity activity = launchHome();
        TabLayout tabs = activity.findViewById(R.id.tlHome);
        ViewPager pager = activity.findViewById(R.id.vpHome);
        // The tab names come from resources, so the loop checks the labels against whatever the
        // array holds.
        String[] names = activity.getResources().getStringArray(R.array.str_array_home);

        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tab(tabs, i).getTvNameChildTabView().getText().toString());
        }
        List<Fragment> fragments = ((BaseFragmentPagerAdapter) pager.getAdapter()).getListFragment();
        assertTrue(fragments.get(0) instanceof SuggestFragment);
        assertTrue(fragments.get(1) instanceof ImagesFragment);
        assertTrue(fragments.get(2) instanceof BookmarkFragment);

        // The fonts are cached by resource, so each state has one Typeface object.
        Typeface regular = ResourcesCompat.getFont(activity, R.font.lora_regular);
        Typeface italic = ResourcesCompat.getFont(activity, R.font.lora_italic);
        // Tab 2 starts unselected, so its label is italic.
        assertSame(italic, tab(tabs, 2).getTvNameChildTabView().getTypeface());
        tabs.getTabAt(2).select();
        // The tab change reaches the pager and the labels through the main looper, so it is run
        // before checking.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertSame(regular, tab(tabs, 2).getTvNameChildTabView().getTypeface());
        assertSame(italic, tab(tabs, 0).getTvNameChildTabView().getTypeface());

        // The reverse direction: moving the pager must move the tab selection too.
        pager.setCurrentItem(1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void homeMenuOpensTheStorePages() {
        HomeActivity activity = launchHome();

        shadowOf(activity).clickMenuItem(R.id.menu_apps);
        Intent apps = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_VIEW, apps.getAction());
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", apps.getDataString());

        // With nothing registered for the market link, the review item falls back to the web page.
        shadowOf(activity).clickMenuItem(R.id.menu_review_app);
        assertEquals("https://play.google.com/store/apps/details?id=dragonball.goku.wallpaper",
                nextStartedActivity(activity).getDataString());

        // With a store app there, its page opens instead.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=dragonball.goku.wallpaper"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "StoreActivity";
        // Registering a resolver for the exact market intent makes the screen see a store app and
        // open the market link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        shadowOf(activity).clickMenuItem(R.id.menu_review_app);
        assertEquals(market.getDataString(), nextStartedActivity(activity).getDataString());
    }

    private static ChildTabContentView tab(TabLayout tabs, int position) {
        // Each tab uses a ChildTabContentView as its custom view, which holds the name label.
        return (ChildTabContentView) tabs.getTabAt(position).getCustomView();
    }
}
