/*
 * Replaces a Toolbar's built-in title with a centered, white, bold TextView added as a child view,
 * then installs that toolbar as the activity's support action bar.
 */
package cn.misatix.file.manager.wifi.utils;

import android.text.TextPaint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.zenravio.zipfile.compress.R;

/**
 * toolbar相关工具
 *
 */
public class ToolbarUtils {
    /**
     * set toolbar title
     * @param title
     */
    public static void setTile(AppCompatActivity activity, Toolbar mToolbar, String title) {
        //去除默认Title显示
        mToolbar.setTitle("");
        //重新通过TextView视图加载Title的显示，这样是标题文字更为灵活方便
        TextView titleTxt = new TextView(activity);
        titleTxt.setTextColor(ContextCompat.getColor(activity, R.color.white));
        titleTxt.setText(title);
        // The bare size is in sp, so the title scales with the user's font setting.
        titleTxt.setTextSize(18);
        titleTxt.setGravity(Gravity.CENTER);
        TextPaint tp = titleTxt.getPaint(); //获取textView中文本画笔
        // Fake bold thickens the glyph strokes in the paint, so no bold font file is needed.
        tp.setFakeBoldText(true);//设置为true就是加粗效果

        Toolbar.LayoutParams titleLayoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This gravity positions the TextView inside the Toolbar, while setGravity above only
        // aligns text within the TextView.
        titleLayoutParams.gravity = Gravity.CENTER;
        titleTxt.setLayoutParams(titleLayoutParams);
        // Each call adds another TextView, so calling it again on the same toolbar leaves every
        // earlier title view in place.
        mToolbar.addView(titleTxt);

        activity.setSupportActionBar(mToolbar);//将toolbar设置为actionbar
    }
}
