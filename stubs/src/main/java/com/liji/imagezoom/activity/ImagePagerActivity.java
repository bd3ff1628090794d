// Stands in for imagezoom's ImagePagerActivity: pages through the images of the "image_urls" extra
// (paths, file:// and http(s) URLs, or drawable://<id>), starting at "image_index". Each image can
// be pinched to zoom; a tap closes the screen.
package com.liji.imagezoom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.liji.imagezoom.widget.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends Activity {
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        final List<String> imageUrls = urls != null ? urls : new ArrayList<>();
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                String url = imageUrls.get(position);
                if (url.startsWith("drawable://")) {
                    imageView.setImageResource(Integer.parseInt(url.substring("drawable://".length())));
                } else {
                    Glide.with(ImagePagerActivity.this).load(url).into(imageView);
                }
                new PhotoViewAttacher(imageView);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0));
    }
}
