/*
 * Binds help entries to list rows: each row shows the entry's title as plain text and its content
 * parsed as HTML, so tags in the content become styled text instead of appearing literally.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter;

import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CustomerServiceProblemAdapter extends BaseQuickAdapter<HelpListPageBean,BaseViewHolder> {
    public CustomerServiceProblemAdapter(int layoutResId, @Nullable List<HelpListPageBean>datas) {
        super(layoutResId, datas);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HelpListPageBean item) {
        helper.setText(R.id.tv_title,item.getTitle());

        TextView tv_msg = helper.getView(R.id.tv_msg);
        // SPANNABLE keeps the set text spannable, so the spans produced by the HTML parse can
        // still be changed on the TextView afterwards.
        tv_msg.setText(Html.fromHtml(item.getContent()), TextView.BufferType.SPANNABLE);

    }
}
