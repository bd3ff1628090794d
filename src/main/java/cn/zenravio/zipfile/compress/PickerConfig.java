/*
 * Mutable settings for a wheel picker with two modes, option lists or date and time. Callers fill
 * the public fields, which start with default colors, text sizes, labels and flags. The
 * constructor only picks the layout resource, and it treats any type other than typeOptions as the
 * time layout.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class PickerConfig {
    /**
     * defaultBlue and defaultLightGray repeat the submit, cancel and title-bar color defaults
     * below, which are written as literals.
     */
    public static final int defaultBlue = 0xFF057DFF;
    public static final int defaultLightGray = 0xFFF5F5F5;
    /**
     * Mode values passed to the constructor.
     */
    public static final int typeTime = 2;
    public static final int typeOptions = 1;
    public static final int black = 0xFF000000;
    /**
     * -1 is 0xFFFFFFFF, opaque white, the same value that bgColor and outsideColor start with.
     */
    public static final int white = -1;
    public String label3;
    public OptionsSelectCallback optionsSelectCallback;
    public TimeSelectCallback timeSelectCallback;
    public View.OnClickListener cancelClickListener;
    public OptionsChangeCallback optionsChangeCallback;
    public CustomLayoutCallback customLayoutCallback;
    public TimeChangeCallback timeChangeCallback;
    public String label1;
    public String label2;
    public int option1;
    public int option2;
    public int option3;
    public int offsetX2;
    public int offsetX1;
    public int offsetX3;
    public int startYear;
    public Calendar selectedDate;
    public Calendar startDate;
    public Calendar endDate;
    public int endYear;
    public String monthLabel;
    public String yearLabel;
    public String dayLabel;
    public String hourLabel;
    public int monthOffsetX;
    public String minuteLabel;
    public String secondsLabel;
    public int yearOffsetX;
    public int dayOffsetX;
    public int hourOffsetX;
    public int secondsOffsetX;
    public int minuteOffsetX;
    public ViewGroup decorView;
    public String titleText;
    public String submitText;
    public Context context;
    public String cancelText;
    public boolean isDialog;
    public boolean cyclic1 = false;
    public boolean cyclic2 = false;
    public boolean cyclic3 = false;
    public boolean restoreItem = false;
    /**
     * Six column flags; by default the first three are on and the last three are off.
     */
    public boolean[] timeColumns = {true, true, true, false, false, false};
    public boolean cyclic = false;
    public boolean isLunar = false;
    /**
     * 17 equals Android's Gravity.CENTER, which is CENTER_HORIZONTAL 1 plus CENTER_VERTICAL 16.
     */
    public int textGravity = 17;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int titleColor = 0xFF000000;
    public int bgColor = -1;
    public int titleBarColor = 0xFFF5F5F5;
    public int buttonTextSize = 17;
    public int titleTextSize = 18;
    public int textSize = 18;
    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public int outsideColor = -1;
    public float lineSpacingMultiplier = 1.6F;
    public boolean cancelable = true;
    public boolean isCenterLabel = false;
    public Typeface typeface = Typeface.MONOSPACE;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public int visibleItems = 9;
    public boolean alphaGradient = false;
    public int layoutResId;

    /**
     * Only typeOptions (1) selects the options layout; typeTime (2), or any other value, gets the
     * time layout.
     */
    public PickerConfig(int type) {
        if (type == typeOptions)
            layoutResId = PickerViewR.layout.pickerview_options;
        else layoutResId = PickerViewR.layout.pickerview_time;
    }
}
