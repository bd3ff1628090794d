/*
 * A FreeMarker template model that exposes the Java object it wraps.
 */
package cn.zenravio.zipfile.compress;

import freemarker.template.TemplateModel;

public interface WrappedObject extends TemplateModel {

    Object getWrappedObject();
}
