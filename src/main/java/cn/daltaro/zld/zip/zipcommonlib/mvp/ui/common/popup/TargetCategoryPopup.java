/*
 * Offers a choice of eight categories in a popup with a cancel row. The popup requests bottom
 * gravity, and its layout comes from popup_target_categoty. Each category row gets a click handler
 * that dismisses the popup, records an analytics event with MobclickAgent under a key for that
 * row, and then calls the matching CategoryListener method. The host registers that listener with
 * setCategoryListener; because the handlers read the field at click time, it can be set after
 * construction. AnimHelper supplies the show and dismiss animations.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.AnimHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ClickCallback;

import com.umeng.analytics.MobclickAgent;

import razerdp.basepopup.BasePopupWindow;

public class TargetCategoryPopup extends BasePopupWindow {

    private TextView cancelText;
    private LinearLayout videoContainer;
    private LinearLayout audioContainer;
    private LinearLayout picContainer;
    private LinearLayout documentContainer;
    private LinearLayout sdcardContainer;
    private LinearLayout wxContainer;
    private LinearLayout qqContainer;
    private LinearLayout baiduPanContainer;

    private View contentView;

    /**
     * context is captured by the anonymous handlers; it is never reassigned, so it is effectively
     * final and can be captured without the final keyword.
     */
    public TargetCategoryPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        // These lookups read from the view that onCreateContentView inflated.
        cancelText = (TextView) findViewById(R.id.tv_nav_cansel);
        picContainer = (LinearLayout) findViewById(R.id.ll_container_pic);
        videoContainer = (LinearLayout) findViewById(R.id.ll_container_video);
        audioContainer = (LinearLayout) findViewById(R.id.ll_container_aduio);
        documentContainer = (LinearLayout) findViewById(R.id.ll_container_document);
        sdcardContainer = (LinearLayout) findViewById(R.id.ll_container_sdcard);
        wxContainer = (LinearLayout) findViewById(R.id.ll_container_wx);
        qqContainer = (LinearLayout) findViewById(R.id.ll_container_qq);
        baiduPanContainer = (LinearLayout) findViewById(R.id.ll_container_baidupan);

        // Cancel only dismisses: it logs no event and calls no listener method.
        cancelText.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                TargetCategoryPopup.this.dismiss();
            }
        });
        // Every category handler follows the same order: dismiss, log its own event key, then
        // notify. The event is logged even when no listener is set.
        picContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                TargetCategoryPopup.this.dismiss();
                MobclickAgent.onEvent(context, "zip_form_pic");
                if (categoryListener != null) {
                    categoryListener.onPicClick();
                }
            }
        });
        videoContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                TargetCategoryPopup.this.dismiss();
                MobclickAgent.onEvent(context, "zip_form_video");
                if (categoryListener != null) {
                    categoryListener.onVideoClick();
                }
            }
        });
        audioContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                TargetCategoryPopup.this.dismiss();
                MobclickAgent.onEvent(context, "zip_form_audio");
                if (categoryListener != null) {
                    categoryListener.onAudioClick();
                }
            }
        });
        documentContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                TargetCategoryPopup.this.dismiss();
                MobclickAgent.onEvent(context, "zip_form_doc");
                if (categoryListener != null) {
                    categoryListener.onDocumentClick();
                }
            }
        });
        sdcardContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                TargetCategoryPopup.this.dismiss();
                MobclickAgent.onEvent(context, "zip_form_sd");
                if (categoryListener != null) {
                    categoryListener.onSdcardClick();
                }
            }
        });
        // The wx, qq and baidupan rows follow the same pattern as the local categories, each with
        // its own event key and listener method.
        wxContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                TargetCategoryPopup.this.dismiss();
                MobclickAgent.onEvent(context, "zip_form_wx");
                if (categoryListener != null) {
                    categoryListener.onWxClick();
                }
            }
        });
        qqContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                TargetCategoryPopup.this.dismiss();
                MobclickAgent.onEvent(context, "zip_form_qq");
                if (categoryListener != null) {
                    categoryListener.onQqClick();
                }
            }
        });
        baiduPanContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                TargetCategoryPopup.this.dismiss();
                MobclickAgent.onEvent(context, "zip_form_baidupan");
                if (categoryListener != null) {
                    categoryListener.onBaiduPanClick();
                }
            }
        });

    }

    /**
     * The constructor's findViewById calls depend on this layout holding each of the nine ids
     * looked up there.
     */
    @Override
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_target_categoty);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Alpha-style values from 0 to 1 on dismiss and 1 to 0 on show.
        return AnimHelper.createAnimation(0.0f, 1.0f);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimHelper.createAnimation(1.0f, 0.0f);
    }

    /**
     * Each row handler calls only its own method, after the popup has been dismissed, so an
     * implementer should not expect the popup to still be visible.
     */
    public interface CategoryListener {

        void onPicClick();

        void onDocumentClick();

        void onVideoClick();

        void onSdcardClick();

        void onAudioClick();

        void onWxClick();

        void onQqClick();

        void onBaiduPanClick();


        void onPathChosen(String path);
    }

    /**
     * Stays null until setCategoryListener is called; the handlers check for null, so clicks made
     * before that still dismiss and log.
     */
    private CategoryListener categoryListener;

    public void setCategoryListener(CategoryListener clickListener) {
        categoryListener = clickListener;
    }
}
