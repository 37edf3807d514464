/*
 * Room DAO for favorites rows keyed by id and filtered by id_user: reads as a one-shot Single or
 * an observed LiveData, inserts that overwrite a row with the same id, and deletes by user or by
 * id.
 */
package dragonball.goku.wallpaper.data.room_sqlite.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import dragonball.goku.wallpaper.models.firebase.FavoritesModel;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface FavoritesModelDao {

    /**
     * Both reads use id_user = ?, so a null idUser matches no rows, since SQL equality with NULL
     * is never true.
     */
    @Query("SELECT * from favoritesModel WHERE  id_user = :idUser")
    Single<List<FavoritesModel>> getAllModelWithIdUserSingle(String idUser);

    @Query("select * from favoritesModel where id_user = :idUser")
    LiveData<List<FavoritesModel>> getAllModelWithIdUserLiveData(String idUser);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertListModel(List<FavoritesModel> listModel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertModel(FavoritesModel model);

    @Query("DELETE FROM favoritesModel where id_user = :idUser")
    void deleteAllFavoritesWithIdUser(String idUser);

    @Query("DELETE FROM favoritesModel where id = :idFavorites")
    void deleteModel(String idFavorites);

}
