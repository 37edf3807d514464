/*
 * Builds Retrofit clients for the wallpaper API and wraps its user, favorite and image calls in
 * RxJava chains that report back through an IResultListener. Each public call builds a fresh
 * client against getBaseUrl, runs the request on the io scheduler and delivers callbacks on the
 * Android main thread. Reads of users and images go through createRetrofitService, whose OkHttp
 * disk cache can serve stored replies when the device is offline. Writes and the delete go through
 * createNoCacheRetrofitService. No state is kept between calls apart from the files OkHttp keeps
 * in the app's cache directory and the system property.
 */
package dragonball.goku.wallpaper.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dragonball.goku.wallpaper.MyApplication;
import dragonball.goku.wallpaper.interfaces.ICallMyApiForApp;
import dragonball.goku.wallpaper.interfaces.IResultListener;
import dragonball.goku.wallpaper.models.firebase.FavoritesModel;
import dragonball.goku.wallpaper.models.firebase.ImageModel;
import dragonball.goku.wallpaper.models.firebase.UserModel;
import dragonball.goku.wallpaper.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataServices {
    /**
     * System property that points the app at another API server, such as the replacement in
     * stubs/.
     */
    public static final String KEY_BASE_URL = "wallpaper.api.url";

    /**
     * The API's base URL, read at each call.
     */
    public static String getBaseUrl() {
        // Falls back to the default host when the property is unset; since it is read fresh,
        // setting the property before the next service call redirects that call.
        return System.getProperty(KEY_BASE_URL, "https://api.studio.example");
    }

    /**
     * Builds an OkHttp client with a 50 MiB (52,428,800-byte) disk cache in the application's
     * cache directory, a logging interceptor and a network interceptor that rewrites Cache-Control
     * on replies. It then binds clazz to endPoint with lenient Gson and RxJava2 call adapters. A
     * new client and a new Cache object are created on every call.
     */
    public static <T> T createRetrofitService(final Class<T> clazz, final String endPoint) {
        // define the cache size that you want
        Cache cache = new Cache(MyApplication.getInstance().getCacheDir(), 50 * 1024 * 1024);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor())
                .addNetworkInterceptor(chain -> {
                    // The request is sent first and only the reply headers are rewritten, so the
                    // choice below is made after the reply arrives and depends on connectivity at
                    // that moment.
                    Response originalResponse = chain.proceed(chain.request());
                    if (CommonUtils.isNetworkAvailable()) {
                        // 4 * 60 * 60 = 14,400 seconds; replacing the server's Cache-Control lets
                        // the cache reuse this reply without a new request for that long.
                        int maxAge = 4 * 60 * 60; // cached response is fresh for 4 hours
                        // when network is available, responses are cached for the next 4 hours
                        return originalResponse.newBuilder()
                                .header("Cache-Control", "public, max-age=" + maxAge)
                                .build();
                    } else {
                        // 60 * 60 * 24 * 28 = 2,419,200 seconds, so a stored reply up to 28 days
                        // past its freshness may still be used.
                        int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                        // no network: allow stale cached responses
                        return originalResponse.newBuilder()
                                .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                .build();
                    }
                })
                .cache(cache)
                .build();
        // Lenient parsing lets Gson accept JSON that strict mode would reject, such as unquoted
        // names.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // RxJava2CallAdapterFactory is what lets the interface methods return Observable and
        // Single rather than Call.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(endPoint).
                addConverterFactory(GsonConverterFactory.create(gson)).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(client).build();
        return retrofit.create(clazz);
    }

    /**
     * Same setup as createRetrofitService but without the cache or the header rewriting, so every
     * call reaches the network. It is used for the writes and for the favorites sync.
     */
    public static <T> T createNoCacheRetrofitService(final Class<T> clazz, final String endPoint) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor())
                .build();
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(endPoint).
                addConverterFactory(GsonConverterFactory.create(gson)).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(client).build();
        return retrofit.create(clazz);
    }

    /**
     * Fetches the users that match the Android ID. The server replies with a map, and concatMap
     * turns it into a list of the map's values in the map's iteration order. A failure is logged
     * and its message is passed to listener.onFail, or an empty string is passed when the
     * exception is null.
     */
    public static void getAllUserWithAndroidId(String androidIDUser, IResultListener<List<UserModel>> listener) {
        createRetrofitService(ICallMyApiForApp.class, getBaseUrl()).getAllUserWithAndroidId(androidIDUser).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(map -> Observable.just(new ArrayList<>(map.values())))
                .subscribe(new Observer<List<UserModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<UserModel> userModels) {
                        if (userModels != null) {
                            if (listener != null) {
                                // Runs on the main thread because of observeOn above, so the
                                // listener may update views directly.
                                listener.onSuccess(userModels);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.showLogDebug((e != null) ? e.getMessage() : "");
                        if (listener != null) {
                            listener.onFail((e != null) ? e.getMessage() : "");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the user to the server under its id. A null model makes the method return without any
     * callback.
     */
    public static void putUserToServer(UserModel userModel, IResultListener<UserModel> listener) {
        if (userModel != null) {
            if (!CommonUtils.isStringDataValid(userModel.getIdUser())) {
                // A missing id is derived from androidId followed by name and stored back on the
                // caller's model before the request. For example, androidId "a" and name "b" give
                // "ab".hashCode() = 97 * 31 + 98 = 3105, so the id is "3105". Equal pairs always
                // give the same id.
                userModel.setIdUser(String.valueOf((userModel.getAndroidId() + userModel.getName()).hashCode()));
            }
            // The id is sent as the record key together with the full model, using the uncached
            // client.
            createNoCacheRetrofitService(ICallMyApiForApp.class, getBaseUrl()).putDataUser(userModel.getIdUser(), userModel).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserModel userModel) {
                            if (userModel != null) {
                                if (listener != null) {
                                    listener.onSuccess(userModel);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                // getStringData is applied to the message before it reaches the
                                // listener.
                                listener.onFail(CommonUtils.getStringData((e == null) ? "" : e.getMessage()));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Same flow as putUserToServer, but for a favorite; a null model yields no callback.
     */
    public static void putFavoritesToServer(FavoritesModel model, IResultListener<FavoritesModel> listener) {
        if (model != null) {
            if (!CommonUtils.isStringDataValid(model.getIdFavorites())) {
                // The derived id hashes idImage followed by idUser, so one user's favorite of one
                // image keeps a single id; for example, idImage "a" and idUser "b" give "3105".
                model.setIdFavorites(String.valueOf((model.getIdImage() + model.getIdUser()).hashCode()));
            }
            createNoCacheRetrofitService(ICallMyApiForApp.class, getBaseUrl()).putDataFavorites(model.getIdFavorites(), model).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FavoritesModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(FavoritesModel favoritesModel) {
                            if (favoritesModel != null) {
                                if (listener != null) {
                                    listener.onSuccess(favoritesModel);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                listener.onFail(CommonUtils.getStringData((e == null) ? "" : e.getMessage()));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Deletes a favorite on the server. When idFavorites fails isStringDataValid, nothing is sent
     * and the listener is never called.
     */
    public static void deleteDataFavoritesToServer(String idFavorites, IResultListener<Boolean> listener) {
        if (CommonUtils.isStringDataValid(idFavorites)) {
            createNoCacheRetrofitService(ICallMyApiForApp.class, getBaseUrl()).deleteDataFavorites(idFavorites).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FavoritesModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(FavoritesModel favoritesModel) {
                            // The returned model is not inspected, so any emission reports true.
                            if (listener != null) {
                                listener.onSuccess(true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                listener.onSuccess(true);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Reads one image through the cached client, so a stored reply may be served when offline;
     * idImage is passed on as given, without validation.
     */
    public static void getDataImageToServer(String idImage, IResultListener<ImageModel> listener) {
        createRetrofitService(ICallMyApiForApp.class, getBaseUrl()).getImage(idImage).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ImageModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ImageModel imageModel) {
                        if (imageModel != null) {
                            if (listener != null) {
                                listener.onSuccess(imageModel);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFail(CommonUtils.getStringData((e == null) ? "" : e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
