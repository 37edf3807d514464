/*
 * Declares the Room database over the image and favorites tables, and hands out one shared
 * instance through getDatabase whose DAO accessors run every query.
 */
package dragonball.goku.wallpaper.data.room_sqlite;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;

import dragonball.goku.wallpaper.MyApplication;
import dragonball.goku.wallpaper.data.room_sqlite.dao.FavoritesModelDao;
import dragonball.goku.wallpaper.data.room_sqlite.dao.ImageModelDao;
import dragonball.goku.wallpaper.models.firebase.FavoritesModel;
import dragonball.goku.wallpaper.models.firebase.ImageModel;
import dragonball.goku.wallpaper.utils.CommonUtils;

@Database(entities = {ImageModel.class, FavoritesModel.class}, version = 1, exportSchema = false)
@TypeConverters({DateTypeConverter.class})
public abstract class MyRoomDatabase extends RoomDatabase {

    public abstract ImageModelDao imageModelDao();

    public abstract FavoritesModelDao favoritesModelDao();

    // volatile so a thread that skips the lock in getDatabase still sees a fully built instance
    // published by another thread.
    private static volatile MyRoomDatabase INSTANCE;

    public static MyRoomDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (MyRoomDatabase.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two databases; on later calls the context argument is
                // ignored.
                if (INSTANCE == null) {
                    // The file name comes from MyApplication's package name, not from context,
                    // with dots removed (dragonball.goku.wallpaper gives dragonballgokuwallpaper
                    // before stripAccents); a version change without a migration drops and
                    // recreates the tables.
                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            MyRoomDatabase.class,
                            CommonUtils.stripAccents(MyApplication.getInstance()
                                    .getPackageName().replace(".", ""))
                            )
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
