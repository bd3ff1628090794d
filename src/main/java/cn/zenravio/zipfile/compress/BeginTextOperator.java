package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.util.List;

/**
 * BT operator
 */
public class BeginTextOperator extends OperatorHandler
{
    /**
     * Handles the BT operator.
     *
     * @param context
     * @param operands
     * @throws IOException
     */
    @Override
    public void process(PathContext context, List operands)
            throws IOException {
        // Writes an operand, then the operator, then flushes. Neither context nor operands is
        // read.
        contentStream.writeOperand(new RenderConfig());
        contentStream.writeOperator(new RenderConfig());
        contentStream.flush();
    }

    /**
     * Gets the name of the operator handled here
     *
     * @return    The name value
     */
    @Override
    public String getOperatorName()
    {
        return "BT";
    }
}
