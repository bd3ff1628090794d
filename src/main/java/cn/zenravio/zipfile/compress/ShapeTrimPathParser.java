/*
 * Reads a trim-path shape object from a Lottie JSON stream into a ShapeTrimPath. parse loops over
 * the object's keys, matches each one against NAMES by position, and stores the parsed value. Any
 * field missing from the JSON stays null, or false for hidden.
 */
package cn.zenravio.zipfile.compress;

import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.parser.AnimatableValueParser;

public class ShapeTrimPathParser {

  /**
   * The order here fixes the switch indexes in parse: s is 0, e is 1, and so on up to hd at 5.
   */
  public static JsonReader.Options NAMES = JsonReader.Options.of( "s", "e", "o", "nm", "m", "hd");

  public static ShapeTrimPath parse(JsonReader reader, LottieComposition composition)  throws IOException {
    AnimatableFloatValue start = null;
    AnimatableFloatValue end = null;
    AnimatableFloatValue offset = null;
    String name = null;
    ShapeTrimPath.Type type = null;
    boolean hidden = false;

    // The caller must already have entered the object; parse reads keys until the object ends but
    // neither begins nor ends it.
    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          start = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 1:
          end = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 2:
          offset = AnimatableValueParser.parseFloat(reader, composition, false);
          break;
        case 3:
          name = reader.nextString();
          break;
        case 4:
          // The numeric mode is mapped to a type through ShapeTrimPath.Type.forId.
          type = ShapeTrimPath.Type.forId(reader.nextInt());
          break;
        case 5:
          hidden = reader.nextBoolean();
          break;
        default:
          // For unknown keys, selectName returns -1 and their values are skipped, so the reader
          // stays aligned with the next key.
          reader.skipValue();
      }
    }

    return new ShapeTrimPath(name, type, start, end, offset, hidden);
  }
}
