/*
 * Writes an element object by handing this stream to the writer held by the object's root, so that
 * writer emits the bytes; a null object raises an IOException.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.OutputStream;

public class ObjectVisitorOutputStream extends VisitorOutputStream {

    public ObjectVisitorOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void writeObject(ElementObject out) throws IOException {
        if (out == null) {
            throw new IOException("null object detected");
        }

        out.getRoot().getWriter().writeTo(this);
    }
}
