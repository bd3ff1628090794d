/*
 * Shows a popup at the top of the screen. Its RecyclerView lists permission items through
 * PermissionAdapter, and its left and right buttons close the popup and then call onCancel or
 * onConfirm on an optional DialogClickListener. The constructor stores the context and the item
 * list and wires the views at once, so the adapter starts with the list passed in.
 * updatePermissions can later swap the rows. The listener sits in a field and is fetched through a
 * static accessor on every click, so it can be attached after construction.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.permission;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.PermissionItem;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Popup listing permission items with two buttons; both run dismiss() first, then notify the
 * listener.
 */
public class PermissionApplyHintPop extends BasePopupWindow {

    public RecyclerView recyclerView;
    public TextView rightButton;
    public TextView leftButton;

    public PermissionAdapter adapter;
    public View contentView;

    /**
     * Read through getDialogClickListener at each click rather than captured when the buttons are
     * wired, so setOnDialogClickListener takes effect whenever it is called before a click.
     */
    public DialogClickListener dialogClickListener;
    public Context context;

    public List<PermissionItem> permissions;
    public boolean dismissOnClick = true;

    /**
     * initViews reads contentView, which is assigned only in onCreateContentView(), so that must
     * have run before initViews.
     */
    public PermissionApplyHintPop(Context context, List<PermissionItem> permissionItems) {
        super(context);
        this.context = context;
        this.permissions = permissionItems;
        initViews();
    }

    @Override
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.dialog_permission_apply_pop);
        return contentView;
    }

    /**
     * 更新数据
     *
     * @param items 权限数据
     */
    public void updatePermissions(List<PermissionItem> items) {
        // Does nothing until initViews has built the adapter. After that it replaces the rows
        // shown, while the permissions field and getPermissions still return the constructor's
        // list.
        if (adapter != null) adapter.setList(items);
    }

    public final void initViews() {
        setPopupGravity(Gravity.TOP);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        leftButton = (TextView) contentView.findViewById(R.id.tv_dialog_left_btn);
        rightButton = contentView.findViewById(R.id.tv_dialog_right_btn);
        adapter = new PermissionAdapter(permissions);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        rightButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                // Runs before the listener, so the listener sees the popup after dismiss().
                PermissionApplyHintPop.this.dismiss();
                // A null listener is allowed; the click then only runs dismiss().
                if (getDialogClickListener(PermissionApplyHintPop.this) != null)
                    getDialogClickListener(PermissionApplyHintPop.this).onConfirm();

            }
        });

        // Mirrors the right button but reports onCancel instead of onConfirm.
        leftButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                PermissionApplyHintPop.this.dismiss();
                if (getDialogClickListener(PermissionApplyHintPop.this) != null)
                    getDialogClickListener(PermissionApplyHintPop.this).onCancel();

            }
        });
    }

    public void hide() {
        dismiss();
    }


    /**
     * Returns null until setOnDialogClickListener has supplied a listener, which is why each click
     * checks for null before calling it.
     */
    public static DialogClickListener getDialogClickListener(PermissionApplyHintPop dialog) {
        return dialog.dialogClickListener;
    }

    public List<PermissionItem> getPermissions() {
        return permissions;
    }

    public void setOnDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener {
        void onConfirm();

        void onCancel();
    }
}
