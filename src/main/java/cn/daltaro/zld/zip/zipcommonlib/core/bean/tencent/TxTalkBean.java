/*
 * Holds a result with an int Code, a String Error and a DataBean whose msgs list holds plain
 * strings. It also declares a separate TalkBean type with three string fields. Accessors only
 * store and return references.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent;

import java.util.List;

public class TxTalkBean {

    /**
     * The fields start with capital letters, but the accessors are getCode, getData and getError,
     * so the property names seen through them are code, data and error while the field names
     * differ.
     */
    private int Code;
    private DataBean Data;
    private String Error;

    public int getCode() {
        return Code;
    }

    public DataBean getData() {
        return Data;
    }

    public String getError() {
        return Error;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public void setError(String error) {
        Error = error;
    }

    public static class DataBean {
        private List<String> msgs;

        public List<String> getMsgs() {
            return msgs;
        }

        public void setMsgs(List<String> msgs) {
            this.msgs = msgs;
        }
    }

    public static class TalkBean{

        private String From;
        private String MsgId;
        private String MsgType;

        public String getFrom() {
            return From;
        }

        public String getMsgId() {
            return MsgId;
        }

        public String getMsgType() {
            return MsgType;
        }

        public void setFrom(String from) {
            From = from;
        }

        public void setMsgId(String msgId) {
            MsgId = msgId;
        }

        public void setMsgType(String msgType) {
            MsgType = msgType;
        }
    }
}
