/*
 * Restates FreeMarker's TemplateMethodModel exec contract: implementations receive the raw
 * argument List and may throw TemplateModelException.
 */
package cn.zenravio.zipfile.compress;

import freemarker.template.TemplateModelException;

import java.util.List;
import freemarker.template.TemplateMethodModel;

public interface ListMethodModel extends TemplateMethodModel {
    @Override
    Object exec(List args) throws TemplateModelException;
}
