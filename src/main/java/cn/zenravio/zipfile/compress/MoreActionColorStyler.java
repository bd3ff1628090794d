/*
 * Skin styler that applies a color state list to a QMUIQQFaceView's more-action text.
 */
package cn.zenravio.zipfile.compress;

import android.content.res.ColorStateList;
import android.view.View;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

/**
 * 为 {@link QMUIQQFaceView} 的 more action 设置颜色的 styler。
 */
public class MoreActionColorStyler extends BaseColorStyler {

    @Override
    public void applyColor(@Nullable2 View v, @Nullable2 String attr, ColorStateList csl) {
        if (v instanceof QMUIQQFaceView) {
            ((QMUIQQFaceView) v).setMoreActionColor(csl);
        } else {
            // Any other view, including null, is reported as an unsupported attribute.
            SkinStyleHelper.handleUnsupportedAttr(v, attr);
        }
    }
}
