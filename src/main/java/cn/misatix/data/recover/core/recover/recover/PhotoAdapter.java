/*
 * Binds each DecodeOptions item to the item_photo layout, showing the bitmap produced by the
 * item's own format handler.
 */
package cn.misatix.data.recover.core.recover.recover;

import android.graphics.Bitmap;

import cn.zenravio.zipfile.compress.DecodeOptions;
import cn.zenravio.zipfile.compress.ReaderFactory;
import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PhotoAdapter extends BaseQuickAdapter<DecodeOptions, BaseViewHolder> {
    public PhotoAdapter() {
        super(R.layout.item_photo);
    }

    public ReaderFactory getReader() {
        return ReaderFactory.create();
    }

    @Override
    public void convert(BaseViewHolder helper, DecodeOptions item) {
        // Decoding runs synchronously while the row is bound, with a reader opened from
        // ReaderFactory.create() for this bind.
        Bitmap bitmap = item.getFormat().createBitmap(getReader().openReader(), item);
        helper.setImageBitmap(R.id.iv_photo, bitmap);
    }
}
