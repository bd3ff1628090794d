package cn.daltaro.zld.zip.zipcommonlib.core.http.exception;

/**
 * A failure with a message for the user, such as a server answer whose status is not success.
 */
public class ServerException extends Exception {

    /**
     * msg becomes getMessage(), the text meant for the user.
     */
    public ServerException(String msg) {
        super(msg);
    }
}
