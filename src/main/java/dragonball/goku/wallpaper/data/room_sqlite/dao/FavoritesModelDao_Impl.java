/*
 * Implements FavoritesModelDao against the shared RoomDatabase. Writes go through a reusable
 * insert adapter and two pooled delete statements, each inside a database transaction. The two
 * reads bind idUser to a pooled query and map each cursor row to a FavoritesModel by column name.
 * The LiveData read registers with the database's invalidation tracker, so any write to
 * favoritesModel recomputes it; the Single read runs its query again on each subscription.
 */
package dragonball.goku.wallpaper.data.room_sqlite.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import dragonball.goku.wallpaper.models.firebase.FavoritesModel;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class FavoritesModelDao_Impl implements FavoritesModelDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement; bind below fills its four slots from one entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFavoritesModel;

  /**
   * Shared statements are compiled once and handed out through acquire and release, so each delete
   * method releases its statement in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFavoritesWithIdUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteModel;

  public FavoritesModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoritesModel = new EntityInsertionAdapter<FavoritesModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favoritesModel`(`id`,`id_user`,`id_image`,`link_thumb`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoritesModel value) {
        // Slots follow the column order in createQuery: 1 id, 2 id_user, 3 id_image, 4 link_thumb.
        // A null getIdFavorites binds NULL, which the NOT NULL id column rejects.
        if (value.getIdFavorites() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdFavorites());
        }
        if (value.getIdUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdUser());
        }
        if (value.getIdImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdImage());
        }
        if (value.getLinkThumb() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLinkThumb());
        }
      }
    };
    // Fixed text with one placeholder, bound to the user id on each call.
    this.__preparedStmtOfDeleteAllFavoritesWithIdUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favoritesModel where id_user = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteModel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favoritesModel where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertListModel(List<FavoritesModel> listModel) {
    // The transaction makes a list insert all-or-nothing: if one row throws, endTransaction runs
    // without setTransactionSuccessful and rolls back the rows already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoritesModel.insert(listModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertModel(FavoritesModel model) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoritesModel.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllFavoritesWithIdUser(String idUser) {
    // Acquired before the transaction and released in finally after endTransaction, so the pooled
    // statement goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFavoritesWithIdUser.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (idUser == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, idUser);
      }
      // Removes every favorite of that user; zero matching rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFavoritesWithIdUser.release(_stmt);
    }
  }

  @Override
  public void deleteModel(String idFavorites) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteModel.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (idFavorites == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, idFavorites);
      }
      // Removes at most one row, because id is the primary key.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteModel.release(_stmt);
    }
  }

  @Override
  public LiveData<List<FavoritesModel>> getAllModelWithIdUserLiveData(String idUser) {
    final String _sql = "select * from favoritesModel where id_user = ?";
    // Takes a pooled query sized for one argument. It stays bound for the LiveData's lifetime and
    // goes back to the pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idUser == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idUser);
    }
    // ComputableLiveData runs compute on a background executor when the LiveData becomes active,
    // and again after each invalidate.
    return new ComputableLiveData<List<FavoritesModel>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<FavoritesModel> compute() {
        // The observer is registered once, on the first compute, and only weakly, so it does not
        // keep this LiveData alive. Any change to favoritesModel calls invalidate, which triggers
        // a fresh query.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("favoritesModel") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, not by position, so the column order of SELECT * does
          // not matter; a missing column throws.
          final int _cursorIndexOfIdFavorites = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIdUser = _cursor.getColumnIndexOrThrow("id_user");
          final int _cursorIndexOfIdImage = _cursor.getColumnIndexOrThrow("id_image");
          final int _cursorIndexOfLinkThumb = _cursor.getColumnIndexOrThrow("link_thumb");
          // Pre-sized to the row count; an empty result gives an empty list, not null.
          final List<FavoritesModel> _result = new ArrayList<FavoritesModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavoritesModel _item;
            _item = new FavoritesModel();
            final String _tmpIdFavorites;
            _tmpIdFavorites = _cursor.getString(_cursorIndexOfIdFavorites);
            _item.setIdFavorites(_tmpIdFavorites);
            final String _tmpIdUser;
            _tmpIdUser = _cursor.getString(_cursorIndexOfIdUser);
            _item.setIdUser(_tmpIdUser);
            final String _tmpIdImage;
            _tmpIdImage = _cursor.getString(_cursorIndexOfIdImage);
            _item.setIdImage(_tmpIdImage);
            final String _tmpLinkThumb;
            _tmpLinkThumb = _cursor.getString(_cursorIndexOfLinkThumb);
            _item.setLinkThumb(_tmpLinkThumb);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the query to RoomSQLiteQuery's pool once this object is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Single<List<FavoritesModel>> getAllModelWithIdUserSingle(String idUser) {
    final String _sql = "SELECT * from favoritesModel WHERE  id_user = ?";
    // Same query text and binding as the LiveData read, but with no observer: the result is a
    // snapshot, and later writes do not emit again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (idUser == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idUser);
    }
    // The query runs on each subscription, on whatever thread subscribes, and reuses the same
    // bound statement every time.
    return Single.fromCallable(new Callable<List<FavoritesModel>>() {
      @Override
      public List<FavoritesModel> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfIdFavorites = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIdUser = _cursor.getColumnIndexOrThrow("id_user");
          final int _cursorIndexOfIdImage = _cursor.getColumnIndexOrThrow("id_image");
          final int _cursorIndexOfLinkThumb = _cursor.getColumnIndexOrThrow("link_thumb");
          final List<FavoritesModel> _result = new ArrayList<FavoritesModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavoritesModel _item;
            _item = new FavoritesModel();
            final String _tmpIdFavorites;
            _tmpIdFavorites = _cursor.getString(_cursorIndexOfIdFavorites);
            _item.setIdFavorites(_tmpIdFavorites);
            final String _tmpIdUser;
            _tmpIdUser = _cursor.getString(_cursorIndexOfIdUser);
            _item.setIdUser(_tmpIdUser);
            final String _tmpIdImage;
            _tmpIdImage = _cursor.getString(_cursorIndexOfIdImage);
            _item.setIdImage(_tmpIdImage);
            final String _tmpLinkThumb;
            _tmpLinkThumb = _cursor.getString(_cursorIndexOfLinkThumb);
            _item.setLinkThumb(_tmpLinkThumb);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " +_statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
