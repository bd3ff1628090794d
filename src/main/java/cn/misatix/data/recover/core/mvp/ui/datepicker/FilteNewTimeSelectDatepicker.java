/*
 * Shows a time-filter popup with four preset rows and a custom start/end range, each date set
 * through a date-time picker built on first use. Picking a start date stores the start of that
 * day; picking an end date stores the end of that day, or refuses a date earlier than the stored
 * start. The confirm button checks that both times are nonzero. It then marks the custom row and
 * reports the range through onTimeSelected. Each preset row marks itself, empties the date labels,
 * closes the popup and calls refresh with its own code, and in every path the callback's dismiss()
 * comes before the result.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.DateFormatter;
import cn.zenravio.zipfile.compress.DateTimePickerBuilder;
import cn.zenravio.zipfile.compress.DateTimePickerView;
import cn.zenravio.zipfile.compress.PopupAnimations;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SlideConfigs;
import cn.zenravio.zipfile.compress.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public class FilteNewTimeSelectDatepicker extends BasePopupWindow {
    public TextView startTimeView;
    public TextView endTimeView;
    public Context context;
    public TimeSelectCallback listener;
    /**
     * A value of 0 means no start date has been picked, and confirm refuses it.
     */
    public long startTime = 0;
    /**
     * Starts at the creation time, not 0. Picking only a start date is therefore enough to
     * confirm, and the range then ends when the popup was created.
     */
    public long endTime = System.currentTimeMillis();
    /**
     * Built on the first tap of the start label and reused afterwards, together with
     * startPickerView. Each later tap only shows the same picker again.
     */
    public DateTimePickerBuilder startPicker;
    public DateTimePickerBuilder endPicker;

    public DateTimePickerView startPickerView;
    public DateTimePickerView endPickerView;

    public View contentView;

    public FilteNewTimeSelectDatepicker(Context context, TimeSelectCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // contentView is already set here because the BasePopupWindow constructor calls
        // onCreateContentView(), which assigns it. Moving that assignment elsewhere leaves
        // contentView null and this line throws.
        startTimeView = contentView.findViewById(R.id.tv_starttime);
        endTimeView = contentView.findViewById(R.id.tv_endtime);
        Button confirmButton = contentView.findViewById(R.id.btn_time_sure);
        ImageView allChose = contentView.findViewById(R.id.iv_filter_all_chose);
        ImageView days7Chose = contentView.findViewById(R.id.iv_filter_7days_chose);
        ImageView monthChose = contentView.findViewById(R.id.iv_filter_onemonth_chose);
        ImageView yearChose = contentView.findViewById(R.id.iv_filter_oneyear_chose);
        ImageView userChose = contentView.findViewById(R.id.iv_filter_diy_chose);
        TextView tvAllChose = contentView.findViewById(R.id.tv_filter_all_chose);
        TextView tv7DayChose = contentView.findViewById(R.id.tv_filter_7days_chose);
        TextView tvMonthChose = contentView.findViewById(R.id.tv_filter_onemonth_chose);
        TextView tvYearChose = contentView.findViewById(R.id.tv_filter_oneyear_chose);
        TextView tvDiyChose = contentView.findViewById(R.id.tv_filter_diy_chose);
        tvAllChose.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date callback is attached once here, so every later pick from this picker
                // writes into startTimeView and startTime.
                if (startPicker == null) {
                    startPicker = new DateTimePickerBuilder(context, (date, view) -> {
                        startTimeView.setText(DateFormatter.format(date.getTime()));
                        // The label shows the picked date as is, while startTime keeps the
                        // AppUtils2.getDayStartTime value, and the end-date check compares against
                        // that value.
                        startTime = AppUtils2.getDayStartTime(date);
                    });
                    startPickerView = startPicker.build();
                }
                if (startPickerView.getDialog() == null) {
                    startPickerView.show();
                }
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built lazily like the start picker, with its own view kept in endPickerView.
                if (endPicker == null) {
                    endPicker = new DateTimePickerBuilder(context, (date, view) -> {
                        // The raw picked milliseconds are compared with the stored day-start
                        // value. With startTime at the start of the 10th, any time on the 9th is
                        // refused with a toast and leaves endTime and the label unchanged, while
                        // any time on the 10th passes.
                        if (date.getTime() < startTime) {
                            ToastUtils.show("请选择正确的最晚时间");
                            return;
                        }
                        endTimeView.setText(DateFormatter.format(date.getTime()));
                        endTime = AppUtils2.getDayEndTime(date);
                    });
                    endPickerView = endPicker.build();
                }
                if (endPickerView.getDialog() == null) {
                    endPickerView.show();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The range is validated only here, not when a preset row is tapped.
                if (startTime == 0 || endTime == 0) {
                    ToastUtils.show("请选择正确的自定义时间");
                } else {
                    // The popup is closed (dismiss()) before the marks change and the listener is
                    // told.
                    dismiss();
                    // Only the custom row's mark and label colour are switched on, and the four
                    // preset rows are switched off. Together with the preset handlers, this keeps
                    // exactly one row marked after each completed action.
                    allChose.setVisibility(View.GONE);
                    days7Chose.setVisibility(View.GONE);
                    monthChose.setVisibility(View.GONE);
                    yearChose.setVisibility(View.GONE);
                    userChose.setVisibility(View.VISIBLE);
                    tvAllChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                    tv7DayChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                    tvMonthChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                    tvYearChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                    tvDiyChose.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                    // The marks change even without a listener. Only the notifications are
                    // skipped.
                    if (listener != null) {
                        listener.dismiss();
                        listener.onTimeSelected(startTime, endTime);
                    }
                }
            }
        });
        // Each of the four preset handlers follows the same order: marks, label colours, empty the
        // date labels, close the popup, then notify.
        contentView.findViewById(R.id.rl_time_filter_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allChose.setVisibility(View.VISIBLE);
                days7Chose.setVisibility(View.GONE);
                monthChose.setVisibility(View.GONE);
                yearChose.setVisibility(View.GONE);
                userChose.setVisibility(View.GONE);
                tvAllChose.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                tv7DayChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvMonthChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvYearChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvDiyChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                // Only the label texts are emptied. startTime and endTime keep their earlier
                // values, so a later confirm without new picks sends the previous range.
                clearTimeTexts();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    // The code passed to refresh depends on the row: rl_time_filter_all passes
                    // 2022001, 7days 2022002, onemonth 2022003 and oneyear 2022004.
                    listener.refresh(2022001);
                }
            }
        });

        contentView.findViewById(R.id.rl_time_filter_7days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allChose.setVisibility(View.GONE);
                days7Chose.setVisibility(View.VISIBLE);
                monthChose.setVisibility(View.GONE);
                yearChose.setVisibility(View.GONE);
                userChose.setVisibility(View.GONE);
                tvAllChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tv7DayChose.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                tvMonthChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvYearChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvDiyChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                clearTimeTexts();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022002);
                }
            }
        });

        contentView.findViewById(R.id.rl_time_filter_onemonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allChose.setVisibility(View.GONE);
                days7Chose.setVisibility(View.GONE);
                monthChose.setVisibility(View.VISIBLE);
                yearChose.setVisibility(View.GONE);
                userChose.setVisibility(View.GONE);
                tvAllChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tv7DayChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvMonthChose.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                tvYearChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvDiyChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                clearTimeTexts();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022003);
                }
            }
        });

        contentView.findViewById(R.id.rl_time_filter_oneyear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allChose.setVisibility(View.GONE);
                days7Chose.setVisibility(View.GONE);
                monthChose.setVisibility(View.GONE);
                yearChose.setVisibility(View.VISIBLE);
                userChose.setVisibility(View.GONE);
                tvAllChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tv7DayChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvMonthChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                tvYearChose.setTextColor(context.getResources().getColor(R.color.text_piceker_select));
                tvDiyChose.setTextColor(context.getResources().getColor(R.color.text_piceker_unselect));
                clearTimeTexts();
                dismiss();
                if (listener != null) {
                    listener.dismiss();
                    listener.refresh(2022004);
                }
            }
        });
    }

    /**
     * Rounds to the nearest pixel for positive values, for example 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, then 28.
     */
    public final int dipToPx(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getWidth() {
        // Returns the width from the content view's last measure pass, not a fixed size.
        return getContentView().getMeasuredWidth();
    }

    @Override
    public View onCreateContentView() {
        // The inflated view is kept in contentView because the constructor looks up every row and
        // label through it.
        contentView = createPopupById(R.layout.layout_new_filter_time_popupwindow);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // The hide animation slides using the DISMISS_SLIDE settings from SlideConfigs.
        return PopupAnimations.obtain()
                .withSlide(SlideConfigs.DISMISS_SLIDE)
                .toDismiss()
                ;
    }

    @Override
    public Animation onCreateShowAnimation() {
        return PopupAnimations.obtain()
                .withSlide(SlideConfigs.SHOW_SLIDE)
                .toShow()
                ;
    }


    /**
     * Clears only the visible texts and leaves the stored times as they are.
     */
    public final void clearTimeTexts() {
        endTimeView.setText("");
        startTimeView.setText("");
    }

    /**
     * Within this class, dismiss() is called just before onTimeSelected or refresh, and only when
     * the listener is not null.
     */
    public interface TimeSelectCallback {
        void onTimeSelected(long startTime, long endTime);

        void dismiss();

        void refresh(int chosePos);
    }
}
