/*
 * Builds the file manager's bottom action bar: initView inflates the layout, finds each button
 * container and wires its click to an analytics event plus one BottomOpViewClickListener method,
 * or to PdfCompressListener for the PDF button. setScheme then shows or hides the unzip, zip, copy
 * and move buttons by an integer mode, while setShareVisible and setPdfVisible toggle single
 * buttons. Listeners are read at click time, so they may be set before or after initView, and a
 * click with no listener set does nothing. Every setVisibility call on the bar also reruns
 * updateVipVisibility.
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
public class FileManagerOpView extends FrameLayout {

    public LinearLayout unzipContainer;

    public LinearLayout zipContainer;

    public LinearLayout copyContainer;

    public LinearLayout deleteContainer;

    public LinearLayout moreContainer;

    public LinearLayout moveContainer;

    public LinearLayout shareContainer;
    /**
     * Looked up from R.id.iv_vip1 and null until initView runs, so every use checks it first.
     */
    public ImageView vipIcon;
    /**
     * Null when the inflated layout has no R.id.ll_container_pdf; initView and setPdfVisible both
     * check for that before use.
     */
    public LinearLayout pdfContainer;//PDF压缩

    /**
     * Receives every button click except PDF; it is read on each click, so replacing it takes
     * effect at once.
     */
    public BottomOpViewClickListener bottomOpViewClickListener;

    /**
     * Receives only the PDF button's click.
     */
    public PdfCompressListener pdfCompressListener;

    // 当前显示模式
    public int scheme;

    /**
     * Inflates nothing: every view field stays null until initView(context) is called, which
     * setScheme and setShareVisible depend on.
     */
    public FileManagerOpView(@NonNull Context context) {
        super(context);
    }

    /**
     * Used when the bar comes from XML; the child views are built at once through initView.
     */
    public FileManagerOpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // attachToRoot is true, so the layout becomes this view's children and the findViewById
        // lookups below search inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_filemanager_opview, this, true);
        unzipContainer = findViewById(R.id.ll_container_unzip);
        zipContainer = findViewById(R.id.ll_container_zip);
        shareContainer = findViewById(R.id.ll_container_share);
        copyContainer = findViewById(R.id.ll_container_copy);
        moveContainer = findViewById(R.id.ll_container_move);
        deleteContainer = findViewById(R.id.ll_container_del);
        moreContainer = findViewById(R.id.ll_container_more);
        pdfContainer = findViewById(R.id.ll_container_pdf);
        vipIcon = findViewById(R.id.iv_vip1);

        // Each tracked button sends the same event name and key, differing only in the last
        // argument, before calling its listener method; the captured context is this method's
        // argument.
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

        // More sends no analytics and only forwards to the listener.
        moreContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (bottomOpViewClickListener != null) {
                    bottomOpViewClickListener.onMore();
                }
            }
        });

        // Wired only when the layout provides the PDF button; it calls pdfCompressListener, not
        // bottomOpViewClickListener, and sends no analytics.
        if (pdfContainer != null) {
            pdfContainer.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View v) {
                    if (pdfCompressListener != null) {
                        pdfCompressListener.onPdfCompress();
                    }
                }
            });
        }
    }

    /**
     * 设置显示模式
     *
     * @param scheme
     */
    public void setScheme(int scheme) {
        // Stored before the switch, so getScheme returns any value passed, even one matching no
        // case, which leaves every button as it was.
        this.scheme = scheme;
        // Only unzip, zip, copy and move are touched here; cases 1 to 3 leave move as an earlier
        // scheme set it, and share, delete, more and PDF are never changed.
        switch (scheme) {
            case 1:
                unzipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(GONE);
                // Check mode on gives unzip plus copy (the same as case 2), replacing the GONE set
                // for copy just above; off gives unzip plus zip.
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
            // Cases 5 and 6 share one layout: zip, copy and move shown, unzip hidden.
            case 5:
            case 6:
                unzipContainer.setVisibility(GONE);
                zipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(VISIBLE);
                moveContainer.setVisibility(VISIBLE);
                break;
            case 7:
                unzipContainer.setVisibility(VISIBLE);
                zipContainer.setVisibility(VISIBLE);
                copyContainer.setVisibility(GONE);
                moveContainer.setVisibility(GONE);
                break;
        }
    }

    public void updateVipVisibility() {
        if (vipIcon != null) {
            // needsVipRefresh() takes priority: while it is true the flag is false and
            // isShareVipOn() is not read.
            boolean shareVip = AppSettings.needsVipRefresh() ? false : AppSettings.isShareVipOn();
            vipIcon.setVisibility(shareVip ? GONE : GONE);
        }

    }

    public int getScheme() {
        return scheme;
    }

    public void setFileManagerBottomOpViewClickListener(BottomOpViewClickListener bottomOpViewClickListener) {
        this.bottomOpViewClickListener = bottomOpViewClickListener;
    }

    public void setPDFCompressListener(PdfCompressListener pdfCompressListener) {
        this.pdfCompressListener = pdfCompressListener;
    }

    /**
     * 设置PDF压缩的显示状态
     *
     * @param pdfVisible 显示状态
     */
    public void setPdfVisible(boolean pdfVisible) {
        // Does nothing when the layout has no PDF button.
        if (pdfContainer != null) {
            pdfContainer.setVisibility(pdfVisible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置分享按钮的显示状态
     *
     * @param shareVisible
     */
    public void setShareVisible(boolean shareVisible) {
        // Unlike setPdfVisible there is no null check, so initView must already have run.
        shareContainer.setVisibility(shareVisible ? VISIBLE : GONE);
    }

    /**
     * Callbacks for every button except PDF; each fires once per click on its matching container.
     */
    public interface BottomOpViewClickListener {
        void onUnzip();

        void onZip();

        void onShare();

        void onCopy();

        void onDelete();

        void onMove();

        void onMore();
    }

    public interface PdfCompressListener {
        void onPdfCompress();
    }

    /**
     * Reruns updateVipVisibility after every visibility change, whether the bar is being shown or
     * hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateVipVisibility();
    }
}
