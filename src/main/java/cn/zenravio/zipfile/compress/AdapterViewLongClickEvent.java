/*
 * AutoValue value type recording one long press on an AdapterView item: the parent view, the
 * pressed child, its adapter position and its row id.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AdapterViewLongClickEvent {

    @CheckResult
    @NonNull
    public static AdapterViewLongClickEvent create(@NonNull AdapterView<?> view, @NonNull View clickedView, int position, long id) {
        // The four arguments go to the generated constructor in the same order as the getters
        // below.
        return new AutoValue_AdapterViewLongClickEvent(view, clickedView, position, id);
    }

    @NonNull
    public abstract AdapterView<?> getAdapterView();

    @NonNull
    public abstract View getView();

    public abstract int getPosition();

    public abstract long getId();
}
