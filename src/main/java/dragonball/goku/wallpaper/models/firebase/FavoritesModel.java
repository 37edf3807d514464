/*
 * Describes one favorite record, used both as a Room row in table favoritesModel and as a Gson
 * object, with the same snake_case keys for columns and JSON. Each record ties a user id to an
 * image id and keeps that image's thumbnail link.
 */
package dragonball.goku.wallpaper.models.firebase;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "favoritesModel")
public class FavoritesModel {

    @SerializedName("link_thumb")
    @ColumnInfo(name = "link_thumb")
    private String linkThumb;
    /**
     * Primary key under key and column id. Room requires it to be non-null, so a record needs an
     * id before it is stored, and two records with the same id map to the same row.
     */
    @SerializedName("id")
    @ColumnInfo(name = "id")
    @PrimaryKey
    @NonNull
    private String IdFavorites;
    @SerializedName("id_user")
    @ColumnInfo(name = "id_user")
    private String idUser;
    @SerializedName("id_image")
    @ColumnInfo(name = "id_image")
    private String idImage;

    public String getLinkThumb() {
        return linkThumb;
    }

    public void setLinkThumb(String linkThumb) {
        this.linkThumb = linkThumb;
    }

    @NonNull
    public String getIdFavorites() {
        return IdFavorites;
    }

    public void setIdFavorites(@NonNull String idFavorites) {
        IdFavorites = idFavorites;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getIdImage() {
        return idImage;
    }

    public void setIdImage(String idImage) {
        this.idImage = idImage;
    }
}
