/*
 * Room converts Date values to and from their epoch-millisecond Long with these two static
 * methods, passing null through unchanged in both directions.
 */
package dragonball.goku.wallpaper.data.room_sqlite;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

public class DateTypeConverter {
    @TypeConverter
    public static Date toDate(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }
}
