/*
 * Implements MyRoomDatabase: createOpenHelper wires a RoomOpenHelper delegate that creates, drops
 * and validates the two tables, the invalidation tracker watches those tables for observed
 * queries, and each DAO accessor lazily builds one DAO bound to this database. clearAllTables
 * empties both tables in one transaction, then checkpoints and vacuums. Both DAOs share this
 * database's open helper and transaction state.
 */
package dragonball.goku.wallpaper.data.room_sqlite;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import dragonball.goku.wallpaper.data.room_sqlite.dao.FavoritesModelDao;
import dragonball.goku.wallpaper.data.room_sqlite.dao.FavoritesModelDao_Impl;
import dragonball.goku.wallpaper.data.room_sqlite.dao.ImageModelDao;
import dragonball.goku.wallpaper.data.room_sqlite.dao.ImageModelDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class MyRoomDatabase_Impl extends MyRoomDatabase {
  /**
   * Cached DAO; volatile so the unlocked read in imageModelDao sees a fully constructed object.
   */
  private volatile ImageModelDao _imageModelDao;

  private volatile FavoritesModelDao _favoritesModelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 must match the @Database version; on open, RoomOpenHelper compares the hash
    // strings passed below with the one stored in room_master_table, then uses this delegate to
    // create, drop or validate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primitive int fields map to INTEGER NOT NULL and strings to nullable TEXT; id is the
        // non-null primary key that REPLACE inserts collide on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `imageModel` (`title` TEXT, `description` TEXT, `link_img` TEXT, `views` INTEGER NOT NULL, `thumbnail` TEXT, `id_album` TEXT, `source` TEXT, `datetime` TEXT, `up_vote` INTEGER NOT NULL, `down_vote` INTEGER NOT NULL, `link_comment` TEXT, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favoritesModel` (`id` TEXT NOT NULL, `id_user` TEXT, `id_image` TEXT, `link_thumb` TEXT, PRIMARY KEY(`id`))");
        // room_master_table keeps one row, id 42, holding the identity hash that later opens
        // check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"aae9a53797ff7b0b27e49d6ecab947aa\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; a destructive migration runs this and then
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `imageModel`");
        _db.execSQL("DROP TABLE IF EXISTS `favoritesModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs each callback registered on the builder, if any, once the schema exists.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Sets up change tracking so later writes to imageModel or favoritesModel can notify
        // observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected imageModel schema: only id has primary-key position 1, the rest 0, and the
        // not-null flags match the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsImageModel = new HashMap<String, TableInfo.Column>(12);
        _columnsImageModel.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsImageModel.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsImageModel.put("link_img", new TableInfo.Column("link_img", "TEXT", false, 0));
        _columnsImageModel.put("views", new TableInfo.Column("views", "INTEGER", true, 0));
        _columnsImageModel.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsImageModel.put("id_album", new TableInfo.Column("id_album", "TEXT", false, 0));
        _columnsImageModel.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsImageModel.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0));
        _columnsImageModel.put("up_vote", new TableInfo.Column("up_vote", "INTEGER", true, 0));
        _columnsImageModel.put("down_vote", new TableInfo.Column("down_vote", "INTEGER", true, 0));
        _columnsImageModel.put("link_comment", new TableInfo.Column("link_comment", "TEXT", false, 0));
        _columnsImageModel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageModel = new TableInfo("imageModel", _columnsImageModel, _foreignKeysImageModel, _indicesImageModel);
        // Reads the actual table and compares it. Any difference in columns, types, nullability or
        // key throws, so the open stops if a migration left the schema out of line.
        final TableInfo _existingImageModel = TableInfo.read(_db, "imageModel");
        if (! _infoImageModel.equals(_existingImageModel)) {
          throw new IllegalStateException("Migration didn't properly handle imageModel(dragonball.goku.wallpaper.models.firebase.ImageModel).\n"
                  + " Expected:\n" + _infoImageModel + "\n"
                  + " Found:\n" + _existingImageModel);
        }
        // The same check for favoritesModel, whose only non-null column is its id key.
        final HashMap<String, TableInfo.Column> _columnsFavoritesModel = new HashMap<String, TableInfo.Column>(4);
        _columnsFavoritesModel.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsFavoritesModel.put("id_user", new TableInfo.Column("id_user", "TEXT", false, 0));
        _columnsFavoritesModel.put("id_image", new TableInfo.Column("id_image", "TEXT", false, 0));
        _columnsFavoritesModel.put("link_thumb", new TableInfo.Column("link_thumb", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoritesModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoritesModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoritesModel = new TableInfo("favoritesModel", _columnsFavoritesModel, _foreignKeysFavoritesModel, _indicesFavoritesModel);
        final TableInfo _existingFavoritesModel = TableInfo.read(_db, "favoritesModel");
        if (! _infoFavoritesModel.equals(_existingFavoritesModel)) {
          throw new IllegalStateException("Migration didn't properly handle favoritesModel(dragonball.goku.wallpaper.models.firebase.FavoritesModel).\n"
                  + " Expected:\n" + _infoFavoritesModel + "\n"
                  + " Found:\n" + _existingFavoritesModel);
        }
      }
    }, "aae9a53797ff7b0b27e49d6ecab947aa", "fcb8d4417af48f514875a7ea37ece774");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder opens the file named in the configuration and drives the
    // callback on create, upgrade and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the two tables that observers, such as the favorites LiveData query, can watch for
    // changes.
    return new InvalidationTracker(this, "imageModel", "favoritesModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since emptying tables is blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `imageModel`");
      _db.execSQL("DELETE FROM `favoritesModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failure. A full WAL checkpoint moves committed pages into the main file,
      // and VACUUM, which SQLite refuses inside a transaction, runs only when no outer transaction
      // is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ImageModelDao imageModelDao() {
    // Unlocked fast path; the lock and the second check below make sure only one
    // ImageModelDao_Impl is built per database, even under concurrent first calls.
    if (_imageModelDao != null) {
      return _imageModelDao;
    } else {
      synchronized(this) {
        if(_imageModelDao == null) {
          _imageModelDao = new ImageModelDao_Impl(this);
        }
        return _imageModelDao;
      }
    }
  }

  @Override
  public FavoritesModelDao favoritesModelDao() {
    // The same lazy, once-only creation for the favorites DAO.
    if (_favoritesModelDao != null) {
      return _favoritesModelDao;
    } else {
      synchronized(this) {
        if(_favoritesModelDao == null) {
          _favoritesModelDao = new FavoritesModelDao_Impl(this);
        }
        return _favoritesModelDao;
      }
    }
  }
}
