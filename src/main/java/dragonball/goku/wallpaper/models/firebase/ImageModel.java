/*
 * Holds one wallpaper image's data, stored as a Room row in table imageModel and read from JSON by
 * Gson under the same snake_case keys. Every field starts as an empty string or zero, so a key
 * missing from the JSON keeps that default instead of becoming null. The getters and setters only
 * read and write these fields.
 */
package dragonball.goku.wallpaper.models.firebase;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "imageModel")
public class ImageModel {

    @SerializedName("description")
    @ColumnInfo(name = "description")
    private String Description = "";
    /**
     * Primary key under key and column id. The empty default meets the non-null rule, but every
     * image saved with that default shares one key, so an image needs its real id set before it is
     * stored.
     */
    @SerializedName("id")
    @ColumnInfo(name = "id")
    @PrimaryKey
    @NonNull
    private String idImage = "";
    /**
     * Up and down votes are kept as separate counts in up_vote and down_vote, both starting at
     * zero, and no total is stored.
     */
    @SerializedName("up_vote")
    @ColumnInfo(name = "up_vote")
    private int UpVote = 0;
    @SerializedName("thumbnail")
    @ColumnInfo(name = "thumbnail")
    private String Thumbnail = "";
    @SerializedName("datetime")
    @ColumnInfo(name = "datetime")
    private String DateTime = "";
    @SerializedName("link_comment")
    @ColumnInfo(name = "link_comment")
    private String LinkComment = "";
    @SerializedName("link_img")
    @ColumnInfo(name = "link_img")
    private String LinkImg = "";
    @SerializedName("title")
    @ColumnInfo(name = "title")
    private String Title = "";
    @SerializedName("down_vote")
    @ColumnInfo(name = "down_vote")
    private int DownVote = 0;
    @SerializedName("source")
    @ColumnInfo(name = "source")
    private String Source = "";
    /**
     * The field View holds the number under key views, read through getView and setView. It is a
     * count, not an Android view.
     */
    @SerializedName("views")
    @ColumnInfo(name = "views")
    private int View = 0;
    /**
     * Album id under id_album; it stays empty for JSON that has no such key.
     */
    @SerializedName("id_album")
    @ColumnInfo(name = "id_album")
    private String idAlbum = "";

    @NonNull
    public String getIdImage() {
        return idImage;
    }

    public void setIdImage(@NonNull String idImage) {
        this.idImage = idImage;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getLinkImg() {
        return LinkImg;
    }

    public void setLinkImg(String linkImg) {
        LinkImg = linkImg;
    }

    public int getView() {
        return View;
    }

    public void setView(int view) {
        View = view;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getIdAlbum() {
        return idAlbum;
    }

    public void setIdAlbum(String idAlbum) {
        this.idAlbum = idAlbum;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public int getUpVote() {
        return UpVote;
    }

    public void setUpVote(int upVote) {
        UpVote = upVote;
    }

    public int getDownVote() {
        return DownVote;
    }

    public void setDownVote(int downVote) {
        DownVote = downVote;
    }

    public String getLinkComment() {
        return LinkComment;
    }

    public void setLinkComment(String linkComment) {
        LinkComment = linkComment;
    }
}
