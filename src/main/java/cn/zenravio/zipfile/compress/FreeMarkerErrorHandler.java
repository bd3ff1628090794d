/*
 * Logs each TemplateException raised inside a FreeMarker #attempt block to the
 * "freemarker.runtime" logger. It logs at error level normally and at warn level when quietMode is
 * set, and the environment is not used.
 */
package cn.zenravio.zipfile.compress;

import freemarker.core.Environment;
import freemarker.template.TemplateException;
import freemarker.template.AttemptExceptionReporter;
import freemarker.log.Logger;

public class FreeMarkerErrorHandler implements AttemptExceptionReporter {

    public static final Logger LOG = Logger.getLogger("freemarker.runtime");
    public final boolean quietMode;

    public FreeMarkerErrorHandler(final boolean quietMode) {
        this.quietMode = quietMode;
    }

    @Override
    public void report(final TemplateException te, final Environment env) {
        if (!quietMode) {
            LOG.error("Error executing FreeMarker template part in the "
                        + "#attempt block", te);
        } else {
            LOG.warn("Error executing FreeMarker template part in the "
                          + "#attempt block", te);
        }
    }

}
