/*
 * Ties BaseParserFactory to a new DefaultPathParser for each factory instance.
 */
package cn.zenravio.zipfile.compress;

public class PathParserFactory extends BaseParserFactory {
  public PathParserFactory() {
    super(new DefaultPathParser());
  }
}
