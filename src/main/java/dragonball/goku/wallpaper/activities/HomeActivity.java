/*
 * Hosts the home screen: a collapsing header image, a tab strip paired with a ViewPager of
 * fragments, a banner ad, and an interstitial ad placed in front of the image detail screen. The
 * base class hooks drive it in order. initUi sets up the toolbar, fonts and ads, then loadData
 * observes the view model's header image and builds tabs from a string array resource. A header
 * tap, or an outside call to showInterstitialAndOpenActivity, stores the image id in mIdImage. It
 * shows the interstitial when a stored counter has reached its limit and otherwise opens
 * DetailImageActivity directly; closing the ad resets both counters and opens the stored id.
 */
package dragonball.goku.wallpaper.activities;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import dragonball.goku.wallpaper.MyAndroidViewModel;
import dragonball.goku.wallpaper.MyApplication;
import dragonball.goku.wallpaper.R;
import dragonball.goku.wallpaper.adapter.BaseFragmentPagerAdapter;
import dragonball.goku.wallpaper.data.LocalStorage;
import dragonball.goku.wallpaper.fragment.BookmarkFragment;
import dragonball.goku.wallpaper.fragment.ImagesFragment;
import dragonball.goku.wallpaper.fragment.SuggestFragment;
import dragonball.goku.wallpaper.ui.ChildTabContentView;
import dragonball.goku.wallpaper.utils.CommonUtils;
import dragonball.goku.wallpaper.utils.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

  /**
   * Limit for the stored view-detail counter; at 10 or more, a loaded interstitial is shown before
   * the detail screen opens.
   */
  private static final int VALUE_MAX_SHOW_ADS_INTERSTITIAL_WHEN_VIEW_DETAIL = 10;
  /**
   * Limit for the set-wallpaper counter; either counter reaching its own limit is enough to show
   * the ad.
   */
  private static final int VALUE_MAX_SHOW_ADS_INTERSTITIAL_WHEN_SET_WALLPAPER = 3;
  /**
   * Album id handed to the view model in loadData to select the data the header image comes from.
   */
  public static final String STR_ID_ALBUM = "1818542597";
  @BindView(R.id.toolbarHome)
  Toolbar toolbarHome;
  @BindView(R.id.coorLayHome)
  CoordinatorLayout coorLayHome;
  @BindView(R.id.aLayoutHome)
  AppBarLayout aLayoutHome;
  @BindView(R.id.collToolbarLayoutHOme)
  CollapsingToolbarLayout collToolbarLayoutHOme;
  @BindView(R.id.ivHeaderThumb)
  ImageView ivHeaderThumb;
  @BindView(R.id.vpHome)
  ViewPager vpHome;
  @BindView(R.id.adView)
  AdView adView;
  @BindView(R.id.tlHome)
  TabLayout tlHome;
  private MyAndroidViewModel myAndroidViewModel;
  /**
   * Set by the header LiveData observer; until the first non-null model arrives it is null, and a
   * header tap then opens nothing because openDetailImageActivity needs a valid id.
   */
  private String mStrIdImageHeader;
  /**
   * Remembers the requested image across the interstitial so onAdClosed can open it once the ad is
   * dismissed.
   */
  private String mIdImage;
  // Show interstitial ads
  private InterstitialAd mInterstitialAd;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_home;
  }

  @Override
  protected int getStyleTheme() {
    return R.style.AppTheme;
  }

  @Override
  protected void onRestoreInstanceStateActivity(@Nullable Bundle savedInstanceState) {

  }

  @Override
  protected void onSaveInstanceStateActivity(Bundle outState) {

  }

  @Override
  protected void startActivity() {
    // Nothing
  }

  @Override
  protected void resumeActivity() {
    // Nothing
  }

  @Override
  protected void pauseActivity() {
    // Nothing
  }

  /**
   * Releases view references and detaches the pager adapter; each view is null-checked because
   * unbind in the binding class sets these fields to null.
   */
  @Override
  protected void destroyActivity() {

    myAndroidViewModel = null;
    if (toolbarHome != null) {
      toolbarHome.removeAllViews();
    }
    if (collToolbarLayoutHOme != null) {
      collToolbarLayoutHOme.removeAllViews();
    }
    if (adView != null) {
      // destroy() lets the ad SDK release the banner's resources before its child views are
      // removed.
      adView.destroy();
      adView.removeAllViews();
    }
    if (aLayoutHome != null) {
      aLayoutHome.removeAllViews();
    }

    if (vpHome != null) {
      if (vpHome.getAdapter() != null) {
        vpHome.getAdapter().notifyDataSetChanged();
      }
      vpHome.setAdapter(null);
    }
    if (tlHome != null) {
      tlHome.removeAllTabs();
      tlHome.removeAllViews();
    }
    if (coorLayHome != null) {
      coorLayHome.removeAllViews();
    }
  }

  @Override
  protected void initUi(Bundle savedInstanceState) {
    // The ViewModel is scoped to this activity, so it survives configuration changes and loadData
    // works on the same instance.
    myAndroidViewModel = ViewModelProviders.of(this)
        .get(MyAndroidViewModel.class);
    // Shows a bundled placeholder until the header LiveData delivers a real image; loading through
    // the application context means the request is not bound to this activity's lifecycle.
    GlideApp.with(MyApplication.getInstance())
        .load(R.drawable.img_default_5)
        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
        .into(ivHeaderThumb);
    toolbarHome.setTitle("");
    setSupportActionBar(toolbarHome);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
    // getFont can return null when the font cannot be loaded, in which case both titles keep the
    // default typeface.
    Typeface typeface = ResourcesCompat.getFont(this, R.font.lora_bold_italic);
    if (typeface != null) {
      collToolbarLayoutHOme.setCollapsedTitleTypeface(typeface);
      collToolbarLayoutHOme.setExpandedTitleTypeface(typeface);
    }

    toolbarHome.setNavigationOnClickListener(v -> onBackPressed());
    // Ad request limited to G-rated content
    Bundle extras = new Bundle();
    // The content rating cap is sent as an AdMob network extra; the same request object is reused
    // for the banner and for every interstitial load.
    extras.putString("max_ad_content_rating", "G");
    AdRequest adRequest = new AdRequest.Builder()
        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
        .build();

    adView.loadAd(adRequest);
    // On a load failure the banner is set to GONE so it takes no layout space.
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        CommonUtils.showLogDebug("error" + errorCode);
        if (adView != null) {
          adView.setVisibility(View.GONE);
        }
        super.onAdFailedToLoad(errorCode);
      }
    });
    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId(getString(R.string.str_ads_interstitial_google_ad_unit_id));
    // Each close reloads the next interstitial with the captured request and resets both counters
    // to 0, so later opens skip the ad until a counter reaches its limit again. It then opens the
    // image that triggered the ad.
    mInterstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {

        if (mInterstitialAd != null) {
          mInterstitialAd.loadAd(adRequest);
        }
        // Reset count
        LocalStorage.getShareInstance()
            .saveCountAdsWhenViewDetail(0);
        LocalStorage.getShareInstance()
            .saveCountAdsWhenSetWallpaper(0);
        // Open next activity
        openDetailImageActivity(mIdImage, "");
      }
    });
    // Preloads the first interstitial; until it finishes, isLoaded() is false and taps open
    // details without an ad.
    mInterstitialAd.loadAd(adRequest);
  }

  @Override
  protected void loadData(Bundle savedInstanceState) {
    // The null check guards against destroyActivity having already cleared the view model.
    if (myAndroidViewModel != null) {
      myAndroidViewModel.getImageHeaderLiveData()
          .observe(this, imageModel -> {
            if (imageModel != null) {
              mStrIdImageHeader = imageModel.getIdImage();
              if (ivHeaderThumb != null) {
                GlideApp.with(MyApplication.getInstance())
                    .load(imageModel.getLinkImg())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(ivHeaderThumb);
              }
            }
          });

      // Asks the view model to fetch data for the album; the header result reaches the observer
      // registered above.
      myAndroidViewModel.mapDataImageModelWithIdAlbum(HomeActivity.STR_ID_ALBUM);
    }
    // The same tab names drive both the tab views and the fragment list, which keeps their order
    // aligned.
    fillTabDataHome(getResources().getStringArray(R.array.str_array_home));
  }

  @OnClick(R.id.ivHeaderThumb)
  protected void onThumbClicked() {
    showInterstitialAndOpenActivity(mStrIdImageHeader, "");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_home, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.menu_apps:
        CommonUtils.openDevIdGoogleStore(this, "0000000000000000000");
        break;
      case R.id.menu_review_app:
        CommonUtils.openStoreGoogleViewPackage(this);
        break;
    }

    // Both handled menu items still fall through to the superclass, whose result is returned.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Links the TabLayout and ViewPager in both directions, creates one custom tab view per name,
   * then installs the fragment adapter; a null or empty array leaves everything untouched.
   */
  private void fillTabDataHome(@Nullable final String[] strings) {
    if (strings != null && strings.length > 0) {
      // Page swipes update the selected tab; the tab listener below does the reverse and toggles
      // the active state of the custom tab views.
      vpHome.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlHome));
      tlHome.addOnTabSelectedListener(new OnTabSelectedListener() {
        @Override
        public void onTabSelected(Tab tab) {
          if (tab != null) {
            if (vpHome != null) {
              vpHome.setCurrentItem(tab.getPosition());
            }
            if (tab.getCustomView() instanceof ChildTabContentView) {
              ((ChildTabContentView) tab.getCustomView()).setActiveTab(true);
            }
          }
        }

        @Override
        public void onTabUnselected(Tab tab) {
          if (tab != null && tab.getCustomView() instanceof ChildTabContentView) {
            ((ChildTabContentView) tab.getCustomView()).setActiveTab(false);
          }
        }

        @Override
        public void onTabReselected(Tab tab) {

        }
      });
      // Tabs are added only when the layout holds none yet, so a repeated call does not duplicate
      // them.
      if (!isMatchingTab()) {
        for (String name : strings) {
          final ChildTabContentView childTabContentView = new ChildTabContentView(this);
          childTabContentView.fillData(name);
          tlHome.addTab(tlHome.newTab().setCustomView(childTabContentView));
        }
      }

      if (vpHome != null) {
        final BaseFragmentPagerAdapter fragmentPagerAdapter =
            new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                getListHomeFragment(strings));
        // Keeps up to two pages on each side of the current one alive, so moving between nearby
        // tabs does not recreate their fragments.
        vpHome.setOffscreenPageLimit(2);
        vpHome.setAdapter(fragmentPagerAdapter);
      }
    }
  }

  /**
   * True when the layout holds at least one tab. For example, a tab count of 3 with non-null tabs
   * gives true, and a count of 0 gives false.
   */
  private boolean isMatchingTab() {
    boolean ok = false;
    if (tlHome != null) {
      for (int i = 0; i < tlHome.getTabCount(); i++) {
        if (tlHome.getTabAt(i) != null) {
          ok = true;
        }
      }
    }
    return ok;
  }

  /**
   * When no ad is shown, idFavorite is passed on. After an ad, onAdClosed opens the image with an
   * empty favourite id instead. Example: a view-detail count of 12 with a loaded ad shows the ad.
   * Counts of 4 and 1 open the details at once.
   */
  public void showInterstitialAndOpenActivity(String idImg, String idFavorite) {
    mIdImage = idImg;
    if (mInterstitialAd != null && mInterstitialAd.isLoaded()
        && (LocalStorage.getShareInstance()
        .getCountAdsWhenViewDetail()
        >= VALUE_MAX_SHOW_ADS_INTERSTITIAL_WHEN_VIEW_DETAIL
        ||
        LocalStorage.getShareInstance()
            .getCountAdsWhenSetWallpaper()
            >= VALUE_MAX_SHOW_ADS_INTERSTITIAL_WHEN_SET_WALLPAPER)) {

      mInterstitialAd.show();
    } else {
      openDetailImageActivity(idImg, idFavorite);
    }
  }

  /**
   * Does nothing when idImg fails CommonUtils.isStringDataValid; the favourite extra is added only
   * when that id is valid too.
   */
  private void openDetailImageActivity(@Nullable String idImg, @Nullable String idFavorite) {
    if (CommonUtils.isStringDataValid(idImg)) {
      CommonUtils.showLogDebug("Open id:" + idImg);
      Intent intent = new Intent(this, DetailImageActivity.class);
      intent.putExtra(DetailImageActivity.KEY_STR_ID_CONTENT_DETAIL, idImg);
      if (CommonUtils.isStringDataValid(idFavorite)) {
        intent.putExtra(DetailImageActivity.KEY_ID_FAVORITES, idFavorite);
      }
      startActivity(intent);
    }
  }

  /**
   * Maps each tab name to a fragment by comparing it with the localized string resources, keeping
   * the array order so fragment i belongs to tab i. A name matching none of the three adds no
   * fragment.
   */
  private List<Fragment> getListHomeFragment(String[] strings) {
    List<Fragment> fragments = new ArrayList<>();
    for (String s : strings) {
      if (s.equals(getResources().getString(R.string.str_suggest))) {
        fragments.add(SuggestFragment.instance());
      } else if (s.equals(getResources().getString(R.string.str_all))) {
        fragments.add(ImagesFragment.instance());
      } else if (s.equals(getResources().getString(R.string.str_bookmarks))) {
        fragments.add(BookmarkFragment.instance());
      }
    }
    return fragments;
  }
}
