/*
 * Library-internal dispatch contract for routing events either along a target list with a phase,
 * or to one callback.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ObjectDispatcher {

  void dispatchEvent(
      EventNode event,
      int phase,
      List<EventNode> targets,
      EventNode dispatcherTarget);

  <T> void dispatchEvent(
      T event, @Nullable EventCallback<T> listener);
}
