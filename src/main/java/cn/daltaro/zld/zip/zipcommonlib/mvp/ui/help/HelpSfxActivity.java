/*
 * Shows a five-question help screen where tapping a question row expands or collapses its answer
 * and flips the matching arrow, and the back icon closes the screen. initView binds the arrow and
 * answer views into fields and registers this activity as the click listener. onClick then picks a
 * branch by view id, so it relies on those fields having been bound first.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;

public class HelpSfxActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Arrow N and answer N form a pair. Rotation 180 marks an open answer and 0 a closed one.
     */
    public ImageView arrowDown1, arrowDown2, arrowDown3, arrowDown4, arrowDown5;
    public TextView answer1, answer2, answer3, answer4, answer5;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_sfx;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // The ids must exist in activity_help_sfx, or findViewById returns null and the first tap
        // on that question throws a NullPointerException.
        arrowDown1 = findViewById(R.id.iv_down_1);
        arrowDown2 = findViewById(R.id.iv_down_2);
        arrowDown3 = findViewById(R.id.iv_down_3);
        arrowDown4 = findViewById(R.id.iv_down_4);
        arrowDown5 = findViewById(R.id.iv_down_5);

        answer1 = findViewById(R.id.tv_answer_1);
        answer2 = findViewById(R.id.tv_answer_2);
        answer3 = findViewById(R.id.tv_answer_3);
        answer4 = findViewById(R.id.tv_answer_4);
        answer5 = findViewById(R.id.tv_answer_5);

        // All question rows and the back icon share the single onClick below, which tells them
        // apart by view id.
        findViewById(R.id.ll_question_1).setOnClickListener(this);
        findViewById(R.id.ll_question_2).setOnClickListener(this);
        findViewById(R.id.ll_question_3).setOnClickListener(this);
        findViewById(R.id.ll_question_4).setOnClickListener(this);
        findViewById(R.id.ll_question_5).setOnClickListener(this);

        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
    }

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarTransparent(this);
        setStatusBarDarkMode(true);
    }

    @Override
    public void onClick(View v) {
        // Only GONE counts as closed, so an answer left INVISIBLE would be treated as open and
        // hidden on tap. For example, tapping question 1 with answer1 GONE shows it and turns
        // arrow 1 to 180; tapping again hides it and resets the arrow to 0.
        if (v.getId() == R.id.ll_question_1) {
            if (answer1.getVisibility() == View.GONE) {
                answer1.setVisibility(View.VISIBLE);
                arrowDown1.setRotation(180);
            } else {
                answer1.setVisibility(View.GONE);
                arrowDown1.setRotation(0);
            }

        } else if (v.getId() == R.id.ll_question_2) {
            if (answer2.getVisibility() == View.GONE) {
                answer2.setVisibility(View.VISIBLE);
                arrowDown2.setRotation(180);
            } else {
                answer2.setVisibility(View.GONE);
                arrowDown2.setRotation(0);
            }

        } else if (v.getId() == R.id.ll_question_3) {
            if (answer3.getVisibility() == View.GONE) {
                answer3.setVisibility(View.VISIBLE);
                arrowDown3.setRotation(180);
            } else {
                answer3.setVisibility(View.GONE);
                arrowDown3.setRotation(0);
            }

        } else if (v.getId() == R.id.ll_question_4) {
            if (answer4.getVisibility() == View.GONE) {
                answer4.setVisibility(View.VISIBLE);
                arrowDown4.setRotation(180);
            } else {
                answer4.setVisibility(View.GONE);
                arrowDown4.setRotation(0);
            }

        } else if (v.getId() == R.id.ll_question_5) {
            if (answer5.getVisibility() == View.GONE) {
                answer5.setVisibility(View.VISIBLE);
                arrowDown5.setRotation(180);
            } else {
                answer5.setVisibility(View.GONE);
                arrowDown5.setRotation(0);
            }

        } else if (v.getId() == R.id.iv_navigation_bar_left) {
            // The back icon ends the activity without any other cleanup.
            finish();
        }
    }
}
