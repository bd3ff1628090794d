package cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent;

/**
 * Answer of the customer-service channel call: the token that the history call sends.
 */
public class TxServiceBean {
    /**
     * Capital-D field name; if never set it stays null, so check getData() before getToken().
     */
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
