/*
 * Holds the FreeMarker ObjectWrapper that turns Java objects into template models, with a
 * class-wide default that instances fall back to. Each instance keeps its own wrapper reference,
 * chosen at construction and replaceable through setObjectWrapper, and wrap delegates to it.
 */
package cn.zenravio.zipfile.compress;

import freemarker.template.TemplateModelException;
import freemarker.template.ObjectWrapper;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.TemplateModel;

public abstract class ObjectWrapperBase {
    @Deprecated
    private static ObjectWrapper defaultObjectWrapper = ObjectWrapper.DEFAULT_WRAPPER;
    private ObjectWrapper objectWrapper;

    @Deprecated
    public ObjectWrapperBase() {
        this(defaultObjectWrapper);
    }

    @Deprecated
    public static ObjectWrapper getDefaultObjectWrapper() {
        return defaultObjectWrapper;
    }

    @Deprecated
    public static void setDefaultObjectWrapper(ObjectWrapper objectWrapper) {
        defaultObjectWrapper = objectWrapper;
    }

    public ObjectWrapper getObjectWrapper() {
        return this.objectWrapper;
    }

    public void setObjectWrapper(ObjectWrapper objectWrapper) {
        this.objectWrapper = objectWrapper;
    }

    public final TemplateModel wrap(Object obj) throws TemplateModelException {
        return this.objectWrapper.wrap(obj);
    }

    /**
     * A null argument falls back to the shared default; if that is also null, a new
     * DefaultObjectWrapper is created and stored as the shared default, so later instances reuse
     * it.
     */
    public ObjectWrapperBase(ObjectWrapper objectWrapper) {
        if (objectWrapper == null) {
            objectWrapper = defaultObjectWrapper;
        }
        this.objectWrapper = objectWrapper;
        if (this.objectWrapper == null) {
            defaultObjectWrapper = new DefaultObjectWrapper();
            this.objectWrapper = defaultObjectWrapper;
        }
    }
}
