/*
 * Exposes image and favorites data to the UI through a lifecycle-aware view model that passes
 * every data call to a single MyRepository built from the application. The only state kept here is
 * the header image, a MutableLiveData that screens observe and setImageHeaderLiveData replaces.
 * The map methods hand an album or user id to the repository's SQLite-and-server mapping calls.
 * The LiveData getters return the repository's streams for the same id.
 */
package dragonball.goku.wallpaper;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import dragonball.goku.wallpaper.data.MyRepository;
import dragonball.goku.wallpaper.models.firebase.FavoritesModel;
import dragonball.goku.wallpaper.models.firebase.ImageModel;

import java.util.List;

public class MyAndroidViewModel extends AndroidViewModel {
    private final MyRepository myRepository;
    private MutableLiveData<ImageModel> imageHeaderLiveData;

    public MyAndroidViewModel(Application application) {
        super(application);
        // The repository is built from the Application, not an Activity, so it lives as long as
        // this view model does across configuration changes.
        myRepository = new MyRepository(application);
        imageHeaderLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<ImageModel> getImageHeaderLiveData() {
        return imageHeaderLiveData;
    }

    public void setImageHeaderLiveData(ImageModel _imageModel) {
        // LiveData.setValue notifies active observers at once and must be called on the main
        // thread.
        imageHeaderLiveData.setValue(_imageModel);
    }

    public LiveData<List<ImageModel>> getAllImageWithIdAlbumLiveData(final String _idAlbum) {
        return myRepository.getAllImageModelWithIdAlbumLiveData(_idAlbum);
    }

    public LiveData<List<FavoritesModel>> getAllFavoritesWithIdUserLiveData(final String _idUser) {
        return myRepository.getAllFavoritesModelWithIdUserLiveData(_idUser);
    }

    public void mapDataImageModelWithIdAlbum(final String _idAlbum) {
        myRepository.mapDataImageModelSQLiteAndServer(_idAlbum);
    }

    public void mapDataFavoritesModelWithIdUser(final String _idUser) {
        myRepository.mapDataFavoritesModelSQLiteAndServer(_idUser);
    }

    public void insertFavoritesModel(FavoritesModel _favoritesModel) {
        myRepository.insertFavoritesModel(_favoritesModel);
    }

    public void deleteFavoritesModel(String _idFavorites) {
        myRepository.deleteFavoritesModel(_idFavorites);
    }
}
