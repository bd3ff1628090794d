/*
 * Handles the operator named "n": it ignores the context and operands and only calls endPath on
 * engine.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.util.List;

/**
 * Handles the "n" operator.
 */
public final class ActionProcessor extends PathCommand {

    @Override
    public void process(
            final PathContext context,
            final List<BlendModeSource> operands) throws IOException {
        engine.endPath();
    }

    @Override
    public String getName() {
        return "n";
    }

}
