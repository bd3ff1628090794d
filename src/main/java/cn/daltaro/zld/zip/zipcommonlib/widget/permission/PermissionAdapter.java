/*
 * Binds each PermissionItem to one row inflated from item_permission: its name and comment fill
 * two text views, and the int from getSize() is passed to the icon view as an image resource id.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.permission;

import cn.zenravio.zipfile.compress.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.PermissionItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PermissionAdapter extends BaseQuickAdapter<PermissionItem, BaseViewHolder> {
    public PermissionAdapter(@NonNull List<PermissionItem> data) {
        super(R.layout.item_permission, data);
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, PermissionItem item) {

        helper.setText(R.id.tv_permission_name, item.getName());
        helper.setText(R.id.tv_permission_des, item.getComment());
        // getSize() must hold a drawable resource id, because setImageResource treats the value as
        // one.
        helper.setImageResource(R.id.iv_icon, item.getSize());
    }
}
