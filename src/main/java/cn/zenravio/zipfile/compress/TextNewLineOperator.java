package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the T* text operator by handing it to the Td handler.
 */
public class TextNewLineOperator extends BaseOperator {
  @Override
  public String getOperatorSymbol() {
    return "T*";
  }
  
  @Override
  public void applyTextOffset( PathContext pathContext, List<BlendModeSource> operands) throws IOException {
    List<BlendModeSource> parameters = new ArrayList<BlendModeSource>(2);
    parameters.add(new FloatOperand(0.0F));
    // Moves down by the current leading. For example, leading 12 gives Td 0 -12.
    parameters.add(new FloatOperand(-this.context.getGraphicsState().getTextState().getLeading()));
    this.context.processOperator("Td", parameters);
  }
}
