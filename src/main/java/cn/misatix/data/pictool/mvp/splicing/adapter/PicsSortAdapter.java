/*
 * Binds FileBeans to sortable rows made of a rounded thumbnail, a formatted creation time and a
 * drag handle. Touching the handle reports the row's holder to the registered OnStartDragListener,
 * which starts the drag.
 */
package cn.misatix.data.pictool.mvp.splicing.adapter;

import android.graphics.Outline;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.DateUtil;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.misatix.data.pictool.core.FileBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PicsSortAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    public OnStartDragListener dragListener;

    public PicsSortAdapter() {
        super(R.layout.item_file_sort);
        addChildClickViewIds(R.id.iv_drag);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FileBean item) {
        ImageView imgView = holder.getView(R.id.iv_img);
        // Clips the thumbnail to a rectangle with 10dp rounded corners, recomputed from the view's
        // current size.
        imgView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dp2px(10.0f));
            }
        });
        imgView.setClipToOutline(true);
        Glide.with(getContext()).load(TextUtils.isEmpty(item.getOpImgPath()) ? item.getSrcImgPath() : item.getOpImgPath()).into(imgView);
        if (item.getCreateTime() != null) {
            // createTime is multiplied by 1000 before formatting; a null time leaves tv_time
            // untouched.
            holder.setText(R.id.tv_time, DateUtil.formatDateWithPattern(item.getCreateTime() * 1000, "yyyy-MM-dd HH:mm:ss"));
        }
        ImageView iconView = holder.getView(R.id.iv_drag);
        iconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag starts on the first touch of the handle, with no long press needed;
                // nothing happens while no listener is set.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    if (dragListener != null) {
                        dragListener.onStartDrag(holder);
                    }
                }
                // Returns false so the touch is not consumed here.
                return false;
            }
        });
    }

    public void setDragListener(OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * PicsSortActivity implements this and starts the ItemTouchHelper drag for the given holder.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
