package cn.zenravio.zipfile.compress;

import freemarker.core.Environment;
import freemarker.template.TemplateException;

/**
 * Reports template errors raised inside a FreeMarker #attempt block.
 */
public class FreeMarkerErrorHandler implements AttemptErrorReporter {

    public static final LoggerBase LOG = LoggerBase.getLogger("freemarker.runtime");
    public final boolean quietMode;

    public FreeMarkerErrorHandler(final boolean quietMode) {
        this.quietMode = quietMode;
    }

    @Override
    public void handleTemplateException(final TemplateException te, final Environment env) {
        // quietMode only lowers the level from error to warn. The exception is logged either way
        // and never rethrown.
        if (!quietMode) {
            LOG.error("Error executing FreeMarker template part in the "
                        + "#attempt block", te);
        } else {
            LOG.warn("Error executing FreeMarker template part in the "
                          + "#attempt block", te);
        }
    }

}
