/*
 * Drop-down popup for filtering by time, with four preset rows and a custom range built from two
 * lazily created date pickers. Choosing a preset marks its icon and text, clears the date labels,
 * dismisses the popup and reports that row's fixed code through FilterCallback.refresh. On the
 * custom path, startTime is stored as the start of the picked day and endTime as the end of the
 * picked day. The confirm button passes both to onTimeRangeSelected once both are non-zero, and
 * every report calls the callback's dismiss first.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TimeFilterPopup extends PopupWindow {

    public DateSelectView startPicker, endPicker;
    public Context context;
    /**
     * A value of 0 means no start day has been picked; both the end-day check and the confirm
     * button rely on this.
     */
    public long startTime = 0;
    /**
     * Follows the same 0-means-unset rule as startTime; once a day is picked, it holds
     * AppUtils2.getDayEndTime of that day.
     */
    public long endTime;
    public ImageView allIcon;
    public ImageView sevenDaysIcon;
    public ImageView oneMonthIcon;
    public ImageView oneYearIcon;
    public ImageView diyIcon;
    public TextView allText;
    public TextView sevenDaysText;
    public TextView oneMonthText;
    public TextView oneYearText;
    public TextView diyText;
    public TextView startTimeText;
    public TextView endTimeText;
    /**
     * Each builder is created on the first click of its label and kept, so each label builds at
     * most one picker.
     */
    public DateSelectBuilder startPickerBuilder;
    public DateSelectBuilder endPickerBuilder;
    /**
     * May be null; every use below is guarded.
     */
    public FilterCallback listener;

    public TimeFilterPopup(Context context ,FilterCallback listener) {
        this.context = context;
        this.listener = listener;
        // Inflated without a parent, so the popup's own width and height set below decide its
        // size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_new_filter_time_popupwindow, null);
        Button btnSure = contentView.findViewById(R.id.btn_time_sure);
        startTimeText = contentView.findViewById(R.id.tv_starttime);
        endTimeText = contentView.findViewById(R.id.tv_endtime);
        allIcon = contentView.findViewById(R.id.iv_filter_all_chose);
        sevenDaysIcon = contentView.findViewById(R.id.iv_filter_7days_chose);
        oneMonthIcon = contentView.findViewById(R.id.iv_filter_onemonth_chose);
        oneYearIcon = contentView.findViewById(R.id.iv_filter_oneyear_chose);
        diyIcon = contentView.findViewById(R.id.iv_filter_diy_chose);
        allText = contentView.findViewById(R.id.tv_filter_all_chose);
        sevenDaysText = contentView.findViewById(R.id.tv_filter_7days_chose);
        oneMonthText = contentView.findViewById(R.id.tv_filter_onemonth_chose);
        oneYearText = contentView.findViewById(R.id.tv_filter_oneyear_chose);
        diyText = contentView.findViewById(R.id.tv_filter_diy_chose);

        allText.setTextColor(this.context.getResources().getColor(R.color.text_piceker_select));
        // Must run after all the view lookups above, because it touches every icon, text and date
        // label; it leaves the all row selected and both labels empty.
        resetFilter();
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Later clicks skip this branch and reuse the same picker, which is shown only
                // while getAttachedView() returns null.
                if (startPickerBuilder == null) {
                    startPickerBuilder = new DateSelectBuilder(context, (date, v) -> {
                        // The date is normalized to the start of its day before comparing, so any
                        // day after a chosen end is rejected; with no end yet (0), any day is
                        // accepted.
                        long dayStart = AppUtils2.getDayStartTime(date);
                        if (endTime != 0 && dayStart > endTime) {
                            ToastUtils.show("结束时间不能小于最早时间");
                            return;
                        }
                        startTimeText.setText(DateFormatter.format(date.getTime()));
                        startTime = dayStart;
                    });
                    startPicker = startPickerBuilder.build();
                }
                if (startPicker.getAttachedView() == null) {
                    startPicker.show();
                }
            }
        });
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (endPickerBuilder == null) {
                    endPickerBuilder = new DateSelectBuilder(context, (date, v) -> {
                        // The raw picked time is compared with startTime, which is a day start, so
                        // an end on the start's own day passes: with start at day D 00:00, any
                        // time on D is accepted. The value stored is the end of that day.
                        if (date.getTime() < startTime) {
                            ToastUtils.show("结束时间不能小于最早时间");
                        } else {
                            endTimeText.setText(DateFormatter.format(date.getTime()));
                            endTime = AppUtils2.getDayEndTime(date);
                        }
                    });
                    endPicker = endPickerBuilder.build();
                }
                if (endPicker.getAttachedView() == null) {
                    endPicker.show();
                }
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked, the popup closes without notifying the listener and leaves
                // the row marks as they were.
                if (TextUtils.isEmpty(startTimeText.getText()) && TextUtils.isEmpty(endTimeText.getText())) {
                    dismiss();
                    return;
                }
                // One picked value is not enough; both startTime and endTime must be non-zero
                // before the range is reported.
                if (startTime == 0 || endTime == 0) {
                    ToastUtils.show("请选择正确的自定义时间");
                    return;
                }
                // The custom row becomes the marked one only after validation has passed.
                dismiss();
                allIcon.setVisibility(View.GONE);
                sevenDaysIcon.setVisibility(View.GONE);
                oneMonthIcon.setVisibility(View.GONE);
                oneYearIcon.setVisibility(View.GONE);
                diyIcon.setVisibility(View.VISIBLE);
                allText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                sevenDaysText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneMonthText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneYearText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                diyText.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                if (listener != null) {
                    // The listener's dismiss comes before the range report, in the same order the
                    // preset rows use.
                    listener.dismiss();
                    listener.onTimeRangeSelected(startTime, endTime);
                }
            }
        });
        contentView.findViewById(R.id.rl_time_filter_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the default marks and labels; startTime and endTime are left unchanged.
                resetFilter();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    // Each preset row reports its own fixed code through refresh instead of a time
                    // range, and the codes run from 2022001 to 2022004 in row order.
                    listener.refresh(2022001);
                }
            }
        });
        contentView.findViewById(R.id.rl_time_filter_7days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes this row the only marked one: its icon is visible and its text uses the
                // select color, while every other row's icon is hidden and its text unselected.
                allIcon.setVisibility(View.GONE);
                sevenDaysIcon.setVisibility(View.VISIBLE);
                oneMonthIcon.setVisibility(View.GONE);
                oneYearIcon.setVisibility(View.GONE);
                diyIcon.setVisibility(View.GONE);
                allText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                sevenDaysText.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                oneMonthText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneYearText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                diyText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                // With both labels cleared, a later confirm without new picks just closes the
                // popup.
                clearDateTexts();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022002);
                }
            }
        });
        contentView.findViewById(R.id.rl_time_filter_onemonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same marking pattern as the 7-day row, applied to the one-month row.
                allIcon.setVisibility(View.GONE);
                sevenDaysIcon.setVisibility(View.GONE);
                oneMonthIcon.setVisibility(View.VISIBLE);
                oneYearIcon.setVisibility(View.GONE);
                diyIcon.setVisibility(View.GONE);
                allText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                sevenDaysText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneMonthText.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                oneYearText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                diyText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                clearDateTexts();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022003);
                }
            }
        });
        contentView.findViewById(R.id.rl_time_filter_oneyear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same marking pattern again, applied to the one-year row.
                allIcon.setVisibility(View.GONE);
                sevenDaysIcon.setVisibility(View.GONE);
                oneMonthIcon.setVisibility(View.GONE);
                oneYearIcon.setVisibility(View.VISIBLE);
                diyIcon.setVisibility(View.GONE);
                allText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                sevenDaysText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneMonthText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                oneYearText.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                diyText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                clearDateTexts();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022004);
                }
            }
        });
    }

    /**
     * Selects the all row and clears the labels; because the constructor calls it, every view it
     * touches must already be looked up.
     */
    public final void resetFilter() {
        allIcon.setVisibility(View.VISIBLE);
        sevenDaysIcon.setVisibility(View.GONE);
        oneMonthIcon.setVisibility(View.GONE);
        oneYearIcon.setVisibility(View.GONE);
        diyIcon.setVisibility(View.GONE);
        allText.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
        sevenDaysText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        oneMonthText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        oneYearText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        diyText.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
        clearDateTexts();
    }

    /**
     * Clears only the two labels; startTime and endTime keep their last values.
     */
    public final void clearDateTexts() {
        endTimeText.setText("");
        startTimeText.setText("");
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public final int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public void showAt(View view, int width, int height) {
        setAnimationStyle(R.style.windowAnimTop);
        // width and height are passed to showAsDropDown as its x and y offsets, not as a size,
        // along with BOTTOM | CENTER_HORIZONTAL gravity.
        showAsDropDown(view, width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public int getWidth() {
        // Returns the content view's measured width, which stays 0 until that view has been
        // measured, instead of the MATCH_PARENT value set in the constructor.
        return getContentView().getMeasuredWidth();
    }

    /**
     * Implemented by the popup's owner: refresh receives a preset row's code, onTimeRangeSelected
     * receives the custom start and end, and dismiss is called before either.
     */
    public interface FilterCallback {
        void refresh(int position);
        void onTimeRangeSelected(long startTime, long endTime);
        void dismiss();
    }
}
