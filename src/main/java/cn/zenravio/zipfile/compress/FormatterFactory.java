/*
 * Abstract FreeMarker value-format factory whose subclasses return a TemplateValueFormat for a
 * format string, locale and environment, or throw TemplateValueFormatException.
 */
package cn.zenravio.zipfile.compress;

import freemarker.core.Environment;
import freemarker.core.TemplateValueFormatException;

import java.util.Locale;
import freemarker.core.TemplateValueFormatFactory;
import freemarker.core.TemplateValueFormat;

public abstract class FormatterFactory extends TemplateValueFormatFactory {
    public abstract TemplateValueFormat getFormatter(String format, Locale locale, Environment environment) throws TemplateValueFormatException;
}
