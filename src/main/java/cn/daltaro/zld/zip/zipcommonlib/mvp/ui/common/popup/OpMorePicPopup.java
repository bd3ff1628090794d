/*
 * Shows a popup of file actions: copy, move, rename, suffix change, detail, export, save to
 * gallery and delete. Each item click records an analytics event, forwards to the matching
 * OnMoreOpListener method, then dismisses the popup. Before showing it, the caller shapes the
 * menu. applyMode hides or shows copy, move and export for a numeric mode. updateMenus or
 * setMenuEnabled choose the full or dimmed look of rename, suffix and detail.
 * setSaveGalleryVisible, setMenuEnabled and updateMenus all write saveGalleryMenu, so whichever
 * runs last decides its visibility.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AnimHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.ZipFileChecker;

import razerdp.basepopup.BasePopupWindow;

public class OpMorePicPopup extends BasePopupWindow {

    public View contentView;
    /**
     * Final, so it is assigned once, in the constructor, from ll_menu_copy.
     */
    public final LinearLayout copyMenu;
    public LinearLayout moveMenu;
    public LinearLayout renameMenu;
    public LinearLayout suffixMenu;
    public LinearLayout detailMenu;
    public LinearLayout exportMenu;
    public LinearLayout saveGalleryMenu;
    public LinearLayout deleteMenu;
    public TextView exportText;
    public ImageView vipIcon;
    /**
     * Receives item clicks and is set through setOpListener; it may be null.
     */
    public OnMoreOpListener opListener;
    /**
     * Last value passed to applyMode; applyMode only writes it and never reads it back.
     */
    public int mode;


    public OpMorePicPopup(Context context) {
        super(context);
        // 绑定事件逻辑

        copyMenu = (LinearLayout) findViewById(R.id.ll_menu_copy);
        // The menu views are dereferenced without checks when their listeners are attached below,
        // so each id must exist in popup_pic_op_more. Only vipIcon is null-checked.
        moveMenu = (LinearLayout) findViewById(R.id.ll_menu_move);
        renameMenu = (LinearLayout) findViewById(R.id.ll_menu_rename);
        suffixMenu = (LinearLayout) findViewById(R.id.ll_menu_rename1);
        detailMenu = (LinearLayout) findViewById(R.id.ll_menu_detail);
        exportMenu = (LinearLayout) findViewById(R.id.ll_menu_export);
        saveGalleryMenu = (LinearLayout) findViewById(R.id.ll_menu_save_gallery);
        deleteMenu = (LinearLayout) findViewById(R.id.ll_menu_del);
        exportText = (TextView) findViewById(R.id.tv_export);
        vipIcon = (ImageView) findViewById(R.id.iv_vip1);
        // Every item follows the same order: record the analytics event, then call the listener,
        // then dismiss(). The event is recorded even when no listener is set.
        copyMenu.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // Every item sends the same event name and key; only the value, a per-item label,
                // tells the items apart.
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click",
                        "Um_Key_type", "复制");
                // A null opListener means the click only records the event and runs dismiss().
                if (opListener != null) opListener.onCopy();
                dismiss();
            }
        });
        moveMenu.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click",
                        "Um_Key_type", "移动");
                if (opListener != null) opListener.onMove();
                dismiss();
            }
        });
        renameMenu.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click",
                        "Um_Key_type", "重命名");
                if (opListener != null) opListener.onRename();
                dismiss();
            }
        });

        suffixMenu.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click",
                        "Um_Key_type", "修改后缀");
                if (opListener != null) opListener.onSuffixRename();
                dismiss();
            }
        });

        detailMenu.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click",
                        "Um_Key_type", "详情");
                if (opListener != null) opListener.onDetail();
                dismiss();
            }
        });

        exportMenu.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click",
                        "Um_Key_type", "导出");
                if (opListener != null) opListener.onExport();
                dismiss();
            }
        });
        saveGalleryMenu.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click",
                        "Um_Key_type", "保存相册");
                if (opListener != null) opListener.onSaveGallery();
                dismiss();
            }
        });

        deleteMenu.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click",
                        "Um_Key_type", "删除");
                if (opListener != null) opListener.onDelete();
                dismiss();
            }
        });

        // The VIP badge shows only when needsVipRefresh() is false and isFilePathVipOn() is true.
        // For example, a true needsVipRefresh() hides it whatever the other flag returns. The
        // check runs once at construction, so later setting changes show only in a newly built
        // popup.
        if (vipIcon != null) {
            vipIcon.setVisibility(AppSettings.needsVipRefresh() || !AppSettings.isFilePathVipOn() ? View.GONE : View.VISIBLE);
        }


    }

    @Override
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_pic_op_more);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Show and dismiss pass mirrored arguments, (1, 0) and (0, 1).
        return AnimHelper.translateAnimation(0, 1);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimHelper.translateAnimation(1, 0);
    }

    @Override
    public void showPopupWindow() {
        // refreshMenuState runs after the base class show, on every call rather than only the
        // first.
        super.showPopupWindow();

        refreshMenuState();
    }

    // 根据模式显示/隐藏菜单项
    public void applyMode(int mode) {
        // Each case changes only the items it names and never resets the rest, so results of
        // earlier calls and the layout defaults remain. For example, applyMode(4) then
        // applyMode(5) leaves moveMenu hidden, because case 5 only hides copy and shows export.
        // Modes 2 and 3 act the same, and a mode outside 2 to 7 only stores the value. exportText
        // is set only in modes 6 and 7, so mode 5 shows export with its existing text.
        this.mode = mode;
        switch (mode) {
            case 2:
                copyMenu.setVisibility(View.GONE);
                break;
            case 3:
                copyMenu.setVisibility(View.GONE);
                break;
            case 4:
                copyMenu.setVisibility(View.GONE);
                moveMenu.setVisibility(View.GONE);
                break;
            case 5:
                copyMenu.setVisibility(View.GONE);
                exportMenu.setVisibility(View.VISIBLE);
                break;
            case 6:
                copyMenu.setVisibility(View.GONE);
                moveMenu.setVisibility(View.GONE);
                exportMenu.setVisibility(View.VISIBLE);
                exportText.setText("导出");
                break;
            case 7:
                copyMenu.setVisibility(View.VISIBLE);
                moveMenu.setVisibility(View.VISIBLE);
                exportMenu.setVisibility(View.VISIBLE);
                exportText.setText("导出");
                break;
            default:
                break;
        }
    }

    public final void refreshMenuState() {
    }

    public void setOpListener(OnMoreOpListener listener) {
        // Replaces any earlier listener; with null, each click still records the event and
        // dismisses but calls nothing.
        this.opListener = listener;
    }

    public void setSaveGalleryVisible(boolean visible) {
        // Sets the item directly, without the image or video check that updateMenus applies.
        saveGalleryMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenuEnabled(boolean enabled){
        // Both branches keep rename, suffix and detail visible and hide save-to-gallery; the flag
        // only picks the alpha, 1 when enabled and 0.6 when disabled. Nothing here touches the
        // click listeners, so dimmed items still fire their callbacks.
        if (enabled) {
            renameMenu.setVisibility(View.VISIBLE);
            suffixMenu.setVisibility(View.VISIBLE);
            detailMenu.setVisibility(View.VISIBLE);

            renameMenu.setAlpha(1);
            suffixMenu.setAlpha(1);
            detailMenu.setAlpha(1);

            saveGalleryMenu.setVisibility(View.GONE);
        }else {
            renameMenu.setVisibility(View.VISIBLE);
            suffixMenu.setVisibility(View.VISIBLE);
            detailMenu.setVisibility(View.VISIBLE);

            renameMenu.setAlpha(0.6f);
            suffixMenu.setAlpha(0.6f);
            detailMenu.setAlpha(0.6f);
            saveGalleryMenu.setVisibility(View.GONE);
        }

    }
    // 根据单个/多选更新按钮状态

    public void updateMenus(boolean mSingle,String path){
        // path is read only in the single branch, where it decides save-to-gallery. The multi
        // branch gives the same result as setMenuEnabled(false).
        if (mSingle) {
            // 设置不同模式下不同菜单显示隐藏
            renameMenu.setVisibility(View.VISIBLE);
            suffixMenu.setVisibility(View.VISIBLE);
            detailMenu.setVisibility(View.VISIBLE);

            renameMenu.setAlpha(1);
            suffixMenu.setAlpha(1);
            detailMenu.setAlpha(1);
            // Either an image or a video path shows the item; any other path hides it.
            if (ZipFileChecker.isImageFile(path) || ZipFileChecker.isVideoFile(path)) {
                saveGalleryMenu.setVisibility(View.VISIBLE);
            } else {
                saveGalleryMenu.setVisibility(View.GONE);
            }

        } else {
            renameMenu.setVisibility(View.VISIBLE);
            suffixMenu.setVisibility(View.VISIBLE);
            detailMenu.setVisibility(View.VISIBLE);

            renameMenu.setAlpha(0.6f);
            suffixMenu.setAlpha(0.6f);
            detailMenu.setAlpha(0.6f);
            saveGalleryMenu.setVisibility(View.GONE);
        }
    }
    /**
     * One method per menu item, called from that item's click handler just before dismiss().
     */
    public interface OnMoreOpListener {
        void onCopy();
        void onMove();
        void onRename();
        void onSuffixRename();
        void onDetail();
        void onExport();
        void onSaveGallery();
        void onDelete();
    }
}
