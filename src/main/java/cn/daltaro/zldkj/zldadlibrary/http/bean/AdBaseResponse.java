/*
 * Generic envelope that Gson fills from each ad response: status code, message, server time and
 * the typed data payload.
 */
package cn.daltaro.zldkj.zldadlibrary.http.bean;

public class AdBaseResponse<T> {

    /**
     * Values that the status field can be compared against.
     */
    public static final int SUCCESS             = 1;
    public static final int FAIL                = -1;
    public static final int SERVER_STATUS_UNKNOWN             = -10021;
    public static final int SERVER_STATUS_TOKEN_DUE             = -10022;
    public long server_time;
    public int status;//1 成功    -1 失败
    public String msg;
    /**
     * Stays null when the response has no data key, so callers should check it before use.
     */
    public T data;

    public long getServer_time() {
        return server_time;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
