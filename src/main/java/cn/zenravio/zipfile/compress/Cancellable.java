/*
 * Declares a deprecated contract with a single no-argument cancel method.
 */
package cn.zenravio.zipfile.compress;

@Deprecated
public interface Cancellable {
  void cancel();
}
