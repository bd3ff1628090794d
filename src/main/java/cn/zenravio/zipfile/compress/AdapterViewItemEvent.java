/*
 * AutoValue value type for an item event on an AdapterView, holding the pressed child view, its
 * position and row id; create() passes all four values, the parent view included, to the generated
 * class and returns it typed as AdapterViewEvent.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AdapterViewItemEvent extends AdapterViewEvent {

    @CheckResult
    @NonNull
    public static AdapterViewEvent create(@NonNull AdapterView<?> view, @NonNull View clickedView, int position, long id) {
        return new AutoValue_AdapterViewItemEvent(view, clickedView, position, id);
    }

    @NonNull
    public abstract View getView();

    public abstract int getPosition();

    public abstract long getId();
}
