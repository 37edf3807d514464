/*
 * Keeps the Room tables for album images and user favorites in step with the server and exposes
 * them to the UI as LiveData. Single-row inserts and deletes, and the whole-list replacements, run
 * on AsyncTask background threads, since Room rejects database work on the main thread by default.
 * Each sync method reads the local rows and the server map and compares them. When they differ, it
 * deletes the album's or user's rows and inserts the server list. The UI sees the result only
 * through the LiveData getters, which Room refreshes after those writes.
 */
package dragonball.goku.wallpaper.data;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import dragonball.goku.wallpaper.data.room_sqlite.MyRoomDatabase;
import dragonball.goku.wallpaper.data.room_sqlite.dao.FavoritesModelDao;
import dragonball.goku.wallpaper.data.room_sqlite.dao.ImageModelDao;
import dragonball.goku.wallpaper.interfaces.ICallMyApiForApp;
import dragonball.goku.wallpaper.models.firebase.FavoritesModel;
import dragonball.goku.wallpaper.models.firebase.ImageModel;
import dragonball.goku.wallpaper.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyRepository {
    private ImageModelDao imageModelDao;
    private FavoritesModelDao favoritesModelDao;

    public MyRepository(Application application) {
        // Both DAOs come from the same database object, so the tasks below and the LiveData
        // getters all work on one database.
        MyRoomDatabase db = MyRoomDatabase.getDatabase(application);
        imageModelDao = db.imageModelDao();
        favoritesModelDao = db.favoritesModelDao();
    }

    //FAVORITES
    public void insertFavoritesModel(FavoritesModel model) {
        // Returns at once; the insert runs later on the AsyncTask thread, which skips a null
        // model.
        new InsertFavoritesTask(favoritesModelDao, model).execute();
    }

    public void deleteFavoritesModel(String idFavorites) {
        // The background task ignores an id that fails isStringDataValid.
        new DeleteFavoritesTask(favoritesModelDao, idFavorites).execute();
    }

    /**
     * Reads the album's local rows first, then the server list. startWith emits the local list
     * ahead of the server result, and the server list is written back only when it differs from
     * the local one.
     */
    public void mapDataImageModelSQLiteAndServer(String idAlbum) {
        // The server map is flattened into a list of its values, and a null map becomes an empty
        // list that still goes through the comparison below. This Single is only built here; the
        // request is sent when the local read below subscribes to it.
        Single<List<ImageModel>> serverListImageModel = DataServices.createRetrofitService(ICallMyApiForApp.class, DataServices.getBaseUrl()).getAllImageWithIdAlbumSingle(idAlbum)
                .subscribeOn(Schedulers.io())
                .flatMap(map -> {
                    List<ImageModel> listImageModel = new ArrayList<>();
                    if (map != null) {
                        listImageModel = new ArrayList<>(map.values());
                    }
                    return Single.just(listImageModel);
                });
        // The local Single runs first. Its list is the reference for the server comparison and is
        // also emitted first through startWith.
        imageModelDao.getAllModelWithIdAlbumSingle(idAlbum)
                .flatMapObservable(listLocal -> serverListImageModel.observeOn(Schedulers.io()).toObservable().filter(listServer -> {
                    // The comparator returns 0 only when album id, image id, thumbnail, link and
                    // view count all match, and 1 otherwise. equals is called on e1's fields, so a
                    // null field there throws NullPointerException and ends in onError. Only a
                    // server list that differs passes on to be written.
                    return !CommonUtils.areEqualIgnoringOrder(listServer, listLocal, (e1, e2) -> {
                        if (!e1.getIdAlbum().equals(e2.getIdAlbum())) {
                            return 1;
                        } else if (!e1.getIdImage().equals(e2.getIdImage())) {
                            return 1;
                        } else if (!e1.getThumbnail().equals(e2.getThumbnail())) {
                            return 1;
                        } else if (!e1.getLinkImg().equals(e2.getLinkImg())) {
                            return 1;
                        } else if (e1.getView() != e2.getView()) {
                            return 1;
                        }
                        return 0;
                    });
                }).flatMapSingle(listServer -> {
                    // The replacement is queued on an AsyncTask and this step returns at once, so
                    // the list is emitted before the database write may have finished.
                    deleteAllFillListImageModel(idAlbum, listServer);
                    return Single.just(listServer);
                }).startWith(listLocal)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<ImageModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Emitted lists are dropped; the data reaches the UI only through the LiveData
                    // getters.
                    @Override
                    public void onNext(List<ImageModel> imageModels) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error, including a null field hit during the comparison, is logged
                        // and ends the chain, and nothing is written.
                        CommonUtils.showLogDebug("Throwable" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same sync as mapDataImageModelSQLiteAndServer, but for a user's favorites. It uses the
     * uncached client, so the server list always comes from the network and never from a stored
     * reply.
     */
    public void mapDataFavoritesModelSQLiteAndServer(String idUser) {
        Single<List<FavoritesModel>> serverListFavoritesModel = DataServices.createNoCacheRetrofitService(ICallMyApiForApp.class, DataServices.getBaseUrl()).getAllFavoritesWithIdUserSingle(idUser)
                .subscribeOn(Schedulers.io())
                .flatMap(map -> {
                    List<FavoritesModel> listFavoritesModels = new ArrayList<>();
                    if (map != null) {
                        listFavoritesModels = new ArrayList<>(map.values());
                    }
                    return Single.just(listFavoritesModels);
                });
        // The local list, read by user id, triggers the server request and is emitted first.
        favoritesModelDao.getAllModelWithIdUserSingle(idUser)
                .flatMapObservable(listLocal -> serverListFavoritesModel.observeOn(Schedulers.io()).toObservable().filter(listServer -> {
                    // A match requires equal favorite id, image id and thumbnail link. As above, a
                    // null field on e1 throws and ends in onError, and only a differing list passes.
                    return !CommonUtils.areEqualIgnoringOrder(listServer, listLocal, (e1, e2) -> {
                        if (!e1.getIdFavorites().equals(e2.getIdFavorites())) {
                            return 1;
                        } else if (!e1.getIdImage().equals(e2.getIdImage())) {
                            return 1;
                        } else if (!e1.getLinkThumb().equals(e2.getLinkThumb())) {
                            return 1;
                        } else if (!e1.getIdImage().equals(e2.getIdImage())) {
                            return 1;
                        }
                        return 0;
                    });
                }).flatMapSingle(listServer -> {
                    // Deletes every local favorite of idUser and inserts the server list, so
                    // favorites removed on the server also disappear here.
                    deleteAllFillListFavoritesModel(idUser, listServer);
                    return Single.just(listServer);
                }).startWith(listLocal)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<FavoritesModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<FavoritesModel> favoritesModels) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.showLogDebug("Throwable" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Room's LiveData rereads the album's rows whenever the table changes, so writes from the sync
     * and from the tasks reach observers.
     */
    public LiveData<List<ImageModel>> getAllImageModelWithIdAlbumLiveData(String idAlbum) {
        return imageModelDao.getAllModelWithIdAlbumLiveData(idAlbum);
    }

    public LiveData<List<FavoritesModel>> getAllFavoritesModelWithIdUserLiveData(String idUser) {
        return favoritesModelDao.getAllModelWithIdUserLiveData(idUser);
    }

    /**
     * A null list is skipped and leaves the album's rows untouched.
     */
    private void deleteAllFillListImageModel(String idAlbum, List<ImageModel> models) {
        if (models != null) {
            new DeleteAndFillListImageModelTask(idAlbum, imageModelDao, models).execute();
        }
    }

    private void deleteAllFillListFavoritesModel(String idUser, List<FavoritesModel> models) {
        if (models != null) {
            new DeleteAndFillListFavoritesTask(idUser, favoritesModelDao, models).execute();
        }
    }

    /**
     * Favorites
     */
    private static class InsertFavoritesTask extends AsyncTask<Void, Void, Void> {
        private FavoritesModelDao mMyDao;
        private FavoritesModel model;

        InsertFavoritesTask(FavoritesModelDao myDao, FavoritesModel model) {
            this.mMyDao = myDao;
            this.model = model;
        }

        /**
         * The two null checks let a task built with a missing DAO or model finish without touching
         * the database.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            if (mMyDao != null) {
                if (model != null) {
                    mMyDao.insertModel(model);
                }
            }
            return null;
        }
    }

    private static class DeleteFavoritesTask extends AsyncTask<Void, Void, Void> {
        private FavoritesModelDao mMyDao;
        private String idFavorites;

        DeleteFavoritesTask(FavoritesModelDao myDao, String idFavorites) {
            this.mMyDao = myDao;
            this.idFavorites = idFavorites;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (mMyDao != null) {
                if (CommonUtils.isStringDataValid(idFavorites)) {
                    mMyDao.deleteModel(idFavorites);
                }
            }
            return null;
        }
    }

    /**
     * Holds the user id and the server list for one replacement; each sync that finds a difference
     * creates a new task.
     */
    private static class DeleteAndFillListFavoritesTask extends AsyncTask<Void, Void, Void> {
        private FavoritesModelDao mMyDao;
        private String idUser;
        private List<FavoritesModel> modelList;

        DeleteAndFillListFavoritesTask(String idUser, FavoritesModelDao myDao, List<FavoritesModel> model) {
            this.mMyDao = myDao;
            this.modelList = model;
            this.idUser = idUser;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (mMyDao != null) {
                if (modelList != null) {
                    // The delete runs before the insert, so any row the server no longer has is
                    // gone once the server list is written.
                    mMyDao.deleteAllFavoritesWithIdUser(idUser);
                    mMyDao.insertListModel(modelList);
                }
            }
            return null;
        }
    }

    private static class DeleteAndFillListImageModelTask extends AsyncTask<Void, Void, Void> {
        private ImageModelDao mMyDao;
        private String idAlbum;
        private List<ImageModel> modelList;

        DeleteAndFillListImageModelTask(String idAlbum, ImageModelDao myDao, List<ImageModel> model) {
            this.mMyDao = myDao;
            this.modelList = model;
            this.idAlbum = idAlbum;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (mMyDao != null) {
                if (modelList != null) {
                    // Same order for an album: its old rows are deleted first, then the server
                    // list is inserted.
                    mMyDao.deleteAllModelWithIdAlbum(idAlbum);
                    mMyDao.insertListModel(modelList);
                }
            }
            return null;
        }
    }
}
