/*
 * Path command for the "f*" operator that fills the current path of the inherited context with the
 * even-odd rule; the operand list is not read.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Path;

import java.io.IOException;
import java.util.List;

public final class EvenOddFillCommand extends PathCommand
{
    @Override
    public void execute(final PathContext pathContext, final List<BlendModeSource> list) throws IOException {
        context.fillPath(Path.FillType.EVEN_ODD);
    }
    
    @Override
    public String getCommandName() {
        return "f*";
    }
}
