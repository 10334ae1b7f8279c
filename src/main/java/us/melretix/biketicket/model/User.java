/*
 * Account record with contact details, name, sex, avatar, linked Alipay and WeChat ids, an API
 * token with its expiry string, a password flag and a card number.
 */
package us.melretix.biketicket.model;

public class User {

    public int id;
    public String mobile;
    public String email;
    public String uid;
    public String username;
    public int sex;
    public String avatar;
    public String alipay_uid;
    public String wx_uid;
    public String api_token;
    public String api_expires_in;
    public boolean have_password;
    public String card_number;

    /**
     * Prints every field except card_number; have_password is wrapped in quotes here even though
     * it is a boolean.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", sex=" + sex +
                ", avatar='" + avatar + '\'' +
                ", alipay_uid='" + alipay_uid + '\'' +
                ", wx_uid='" + wx_uid + '\'' +
                ", api_token='" + api_token + '\'' +
                ", api_expires_in='" + api_expires_in + '\'' +
                ", have_password='" + have_password + '\'' +
                '}';
    }
}
