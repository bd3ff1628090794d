/*
 * Declares control over a refresh layout: animating the spinner to an offset, ending refresh or
 * load-more, setting or pinning header and footer components, and setting drag rate, rebound
 * duration, enablement and RefreshState.
 */
package cn.zenravio.zipfile.compress;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshLayoutController {
    ValueAnimator animateSpinner(int offset);

    RefreshLayoutController finishLoadMore(int delay, boolean rebounded);

    RefreshLayoutController finishRefresh();

    @NonNull
    RefreshContent getRefreshContent();

    @NonNull
    LayoutInfo getLayout();

    /**
     * Each setter declares RefreshLayoutController as its return type, so calls can be chained.
     */
    RefreshLayoutController setDragRate(float bottomRate);

    RefreshLayoutController setEnableRefresh(boolean enabled);

    RefreshLayoutController setRefreshFooter(@NonNull RefreshComponent footer, int index);

    RefreshLayoutController setRefreshFooterPinned(@NonNull RefreshComponent footer, boolean pinned);

    RefreshLayoutController setRefreshHeader(@NonNull RefreshComponent header);

    RefreshLayoutController setRefreshHeaderPinned(@NonNull RefreshComponent header, boolean pinned);

    RefreshLayoutController setReboundDuration(int duration);

    RefreshLayoutController setState(@NonNull RefreshState state);
}
