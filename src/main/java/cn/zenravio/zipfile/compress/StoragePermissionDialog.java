/*
 * Builds an AlertDialog around an inflated layout that lists permission items in a RecyclerView
 * and offers two buttons. The constructor builds the whole dialog at once, so show can be called
 * straight away. Each button dismisses the dialog and then calls onConfirm (right button) or
 * onCancel (left button) on the listener, if one is set. The click handlers read the listener at
 * click time, so it may be set before or after construction.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionAdapter;

import java.util.List;
import android.view.View.OnClickListener;

public class StoragePermissionDialog {
    public Context context;
    public AlertDialog dialog;
    public RecyclerView recyclerView;
    public TextView leftButton, rightButton;
    public PermissionAdapter adapter;
    public List<PermissionItem> items;
    /**
     * Stored so that show can reapply it, because show sets the dialog's outside-touch flag every
     * time it runs.
     */
    public boolean cancelOnTouchOutside = true;
    public DialogClickListener listener;

    public StoragePermissionDialog(Context context, List<PermissionItem> items) {
        this.context = context;
        this.items = items;

        initView();
    }

    /**
     * Static accessor the anonymous click handlers use to read whichever listener is current when
     * a button is pressed.
     */
    public static DialogClickListener getListener(StoragePermissionDialog permissionDialog) {
        return permissionDialog.listener;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public List<PermissionItem> getItems() {
        return items;
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_apply_hint, null);
        recyclerView = view.findViewById(R.id.recycler_view);

        leftButton = view.findViewById(R.id.tv_dialog_left_btn);
        rightButton = view.findViewById(R.id.tv_dialog_right_btn);

        adapter = new PermissionAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener always sees it
                // already closed.
                dismiss();
                if (StoragePermissionDialog.getListener(StoragePermissionDialog.this) != null) {
                    StoragePermissionDialog.getListener(StoragePermissionDialog.this).onConfirm();
                }
            }
        });
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (StoragePermissionDialog.getListener(StoragePermissionDialog.this) != null) {
                    StoragePermissionDialog.getListener(StoragePermissionDialog.this).onCancel();
                }
            }
        });

        builder.setView(view);
        dialog = builder.create();
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * Unlike the outside-touch flag, this value is not stored; it goes straight to the dialog,
     * which the constructor always creates.
     */
    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * Replaces only the adapter's list; the items field and getItems keep returning the list given
     * to the constructor.
     */
    public void setItems(List<PermissionItem> items) {
        if (adapter != null) {
            adapter.setList(items);
        }
    }

    /**
     * The window is resized after show: for example, a display 1080 px wide gives a width of
     * (int)(1080 * 0.80) = 864.
     */
    public void show() {
        dialog.show();

        // 调整宽度为屏幕的80%
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int columnWidth = m.widthPixels;

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (columnWidth * 0.80);

        // Reapplying the stored flag here makes a value set through setCanceledOnTouchOutside hold
        // on every show.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Callbacks for the two buttons; each runs only if a listener was set, and only after the
     * dialog has been dismissed.
     */
    public interface DialogClickListener {

        void onConfirm();
        void onCancel();
    }

    public void setOnDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }
}
