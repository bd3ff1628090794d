/*
 * Shows each FileBean as a full-width image card with a QR code image and edit and delete child
 * buttons. convert loads the edited image path when it is set and the source path otherwise. After
 * layout it sizes the image view to the RecyclerView width, keeping the bitmap's aspect ratio. A
 * successful image load makes the edit row visible and dismisses the hosting BaseActivity's
 * loading dialog.
 */
package cn.misatix.data.pictool.mvp.splicing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.BitmapUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import cn.misatix.data.pictool.core.FileBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class Pics2PdfAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    public Pics2PdfAdapter() {
        super(R.layout.item_pics_splicing);
        // Clicks on the edit and delete views reach the adapter's child click listener.
        addChildClickViewIds(R.id.tv_edit, R.id.tv_del);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FileBean item) {
        ImageView imageView = holder.getView(R.id.iv_pic);
        final LinearLayout editLayout = (LinearLayout) holder.getView(R.id.ll_edit);
        // Shared by both loads of the main image; returning false lets Glide still set the
        // drawable on the view. The cast requires the adapter's context to be a BaseActivity.
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                editLayout.setVisibility(View.VISIBLE);
                ((BaseActivity) adapterContextCopy(Pics2PdfAdapter.this)).dismissLoadingDialog();
                return false;
            }
        };
        Glide.with(getContext()).load(TextUtils.isEmpty(item.getOpImgPath()) ? item.getSrcImgPath() : item.getOpImgPath()).listener(listener).into(imageView);
        ImageView qrcodeImg = holder.getView(R.id.iv_qrcode);
        Glide.with(getContext()).load(AppConstants.QRCODE_FILE_PATH).into(qrcodeImg);
        // The watermark row is hidden for every item.
        holder.setGone(R.id.ll_water, true);
        // Posted so it runs after the view is laid out, when the RecyclerView width is known.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapUtils.decodeFileRgb565(item.getOpImgPath());
                // When the edited path cannot be decoded, the source is decoded instead and loaded
                // again into the view with the same listener.
                if (bitmap == null) {
                    bitmap = BitmapUtils.decodeFileRgb565(item.getSrcImgPath());
                    Glide.with(adapterContext(Pics2PdfAdapter.this)).load(item.getSrcImgPath()).listener(listener).into(imageView);
                }
                if (bitmap != null) {
                    int width = getRecyclerView().getWidth();
                    // The height keeps the aspect ratio, and multiplying before dividing avoids
                    // truncating the ratio. Example: a 1080x2400 bitmap in a 540-wide list gives
                    // 2400*540/1080 = 1200.
                    int height = bitmap.getHeight() * width / bitmap.getWidth();
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    imageView.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Both helpers return the adapter's context for use inside the anonymous classes.
     */
    public static Context adapterContext(Pics2PdfAdapter adapter) {
        return adapter.getContext();
    }

    public static Context adapterContextCopy(Pics2PdfAdapter adapter) {
        return adapter.getContext();
    }

}
