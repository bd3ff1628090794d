/*
 * Shows a two-option share chooser (JPG or ZIP) with a cancel row. The content view is inflated
 * from popup_share_way by onCreateContentView, and the constructor looks up the rows from it and
 * wires their clicks. Each option dismisses the popup and then forwards the choice to the
 * ShareWayListener, if one has been set. Before showing the popup, the host can call showPicInfo
 * and setJpgShareVisible to adjust the count line, the hint and the JPG row. AnimHelper builds the
 * show and dismiss animators from the same contentView.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.AnimHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ClickCallback;

import razerdp.basepopup.BasePopupWindow;

public class ShareWaySelecPopup extends BasePopupWindow {


    private TextView cancelText;
    private TextView picNumText;
    private TextView picShareHintText;

    private LinearLayout jpgShareContainer;
    private LinearLayout zipShareContainer;

    private TextView titleText;

    private View contentView;

    /**
     * The listener field is read when a click happens, not here, so the host may register it after
     * construction; with no listener set, a choice only closes the popup.
     */
    public ShareWaySelecPopup(Context context) {
        super(context);
        titleText = (TextView) findViewById(R.id.tv_title);
        jpgShareContainer = (LinearLayout) findViewById(R.id.ll_container_jpgshare);
        zipShareContainer = (LinearLayout) findViewById(R.id.ll_container_zipshare);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        picNumText = (TextView) findViewById(R.id.tv_pic_num);
        picShareHintText = (TextView) findViewById(R.id.tv_pic_share_hit);

        // Every option calls dismiss() first and only then notifies the listener, so the popup is
        // already on its way out when the host reacts.
        cancelText.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                ShareWaySelecPopup.this.dismiss();
            }
        });
        jpgShareContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                ShareWaySelecPopup.this.dismiss();
                if (shareWayListener != null) {
                    shareWayListener.onJpgShareClick();
                }
            }
        });
        zipShareContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                ShareWaySelecPopup.this.dismiss();
                if (shareWayListener != null) {
                    shareWayListener.onZipShareClick();
                }
            }
        });
    }

    /**
     * The title flag and text drive picNumText, not titleText. Hidden lines use GONE so they take
     * no layout space, and text is replaced only when a line is shown: showPicInfo(true, false,
     * "3", x) sets the count line to "3" and collapses the hint, leaving its old text in place.
     */
    public void showPicInfo(boolean isShowTitle, boolean isShowHint, String titleInfo, String hintInfo) {
        if (isShowTitle) {
            picNumText.setVisibility(View.VISIBLE);
            picNumText.setText(titleInfo);
        } else {
            picNumText.setVisibility(View.GONE);
        }
        if (isShowHint) {
            picShareHintText.setVisibility(View.VISIBLE);
            picShareHintText.setText(hintInfo);
        } else {
            picShareHintText.setVisibility(View.GONE);
        }
    }

    /**
     * GONE removes the JPG row from layout, leaving only the ZIP row and cancel; the null check
     * covers a layout without that row.
     */
    public void setJpgShareVisible(boolean show) {
        if (jpgShareContainer != null) {
            jpgShareContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private ShareWayListener shareWayListener;

    public void setOnShareWaySelecClickListener(ShareWayListener listener) {
        shareWayListener = listener;
    }

    /**
     * The view is kept in contentView because both animator factories below animate it.
     */
    @Override
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_share_way);
        return contentView;
    }

    @Override
    public Animator onCreateShowAnimator() {
        return AnimHelper.createShowAnimator(contentView);
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return AnimHelper.createDismissAnimator(contentView);
    }

    /**
     * Each option click calls exactly one of these methods, after dismiss(); cancel calls neither.
     */
    public interface ShareWayListener {

        void onJpgShareClick();

        void onZipShareClick();
    }


}
