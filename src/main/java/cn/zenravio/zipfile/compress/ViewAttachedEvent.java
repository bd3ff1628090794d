/*
 * An immutable event value that holds the non-null view that was attached; equality and hashing
 * depend only on that view.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * An instance of {@link ViewEventLike} for view attaches.
 *
 */
public final class ViewAttachedEvent extends ViewAttachEvent {

  public final View view;

  public ViewAttachedEvent(View view) {
    Objects.requireNonNull(view, "Null view");
    this.view = view;
  }

  @NonNull
  @Override
  public View view() {
    return view;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ViewAttachEvent, not only this class, and compares just the views.
    if (o instanceof ViewAttachEvent) {
      ViewEventLike that = (ViewAttachEvent) o;
      return view.equals(that.view());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash depends on the view alone, as (1 * 1000003) ^ view.hashCode(), which keeps it
    // consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= view.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "ViewAttachAttachedEvent{" +
        "view=" + view +
        "}";
  }

}
