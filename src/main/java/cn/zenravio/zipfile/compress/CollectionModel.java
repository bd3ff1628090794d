/*
 * Wraps a Java collection as a template sequence model. Size and iteration work for any
 * collection, but indexed access works only when the underlying object is a List. FACTORY lets a
 * wrapper build these models and casts its arguments to the expected types.
 */
package cn.zenravio.zipfile.compress;

import freemarker.template.TemplateModelException;

import java.util.Collection;
import java.util.List;

public class CollectionModel extends BeanStringModel implements ObjectWrapper, TemplateSequenceModel {

    public static final ModelFactory FACTORY = new ModelFactory() {

        @Override
        public TemplateModel create(Object object, ObjectWrapper2 wrapper) {
            return new CollectionModel((Collection) object, (freemarker.ext.beans.OooO00o) wrapper);
        }
    };

    public CollectionModel(Collection collection, freemarker.ext.beans.OooO00o beansWrapper) {
        super(collection, beansWrapper);
    }

    public boolean isList() {
        return object instanceof List;
    }

    @Override
    public TemplateModel get(int index) throws TemplateModelException {
        Object underlying = this.object;
        if (!(underlying instanceof List)) {
            throw new TemplateModelException("Underlying collection is not a list, it's " + this.object.getClass().getName());
        }
        // An out-of-range index returns null instead of failing. For example, get(5) on a
        // three-element list returns null, while a collection that is not a List throws before
        // this point.
        try {
            return wrap(((List) underlying).get(index));
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    @Override
    public TemplateModelIterator iterator() {
        return new IteratorModel(((Collection) object).iterator(), wrapper);
    }

    @Override
    public int size() {
        return ((Collection) object).size();
    }
}
