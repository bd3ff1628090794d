package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

/**
 * One help entry: a question and its answer.
 */
public class HelpListPageBean {
    /**
     * title holds the question, content its answer; neither has a setter.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
