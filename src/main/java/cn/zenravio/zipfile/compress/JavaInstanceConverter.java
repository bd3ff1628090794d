/*
 * Supplies the Jython-side hooks of ObjectConverter2: naming a Python object's type, spotting
 * wrapped Java instances and unwrapping them.
 */
package cn.zenravio.zipfile.compress;

import org.python.core.PyJavaInstance;
import org.python.core.PyObject;

public class JavaInstanceConverter extends ObjectConverter2 {

    @Override
    public String getJavaTypeName(PyObject pyObject) {
        return pyObject.getType().getFullName();
    }

    @Override
    public boolean isJavaInstance(Object obj) {
        return obj instanceof PyJavaInstance;
    }

    @Override
    public Object unwrapJavaObject(Object obj) {
        // The cast holds only for objects that isJavaInstance accepts; Object.class asks for the
        // wrapped value as-is.
        return ((PyJavaInstance) obj).__tojava__(Object.class);
    }
}
