/*
 * Builds a popup from dialog_login_help and wires two rows, and each row closes the popup before
 * it acts. One row opens CommonWebviewActivity on the URL from AppUtils2.getTxYzfUrl(). The other
 * submits a fixed feedback record and toasts the message the server returns. show() anchors the
 * popup to the view given to the constructor.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import razerdp.basepopup.BasePopupWindow;

/**
 * Login help shown over the login dialog: contact customer service, or report that WeChat or QQ
 * sign-in does nothing.
 */
public class HelpDialog extends BasePopupWindow {
    private BaseActivity activity;
    private View anchorView;

    public HelpDialog(BaseActivity activity, View anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.dialog_login_help);
        view.findViewById(R.id.ll_help_service).setOnClickListener(v -> {
            dismiss();
            activity.openActivityWithBundle(CommonWebviewActivity.class,
                    CommonWebviewActivity.buildArguments(AppUtils2.getTxYzfUrl(), "官方客服"));
        });
        view.findViewById(R.id.ll_help_feedback).setOnClickListener(v -> {
            dismiss();
            // A failed submit is only printed, so the user sees no toast.
            ApiServiceProxy.getInstance().submitRecord("微信QQ点击无反应", "")
                    .compose(RxTransformers.applySchedulers())
                    .subscribe(response -> activity.showToast(response.getMsg()), Throwable::printStackTrace);
        });
        return view;
    }

    public void show() {
        showPopupWindow(anchorView);
    }
}
