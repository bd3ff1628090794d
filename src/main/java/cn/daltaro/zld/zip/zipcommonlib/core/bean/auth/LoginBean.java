package cn.daltaro.zld.zip.zipcommonlib.core.bean.auth;

/**
 * Answer of the sign-in call: the session token and the user id.
 */
public class LoginBean {
    /**
     * No setters, so the token and user id are read-only here.
     */
    private String token;
    private String user_id;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }
}
