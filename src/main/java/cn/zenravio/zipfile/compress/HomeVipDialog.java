/*
 * Builds an alert dialog from a layout once, in the constructor; setBean fills its three texts and
 * show displays it. The buy button closes the dialog and then calls the confirm listener if one is
 * set, while the close button only closes it.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;

/**
 * The forever-VIP offer on the home page: the goods, its prices and a button to buy it.
 */
public class HomeVipDialog {
    private AlertDialog dialog;
    private TextView tvName, tvText, tvPrice;
    private OnConfirmListener onConfirmListener;

    public HomeVipDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_home_vip, null);
        tvName = view.findViewById(R.id.tv_vip_goods_name);
        tvText = view.findViewById(R.id.tv_vip_marketing_text);
        tvPrice = view.findViewById(R.id.tv_vip_price);
        view.findViewById(R.id.tv_vip_buy).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // The dialog is closed before the listener runs, whether or not a listener is set.
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        view.findViewById(R.id.tv_vip_close).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    /**
     * The bean must be non-null, and its getters' results are shown as they are.
     */
    public void setBean(GoodsDetailForeverBean bean) {
        tvName.setText(bean.getGoods_name());
        tvText.setText(bean.getMarketing_text());
        // Shows the sale price and then the original price, such as "9.9 / 29.9".
        tvPrice.setText(bean.getGoods_true_price() + " / " + bean.getGoods_original_price());
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
