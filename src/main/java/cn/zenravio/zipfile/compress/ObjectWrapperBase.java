package cn.zenravio.zipfile.compress;

import freemarker.template.TemplateModelException;

public abstract class ObjectWrapperBase {
    @Deprecated
    private static ObjectWrapper2 defaultObjectWrapper = DefaultObjectWrapper.DEFAULT;
    private ObjectWrapper2 objectWrapper;

    @Deprecated
    public ObjectWrapperBase() {
        this(defaultObjectWrapper);
    }

    @Deprecated
    public static ObjectWrapper2 getDefaultObjectWrapper() {
        return defaultObjectWrapper;
    }

    /**
     * Only affects instances built afterwards; existing ones keep the wrapper they captured.
     */
    @Deprecated
    public static void setDefaultObjectWrapper(ObjectWrapper2 objectWrapper) {
        defaultObjectWrapper = objectWrapper;
    }

    public ObjectWrapper2 getObjectWrapper() {
        return this.objectWrapper;
    }

    public void setObjectWrapper(ObjectWrapper2 objectWrapper) {
        this.objectWrapper = objectWrapper;
    }

    public final TemplateModel wrap(Object obj) throws TemplateModelException {
        return this.objectWrapper.wrap(obj);
    }

    /**
     * A null argument falls back to the shared default. If that is null too, a new
     * DefaultObjectWrapper is made and stored as the shared default, so later instances reuse it.
     */
    public ObjectWrapperBase(ObjectWrapper2 objectWrapper) {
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
