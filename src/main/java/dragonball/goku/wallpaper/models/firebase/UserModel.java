/*
 * Carries a user's profile as Gson reads or writes it: device id, name, avatar, a datetime string
 * and the user id, each under its snake_case key. Unlike the favorite and image models, it is not
 * a Room entity.
 */
package dragonball.goku.wallpaper.models.firebase;

import com.google.gson.annotations.SerializedName;

public class UserModel {
    @SerializedName("android_id")
    private String androidId;
    @SerializedName("name")
    private String Name;
    @SerializedName("avatar")
    private String Avatar;
    @SerializedName("datetime")
    private String DateTime;
    @SerializedName("id")
    private String idUser;

    /**
     * Starts every field as an empty string, so no getter returns null for a freshly made user.
     */
    public UserModel(){
        androidId = "";
        Name = "";
        Avatar = "";
        DateTime = "";
        idUser = "";
    }

    /**
     * idUser is not set here and stays null until setIdUser is called.
     */
    public UserModel(String androidId, String name, String avatar, String dateTime) {
        this.androidId = androidId;
        Name = name;
        Avatar = avatar;
        DateTime = dateTime;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }
}
