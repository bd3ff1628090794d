/*
 * Static log callbacks for start, stop, progress, errors, messages and counts, all with empty
 * bodies, so calls have no effect.
 */
package cn.zenravio.zipfile.compress;

/**
 * 日志回调的空实现
 */
public class LogStubs {

  public static void onStart(){
  }

  public static void onStop(){
  }

  public static void onProgress(int progress){
  }

  public static void onError(int reason){
  }

  public static void onMessage(String message){
  }

  public static void onCount(int count){
  }

}
