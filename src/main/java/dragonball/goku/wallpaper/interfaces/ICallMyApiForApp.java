/*
 * Declares the Retrofit endpoints for users, favorites, album images and single images. Each
 * endpoint returns an RxJava type, so callers choose their own schedulers. The two list reads of
 * favorites and album images return Single; every other call returns Observable.
 */
package dragonball.goku.wallpaper.interfaces;

import dragonball.goku.wallpaper.models.firebase.FavoritesModel;
import dragonball.goku.wallpaper.models.firebase.ImageModel;
import dragonball.goku.wallpaper.models.firebase.UserModel;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ICallMyApiForApp {
    /**
     * Base URL for these calls; it has no path, so paths with and without a leading slash resolve
     * to the same place.
     */
    String WS_API_URL_VPS = "https://api.wallpaper.example";

    /**
     * Retrofit appends android_id as a query parameter; the reply is a map from string keys to
     * users.
     */
    @GET("users.json?")
    Observable<Map<String, UserModel>> getAllUserWithAndroidId(@Query("android_id") String androidId);

    @PUT("/users/{id_user}.json")
    Observable<UserModel> putDataUser(@Path("id_user") String idUser, @Body UserModel userModel);

    @PUT("/favorites/{id_favorites}.json")
    Observable<FavoritesModel> putDataFavorites(@Path("id_favorites") String idFavorites, @Body FavoritesModel data);

    @GET("/favorites.json?")
    Single<Map<String, FavoritesModel>> getAllFavoritesWithIdUserSingle(@Query("idUser") String idUser);

    @DELETE("/favorites/{id_favorites}.json")
    Observable<FavoritesModel> deleteDataFavorites(@Path("id_favorites") String idFavorites);

    /**
     * The album id becomes a path segment, and the reply maps string keys to images.
     */
    @GET("/album/vonad/{idAlbum}")
    Single<Map<String, ImageModel>> getAllImageWithIdAlbumSingle(@Path("idAlbum") String idAlbum);

    @GET("/images/{id_image}.json")
    Observable<ImageModel> getImage(@Path("id_image") String idImage);
}
