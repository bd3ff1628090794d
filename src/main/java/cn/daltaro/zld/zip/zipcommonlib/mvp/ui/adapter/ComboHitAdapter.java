/*
 * Binds a list of numbered tip strings to rows, turning parts of each tip into colored,
 * underlined, tappable links when special notice configs are present. setNoticeConfigs supplies
 * the configs, and convert scans each tip for every config's match text and attaches a clickable
 * span there. A tap opens a shared popup through showNoticePop when the config type is 1, or
 * otherwise starts the web view activity with the config's value and title. The popup is created
 * on first use and reused afterwards.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.ComboNoticePop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ComboHitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Null until setNoticeConfigs receives a non-empty list; while null or empty, every tip
     * renders as plain text.
     */
    public List<GoodListBean.GoodsNoticeSpecialConfig> noticeConfigs;
    public ComboNoticePop noticePop;


    public ComboHitAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, String item) {
        // Prefixes the one-based position; e.g. the third item shows 3 followed by the enumeration
        // comma.
        helper.setText(R.id.tv_num, getItemPosition(item) + 1 + "、");
        TextView hitView = helper.getView(R.id.tv_hit);
        // Without LinkMovementMethod the clickable spans would be drawn but would not receive
        // taps.
        hitView.setMovementMethod(LinkMovementMethod.getInstance());
        if (ListUtils.isEmpty(noticeConfigs)) {
            hitView.setText(item);
        } else {
            SpannableString ss = new SpannableString(item);
            for (GoodListBean.GoodsNoticeSpecialConfig config : noticeConfigs) {
                // Only the first occurrence of each match text gets a span, while several configs
                // can each add their own span to the same tip.
                if (item.contains(config.getMatch_txt())) {
                    int start = item.indexOf(config.getMatch_txt());
                    int end = start + config.getMatch_txt().length();
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            new StringBuilder().append("specialConfig:").append(config.getType());
                            // Type 1 shows title and value in the popup; any other type opens the
                            // value in the web view, which requires the adapter's context to be a
                            // BaseActivity or the cast throws.
                            if (config.getType() == 1) {
                                //弹框
                                showNoticePop(config.getTitle(), config.getValue());
                            } else {
                                ((BaseActivity) getContext()).startActivity(CommonWebviewActivity.class, CommonWebviewActivity.buildArguments(config.getValue(), config.getTitle()));
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // A missing or malformed color string makes parseColor throw, so the
                            // link falls back to gray #555555 instead of failing to draw.
                            try {
                                ds.setColor(Color.parseColor(config.getColor()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ds.setColor(Color.parseColor("#555555"));
                            }
                            ds.setUnderlineText(true);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            hitView.setText(ss);
        }
    }

    public void setNoticeConfigs(List<GoodListBean.GoodsNoticeSpecialConfig> noticeConfigs) {
        // A null or empty list is ignored, leaving any earlier configs in effect; rows already
        // drawn are not refreshed here.
        if (ListUtils.isEmpty(noticeConfigs)) {
            return;
        }

        this.noticeConfigs = noticeConfigs;
    }

    public final void showNoticePop(String title, String desc) {
        // Built lazily with the adapter's context, so repeated taps update one popup rather than
        // creating a new one each time.
        if (noticePop == null) {
            noticePop = new ComboNoticePop(getContext());
        }
        noticePop.setNotice(title, desc);
        noticePop.showPopupWindow();
    }
}
