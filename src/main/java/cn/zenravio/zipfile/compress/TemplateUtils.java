package cn.zenravio.zipfile.compress;

import freemarker.core.Environment;

/**
 * Static pass-throughs to TemplateSupport with no logic of their own.
 */
public final class TemplateUtils
{
    public static boolean isValid(final String s) {
        return TemplateSupport.isValid(s);
    }

    public static boolean evaluate(final String s, final String s2, final String s3, final Environment environment) {
        return TemplateSupport.evaluate(s, s2, s3, environment);
    }
}
