/*
 * Builds a popup that asks whether to share pictures as JPG files or as a ZIP archive. The
 * constructor looks up views in the inflated layout and wires three click handlers. Cancel only
 * closes the popup, and each share option closes it and then notifies the registered
 * ShareWayListener, if there is one. setPicInfo shows or hides two optional info labels, and the
 * show and dismiss animations are built from the stored content view.
 */
package cn.misatix.data.recover.core.mvp.ui.common.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AnimHelper;

import razerdp.basepopup.BasePopupWindow;

public class ShareWaySelecPopup extends BasePopupWindow {

    /**
     * Set in onCreateContentView and used by both animator factories.
     */
    public View popupView;

    public TextView titleView;
    public LinearLayout jpgContainer;
    public LinearLayout zipContainer;
    public TextView cancelView;

    public TextView picNumView;
    public TextView picShareHitView;

    public ShareWaySelecPopup(Context context ) {
        super(context);

        // These lookups rely on the content view from onCreateContentView already being in place
        // when super returns.
        titleView = (TextView) findViewById(R.id.tv_title);
        jpgContainer = (LinearLayout) findViewById(R.id.ll_container_jpgshare);
        zipContainer = (LinearLayout) findViewById(R.id.ll_container_zipshare);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        picNumView=(TextView) findViewById(R.id.tv_pic_num);
        picShareHitView=(TextView) findViewById(R.id.tv_pic_share_hit);


        cancelView.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {

                // Cancel only dismisses and never calls the listener.
                ShareWaySelecPopup.this.dismiss();

            }
        });

        jpgContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {

                // Dismisses first and then calls the callback. With no listener set, the click
                // only closes the popup.
                ShareWaySelecPopup.this.dismiss();
                if (null != shareListener) {
                    shareListener.onJpgShare();
                }

            }
        });

        zipContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {

                ShareWaySelecPopup.this.dismiss();

                if (null != shareListener) {
                    shareListener.onZipShare();
                }
            }
        });

    }

    @Override
    public View onCreateContentView() {
        // Stores the view before returning it, so the animators have a target.
        return popupView = createPopupById(R.layout.popup_share_way);
    }

    @Override
    public Animator onCreateDismissAnimator() {
        return AnimHelper.createDismissAnimator(popupView);
    }


    @Override
    public Animator onCreateShowAnimator() {
        return AnimHelper.createShowAnimator(popupView);
    }

    public interface ShareWayListener {
        void onJpgShare();

        void onZipShare();
    }

    public ShareWayListener shareListener;


    /**
     * Each flag either shows its label with the given text or hides it. A hidden label keeps its
     * previous text.
     */
    public void setPicInfo(boolean isShowPicNum, boolean isShowPicShareHit, String picNumStr, String shareHitStr) {
        if (isShowPicNum) {
            picNumView.setVisibility(View.VISIBLE);
            picNumView.setText(picNumStr);
        } else {
            picNumView.setVisibility(View.GONE);
        }
        if (isShowPicShareHit) {
            picShareHitView.setVisibility(View.VISIBLE);
            picShareHitView.setText(shareHitStr);
        } else {
            picShareHitView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener, and passing null turns off both share callbacks.
     */
    public void setOnShareWaySelecClickListener(ShareWayListener listener) {
        this.shareListener = listener;
    }



}
