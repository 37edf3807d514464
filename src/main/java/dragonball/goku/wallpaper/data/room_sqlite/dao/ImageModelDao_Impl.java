/*
 * Stores and reads ImageModel rows of the imageModel SQLite table through Room. The constructor
 * builds two reusable statements over the shared RoomDatabase: an insert adapter whose bind step
 * maps twelve model fields onto twelve placeholders, and a delete statement keyed by id_album. The
 * insert and delete methods each wrap their work in a transaction. The two read methods bind
 * id_album into a pooled query and turn each cursor row back into an ImageModel: one returns
 * LiveData that re-runs when the table changes, the other a Single that runs once per
 * subscription.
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

import dragonball.goku.wallpaper.models.firebase.ImageModel;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class ImageModelDao_Impl implements ImageModelDao {
    /**
     * All statements, transactions, queries and the invalidation tracker go through this database,
     * and the other two fields are built against it in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Insert statement shared by insertModel and insertListModel; it is built once and reused for
     * every insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfImageModel;

    /**
     * Pooled delete statement; deleteAllModelWithIdAlbum acquires it, binds the album id and
     * releases it in a finally block so it can be reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllModelWithIdAlbum;

    public ImageModelDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfImageModel = new EntityInsertionAdapter<ImageModel>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes SQLite delete any existing row that conflicts on a
                // unique constraint before inserting, so saving a model already stored overwrites
                // it instead of failing. The order of the column list fixes the placeholder
                // positions used by bind below.
                return "INSERT OR REPLACE INTO `imageModel`(`title`,`description`,`link_img`,`views`,`thumbnail`,`id_album`,`source`,`datetime`,`up_vote`,`down_vote`,`link_comment`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ImageModel value) {
                // Each nullable string is checked first and written as SQL NULL rather than handed
                // to bindString.
                if (value.getTitle() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDescription());
                }
                if (value.getLinkImg() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLinkImg());
                }
                // The view and vote counts are ints, bound as long values; they can never be null,
                // so they need no null branch.
                stmt.bindLong(4, value.getView());
                if (value.getThumbnail() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getThumbnail());
                }
                if (value.getIdAlbum() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getIdAlbum());
                }
                if (value.getSource() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSource());
                }
                if (value.getDateTime() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDateTime());
                }
                stmt.bindLong(9, value.getUpVote());
                stmt.bindLong(10, value.getDownVote());
                if (value.getLinkComment() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLinkComment());
                }
                if (value.getIdImage() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getIdImage());
                }
            }
        };
        this.__preparedStmtOfDeleteAllModelWithIdAlbum = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With a null id the placeholder is bound to NULL, and id_album = NULL is never
                // true in SQL, so nothing is deleted.
                final String _query = "DELETE FROM imageModel where id_album = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertListModel(List<ImageModel> list) {
        // The whole list is written in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row written so
        // far, leaving the table unchanged.
        __db.beginTransaction();
        try {
            __insertionAdapterOfImageModel.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertModel(ImageModel model) {
        // Same transaction pattern as insertListModel, for a single row.
        __db.beginTransaction();
        try {
            __insertionAdapterOfImageModel.insert(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllModelWithIdAlbum(String idAlbum) {
        // The statement is acquired before the transaction and released only after endTransaction,
        // so it cannot be handed out again while this call still uses it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllModelWithIdAlbum.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (idAlbum == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, idAlbum);
            }
            // The count of removed rows is ignored; deleting for an album with no rows is not an
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllModelWithIdAlbum.release(_stmt);
        }
    }

    @Override
    public LiveData<List<ImageModel>> getAllModelWithIdAlbumLiveData(String idAlbum) {
        final String _sql = "select * from imageModel where id_album = ?";
        // The query is taken from Room's pool with one argument slot and bound once here. Every
        // compute call below re-runs this same bound statement, so it is released only in
        // finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null idAlbum binds NULL, which matches no row, so the LiveData then holds an empty
        // list.
        if (idAlbum == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, idAlbum);
        }
        return new ComputableLiveData<List<ImageModel>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ImageModel> compute() {
                // The table observer is created on the first compute only and registered as a weak
                // observer; this field keeps it reachable while the LiveData source lives. Any
                // change to imageModel calls invalidate, which makes compute run again and publish
                // a fresh list.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("imageModel") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per query rather than per row;
                    // getColumnIndexOrThrow throws if a column is absent from the result.
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfLinkImg = _cursor.getColumnIndexOrThrow("link_img");
                    final int _cursorIndexOfView = _cursor.getColumnIndexOrThrow("views");
                    final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                    final int _cursorIndexOfIdAlbum = _cursor.getColumnIndexOrThrow("id_album");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfDateTime = _cursor.getColumnIndexOrThrow("datetime");
                    final int _cursorIndexOfUpVote = _cursor.getColumnIndexOrThrow("up_vote");
                    final int _cursorIndexOfDownVote = _cursor.getColumnIndexOrThrow("down_vote");
                    final int _cursorIndexOfLinkComment = _cursor.getColumnIndexOrThrow("link_comment");
                    final int _cursorIndexOfIdImage = _cursor.getColumnIndexOrThrow("id");
                    // The list is sized to the row count. With no matching rows the loop never
                    // runs and an empty list is returned, not null.
                    final List<ImageModel> _result = new ArrayList<ImageModel>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ImageModel _item;
                        _item = new ImageModel();
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final String _tmpLinkImg;
                        _tmpLinkImg = _cursor.getString(_cursorIndexOfLinkImg);
                        _item.setLinkImg(_tmpLinkImg);
                        final int _tmpView;
                        // views, up_vote and down_vote are read with getInt, so a NULL cell comes
                        // back as 0.
                        _tmpView = _cursor.getInt(_cursorIndexOfView);
                        _item.setView(_tmpView);
                        final String _tmpThumbnail;
                        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                        _item.setThumbnail(_tmpThumbnail);
                        final String _tmpIdAlbum;
                        _tmpIdAlbum = _cursor.getString(_cursorIndexOfIdAlbum);
                        _item.setIdAlbum(_tmpIdAlbum);
                        final String _tmpSource;
                        _tmpSource = _cursor.getString(_cursorIndexOfSource);
                        _item.setSource(_tmpSource);
                        final String _tmpDateTime;
                        _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                        _item.setDateTime(_tmpDateTime);
                        final int _tmpUpVote;
                        _tmpUpVote = _cursor.getInt(_cursorIndexOfUpVote);
                        _item.setUpVote(_tmpUpVote);
                        final int _tmpDownVote;
                        _tmpDownVote = _cursor.getInt(_cursorIndexOfDownVote);
                        _item.setDownVote(_tmpDownVote);
                        final String _tmpLinkComment;
                        _tmpLinkComment = _cursor.getString(_cursorIndexOfLinkComment);
                        _item.setLinkComment(_tmpLinkComment);
                        final String _tmpIdImage;
                        _tmpIdImage = _cursor.getString(_cursorIndexOfIdImage);
                        _item.setIdImage(_tmpIdImage);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when reading a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query to Room only when this object is garbage collected,
                // since a later compute may still need it.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public Single<List<ImageModel>> getAllModelWithIdAlbumSingle(String idAlbum) {
        // Same filter as the LiveData query, but this result is read once per subscription and
        // does not follow later table changes.
        final String _sql = "SELECT * from imageModel WHERE  id_album = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (idAlbum == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, idAlbum);
        }
        // fromCallable defers the query until subscription, so the thread it runs on is set by the
        // subscriber's scheduler. Each subscription re-runs the query with the same bound
        // statement.
        return Single.fromCallable(new Callable<List<ImageModel>>() {
            @Override
            public List<ImageModel> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfLinkImg = _cursor.getColumnIndexOrThrow("link_img");
                    final int _cursorIndexOfView = _cursor.getColumnIndexOrThrow("views");
                    final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
                    final int _cursorIndexOfIdAlbum = _cursor.getColumnIndexOrThrow("id_album");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfDateTime = _cursor.getColumnIndexOrThrow("datetime");
                    final int _cursorIndexOfUpVote = _cursor.getColumnIndexOrThrow("up_vote");
                    final int _cursorIndexOfDownVote = _cursor.getColumnIndexOrThrow("down_vote");
                    final int _cursorIndexOfLinkComment = _cursor.getColumnIndexOrThrow("link_comment");
                    final int _cursorIndexOfIdImage = _cursor.getColumnIndexOrThrow("id");
                    // An empty match yields an empty list, which the Single emits as a normal
                    // success.
                    final List<ImageModel> _result = new ArrayList<ImageModel>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ImageModel _item;
                        _item = new ImageModel();
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final String _tmpLinkImg;
                        _tmpLinkImg = _cursor.getString(_cursorIndexOfLinkImg);
                        _item.setLinkImg(_tmpLinkImg);
                        final int _tmpView;
                        _tmpView = _cursor.getInt(_cursorIndexOfView);
                        _item.setView(_tmpView);
                        final String _tmpThumbnail;
                        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                        _item.setThumbnail(_tmpThumbnail);
                        final String _tmpIdAlbum;
                        _tmpIdAlbum = _cursor.getString(_cursorIndexOfIdAlbum);
                        _item.setIdAlbum(_tmpIdAlbum);
                        final String _tmpSource;
                        _tmpSource = _cursor.getString(_cursorIndexOfSource);
                        _item.setSource(_tmpSource);
                        final String _tmpDateTime;
                        _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                        _item.setDateTime(_tmpDateTime);
                        final int _tmpUpVote;
                        _tmpUpVote = _cursor.getInt(_cursorIndexOfUpVote);
                        _item.setUpVote(_tmpUpVote);
                        final int _tmpDownVote;
                        _tmpDownVote = _cursor.getInt(_cursorIndexOfDownVote);
                        _item.setDownVote(_tmpDownVote);
                        final String _tmpLinkComment;
                        _tmpLinkComment = _cursor.getString(_cursorIndexOfLinkComment);
                        _item.setLinkComment(_tmpLinkComment);
                        final String _tmpIdImage;
                        _tmpIdImage = _cursor.getString(_cursorIndexOfIdImage);
                        _item.setIdImage(_tmpIdImage);
                        _result.add(_item);
                    }
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the pooled query when the callable is garbage collected, since every
                // new subscription reuses it until then.
                _statement.release();
            }
        });
    }
}
