package cn.zenravio.zipfile.compress;

import freemarker.core.Environment;
import freemarker.core.TemplateValueFormatException;

import java.util.Locale;

public abstract class FormatterFactory extends FormatterFactoryBase {
    /**
     * May throw TemplateValueFormatException instead of returning a formatter.
     */
    public abstract ValueFormatter getFormatter(String format, Locale locale, Environment environment) throws TemplateValueFormatException;
}
