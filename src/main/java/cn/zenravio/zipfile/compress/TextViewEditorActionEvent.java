/*
 * Immutable value type recording an editor action on a TextView: the action id, an optional key
 * event and the view itself. AutoValue generates the concrete class. create is the only way to
 * build one here, and the getters read back what it was given.
 */
package cn.zenravio.zipfile.compress;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * A view editor action event on a TextView.
 */
@AutoValue
public abstract class TextViewEditorActionEvent {

    @CheckResult
    @NonNull
    public static TextViewEditorActionEvent create(@NonNull TextView view, int actionId,
                                                   @Nullable KeyEvent keyEvent) {
        // The arguments follow the order of the abstract getters below (action, key event, view)
        // rather than the order of create's parameters.
        return new AutoValue_TextViewEditorActionEvent(actionId, keyEvent, view);
    }

    public abstract int getAction();

    @Nullable
    public abstract KeyEvent getKeyEvent();

    @NonNull
    public abstract TextView getView();
}
