/*
 * Drives the feedback page through its add dialog against the backend. The tests check that a
 * submission shows in the list, that a reply set on the server appears in the row, and that blank
 * content is rejected both on screen and on the server.
 */
package cn.zenravio.zipfile.compress.ui.my;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FeedBackActivity;
import cn.zenravio.zipfile.compress.ApiServiceProxy;
import cn.zenravio.zipfile.compress.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Feedback submitted is listed; empty content is refused. */
public class FeedbackTest extends AccountTestBase {

    private FeedBackActivity submit(String detail, String contact) {
        // Signs in before building the page, so the page starts with a session already stored.
        logIn();
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Opens the dialog through the guarded click so the tap is not dropped as a double tap;
        // the dialog's own submit button is then clicked directly.
        click(page, R.id.ll_container_add);
        page.feedbackDialog.getDetailEdit().setText(detail);
        page.feedbackDialog.getRelationEdit().setText(contact);
        // performClick bypasses the delay in click(), so idle is called by hand to run whatever
        // the submit queued on the main looper.
        page.feedbackDialog.submitButton.performClick();
        idle();
        return page;
    }

    @Test
    public void feedbackSubmittedIsListed() {
        FeedBackActivity page = submit("unzip fails", "qq 123");

        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, page.adapter.getData().size());
        assertEquals("unzip fails", page.adapter.getData().get(0).getContent());
        assertEquals("qq 123", page.adapter.getData().get(0).getContact());
    }

    @Test
    public void aRepliedFeedbackShowsItsReply() {
        submit("unzip fails", "qq 123");
        // The reply is added on the server after submission, so only a page built afterwards can
        // show it; that is why a second activity is built below.
        server.replyFeedback("已修复");

        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Measuring and laying out the list at 1080x2000 creates its rows; a RecyclerView that has
        // had no layout pass has no view holder, so row 0 would be null.
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        page.recyclerView.layout(0, 0, 1080, 2000);
        idle();
        View row = page.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("已修复", ((TextView) row.findViewById(R.id.tv_a)).getText().toString());
    }

    @Test
    public void emptyContentIsRefused() {
        FeedBackActivity page = submit("", "qq 123");

        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page.adapter.getData().size());
        // Asks the server directly, showing that the refused item was never sent rather than only
        // kept off the screen.
        assertEquals(0, ApiServiceProxy.getInstance().userFeedbackList("1").blockingFirst().getData().size());
    }
}
