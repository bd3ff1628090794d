/*
 * Shows the user's submitted feedback entries with their replies, collapsing long text to about
 * three lines behind an expand toggle. convert first hides both toggles, then defers measurement
 * with post so that ellipsizeText sees each TextView's laid-out width; ellipsizeText decides
 * whether to trim and sets the toggle's label and arrow. Each item's expansionQ and expansionA
 * flags keep the expanded state across rebinds, and the click listeners flip those flags. Replies
 * are shown only for status 2; any other status shows a red awaiting-reply placeholder instead.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.DateFormatter;
import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 反馈建议
 */
public class FeedBackListAdapter extends BaseQuickAdapter<UserFeedbackListBean, BaseViewHolder> {


    public FeedBackListAdapter(@Nullable List<UserFeedbackListBean> data) {
        super(R.layout.item_feedback_list, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserFeedbackListBean item) {
        LinearLayout llExpandQ = helper.getView(R.id.ll_more_q);
        LinearLayout llExpandA = helper.getView(R.id.ll_more_a);
        TextView tvQ = helper.getView(R.id.tv_q);
        TextView tvA = helper.getView(R.id.tv_a);
        TextView tvQExpand = helper.getView(R.id.tv_expand_q);
        TextView tvAExpand = helper.getView(R.id.tv_expand_a);
        ImageView ivExpandQ = helper.getView(R.id.iv_expand_q);
        ImageView ivExpandA = helper.getView(R.id.iv_expand_a);

        // Rows are recycled, so both toggles start hidden and reappear only when ellipsizeText
        // finds text too long for three lines.
        llExpandQ.setVisibility(View.GONE);
        llExpandA.setVisibility(View.GONE);
        // Posted so that getWidth returns the measured width rather than the value a view has
        // before layout.
        tvQ.post(() -> {
            bindQuestion(item, tvQ, llExpandQ, tvQExpand, ivExpandQ);
        });

        // Only status 2 counts as answered; any other value gets the placeholder text and a hidden
        // reply time.
        if (item.getStatus() == 2) {
            tvA.setTextColor(Color.parseColor("#222222"));
            tvA.post(() -> {
                bindAnswer(item, tvA, llExpandA, tvAExpand, ivExpandA);
            });
        } else {
            tvA.setText("待回复");
            tvA.setTextColor(Color.parseColor("#FA2222"));
            helper.setVisible(R.id.tv_a_time, false);
        }
        // If the getters return int, the L suffix keeps the product in long arithmetic; e.g.
        // 3,000,000 times 1000 is 3,000,000,000, which is beyond the int range.
        String qTime = DateFormatter.formatDateTime(item.getCreate_time() * 1000L);
        String aTime = DateFormatter.formatDateTime(item.getUpdate_time() * 1000L);
        helper.setText(R.id.tv_q_time, qTime);
        helper.setText(R.id.tv_a_time, aTime);
        // Flips the stored flag first, then either shows the full text with the collapse label, or
        // trims it again with false so the label returns to expand all.
        llExpandQ.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                item.setExpansionQ(!item.isExpansionQ());
                if (item.isExpansionQ()) {
                    tvQ.setText(item.getContent());
                    tvQExpand.setText("收起");
                    ivExpandQ.setImageResource(R.drawable.item_msg_more_up);
                } else {
                    ellipsizeText(item.getContent(), tvQ, llExpandQ, tvQExpand, ivExpandQ, false);
                }
            }
        });
        if (item.getStatus() == 2) {
            // Only answered items get a listener for the reply toggle.
            llExpandA.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View view) {
                    item.setExpansionA(!item.isExpansionA());
                    if (item.isExpansionA()) {
                        tvA.setText(item.getReply());
                        tvAExpand.setText("收起");
                        ivExpandA.setImageResource(R.drawable.item_msg_more_up);
                    } else {
                        ellipsizeText(item.getReply(), tvA, llExpandA, tvAExpand, ivExpandA, false);
                    }
                }
            });
        }
    }

    private void bindQuestion(UserFeedbackListBean item, TextView tvQ, LinearLayout llExpandQ, TextView tvQExpand, ImageView ivExpandQ) {
        ellipsizeText(item.getContent(), tvQ, llExpandQ, tvQExpand, ivExpandQ, item.isExpansionQ());
    }

    private void bindAnswer(UserFeedbackListBean item, TextView tvA, LinearLayout llExpandA, TextView tvAExpand, ImageView ivExpandA) {
        ellipsizeText(item.getReply(), tvA, llExpandA, tvAExpand, ivExpandA, item.isExpansionA());
    }

    /**
     * Compares the text's single-line width with three times the view width; e.g. in a 300px view,
     * text measuring 1200px is trimmed and gets a visible toggle, while text measuring 800px is
     * shown whole with the toggle hidden.
     */
    public void ellipsizeText(String text, TextView tv, LinearLayout llExpand, TextView tvExpand, ImageView ivExpand, boolean isExpand) {
        String ellipsisString = "...";
        Paint tvPaint = tv.getPaint();
        float wordWidth = tvPaint.measureText(text);
        int tvWidth = tv.getWidth();


        if (tvWidth >= wordWidth / 3f) { //不超过三行的文本不做处理
            tv.setText(text);
            llExpand.setVisibility(View.GONE);
        } else {
            llExpand.setVisibility(View.VISIBLE);

            float ellipsisWidth = tvPaint.measureText(ellipsisString);
            String tempStr = text;
            // Drops one trailing character per pass until three view widths minus the text width
            // minus an 80px margin exceed the ellipsis width; with a 300px view and a 20px
            // ellipsis, trimming stops once the text measures under 800px.
            while (tvWidth * 3 - wordWidth - 80f <= ellipsisWidth) {
                tempStr = tempStr.substring(0, tempStr.length() - 1);
                wordWidth = tvPaint.measureText(tempStr);
            }

            tempStr += ellipsisString;
            tv.setText(tempStr);
            // The label and arrow follow the caller's expanded flag: collapse with the up arrow
            // when true, expand all with the down arrow when false.
            if (isExpand) {
                //展开
                tvExpand.setText("收起");
                ivExpand.setImageResource(R.drawable.item_msg_more_up);
            } else {
                tvExpand.setText("展开全部");
                ivExpand.setImageResource(R.drawable.item_msg_more);
            }
        }
    }
}
