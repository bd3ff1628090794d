package cn.zenravio.zipfile.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Confirm leaves both dialogs open, so a caller can refuse an empty name or password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputDialogsTest {

    private AppCompatActivity activity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    @Test
    public void inputDialogStaysOpenOnEmptyNameUntilTheListenerDismissesIt() {
        AppCompatActivity activity = activity();
        InputDialog dialog = new InputDialog(activity, "重命名", null, null);
        List<String> names = new ArrayList<>();
        dialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                String name = dialog.getEditText().getText().toString().trim();
                if (!name.isEmpty()) {
                    names.add(name);
                    dialog.dismissDialog();
                }
            }
        });
        dialog.showDialog();
        ShadowLooper.idleMainLooper();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();

        dialog.getEditText().setText("  ");
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shown.isShowing());

        dialog.getEditText().setText("new name");
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(shown.isShowing());
        assertEquals("[new name]", names.toString());
    }

    @Test
    public void passwordDialogHandsTheTypedTextToTheListenerAndStaysOpen() {
        AppCompatActivity activity = activity();
        PasswordDialog dialog = new PasswordDialog(activity);
        List<String> passwords = new ArrayList<>();
        dialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String password) {
                passwords.add(password);
            }
        });
        dialog.show();
        ShadowLooper.idleMainLooper();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();

        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog.getEditText().setText("secret");
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shown.isShowing());
        assertEquals("[, secret]", passwords.toString());

        shown.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(shown.isShowing());
    }
}
