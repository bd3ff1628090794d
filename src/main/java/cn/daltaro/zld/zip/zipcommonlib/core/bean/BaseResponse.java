/*
 * Generic response envelope: a typed payload, a message, a server time and an integer status.
 * Status constants are provided to compare with getStatus(); the class itself neither sets nor
 * checks them.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean;

public class BaseResponse<T> {
    public static final int SUCCESS = 1; //请求成功

    public static final int FAIL = -1; //请求失败
    /**
     * Two more status values beyond SUCCESS and FAIL. Nothing in this class assigns or tests them.
     */
    public static final int SERVER_STATUS_UNKNOWN = -10021;
    public static final int SERVER_STATUS_TOKEN_DUE = -10022;

    private T data;

    private String msg;

    private long server_time;

    /**
     * Defaults to 0 if never set, which matches none of the constants declared above.
     */
    private int status;

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public long getServer_time() {
        return server_time;
    }

    public int getStatus() {
        return status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
