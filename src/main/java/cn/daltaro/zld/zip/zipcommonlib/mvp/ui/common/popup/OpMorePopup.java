/*
 * Shows a fade-in, fade-out menu of file operations inflated from popup_op_more: copy, move,
 * rename, change suffix, view path, export and save to gallery. Callers choose which rows appear
 * through setMenuType, setSaveGalleryVisible and the two setEditMenuEnabled variants, then
 * register an OpMenuListener with setCallback. Each row's click handler logs the same analytics
 * event with its own type label, calls the matching listener method when a listener is set, and
 * then dismisses the popup. The visibility setters change only the rows they name, so state left
 * by one call carries into later calls on the same instance.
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

import razerdp.basepopup.BasePopupWindow;

public class OpMorePopup extends BasePopupWindow {

    /**
     * Receives row clicks. It may be null, in which case a click only logs the event and dismisses
     * the popup.
     */
    public OpMenuListener callback;
    public View contentView;
    public int menuType;
    /**
     * These rows are looked up from the inflated popup when the instance fields initialize. They
     * must exist in popup_op_more, because the constructor sets a click listener on each one
     * without a null check; only ivVip1 is checked.
     */
    public final LinearLayout llMenuCopy = (LinearLayout) findViewById(R.id.ll_menu_copy);
    public LinearLayout llMenuMove = (LinearLayout) findViewById(R.id.ll_menu_move);
    public LinearLayout llMenuRename = (LinearLayout) findViewById(R.id.ll_menu_rename);
    public LinearLayout llMenuRename1 = (LinearLayout) findViewById(R.id.ll_menu_rename1);
    public LinearLayout llMenuDetail = (LinearLayout) findViewById(R.id.ll_menu_detail);
    public LinearLayout llMenuExport = (LinearLayout) findViewById(R.id.ll_menu_export);
    public LinearLayout llMenuSaveGallery = (LinearLayout) findViewById(R.id.ll_menu_save_gallery);
    public ImageView ivVip1 = (ImageView) findViewById(R.id.iv_vip1);
    public TextView tvExport = (TextView) findViewById(R.id.tv_export);

    public interface OpMenuListener {
        /**
         * 复制
         */
        void onCopy();

        /**
         * 移动
         */
        void onMove();

        /**
         * 重命名
         */
        void onRename();

        void onRenameSuffix();

        void onExport();

        /**
         * 查看路径
         */
        void onViewPath();

        /**
         * 保存到相册
         */
        void onSaveGallery();

    }

    /**
     * Changes row visibility for a caller-chosen menu variant. Only values 2 to 7 change any row;
     * any other value just records menuType. No case resets the rows it leaves out, so calling
     * with 4 and then 5 keeps the move row hidden and adds export on top.
     */
    public void setMenuType(int menuType) {
        this.menuType = menuType;
        switch (menuType) {
            case 2:
            case 3:
                llMenuCopy.setVisibility(View.GONE);
                break;
            case 4:
                llMenuCopy.setVisibility(View.GONE);
                llMenuMove.setVisibility(View.GONE);
                break;
            case 5:
                llMenuCopy.setVisibility(View.GONE);
                // Case 5 shows export but keeps whatever label the layout or an earlier call left;
                // cases 6 and 7 also overwrite that label.
                llMenuExport.setVisibility(View.VISIBLE);
                break;
            case 6:
                llMenuCopy.setVisibility(View.GONE);
                llMenuMove.setVisibility(View.GONE);
                llMenuExport.setVisibility(View.VISIBLE);
                tvExport.setText("导出");
                break;
            case 7:
                // Case 7 is the only case that makes copy and move visible again after an earlier
                // call hid them.
                llMenuCopy.setVisibility(View.VISIBLE);
                llMenuMove.setVisibility(View.VISIBLE);
                llMenuExport.setVisibility(View.VISIBLE);
                tvExport.setText("导出");
                break;
        }
    }

    public void setCallback(OpMenuListener callback) {
        this.callback = callback;
    }

    //显示或隐藏保存相册选项
    public void setSaveGalleryVisible(boolean visible) {
        llMenuSaveGallery.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //设置编辑菜单的可用/不可用状态，并隐藏保存相册选项
    public void setEditMenuEnabled(boolean enabled) {
        // Both branches keep the rename, suffix and detail rows visible and hide save to gallery.
        // The flag only switches their alpha between 1.0 and 0.6, so a dimmed row still takes
        // clicks and still fires its callback.
        if (enabled) {
            llMenuRename.setVisibility(View.VISIBLE);
            llMenuRename1.setVisibility(View.VISIBLE);
            llMenuDetail.setVisibility(View.VISIBLE);
            llMenuRename.setAlpha(1.0f);
            llMenuRename1.setAlpha(1.0f);
            llMenuDetail.setAlpha(1.0f);
            // 隐藏保存相册
            llMenuSaveGallery.setVisibility(View.GONE);
        } else {
            //去除隐藏所有选项
            llMenuRename.setVisibility(View.VISIBLE);
            llMenuRename1.setVisibility(View.VISIBLE);
            llMenuDetail.setVisibility(View.VISIBLE);
            llMenuRename.setAlpha(0.6f);
            llMenuRename1.setAlpha(0.6f);
            llMenuDetail.setAlpha(0.6f);
            // 隐藏保存相册
            llMenuSaveGallery.setVisibility(View.GONE);
        }
    }

    /**
     * 根据路径决定是否显示“保存相册”
     */
    public void setEditMenuEnabledForPath(boolean enabled, String path) {
        // Works like setEditMenuEnabled, except that when enabled, save to gallery is shown for
        // archive paths.
        if (enabled) {
            llMenuRename.setVisibility(View.VISIBLE);
            llMenuRename1.setVisibility(View.VISIBLE);
            llMenuDetail.setVisibility(View.VISIBLE);
            llMenuRename.setAlpha(1.0f);
            llMenuRename1.setAlpha(1.0f);
            llMenuDetail.setAlpha(1.0f);
            // A null path becomes an empty string, which matches neither suffix, so the row is
            // hidden. Lowercasing makes the match case-insensitive: /sd/A.ZIP shows the row, while
            // /sd/a.rar hides it.
            String lower = path == null ? "" : path.toLowerCase();
            boolean isZip = lower.endsWith(".zip") || lower.endsWith(".7z");
            llMenuSaveGallery.setVisibility(isZip ? View.VISIBLE : View.GONE);
        } else {
            //去除隐藏所有选项
            llMenuRename.setVisibility(View.VISIBLE);
            llMenuRename1.setVisibility(View.VISIBLE);
            llMenuDetail.setVisibility(View.VISIBLE);
            llMenuRename.setAlpha(0.6f);
            llMenuRename1.setAlpha(0.6f);
            llMenuDetail.setAlpha(0.6f);
            // 隐藏保存相册
            llMenuSaveGallery.setVisibility(View.GONE);
        }
    }

    /**
     * Called on every show from showPopupWindow(), so any per-show setup belongs here.
     */
    public final void initMenus() {
    }

    /**
     * The listener field is read when a click happens, not here, so setCallback may be called
     * after construction and a later call replaces the earlier listener.
     */
    public OpMorePopup(Context context) {
        super(context);
        llMenuCopy.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "复制");
                if (callback != null) {
                    callback.onCopy();
                }
                // Dismissal comes after the callback, so the callback runs while the popup is
                // still showing.
                OpMorePopup.this.dismiss();
            }
        });
        llMenuMove.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "移动");
                if (callback != null) {
                    callback.onMove();
                }
                OpMorePopup.this.dismiss();
            }
        });
        llMenuRename.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "重命名");
                if (callback != null) {
                    callback.onRename();
                }
                OpMorePopup.this.dismiss();
            }
        });
        llMenuRename1.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "修改后缀");
                if (callback != null) {
                    callback.onRenameSuffix();
                }
                OpMorePopup.this.dismiss();
            }
        });
        llMenuDetail.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "查看路径");
                if (callback != null) {
                    callback.onViewPath();
                }
                OpMorePopup.this.dismiss();
            }
        });
        llMenuExport.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "导出");
                if (callback != null) {
                    callback.onExport();
                }
                OpMorePopup.this.dismiss();
            }
        });
        llMenuSaveGallery.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "保存相册");
                if (callback != null) {
                    callback.onSaveGallery();
                }
                OpMorePopup.this.dismiss();
            }
        });
        // The badge is shown only when needsVipRefresh returns false and isFilePathVipOn returns
        // true. This is checked once, at construction, and is not rechecked on each show.
        if (ivVip1 != null) {
            ivVip1.setVisibility(!AppSettings.needsVipRefresh()&&AppSettings.isFilePathVipOn()?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public View onCreateContentView() {
        // Keeps the inflated view in contentView as well as returning it to the base class.
        contentView = createPopupById(R.layout.popup_op_more);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimHelper.createAlphaAnimation(1f, 0f);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimHelper.createAlphaAnimation(0f, 1f);
    }

    @Override
    public void showPopupWindow() {
        // The base show call runs first, so initMenus runs only after it returns.
        super.showPopupWindow();
        initMenus();
    }
}
