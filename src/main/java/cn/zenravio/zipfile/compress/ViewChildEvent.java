/*
 * AutoValue event pairing a parent ViewGroup with one of its child views.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ViewChildEvent extends ViewHolder {
    @CheckResult @NonNull
    public static ViewChildEvent create(@NonNull ViewGroup parentView, @NonNull View childView) {
        // @CheckResult flags callers that drop the returned event.
        return new AutoValue_ViewChildEvent(childView,parentView);
    }
}
