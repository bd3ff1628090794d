/*
 * Handles the "CS" operator by treating the first operand as a resource name, looking up its color
 * state, and making that state current with its initial color.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.util.List;

public class CsMessageHandler extends OperatorHandler
{
    @Override
    public String getCommandCode()
    {
        return "CS";
    }

    @Override
    public void handleMessages(PathContext context, List<BlendModeSource> messages) throws IOException
     {
         // If there is no operand, or the first one is not a PdfKeys, the message is ignored and
         // the state is left unchanged.
         if (messages.isEmpty())
         {
             return;
         }
         BlendModeSource message = messages.get(0);
         if (!(message instanceof PdfKeys))
         {
             return;
         }
         ColorState colorState = engine.getResources().getColorState((PdfKeys) message);

         engine.getState().setColorState(colorState);
         engine.getState().setColor(colorState.getInitialColor());
    }
}
