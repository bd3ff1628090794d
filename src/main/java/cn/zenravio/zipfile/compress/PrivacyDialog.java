/*
 * Builds the consent dialog: a hint line followed by two tappable titles that open the agreement
 * and policy pages, and three buttons that forward to the listener. No button closes the dialog
 * itself; the listener calls dismiss when it chooses. setCancelable and setCanceledOnTouchOutside
 * decide whether back presses and outside taps can close it.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * First-run consent: the user agreement and privacy policy links, and 同意 / 不同意 / 查看详情.
 * Buttons don't dismiss the dialog; the listener decides.
 */
public class PrivacyDialog {
    private final AlertDialog dialog;
    private final TextView tvProtocol;
    private PrivacyDialogListener listener;

    public PrivacyDialog(Activity activity, String agreementUrl, String privacyUrl) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null);
        tvProtocol = view.findViewById(R.id.tv_protocol);
        // The hint comes first, and each appendLink adds its title directly after the text so far,
        // so the line reads hint, agreement title, policy title with no separators added here.
        SpannableStringBuilder links = new SpannableStringBuilder(activity.getString(R.string.privacy_protocol_hint));
        appendLink(links, activity.getString(R.string.privacy_user_agreement), widget -> AppUtils2.openUserAgreement(activity, agreementUrl));
        appendLink(links, activity.getString(R.string.privacy_policy), widget -> AppUtils2.openPrivacyPolicy(activity, privacyUrl));
        tvProtocol.setText(links);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // links would not open.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // With no listener set, the buttons do nothing and the dialog stays on screen.
        view.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree();
            }
        });
        view.findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDisagree();
            }
        });
        view.findViewById(R.id.tv_detail).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOpenDetail();
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    /**
     * The span covers exactly the appended title: for a 10-character text and a 4-character title,
     * start is 10 and the end is 14. SPAN_EXCLUSIVE_EXCLUSIVE keeps text later appended at either
     * edge out of the link.
     */
    private static void appendLink(SpannableStringBuilder text, String title, View.OnClickListener onClick) {
        int start = text.length();
        text.append(title);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.onClick(widget);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Shows or hides the line with the agreement and policy links. */
    public void setShowProtocol(boolean show) {
        // GONE also gives up the line's space in the layout, so the buttons move up.
        tvProtocol.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setmOnDialogClickListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface PrivacyDialogListener {
        void onAgree();

        void onDisagree();

        /** 查看详情: leave the dialog to look at the app first. */
        void onOpenDetail();
    }
}
