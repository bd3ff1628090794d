/*
 * Sets a ViewPager adapter that serves pages straight from the given fragment list. The list is
 * read on every call, not copied, so positions 0 to size − 1 map to its elements in order.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Puts a fixed list of fragments into a ViewPager, one page each.
 */
public class FragmentPagerHelper {

    public static void setup(ViewPager viewPager, List<Fragment> fragments, FragmentManager fragmentManager) {
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }
}
