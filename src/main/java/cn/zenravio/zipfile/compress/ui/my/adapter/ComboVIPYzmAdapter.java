/*
 * Binds each price option of a goods list to an item_vip_combo card, covering the name, main
 * price, old-price line, hot badge, marketing label and selected or unselected styling. convert
 * runs top to bottom, and later steps overwrite earlier ones on the same views: the selection
 * block recolours tv_price and tv_rmb_str, and the final left and right label block can replace
 * their text, visibility, colour, weight and size. Conditions mostly come with an else branch, so
 * a recycled row is reset for its new item.
 */
package cn.zenravio.zipfile.compress.ui.my.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppUtils3;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

import java.util.List;

public class ComboVIPYzmAdapter extends BaseQuickAdapter<GoodListBean.GoodsPriceArrayBean, BaseViewHolder> {
    public ComboVIPYzmAdapter(@Nullable List<GoodListBean.GoodsPriceArrayBean> list) {
        super(R.layout.item_vip_combo, list);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, GoodListBean.GoodsPriceArrayBean goodsPriceArrayBean) {
        baseViewHolder.setText(R.id.tv_combo, goodsPriceArrayBean.getGoods_name());
        TextView textView2 = (TextView) baseViewHolder.getView(R.id.tv_price);
        // Without a second name, tv_price shows the true price at 25dp and tv_rmb_str stays
        // visible. With one, the second name takes the price's place at 20dp and tv_rmb_str is
        // removed.
        if (TextUtils.isEmpty(goodsPriceArrayBean.getGoods_name_second())) {
            baseViewHolder.setGone(R.id.tv_rmb_str, false);
            baseViewHolder.setText(R.id.tv_price, goodsPriceArrayBean.getGoods_true_price());
            textView2.setTextSize(1, 25.0f);
        } else {
            baseViewHolder.setGone(R.id.tv_rmb_str, true);
            baseViewHolder.setText(R.id.tv_price, goodsPriceArrayBean.getGoods_name_second());
            textView2.setTextSize(1, 20.0f);
        }
        TextView textView3 = (TextView) baseViewHolder.getView(R.id.tv_old_price);
        // The old-price line is chosen in priority order. A price detail is shown plain in red.
        // Otherwise a non-empty goods price is shown struck through in grey. Otherwise the text is
        // emptied. setFlags(0) drops a strike-through left on a recycled row, together with any
        // other paint flags.
        if (!TextUtils.isEmpty(goodsPriceArrayBean.getGoods_price_detail())) {
            textView3.setText(goodsPriceArrayBean.getGoods_price_detail());
            textView3.getPaint().setFlags(0);
            textView3.setTextColor(getContext().getResources().getColor(R.color.red_ff0000));
        } else if (TextUtils.isEmpty(goodsPriceArrayBean.getGoods_price())) {
            textView3.setText("");
        } else {
            textView3.setText(goodsPriceArrayBean.getGoods_price());
            textView3.getPaint().setFlags(16);
            textView3.getPaint().setAntiAlias(true);
            textView3.setTextColor(getContext().getResources().getColor(R.color.text_gray_222222));
        }
        // Only an is_hot value of 2 shows the badge. setVisible(false) makes it invisible rather
        // than gone, so the badge keeps its space in the layout.
        if (goodsPriceArrayBean.getIs_hot() == 2) {
            baseViewHolder.setVisible(R.id.iv_hot, true);
        } else {
            baseViewHolder.setVisible(R.id.iv_hot, false);
        }
        // The hot container is removed from the layout when the marketing label is empty, and
        // shown with that label otherwise.
        if (TextUtils.isEmpty(goodsPriceArrayBean.getGoods_marketing_label())) {
            baseViewHolder.getView(R.id.ll_container_hot).setVisibility(8);
        } else {
            baseViewHolder.getView(R.id.ll_container_hot).setVisibility(0);
            baseViewHolder.setText(R.id.tv_hot_title, goodsPriceArrayBean.getGoods_marketing_label());
        }
        // A selected row uses the s background and icon with combo_text colours, and an unselected
        // row uses the n variants with white. In both cases a price detail re-applies red to
        // tv_old_price, so the selection colour set on the other three texts does not reach it.
        if (goodsPriceArrayBean.isSelec()) {
            baseViewHolder.getView(R.id.ll_container).setBackgroundResource(R.drawable.shape_bg_comb_s);
            baseViewHolder.setImageResource(R.id.iv_selec, R.mipmap.ic_combo_s);
            baseViewHolder.setTextColor(R.id.tv_combo, getContext().getResources().getColor(R.color.combo_text));
            baseViewHolder.setTextColor(R.id.tv_price, getContext().getResources().getColor(R.color.combo_text));
            baseViewHolder.setTextColor(R.id.tv_rmb_str, getContext().getResources().getColor(R.color.combo_text));
            if (!TextUtils.isEmpty(goodsPriceArrayBean.getGoods_price_detail())) {
                textView3.setTextColor(getContext().getResources().getColor(R.color.red_ff0000));
            } else {
                baseViewHolder.setTextColor(R.id.tv_old_price, getContext().getResources().getColor(R.color.combo_text));
            }
        } else {
            baseViewHolder.getView(R.id.ll_container).setBackgroundResource(R.drawable.shape_bg_comb_n);
            baseViewHolder.setImageResource(R.id.iv_selec, R.mipmap.ic_combo_uns);
            baseViewHolder.setTextColor(R.id.tv_combo, getContext().getResources().getColor(R.color.white));
            baseViewHolder.setTextColor(R.id.tv_price, getContext().getResources().getColor(R.color.white));
            baseViewHolder.setTextColor(R.id.tv_rmb_str, getContext().getResources().getColor(R.color.white));
            if (!TextUtils.isEmpty(goodsPriceArrayBean.getGoods_price_detail())) {
                textView3.setTextColor(getContext().getResources().getColor(R.color.red_ff0000));
            } else {
                baseViewHolder.setTextColor(R.id.tv_old_price, getContext().getResources().getColor(R.color.white));
            }
        }
        // If both labels are missing or have empty text, the row keeps the price layout set above.
        // Otherwise the labels take over tv_rmb_str and tv_price.
        if ((goodsPriceArrayBean.getGoods_name_left() == null || TextUtils.isEmpty(goodsPriceArrayBean.getGoods_name_left().getText())) && (goodsPriceArrayBean.getGoods_name_right() == null || TextUtils.isEmpty(goodsPriceArrayBean.getGoods_name_right().getText()))) {
            return;
        }
        new StringBuilder().append("item.getGoods_name_left():").append(new Gson().toJson(goodsPriceArrayBean.getGoods_name_left()));
        new StringBuilder().append("item.getGoods_name_right():").append(new Gson().toJson(goodsPriceArrayBean.getGoods_name_right()));
        TextView textView4 = (TextView) baseViewHolder.getView(R.id.tv_rmb_str);
        TextView textView5 = (TextView) baseViewHolder.getView(R.id.tv_price);
        // Both views are forced visible, which undoes the earlier setGone on tv_rmb_str. They then
        // show the label texts in place of the price text.
        textView4.setVisibility(0);
        textView5.setVisibility(0);
        textView4.setText(goodsPriceArrayBean.getGoods_name_left().getText());
        textView5.setText(goodsPriceArrayBean.getGoods_name_right().getText());
        // Colour, weight and size for both views come from the label beans and are applied in
        // order. An exception from any of these calls, such as Color.parseColor rejecting a colour
        // string, jumps to the catch, which restyles both views even if some calls had already
        // succeeded.
        try {
            textView4.setTextColor(Color.parseColor(goodsPriceArrayBean.getGoods_name_left().getColor()));
            AppUtils3.setFontWeight(textView4, goodsPriceArrayBean.getGoods_name_left().getWeight());
            textView4.setTextSize(1, goodsPriceArrayBean.getGoods_name_left().getFont());
            textView5.setTextColor(Color.parseColor(goodsPriceArrayBean.getGoods_name_right().getColor()));
            AppUtils3.setFontWeight(textView5, goodsPriceArrayBean.getGoods_name_right().getWeight());
            textView5.setTextSize(1, goodsPriceArrayBean.getGoods_name_right().getFont());
        } catch (Exception e) {
            // Fall back to a default white regular style when the label style is invalid
            textView4.setTextColor(Color.parseColor("#ffffff"));
            AppUtils3.setFontWeight(textView4, "Regular");
            textView4.setTextSize(1, 23.0f);
            textView5.setTextColor(Color.parseColor("#ffffff"));
            AppUtils3.setFontWeight(textView5, "Regular");
            textView5.setTextSize(1, 23.0f);
        }
    }
}
