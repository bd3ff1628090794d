package cn.zenravio.zipfile.compress;

import java.util.List;

/**
 * All arguments are passed untyped; list elements carry no declared type.
 */
public interface ReportListener {

  /**
   * Called with a report's source object, two text values and a list of details.
   */
  void onReport(Object throwable, String msg, String appGame, List exception);

}
