/*
 * Declares one factory method that builds a TemplateValue from a target object and a template
 * name.
 */
package cn.zenravio.zipfile.compress;

import freemarker.template.TemplateModelException;

public interface TemplateMethodFactory
{
	TemplateValue createModel(Object target, String templateName)
			throws TemplateModelException;
}
