package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Creates a view to be placed in the given parent.
 */
public interface ViewFactory {

  /**
   * Implementations may return null, so callers must check before adding a view.
   */
  @Nullable
  View createView(@NonNull Context context, @NonNull ViewGroup parent);
}
