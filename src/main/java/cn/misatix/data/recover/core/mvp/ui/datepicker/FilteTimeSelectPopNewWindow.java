/*
 * Shows a time-filter popup with four preset rows and a custom start/end range chosen through two
 * DatePickerDialogs. Picking a preset marks its icon and label, clears any custom dates, dismisses
 * the popup and passes a fixed integer id to OnFilterSelectListener.refresh. The date pickers fill
 * the two text views and store the parsed start-of-day or end-of-day millis in startTimeMillis and
 * endTimeMillis. The confirm button checks those values before marking the custom row and passing
 * the range to onTimeRangeSelected. The popup slides down from above on show and back up on
 * dismiss, over 200 ms each way.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.DateUtil;

import java.util.Calendar;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：选择时间筛选弹框
 */
public class FilteTimeSelectPopNewWindow extends BasePopupWindow {
    /**
     * These views also hold state: the confirm handler checks whether both texts are empty to tell
     * if any custom date was entered.
     */
    public TextView startTimeView, endTimeView;
    /**
     * Each handler and applyDefaultFilter make exactly one of these icons VISIBLE and set the rest
     * to GONE, so the visible icon marks the active filter.
     */
    public ImageView allIcon, sevenDaysIcon, oneMonthIcon, oneYearIcon, diyIcon;
    public Context context;
    public View contentView;
    /**
     * Each dialog is created on its first use and then reused, so the today values computed on
     * later calls are ignored once it exists.
     */
    public DatePickerDialog startDatePicker,  endDatePicker;
    public OnFilterSelectListener listener;
    /**
     * Zero means no date picked: endTimeMillis starts at zero as a Java field default,
     * clearDateTexts resets both to zero, and the confirm handler rejects zero.
     */
    public long startTimeMillis = 0, endTimeMillis;
    /**
     * Label colors follow the icons: the selected row's label gets text_piceker_select and the
     * others get text_piceker_unselect.
     */
    public TextView allLabel, sevenDaysLabel, oneMonthLabel, oneYearLabel, diyLabel;

    /**
     * Sets up every click handler. listener may be null; the popup then still updates its own rows
     * and dismisses, but reports nothing.
     */
    public FilteTimeSelectPopNewWindow(Context context, final OnFilterSelectListener listener) {
        super(context);
        this.context=context;
        this.listener=listener;
        // contentView is only assigned in onCreateContentView(), so this constructor relies on
        // super(context) having called onCreateContentView() before these lookups; otherwise every
        // findViewById here would hit a null contentView.
        Button btnTimeSure = (Button) contentView.findViewById(R.id.btn_time_sure);
        startTimeView = (TextView) contentView.findViewById(R.id.tv_starttime);
        endTimeView = (TextView) contentView.findViewById(R.id.tv_endtime);
        allIcon = (ImageView) contentView.findViewById(R.id.iv_filter_all_chose);
        sevenDaysIcon = (ImageView) contentView.findViewById(R.id.iv_filter_7days_chose);
        oneMonthIcon = (ImageView) contentView.findViewById(R.id.iv_filter_onemonth_chose);
        oneYearIcon = (ImageView) contentView.findViewById(R.id.iv_filter_oneyear_chose);
        diyIcon = (ImageView) contentView.findViewById(R.id.iv_filter_diy_chose);
        allLabel = (TextView) contentView.findViewById(R.id.tv_filter_all_chose);
        sevenDaysLabel = (TextView) contentView.findViewById(R.id.tv_filter_7days_chose);
        oneMonthLabel = (TextView) contentView.findViewById(R.id.tv_filter_onemonth_chose);
        oneYearLabel = (TextView) contentView.findViewById(R.id.tv_filter_oneyear_chose);
        diyLabel = (TextView) contentView.findViewById(R.id.tv_filter_diy_chose);
        allLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
        // Starts with the all row selected and both custom dates cleared.
        applyDefaultFilter();
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartDatePicker();
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndDatePicker();
            }
        });
        btnTimeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both date fields empty, confirm just calls dismiss() and returns without
                // notifying the listener, so the current preset stays in effect.
                if (TextUtils.isEmpty(startTimeView.getText()) && TextUtils.isEmpty(endTimeView.getText())) {
                    dismiss();
                    return;
                }
                // Clearing the texts also resets the millis, so this check catches any date not
                // picked since the last clear.
                if (startTimeMillis == 0 || endTimeMillis == 0) {
                    ToastUtils.showToast("请选择正确的自定义时间");
                    return;
                }
                // Equal values pass. Because the end is parsed at 23:59:59 and the start at
                // 00:00:00, picking the same day for both gives a range covering that whole day.
                if(endTimeMillis<startTimeMillis){
                    ToastUtils.showToast("结束时间不能小于最早时间");
                    return;
                }
                // Only a complete, ordered range gets here, and the custom row then becomes the
                // marked filter.
                dismiss();
                allIcon.setVisibility(View.GONE);
                sevenDaysIcon.setVisibility(View.GONE);
                oneMonthIcon.setVisibility(View.GONE);
                oneYearIcon.setVisibility(View.GONE);
                diyIcon.setVisibility(View.VISIBLE);
                allLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                sevenDaysLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneMonthLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneYearLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                diyLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                if(listener!=null) {
                    // dismiss is called before the range is delivered; both calls are skipped when
                    // listener is null, though the popup's own dismiss() has already run.
                    listener.dismiss();
                    listener.onTimeRangeSelected(startTimeMillis, endTimeMillis);
                }
            }
        });

        contentView.findViewById(R.id.rl_time_filter_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the rows and dates the same way the constructor does, then reports id
                // 2022001.
                applyDefaultFilter();
                dismiss();
                if(listener!=null) {
                    listener.dismiss();
                    listener.refresh(2022001);
                }
            }
        });
        contentView.findViewById(R.id.rl_time_filter_7days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each preset handler follows the same steps: mark its own row, clear custom dates
                // so a later confirm with empty fields just dismisses, close the popup, then
                // notify.
                allIcon.setVisibility(View.GONE);
                sevenDaysIcon.setVisibility(View.VISIBLE);
                oneMonthIcon.setVisibility(View.GONE);
                oneYearIcon.setVisibility(View.GONE);
                diyIcon.setVisibility(View.GONE);
                allLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                sevenDaysLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                oneMonthLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneYearLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                diyLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                clearDateTexts();
                dismiss();
                if(listener!=null) {
                    listener.dismiss();
                    listener.refresh(2022002);
                }
            }
        });
        contentView.findViewById(R.id.rl_time_filter_onemonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allIcon.setVisibility(View.GONE);
                sevenDaysIcon.setVisibility(View.GONE);
                oneMonthIcon.setVisibility(View.VISIBLE);
                oneYearIcon.setVisibility(View.GONE);
                diyIcon.setVisibility(View.GONE);
                allLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                sevenDaysLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneMonthLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                oneYearLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                diyLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                clearDateTexts();
                dismiss();
                if(listener!=null) {
                    listener.dismiss();
                    listener.refresh(2022003);
                }
            }
        });
        contentView.findViewById(R.id.rl_time_filter_oneyear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allIcon.setVisibility(View.GONE);
                sevenDaysIcon.setVisibility(View.GONE);
                oneMonthIcon.setVisibility(View.GONE);
                oneYearIcon.setVisibility(View.VISIBLE);
                diyIcon.setVisibility(View.GONE);
                allLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                sevenDaysLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneMonthLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneYearLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                diyLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                clearDateTexts();
                dismiss();
                if(listener!=null) {
                    listener.dismiss();
                    listener.refresh(2022004);
                }
            }
        });
    }

    @Override
    public int getWidth() {
        // Width follows the measured width of getContentView().
        return getContentView().getMeasuredWidth();
    }

    @Override
    public View onCreateContentView() {
        // The inflated view is kept in contentView as well as returned, because the constructor
        // and click handlers find their child views through that field.
        contentView=createPopupById(R.layout.layout_new_filter_time_popupwindow);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Dismissal moves the view from its place up by the full height of its parent (Y from 0 to
        // -1.0 relative to parent), slowing as it goes.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200);
        return animation;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Showing is the reverse: the view starts one parent height above and decelerates into
        // place over the same 200 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200);
        return animation;
    }

    /**
     * Shared by the constructor and the all row's handler. It selects the all row and calls
     * clearDateTexts, so any custom range is dropped.
     */
    public final void applyDefaultFilter() {
        allIcon.setVisibility(View.VISIBLE);
        sevenDaysIcon.setVisibility(View.GONE);
        oneMonthIcon.setVisibility(View.GONE);
        oneYearIcon.setVisibility(View.GONE);
        diyIcon.setVisibility(View.GONE);
        allLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
        sevenDaysLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        oneMonthLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        oneYearLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        diyLabel.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        clearDateTexts();
    }

    /**
     * Resetting the millis together with the texts keeps the two in step, which the confirm checks
     * rely on.
     */
    public final void clearDateTexts() {
        endTimeView.setText("");
        startTimeView.setText("");
        startTimeMillis = 0;
        endTimeMillis = 0;
    }

    /**
     * Acts as a toggle: it shows the end-date dialog if hidden and dismisses it if already
     * showing.
     */
    public final void showEndDatePicker() {
        if(context==null){
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (endDatePicker == null) {
            endDatePicker = new DatePickerDialog(context, R.style.dialog_date, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // Builds a zero-padded date from the 0-based month; for example month 2 and
                    // day 5 give year-03-05.
                    String dateStr = year + "-" + ((month + 1 < 10) ? "0" + (month + 1) : (month + 1)) + "-" + (day < 10 ? "0" + day : day);
                    // The end is taken at 23:59:59 so the whole chosen day falls inside the range.
                    long millis = DateUtil.parseDate(dateStr + " 23:59:59","yyyy-MM-dd HH:mm:ss" );
                    // A rejected end date leaves the previous end text and millis as they were.
                    // With no start picked, startTimeMillis is 0, so any non-negative result
                    // passes here.
                    if(millis<startTimeMillis){
                        ToastUtils.showToast("结束时间不能小于最早时间");
                        return;
                    }
                    endTimeView.setText(dateStr);
                    endTimeMillis =millis;
                }
            }, year, month, day);
        }
        if (!endDatePicker.isShowing()) {
            endDatePicker.show();
            // The buttons are colored after show() because AlertDialog creates its buttons when it
            // is first shown.
            endDatePicker.getButton(endDatePicker.BUTTON_NEGATIVE).setTextColor(Color.GRAY); // 取消按钮颜色
            endDatePicker.getButton(endDatePicker.BUTTON_POSITIVE).setTextColor(Color.BLACK); // 确定按钮颜色
        } else {
            endDatePicker.dismiss();
        }

    }

    /**
     * Converts dp to pixels, rounding to the nearest integer; for example 16 dp at density 2.75
     * gives 44 + 0.5 = 44.5, truncated to 44.
     */
    public final int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Works like showEndDatePicker: it toggles a lazily created dialog that opens on today's date
     * the first time.
     */
    public final void showStartDatePicker() {
        if(context==null){
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (startDatePicker == null) {
            startDatePicker = new DatePickerDialog(context, R.style.dialog_date, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Uses the same zero-padding as the end picker, so both text views show dates
                    // in one format.
                    String dateStr = year + "-" + ((month + 1 < 10) ? "0" + (month + 1) : (month + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                    startTimeView.setText(dateStr);
                    // The start is taken at 00:00:00 of its day. No comparison with the end
                    // happens here, so a start after the end is caught only by the confirm
                    // handler.
                    startTimeMillis =DateUtil.parseDate(dateStr + " 00:00:00","yyyy-MM-dd HH:mm:ss" );
                }
            }, year, month, day);
        }
        if (startDatePicker == null) {
            return;
        } else if (!startDatePicker.isShowing()) {
            startDatePicker.show();
            startDatePicker.getButton(startDatePicker.BUTTON_NEGATIVE).setTextColor(Color.GRAY); // 取消按钮颜色
            startDatePicker.getButton(startDatePicker.BUTTON_POSITIVE).setTextColor(Color.BLACK); // 确定按钮颜色
        } else {
            startDatePicker.dismiss();
        }
    }

    /**
     * Host callbacks. refresh receives the preset id and onTimeRangeSelected the custom range in
     * millis. dismiss is called just before either of them, after the popup has closed itself.
     */
    public interface OnFilterSelectListener {
        void refresh(int selectId);

        void onTimeRangeSelected(long startTimeMillis, long endTimeMillis);

        void dismiss();
    }

}
