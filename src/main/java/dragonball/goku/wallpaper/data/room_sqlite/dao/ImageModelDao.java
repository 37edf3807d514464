/*
 * Room DAO for cached images grouped by id_album: reads an album once as a Single or as observed
 * LiveData, inserts that replace rows with the same id, and deletes an album's rows.
 */
package dragonball.goku.wallpaper.data.room_sqlite.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import dragonball.goku.wallpaper.models.firebase.ImageModel;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface ImageModelDao {

    @Query("SELECT * from imageModel WHERE  id_album = :idAlbum")
    Single<List<ImageModel>> getAllModelWithIdAlbumSingle(String idAlbum);

    @Query("select * from imageModel where id_album = :idAlbum")
    LiveData<List<ImageModel>> getAllModelWithIdAlbumLiveData(String idAlbum);

    /**
     * REPLACE deletes any row whose id key already exists before inserting, so re-inserting an
     * album refreshes its rows instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertListModel(List<ImageModel> listModel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertModel(ImageModel model);

    @Query("DELETE FROM imageModel where id_album = :idAlbum")
    void deleteAllModelWithIdAlbum(String idAlbum);

}
