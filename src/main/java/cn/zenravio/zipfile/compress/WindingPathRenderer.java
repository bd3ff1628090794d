/*
 * Path command tagged "f" that fills the current path with the non-zero winding rule and ignores
 * its parameters.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Path;

import java.io.IOException;
import java.util.List;

public class WindingPathRenderer extends PathCommand {

    @Override
    public final void drawPath(PathContext pathContext, List<BlendModeSource> params) throws IOException {
        renderer.fillPath(Path.FillType.WINDING);
    }

    @Override
    public String getTag() {
        return "f";
    }
}
