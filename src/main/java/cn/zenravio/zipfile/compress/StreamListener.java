/*
 * Callbacks that receive byte arrays, one for reads and one for writes.
 */
package cn.zenravio.zipfile.compress;

public interface StreamListener {

  void onRead(byte[] bytes);

  void onWrite(byte[] bytes);

}
