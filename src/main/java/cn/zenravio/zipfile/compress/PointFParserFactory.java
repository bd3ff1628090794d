/*
 * Stateless ValueParser for PointF that passes each reader and scale straight to
 * PointParser.parse; INSTANCE lets callers share one object.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class PointFParserFactory implements ValueParser<PointF> {
  public static final PointFParserFactory INSTANCE = new PointFParserFactory();

  @Override public PointF parse(JsonReader reader, float scale) throws IOException {
    return cn.zenravio.zipfile.compress.PointParser.parse(reader, scale);
  }
}
