/*
 * Holds an access token and a refresh token together with an openid.
 */
package us.melretix.biketicket.model;

public class WechatAccessToken {
    public String access_token;
    public String openid;
    public String refresh_token;
}
