/*
 * Immutable event carrying a non-null View, with equality and hashing based on that view.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;

import androidx.annotation.NonNull;

public final class ViewAttachDetachedEvent extends ViewEvent {
    public final View view;

    public ViewAttachDetachedEvent(View view) {
        if (view == null) {
            throw new NullPointerException("Null view");
        } else {
            this.view = view;
        }
    }

    @Override
    @NonNull
    public View getView() {
        return this.view;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any ViewEvent, not only this class, so an event of another ViewEvent type with
        // an equal view compares equal from this side.
        if ((obj instanceof ViewEvent)) {
            ViewEvent localViewEvent = (ViewEvent) obj;
            if (!this.view.equals(localViewEvent.getView())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal views give equal hash codes, matching equals, and the constructor's null check
        // keeps view.hashCode from failing.
        return 0xF4243 ^ this.view.hashCode();
    }

    @Override
    public String toString() {
        return "ViewAttachDetachedEvent{view=" + this.view + "}";
    }
}
