/*
 * Opens a search bar at the top of the screen and sends the trimmed keyword to an OnSearchListener
 * on every text change. It sends the keyword again when the keyboard's search action is pressed,
 * and then dismisses. When the popup shows, it focuses the field and asks for the soft keyboard
 * after a short delay. The dismiss label closes the popup without sending anything.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.R;

import com.xw.repo.XEditText;

import razerdp.basepopup.BasePopupWindow;

public class SearchPopup extends BasePopupWindow {

    public XEditText etSearch;
    public TextView tvDismiss;
    public OnSearchListener searchListener;
    public View contentView;

    public interface OnSearchListener {
        void onSearch(String keyword);
    }

    public SearchPopup(Context context) {
        super(context);
        setPopupGravity(Gravity.TOP);

        // contentView is already set here because the base constructor calls onCreateContentView(),
        // which assigns it.
        etSearch = contentView.findViewById(R.id.et_search);
        tvDismiss = contentView.findViewById(R.id.tv_dismiss);

        etSearch.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires on every edit, deletions included, so the listener gets each
                // intermediate keyword and not only the final one.
                if (searchListener != null) {
                    searchListener.onSearch(etSearch.getTextTrimmed());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSearch.setOnEditorActionListener(this::onEditorAction);

        tvDismiss.setOnClickListener(this::onDismissClick);

        setOnPopupWindowShowListener(new OnPopupWindowShowListener() {
            @Override
            public void onShowing() {
                etSearch.setFocusable(true);
                etSearch.requestFocus();
                InputMethodManager inputMethod = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard request is posted 100 ms later instead of being made in the same
                // call as requestFocus. The InputMethodManager comes from the constructor's
                // context, captured by this lambda.
                etSearch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethod.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
                    }
                }, 100);
            }
        });
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action sends the keyword and dismisses; other editor actions do nothing
        // here. Returning false tells the text view the action was not consumed, so its default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchListener != null) {
                searchListener.onSearch(etSearch.getTextTrimmed());
            }
            dismiss();
        }
        return false;
    }

    @Override
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_search);
        return contentView;
    }

    public void setSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }
}
