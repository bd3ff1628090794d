/*
 * Carries a single unread-feedback counter. It reads 0 until the setter runs, and the setter
 * accepts any int, negatives included.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.my;

public class UnReadFeedbackCountBean {

    private int user_unread_feedback_count;

    public int getUser_unread_feedback_count() {
        return user_unread_feedback_count;
    }

    public void setUser_unread_feedback_count(int user_unread_feedback_count) {
        this.user_unread_feedback_count = user_unread_feedback_count;
    }
}
