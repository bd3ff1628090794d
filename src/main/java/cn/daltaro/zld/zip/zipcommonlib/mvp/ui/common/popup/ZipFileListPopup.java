/*
 * A popup anchored to the bottom of the screen that lists selected file paths and lets the user
 * remove entries one at a time after a confirmation dialog. The list passed to the constructor is
 * kept by reference and changed in place, so each removal is also seen by whoever passed it in.
 * Tapping a delete icon opens a confirm dialog. Confirming removes that index, rebinds the adapter
 * and refreshes the title count. The close and confirm buttons both just dismiss the popup.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ZipFileListAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.AnimHelper;
import cn.zenravio.zipfile.compress.R;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * @des 选择的文件 预览弹窗
 */
public class ZipFileListPopup extends BasePopupWindow {
    public Context context;
    public View contentView; //弹框View
    public TextView closeView;//关闭按钮
    public TextView titleView;
    public Button sureButton; //确定按钮
    public RecyclerView  fileRecycler;//文件列表
    public ZipFileListAdapter fileAdapter;//文件列表adapter
    public List<String> fileList; //列表数据
    public BaseHitDialog hitDialog;//是否删除文件 提示弹窗

    public ZipFileListPopup(Context context,List<String>fileList) {
        super(context);

        // Kept by reference: later removals in the delete dialog change this same list object.
        this.fileList=fileList;
        this.context=context;
        setPopupGravity(Gravity.BOTTOM);//设置弹窗 底部对齐

        // contentView is already set at this point, because the superclass constructor calls
        // onCreateContentView(), which fills it in.
        closeView = contentView.findViewById(R.id.tv_close);
        fileRecycler = contentView.findViewById(R.id.rv_file);
        sureButton = contentView.findViewById(R.id.btn_sure);

        titleView=contentView.findViewById(R.id.tv_title);

        fileRecycler.setLayoutManager(new LinearLayoutManager(context));
        fileAdapter=new ZipFileListAdapter();
        fileRecycler.setAdapter(fileAdapter);
        // The adapter gets the same list instance, so its rows and fileList stay matched by index.
        fileAdapter.setList(fileList);
        // Only taps on the iv_del child view act; other child clicks in a row are ignored.
        fileAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_del) {
                showDeleteDialog(position);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZipFileListPopup.this.dismiss();
            }
        });
        // The confirm button does the same as close; any list edits have already been applied to
        // fileList by the time it is tapped.
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZipFileListPopup.this.dismiss();
            }
        });
    }


    @Override
    public View onCreateContentView() {//设置content的视图
         contentView = createPopupById(R.layout.pop_zip_filelist);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // The dismiss animation runs from 0 to 1; the show animation below runs the other way.
        return AnimHelper.createAnimation(0,1);
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Passes the dismiss animation's arguments in reverse order, so showing runs the opposite
        // way to hiding.
        return AnimHelper.createAnimation(1,0);
    }


    public void updateTitle(){
        // Builds the count from the current list size, for example three files with one removed
        // gives "已选文件列表(2个)".
        titleView.setText("已选文件列表("+fileList.size()+"个)");
    }


    /*
    删除文件提示
     */
    public final void showDeleteDialog(int position) {
        // The dialog is created once and reused for every later delete request.
        if (hitDialog==null){
            hitDialog = new BaseHitDialog(context, "确认移除该文件吗？", "取消", "确定");
        }

        // A new listener is set on each call so it captures the position of the row just tapped,
        // not one from an earlier call.
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener(){
            @Override
            public void onConfirm() {
                // Removes by index, using the adapter position captured when the icon was tapped.
                fileList.remove(position);
                // Passing the list again makes the adapter redraw its rows from the shortened
                // list.
                fileAdapter.setList(fileList);
                hitDialog.dismiss();
                Toast.makeText(context, "移除文件成功", Toast.LENGTH_SHORT).show();
              updateTitle();
            }

            @Override
            public void onCancel() {
                hitDialog.dismiss();
            }
        });

        hitDialog.show();
    }



}
