/*
 * Shows a small menu with edit, new-folder and sort entries that report taps to one listener. Each
 * entry dismisses the popup before calling the listener, and with no listener set a tap just
 * closes the menu. The host can hide the sort and new-folder entries, and the popup animates in
 * and out with mirrored animations.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.zenravio.zipfile.compress.AnimHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ClickCallback;

import razerdp.basepopup.BasePopupWindow;

public class NavMorePopup extends BasePopupWindow {
    public View rootView;
    public NavMoreListener listener;
    public LinearLayout sortLayout;
    public LinearLayout newFolderLayout;
    public NavMorePopup(Context context) {
        super(context);
        // The entries are looked up right after super returns, so the layout from
        // onCreateContentView must already be in place. Edit stays a local variable because no
        // setter ever hides it.
        LinearLayout editLayout = findViewById(R.id.ll_menu_edit);
        sortLayout = findViewById(R.id.ll_menu_sort);
        newFolderLayout = findViewById(R.id.ll_menu_new_folder);
        editLayout.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // Dismissing first means the listener runs with the menu already closing, so it
                // can open its own UI without the menu on top.
                dismiss();
                if(listener!=null){
                    listener.onEdit();
                }
            }
        });
        newFolderLayout.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if(listener!=null){
                    listener.onNewFolder();
                }
            }
        });
        sortLayout.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if(listener!=null){
                    listener.onSort();
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        rootView = createPopupById(R.layout.popup_nav_more);
        return rootView;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Show runs from -1 to 0 and dismiss from 0 to -1, so the dismiss animation mirrors the
        // show animation.
        return AnimHelper.createAnimation(-1f, 0f);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return AnimHelper.createAnimation(0f, -1f);
    }

    /**
     * The listener can be set or replaced at any time, and each tap reads the current one.
     */
    public void setListener(NavMoreListener listener) {
        this.listener = listener;
    }

    /**
     * The listener gets one call per tapped entry, made after the popup has been dismissed.
     */
    public interface NavMoreListener{
        void onEdit();
        void onNewFolder();
        void onSort();
    }
    /**
     * GONE, not INVISIBLE, removes the row from the layout, so the menu shrinks instead of leaving
     * a gap; setNewFolderVisible behaves the same way.
     */
    public void setSortVisible(boolean visible){
        if(visible){
            sortLayout.setVisibility(View.VISIBLE);
        }else{
            sortLayout.setVisibility(View.GONE);
        }
    }
    public void setNewFolderVisible(boolean visible){
        if(visible){
            newFolderLayout.setVisibility(View.VISIBLE);
        }else{
            newFolderLayout.setVisibility(View.GONE);
        }
    }
}
