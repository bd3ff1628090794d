/*
 * Pages through a list of image FileBeans. Each page is a zoomable PhotoView into which Glide
 * loads the file path, with def_pic as placeholder. Each page view is its own key object, so
 * isViewFromObject compares by identity and destroyItem just removes it. A tap on any page
 * finishes the hosting activity.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import com.bumptech.glide.RequestBuilder;
import cn.zenravio.zipfile.compress.R;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * @description:    ViewPager适配器
 */
public class PhotoPagerAdapter extends PagerAdapter {
    public static final String TAG = "PhotoPagerAdapter";
    public List<FileBean> items;
    public AppCompatActivity activity;

    public PhotoPagerAdapter(List<FileBean> items, AppCompatActivity activity) {
        this.items = items;
        this.activity = activity;
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
        // so setData shows the new list instead of cached pages.
        return POSITION_NONE;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        FileBean entity = items.get(position);
        PhotoView mImageView = new PhotoView(activity);
        ((RequestBuilder) Glide.with(activity)
                .load(entity.getPath())
                .placeholder(R.drawable.def_pic))
                .into(mImageView);
        // The same view is added to the container and returned as the page key.
        container.addView(mImageView);
        mImageView.enable();
        mImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //点击后退出
                activity.finish();
            }
        });
        return mImageView;
    }

    public void setData(List<FileBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
