/*
 * Lets the user reorder a list of FileBean images and hand the new order back to the caller.
 * initData reads the list from the "data" extra and sets up a vertical RecyclerView with a
 * PicsSortAdapter and an ItemTouchHelper. Touching an item's drag handle calls onStartDrag, which
 * starts the drag, and CustomItemTouchCallback applies each move to fileList. Tapping the right
 * navigation text puts fileList back under "data" with RESULT_OK and finishes, while the left icon
 * finishes without setting a result.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.data.pictool.mvp.splicing.adapter.PicsSortAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PicsSortActivity extends BaseActivity<BasePresenter> implements PicsSortAdapter.OnStartDragListener, View.OnClickListener {
    public ImageView leftImageView;
    public TextView centerTextView;
    public TextView rightTextView;
    public RelativeLayout rlNavigationBar;
    public RecyclerView recyclerView;
    public PicsSortAdapter adapter;
    /**
     * Replaced in initData by the list from the "data" extra; every drag step reorders this list,
     * and the done button returns it.
     */
    public List<FileBean> fileList = new ArrayList<>();
    public ItemTouchHelper itemTouchHelper;

    /**
     * PicsSortAdapter calls this when a drag handle gets ACTION_DOWN; it is the only way a drag
     * starts, since long-press drag is turned off in the callback.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pics_sort;
    }

    @Override
    public void initData() {
        // Unchecked cast of the Serializable extra, so the caller must put a List of FileBean
        // under "data"; a missing extra leaves fileList null.
        fileList = (List<FileBean>) getIntent().getSerializableExtra("data");
        initRecyclerView();
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }


    public final void bindViews() {
        leftImageView = findViewById(R.id.iv_navigation_bar_left);
        centerTextView = findViewById(R.id.tv_navigation_bar_center);
        rightTextView = findViewById(R.id.tv_navigation_bar_right);
        rlNavigationBar = findViewById(R.id.rl_navigation_bar);
        recyclerView = findViewById(R.id.rv_file);
        leftImageView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    /**
     * Needs recyclerView already found by bindViews. The activity registers itself as drag
     * listener so handle touches reach itemTouchHelper, which must be attached to this same
     * RecyclerView.
     */
    public final void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PicsSortAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(fileList);
        adapter.setDragListener(this);
        itemTouchHelper = new ItemTouchHelper(new CustomItemTouchCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


    @Override
    public void initView() {
        StatusBarUtils.setStatusBarColor(this, getWindow(),
                R.color.bg_app, R.color.bg_app);

        bindViews();
        centerTextView.setText("排序");
        rightTextView.setText("完成");
        rightTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Clicks for which isFastClick returns true are dropped before any id check.
     */
    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.tv_navigation_bar_right) {
            // Reuses the launching intent, so its other extras go back along with the reordered
            // list.
            Intent intent = getIntent();
            intent.putExtra("data", (Serializable) fileList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public class CustomItemTouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // With the vertical LinearLayoutManager set in initRecyclerView, items drag up and
            // down and cannot be swiped; the other branches apply only to other layout managers.
            int dragFlags;
            int swipeFlags;
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
                if (orientation == LinearLayoutManager.VERTICAL) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    swipeFlags = 0;
                } else {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = 0;
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        /**
         * Moves the item one slot at a time with adjacent swaps, which shifts the items in between
         * instead of exchanging the two ends. Example: moving from 3 to 1 swaps 3 with 2, then 2
         * with 1, so the old items 1 and 2 end up at 2 and 3.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            if (fromPosition > toPosition) {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(fileList, i, i - 1);
                }
            } else {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(fileList, i, i + 1);
                }
            }
            // Tells the adapter about the move so the rows animate to match the reordered list.
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        /**
         * A drag begins only through the handle touch in PicsSortAdapter.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
    }
}
