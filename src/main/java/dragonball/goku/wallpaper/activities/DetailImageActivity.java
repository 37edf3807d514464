/*
 * Shows one wallpaper image by id and offers bookmark, download, share and set-wallpaper actions
 * on it. initUi sets up the toolbar, a blurred placeholder background and an interstitial ad.
 * loadData takes the image id from the intent extras, or else from a dynamic link's contentId
 * parameter, reads the bookmark state from local storage and calls callApiServer. callApiServer
 * fills the image views and records the image and thumbnail links that the later actions read.
 * Download and share store the chosen action in mKeyTypeViewClickedDetail, so the ad's onAdClosed
 * can finish it. Bookmark changes go to the server first, then to local storage and the view
 * model.
 */
package dragonball.goku.wallpaper.activities;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import dragonball.goku.wallpaper.MyAndroidViewModel;
import dragonball.goku.wallpaper.MyApplication;
import dragonball.goku.wallpaper.R;
import dragonball.goku.wallpaper.data.DataServices;
import dragonball.goku.wallpaper.data.LocalStorage;
import dragonball.goku.wallpaper.enums.KEY_TYPE_DETAIL_CLICKED;
import dragonball.goku.wallpaper.interfaces.IResultListener;
import dragonball.goku.wallpaper.models.firebase.FavoritesModel;
import dragonball.goku.wallpaper.models.firebase.ImageModel;
import dragonball.goku.wallpaper.utils.CommonUtils;
import dragonball.goku.wallpaper.utils.DownloadUtils;
import dragonball.goku.wallpaper.utils.glide.BlurTransformation;
import dragonball.goku.wallpaper.utils.glide.GlideApp;
import dragonball.goku.wallpaper.utils.glide.GlideOptions;

public class DetailImageActivity extends BaseActivity {


    /**
     * Extra keys read in loadData: the image id under this key and an optional favorites id under
     * KEY_ID_FAVORITES. Both are non-final statics, so any code can reassign them.
     */
    public static String KEY_STR_ID_CONTENT_DETAIL = "1";
    public static String KEY_ID_FAVORITES = "2";

    @BindView(R.id.clResultImageParent)
    ConstraintLayout clResultImageParent;

    @BindView(R.id.ivBackgroundBlur)
    ImageView ivBackgroundBlur;

    @BindView(R.id.ivResultImage)
    PhotoView ivResultImage;

    @BindView(R.id.pbLoadingDetailImage)
    ProgressBar pbLoadingDetailImage;

    @BindView(R.id.btnSetWallpaper)
    Button btnSetWallpaper;

    @BindView(R.id.tbDetailImage)
    Toolbar tbDetailImage;

    @BindView(R.id.ivBackTbDetailImage)
    ImageView ivBackTbDetailImage;

    /**
     * Request codes that onRequestPermissionsResult uses to tell which action asked for the
     * storage permissions.
     */
    private int REQUEST_CODE_PERMISSION_DOWNLOAD = 222;
    private int REQUEST_CODE_PERMISSION_FOR_SET_WALLPAPER = 223;
    /**
     * The two link fields stay null until callApiServer succeeds. Download and set wallpaper do
     * nothing without a valid mLinkImageDownload. Share passes it on as it is.
     */
    private String mLinkImageDownload, mStrIdImage, mStrIdFavorites, mLinkThumb;
    /**
     * The action waiting on the interstitial; onAdClosed reads it to decide whether to share or
     * download.
     */
    private KEY_TYPE_DETAIL_CLICKED mKeyTypeViewClickedDetail;
    private InterstitialAd mInterstitialAd;
    private MyAndroidViewModel myAndroidViewModel;

    /**
     * mIsHaveBookmark drives the menu icon and changes on each tap. mIsHaveBookmarkOnLoad keeps
     * the state as loaded, for comparison in pauseActivity.
     */
    private boolean mIsHaveBookmark;
    private boolean mIsHaveBookmarkOnLoad;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_image;
    }

    @Override
    protected int getStyleTheme() {
        return R.style.AppTheme;
    }

    @Override
    protected void initUi(Bundle bundle) {
        setSupportActionBar(tbDetailImage);
        // The view model is scoped to this activity and mirrors favorites inserts and deletes made
        // after server calls succeed.
        myAndroidViewModel = ViewModelProviders.of(this).get(MyAndroidViewModel.class);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // A local drawable is blurred as a placeholder until setBlurBackgroundWithLink loads the
        // thumbnail into the same view, with the same transformation.
        GlideApp.with(MyApplication.getInstance())
                .load(R.drawable.img_default_5)
                .apply(GlideOptions.bitmapTransform(new BlurTransformation(25, 3))
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(ivBackgroundBlur);

        GlideApp.with(MyApplication.getInstance())
                .load( R.drawable.ic_arrow_back)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(ivBackTbDetailImage);

        // Tints the back arrow white so it shows on the toolbar.
        ivBackTbDetailImage.setColorFilter(ContextCompat.getColor(MyApplication.getInstance(), R.color.color_white));

        // use an extras bundle to pass the max ad content rating
        Bundle extras =  new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        mInterstitialAd = new InterstitialAd(DetailImageActivity.this);

        mInterstitialAd.setAdUnitId(getString(R.string.str_ads_interstitial_google_ad_unit_id));

        // onAdClosed first reloads the ad, so a later action can show it again, and then completes
        // the pending action. Download goes straight to acceptPermissionsDownload, because the ad
        // is shown for a download only once the permissions are held or granted.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // mInterstitialAd is null after destroyActivity, and then no reload happens.
                if (mInterstitialAd != null)
                    mInterstitialAd.loadAd(adRequest);

                if (mKeyTypeViewClickedDetail != null) {

                    switch (mKeyTypeViewClickedDetail) {
                        case KEY_SHARE:
                            CommonUtils.openShareIntent(DetailImageActivity.this, MyApplication.getInstance().getString(R.string.app_name), mLinkImageDownload);
                            break;

                        case KEY_DOWNLOAD:
                            acceptPermissionsDownload();
                            break;

                        default:
                            break;
                    }
                }
            }
        });

        // isLoaded stays false until this first load finishes, so taps before then skip the ad and
        // act at once.
        mInterstitialAd.loadAd(adRequest);

        putFireBaseAnalytics("Detail Image Activity");
    }

    @Override
    protected void startActivity() {

    }

    @Override
    protected void loadData(Bundle bundle) {
        if (getIntent() != null) {

            if (getIntent().getExtras() != null) {
                mStrIdImage = getIntent().getExtras().getString(KEY_STR_ID_CONTENT_DETAIL);
                mStrIdFavorites = getIntent().getExtras().getString(KEY_ID_FAVORITES);
            }

            // Without a valid id in the extras, the id is looked up from the dynamic link
            // asynchronously. The listeners are tied to this activity, and callApiServer runs only
            // from the success path.
            if (!CommonUtils.isStringDataValid(mStrIdImage)) {
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(getIntent())
                        .addOnSuccessListener(this, pendingDynamicLinkData -> {
                            if (pendingDynamicLinkData == null)
                                return;

                            // Get deep link from result (may be null if no link is found)
                            Uri deepLink = pendingDynamicLinkData.getLink();

                            if (deepLink == null)
                                return;

                            if(!CommonUtils.isStringDataValid(deepLink.getQueryParameter("contentId")))
                                return;

                            // Example: a link ending in ?contentId=42 sets mStrIdImage to "42".
                            mStrIdImage = deepLink.getQueryParameter("contentId");

                            // loadData could not derive the favorites id without the image id, so
                            // it is derived here, and the bookmark state read under it.
                            if (!CommonUtils.isStringDataValid(mStrIdFavorites) && CommonUtils.isStringDataValid(LocalStorage.getShareInstance().getIdUser())) {
                                mStrIdFavorites = String.valueOf((mStrIdImage + LocalStorage.getShareInstance().getIdUser()).hashCode());
                                mIsHaveBookmark = LocalStorage.getShareInstance().isHaveBookmark(mStrIdFavorites);
                                mIsHaveBookmarkOnLoad = mIsHaveBookmark;
                                invalidateOptionsMenu();
                            }
                            callApiServer(mStrIdImage);
                        })
                        .addOnFailureListener(this, exception -> CommonUtils.showLogDebug("error FailureListener" + exception));
            } else {
                // With an id from the extras, the image is requested at once.
                callApiServer(mStrIdImage);
            }
        }

        // The favorites id is derived only when none was passed in and the image id and a user id
        // exist; a link's image id arrives later, and the listener above derives it then. It is the
        // decimal string of the hashCode of image id + user id. For example, "a" + "b" gives "ab",
        // whose hash is 97*31 + 98 = 3105, so the id is "3105".
        if (!CommonUtils.isStringDataValid(mStrIdFavorites) && CommonUtils.isStringDataValid(mStrIdImage)
                && CommonUtils.isStringDataValid(LocalStorage.getShareInstance().getIdUser()))
           mStrIdFavorites = String.valueOf((mStrIdImage + LocalStorage.getShareInstance().getIdUser()).hashCode());

        // Bookmark state is read from local storage, not the server. It is kept as loaded so
        // pauseActivity can compare against it.
        mIsHaveBookmark = LocalStorage.getShareInstance().isHaveBookmark(mStrIdFavorites);
        mIsHaveBookmarkOnLoad = mIsHaveBookmark;

        // Makes onPrepareOptionsMenu run again, so the bookmark icon matches mIsHaveBookmark.
        invalidateOptionsMenu();

        // The spinner stays up until Glide reports ready or failed, or the server call fails.
        if (pbLoadingDetailImage != null)
            pbLoadingDetailImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void pauseActivity() {
        // The shared flag becomes true when the current state differs from the state as loaded.
        // For example, loaded as bookmarked (true) and then un-bookmarked (false) gives
        // false != true, which is true. An unchanged true gives false, at every pause.
        MyApplication.getInstance().setBookmarkChange(this.mIsHaveBookmark != mIsHaveBookmarkOnLoad);
    }

    @Override
    protected void resumeActivity() {

    }

    @Override
    protected void destroyActivity() {
        // Clears references, so callbacks arriving after destruction find null fields; onAdClosed
        // checks both fields it reads.
        mInterstitialAd = null;
        mKeyTypeViewClickedDetail = null;
        mLinkImageDownload = null;
        mStrIdImage = null;
        mLinkThumb = null;

        if (pbLoadingDetailImage != null)
            pbLoadingDetailImage.clearAnimation();

        // Removes the toolbar's child views, then the image container's.
        if (tbDetailImage != null)
            tbDetailImage.removeAllViews();

        if (clResultImageParent != null)
            clResultImageParent.removeAllViews();
    }

    @Override
    protected void onSaveInstanceStateActivity(Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceStateActivity(Bundle savedInstanceState) {

    }

    @OnClick(R.id.ivBackTbDetailImage)
    protected void onBackClicked() {
        finish();
    }

    @OnClick(R.id.btnSetWallpaper)
    protected void onSetWallpaperClicked() {
        requestPermissionsSetWallpaperForActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, which matches WRITE_EXTERNAL_STORAGE, the first
        // permission in each request array.
        if (requestCode == REQUEST_CODE_PERMISSION_DOWNLOAD) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mKeyTypeViewClickedDetail = KEY_TYPE_DETAIL_CLICKED.KEY_DOWNLOAD;

                // After a grant, a loaded ad is shown and onAdClosed then downloads; with no ad
                // ready, the download starts now.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    acceptPermissionsDownload();
                }
            } else CommonUtils.showToast("Please accept permission to download image !");
        } else if (requestCode == REQUEST_CODE_PERMISSION_FOR_SET_WALLPAPER) {
            // Set wallpaper never shows the ad; it downloads and opens the chooser directly.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                acceptPermissionsSetWallpaper();
            } else CommonUtils.showToast("Please accept permission to set wallpaper !");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_detail, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem bookmarkItem = menu.findItem(R.id.menu_item_bookmark);

        // The filled icon means bookmarked and the outlined one means not.
        if (bookmarkItem != null)
            bookmarkItem.setIcon(getResources().getDrawable(mIsHaveBookmark ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_border));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The tap flips mIsHaveBookmark; handlerFavoritesForUser then adds the favorite on
            // true and deletes it on false.
            case R.id.menu_item_bookmark:
                // The flag is flipped before the server answers, and flipped back if the call
                // fails.
                mIsHaveBookmark = !mIsHaveBookmark;
                handlerFavoritesForUser(mIsHaveBookmark);
                break;

            case R.id.menu_item_download:
                mKeyTypeViewClickedDetail = KEY_TYPE_DETAIL_CLICKED.KEY_DOWNLOAD;

                // With the permissions held, a loaded ad comes first and onAdClosed then downloads.
                // Without them, they are asked for first, and onRequestPermissionsResult shows the ad.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()
                        && CommonUtils.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    mInterstitialAd.show();
                } else {
                    requestPermissionsDownloadForActivity();
                }

                break;

            // Share shows a loaded ad first, and onAdClosed opens the share sheet. Otherwise the
            // sheet opens at once, with a null link if the image has not loaded.
            case R.id.menu_item_share:
                mKeyTypeViewClickedDetail = KEY_TYPE_DETAIL_CLICKED.KEY_SHARE;

                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    CommonUtils.openShareIntent(DetailImageActivity.this, MyApplication.getInstance().getString(R.string.app_name), mLinkImageDownload);
                }
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the image model by id. On success it loads the full image into the zoomable view and
     * the blurred thumbnail behind it, then stores both links for the later actions. A null model
     * changes nothing.
     */
    private void callApiServer(String idImage) {
        DataServices.getDataImageToServer(idImage, new IResultListener<ImageModel>() {
            @Override
            public void onSuccess(ImageModel imageModel) {
                if (imageModel == null)
                    return;

                if (ivResultImage != null && CommonUtils.isStringDataValid(imageModel.getLinkImg())) {
                    GlideApp.with(MyApplication.getInstance())
                            .load(imageModel.getLinkImg())
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (pbLoadingDetailImage != null)
                                        pbLoadingDetailImage.setVisibility(View.INVISIBLE);

                                    // Each time the full image becomes ready, a counter in local
                                    // storage goes up by one.
                                    LocalStorage.getShareInstance()
                                            .saveCountAdsWhenViewDetail(LocalStorage.getShareInstance().getCountAdsWhenViewDetail() + 1);
                                    // Returning false lets Glide set the drawable on the target
                                    // itself.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false leaves failure handling to Glide. The
                                    // spinner is hidden, as when callApiServer fails.
                                    if (pbLoadingDetailImage != null)
                                        pbLoadingDetailImage.setVisibility(View.INVISIBLE);
                                    return false;
                                }
                            })
                            .into(ivResultImage);
                }

                // Skipped inside the helper when the thumbnail link is invalid, which leaves the
                // placeholder blur.
                setBlurBackgroundWithLink(imageModel.getThumbnail(), ivBackgroundBlur);

                // The links are stored even when the full image link is invalid and no image was
                // loaded.
                mLinkImageDownload = imageModel.getLinkImg();
                mLinkThumb = imageModel.getThumbnail();

                putFireBaseAnalytics("ImageId: " + imageModel.getIdImage());
            }

            @Override
            public void onFail(String mess) {
                CommonUtils.showLogDebug(mess);

                if (pbLoadingDetailImage != null)
                    pbLoadingDetailImage.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Needs a stored user id; without one only an error toast is shown. Adding builds a new
     * favorite from the current fields, and deleting uses mStrIdFavorites as derived in loadData.
     */
    private void handlerFavoritesForUser(boolean isBookmarkForUserThisImage) {

        if (CommonUtils.isStringDataValid(LocalStorage.getShareInstance().getIdUser())) {

            if (isBookmarkForUserThisImage) {
                FavoritesModel favoritesObj = new FavoritesModel();

                favoritesObj.setIdImage(mStrIdImage);
                favoritesObj.setIdUser(LocalStorage.getShareInstance().getIdUser());
                // mLinkThumb is null if the image details have not arrived yet.
                favoritesObj.setLinkThumb(mLinkThumb);

                DataServices.putFavoritesToServer(favoritesObj, new IResultListener<FavoritesModel>() {
                    @Override
                    public void onSuccess(FavoritesModel favorites) {

                        if (favorites != null) {
                            CommonUtils.showToast("Bookmark Success!");

                            // Stores the id the server returned; local storage then answers
                            // isHaveBookmark for it.
                            LocalStorage.getShareInstance().saveIdBookmark(favorites.getIdFavorites());

                            if (myAndroidViewModel != null) {
                                // The locally built object is inserted, not the one the server
                                // returned.
                                myAndroidViewModel.insertFavoritesModel(favoritesObj);
                            }

                            // Only a non-null response refreshes the icon and storage.
                            invalidateOptionsMenu();
                        }
                    }

                    @Override
                    public void onFail(String mess) {
                        CommonUtils.showLogDebug(mess);
                        // Not added: the flag flipped by the tap goes back.
                        mIsHaveBookmark = false;
                    }
                });

            } else {
                DataServices.deleteDataFavoritesToServer(mStrIdFavorites, new IResultListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean b) {
                        mIsHaveBookmark = false;
                        // The bookmark is removed locally, and from the view model, only after the
                        // server confirms.
                        LocalStorage.getShareInstance().deleteBookmark(mStrIdFavorites);

                        if (myAndroidViewModel != null) {
                            myAndroidViewModel.deleteFavoritesModel(mStrIdFavorites);
                        }

                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onFail(String mess) {
                        // Not deleted: the flag flipped by the tap goes back.
                        mIsHaveBookmark = true;
                    }
                });
            }


        } else {
            CommonUtils.showToast("Error when bookmark!");
        }
    }

    /**
     * Builds an ACTION_ATTACH_DATA intent for the downloaded image and offers a chooser, so the
     * user picks the app that sets it. A null uri does nothing.
     */
    private void setWallpaperManager(Uri uri) {
        if (uri != null) {
            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.addCategory(Intent.CATEGORY_DEFAULT);
            wallpaperIntent.setDataAndType(uri, "image/*");
            wallpaperIntent.putExtra("mimeType", "image/*");
            startActivity(Intent.createChooser(wallpaperIntent, "Set as:"));
        }
    }


    /**
     * Asks for both storage permissions together when either is missing; the answer arrives in
     * onRequestPermissionsResult under REQUEST_CODE_PERMISSION_DOWNLOAD. With both held, the
     * download starts now.
     */
    private void requestPermissionsDownloadForActivity() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!CommonUtils.hasPermissions(permissions)) {
            ActivityCompat.requestPermissions(DetailImageActivity.this, permissions, REQUEST_CODE_PERMISSION_DOWNLOAD);
        } else {
            acceptPermissionsDownload();
        }
    }

    /**
     * Same check as for download, with the set-wallpaper request code.
     */
    private void requestPermissionsSetWallpaperForActivity() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!CommonUtils.hasPermissions(permissions)) {
            ActivityCompat.requestPermissions(DetailImageActivity.this, permissions, REQUEST_CODE_PERMISSION_FOR_SET_WALLPAPER);
        } else {
            acceptPermissionsSetWallpaper();
        }
    }

    private void acceptPermissionsDownload() {
        // The spinner is shown only when a download will actually start.
        if (pbLoadingDetailImage != null && CommonUtils.isStringDataValid(mLinkImageDownload))
            pbLoadingDetailImage.setVisibility(View.VISIBLE);

        if (CommonUtils.isStringDataValid(mLinkImageDownload)) {
            DownloadUtils.downloadUrlImageToStorage(mLinkImageDownload, "", new DownloadUtils.OnTaskCompleted() {
                @Override
                public void onCompleted(Uri uri) {
                    CommonUtils.showToast("Download image done !");

                    if (pbLoadingDetailImage != null)
                        pbLoadingDetailImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onErrorLoad(String mess) {
                    CommonUtils.showToast("Download image fail !");

                    if (pbLoadingDetailImage != null)
                        pbLoadingDetailImage.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    private void acceptPermissionsSetWallpaper() {
        if (pbLoadingDetailImage != null && CommonUtils.isStringDataValid(mLinkImageDownload))
            pbLoadingDetailImage.setVisibility(View.VISIBLE);

        // The set-wallpaper counter goes up on every attempt, even when there is no link and
        // nothing is downloaded.
        LocalStorage.getShareInstance().saveCountAdsWhenSetWallpaper(LocalStorage.getShareInstance().getCountAdsWhenSetWallpaper() + 1);

        if (CommonUtils.isStringDataValid(mLinkImageDownload)) {
            DownloadUtils.downloadUrlImageToStorage(mLinkImageDownload, "", new DownloadUtils.OnTaskCompleted() {
                @Override
                public void onCompleted(Uri uri) {
                    if (pbLoadingDetailImage != null)
                        pbLoadingDetailImage.setVisibility(View.INVISIBLE);

                    // The chooser opens only after the file is saved, using the uri from the
                    // download.
                    setWallpaperManager(uri);
                }

                @Override
                public void onErrorLoad(String mess) {
                    CommonUtils.showToast("Download image fail !");

                    if (pbLoadingDetailImage != null)
                        pbLoadingDetailImage.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Loads a remote thumbnail blurred into the given view. Invalid links and null views are
     * ignored.
     */
    private void setBlurBackgroundWithLink(String linkImageBlur, ImageView imageView) {
        if (CommonUtils.isStringDataValid(linkImageBlur) && imageView != null) {
            GlideApp.with(MyApplication.getInstance())
                    .load(linkImageBlur)
                    .clone()
                    .apply(GlideOptions.bitmapTransform(new BlurTransformation(25, 3))
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imageView);
        }
    }
}
