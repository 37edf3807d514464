/*
 * Starts the app against the API replacement and prints its screen. Overriding dataFile makes
 * AppTestCase's startServer load the chosen file. start then launches HomeActivity, waits until
 * the header, a filled All tab and a settled Bookmarks tab are there, and writes one line per tab,
 * with its items and any message it shows.
 */
package dragonball.goku.wallpaper;

import android.arch.lifecycle.ViewModelProviders;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import dragonball.goku.wallpaper.activities.HomeActivity;
import dragonball.goku.wallpaper.data.LocalStorage;
import dragonball.goku.wallpaper.models.firebase.FavoritesModel;
import dragonball.goku.wallpaper.models.firebase.ImageModel;
import dragonball.goku.wallpaper.ui.ChildTabContentView;

import java.io.File;

import org.junit.Test;

/**
 * The README's start command, not a test: starts the API replacement with the sample data, or
 * with the file that -Dwallpaper.data names, launches HomeActivity as the launcher does, and prints
 * what the screen shows once the album has loaded.
 */
public class AppStart extends AppTestCase {

    @Override
    protected File dataFile() {
        // The default is the same sample file that AppTestCase loads.
        return new File(System.getProperty("wallpaper.data", "stubs/data/api.json"));
    }

    @Test
    public void start() {
        System.out.println("API replacement at " + server.getBaseUrl() + " with " + dataFile());
        HomeActivity activity = launchHome();
        MyAndroidViewModel viewModel = ViewModelProviders.of(activity).get(MyAndroidViewModel.class);
        // A user with no favourites gets the message and an empty grid, so the Bookmarks tab
        // counts as loaded once it has items or its message is visible.
        waitFor("the album and the Bookmarks tab", () -> viewModel.getImageHeaderLiveData().getValue() != null
                && !gridItems(activity, 1).isEmpty() && (!gridItems(activity, 2).isEmpty()
                || tabFragment(activity, 2).getView().findViewById(R.id.tvMessagePage).getVisibility() == View.VISIBLE));

        StringBuilder screen = new StringBuilder("\n" + activity.getClass().getSimpleName() + " (user "
                + LocalStorage.getShareInstance().getIdUser() + ", android_id "
                + MyApplication.getInstance().getAppendAndroidIdPackage() + ")\n");
        ImageModel header = viewModel.getImageHeaderLiveData().getValue();
        screen.append("Header: ").append(header.getIdImage()).append(" ").append(header.getLinkImg()).append('\n');
        TabLayout tabs = activity.findViewById(R.id.tlHome);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append("Tab ").append(((ChildTabContentView) tabs.getTabAt(i).getCustomView())
                    .getTvNameChildTabView().getText()).append(tabs.getSelectedTabPosition() == i ? " (selected)" : "")
                    .append(":");
            for (Object item : gridItems(activity, i)) {
                // Bookmarks items are FavoritesModel and show only their image id; the album tabs'
                // ImageModel items also show their view count.
                screen.append(item instanceof ImageModel
                        ? " " + ((ImageModel) item).getIdImage() + " (" + ((ImageModel) item).getView() + " views)"
                        : " " + ((FavoritesModel) item).getIdImage());
            }
            TextView message = tabFragment(activity, i).getView().findViewById(R.id.tvMessagePage);
            // The message is printed in quotes only while it is visible.
            screen.append(message.getVisibility() == View.VISIBLE ? " \"" + message.getText() + "\"" : "").append('\n');
        }
        System.out.println(screen);
    }
}
