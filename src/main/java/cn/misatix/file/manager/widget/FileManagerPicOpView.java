/*
 * Builds the bottom action bar for pictures the same way as the general file bar, but with a save
 * button and no PDF button: initView inflates its own layout, finds each container and routes its
 * click to one PicBottomOpViewClickListener method, logging an analytics event first for unzip,
 * zip, share, copy, move and delete. setScheme picks which of unzip, zip, copy and move are shown
 * by an integer mode, and setShareVisible toggles share alone. The listener is read at click time,
 * and each setVisibility call refreshes the two VIP icons.
 */
package cn.misatix.file.manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.ClickCallback;

/**
* 底部操作栏
*/
public class FileManagerPicOpView extends FrameLayout {

    public LinearLayout unzipContainer;

    public LinearLayout zipContainer;

    public LinearLayout copyContainer;

    public LinearLayout deleteContainer;

    public LinearLayout moreContainer;

    public LinearLayout moveContainer;

    public LinearLayout saveContainer;

    public LinearLayout shareContainer;
    /**
     * Badge looked up from R.id.iv_vip1; null until initView runs, so it is always checked before
     * use.
     */
    public ImageView vip1Icon;
    /**
     * Badge whose flag comes from AppSettings.isSaveAlbumVipOn(), checked for null the same way.
     */
    public ImageView vip2Icon;

    /**
     * Single receiver for all eight buttons; a click while it is null is dropped.
     */
    public PicBottomOpViewClickListener bottomOpViewClickListener;

    // 当前显示模式
    public int scheme;

    /**
     * Leaves every view field null; initView(context) must run before setScheme, setShareVisible
     * or any click can work.
     */
    public FileManagerPicOpView(@NonNull Context context) {
        super(context);
    }

    /**
     * XML path: the child views are built immediately.
     */
    public FileManagerPicOpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // attachToRoot is true, so the layout is added as this view's children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_filemanager_pic_opview, this, true);
        unzipContainer = findViewById(R.id.ll_container_unzip);
        zipContainer = findViewById(R.id.ll_container_zip);
        shareContainer = findViewById(R.id.ll_container_share);
        copyContainer = findViewById(R.id.ll_container_copy);
        moveContainer = findViewById(R.id.ll_container_move);
        deleteContainer = findViewById(R.id.ll_container_del);
        moreContainer = findViewById(R.id.ll_container_more);
        saveContainer = findViewById(R.id.ll_container_save);
        vip1Icon = findViewById(R.id.iv_vip1);
        vip2Icon = findViewById(R.id.iv_vip2);

        // Tracked buttons share one event name and key; only the last argument differs per button.
        unzipContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "\u89e3\u538b");
                if (bottomOpViewClickListener != null) {
                    bottomOpViewClickListener.onUnzip();
                }
            }
        });

        zipContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "\u538b\u7f29");
                if (bottomOpViewClickListener != null) {
                    bottomOpViewClickListener.onZip();
                }
            }
        });

        shareContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "\u5206\u4eab");
                if (bottomOpViewClickListener != null) {
                    bottomOpViewClickListener.onShare();
                }
            }
        });

        copyContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "\u590d\u5236");
                if (bottomOpViewClickListener != null) {
                    bottomOpViewClickListener.onCopy();
                }
            }
        });

        moveContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "\u79fb\u52a8");
                if (bottomOpViewClickListener != null) {
                    bottomOpViewClickListener.onMove();
                }
            }
        });

        deleteContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                AnalyticsTracker.trackEvent(context, "Um_Event_EditButton_Click", "Um_Key_type", "\u5220\u9664");
                if (bottomOpViewClickListener != null) {
                    bottomOpViewClickListener.onDelete();
                }
            }
        });

        // More and save forward straight to the listener with no analytics call.
        moreContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (bottomOpViewClickListener != null) {
                    bottomOpViewClickListener.onMore();
                }
            }
        });

        // The picture layout must contain R.id.ll_container_save, since this call dereferences it
        // just like the other containers.
        saveContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (bottomOpViewClickListener != null) {
                    bottomOpViewClickListener.onSave();
                }
            }
        });
    }

    /**
     * 设置显示模式
     *
     * @param scheme
     */
    public void setScheme(int scheme) {
        // Saved unconditionally; an unmatched value is still returned by getScheme but changes no
        // button.
        this.scheme = scheme;
        // Share, delete, more and save are outside this switch, and modes 1 to 3 leave move as a
        // previous mode left it.
        switch (scheme) {
            case 1:
                unzipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(GONE);
                // Example: mode 1 with check mode on ends with unzip and copy shown and zip
                // hidden; with it off, unzip and zip are shown and copy is hidden.
                if (AppSettings.isCheckModeOn()) {
                    zipContainer.setVisibility(GONE);
                    copyContainer.setVisibility(VISIBLE);
                } else {
                    zipContainer.setVisibility(VISIBLE);
                    copyContainer.setVisibility(GONE);
                }
                break;
            case 2:
                unzipContainer.setVisibility(VISIBLE);
                zipContainer.setVisibility(GONE);
                copyContainer.setVisibility(VISIBLE);
                break;
            case 3:
                unzipContainer.setVisibility(GONE);
                zipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(VISIBLE);
                break;
            case 4:
                unzipContainer.setVisibility(GONE);
                zipContainer.setVisibility(GONE);
                copyContainer.setVisibility(VISIBLE);
                moveContainer.setVisibility(VISIBLE);
                break;
            // Modes 5 and 6 fall through to one layout.
            case 5:
            case 6:
                unzipContainer.setVisibility(GONE);
                zipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(VISIBLE);
                moveContainer.setVisibility(VISIBLE);
                break;
            // Mode 7 is the only mode that sets move to GONE.
            case 7:
                unzipContainer.setVisibility(VISIBLE);
                zipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(GONE);
                moveContainer.setVisibility(GONE);
                break;
        }
    }

    /**
     * Each icon is handled separately and skipped when null; for both, needsVipRefresh() being
     * true forces the flag to false before the specific setting is read.
     */
    public void updateVipVisibility() {
        if (vip1Icon != null) {
            boolean shareVip = AppSettings.needsVipRefresh() ? false : AppSettings.isShareVipOn();
            vip1Icon.setVisibility(shareVip ? GONE : GONE);
        }
        if (vip2Icon != null) {
            boolean shareVip = AppSettings.needsVipRefresh() ? false : AppSettings.isSaveAlbumVipOn();
            vip2Icon.setVisibility(shareVip ? GONE : GONE);
        }
    }

    public int getScheme() {
        return scheme;
    }

    public void setFileManagerBottomOpViewClickListener(PicBottomOpViewClickListener bottomOpViewClickListener) {
        this.bottomOpViewClickListener = bottomOpViewClickListener;
    }

    /**
     * 设置分享按钮的显示状态
     *
     * @param shareVisible
     */
    public void setShareVisible(boolean shareVisible) {
        // No null check, so initView must have run.
        shareContainer.setVisibility(shareVisible ? VISIBLE : GONE);
    }

    /**
     * One callback per button, eight in all; onSave has no counterpart in FileManagerOpView's
     * listener.
     */
    public interface PicBottomOpViewClickListener {
        void onUnzip();

        void onZip();

        void onShare();

        void onCopy();

        void onDelete();

        void onMove();

        void onMore();

        void onSave();
    }

    /**
     * Every visibility change, show or hide, re-evaluates both VIP icons.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateVipVisibility();
    }

}
