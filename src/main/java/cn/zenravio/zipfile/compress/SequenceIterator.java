/*
 * Walks a FreeMarker sequence model by index, using a size that is read once when the iterator is
 * built.
 */
package cn.zenravio.zipfile.compress;

import freemarker.template.TemplateModelException;
import freemarker.template.TemplateModelIterator;
import freemarker.template.TemplateSequenceModel;
import freemarker.template.TemplateModel;

public class SequenceIterator implements TemplateModelIterator {
    public final TemplateSequenceModel sequence;

    public final int size;

    public int index = 0;

    public SequenceIterator(TemplateSequenceModel sequence)
            throws TemplateModelException {
        this.sequence = sequence;
        // The size is captured here, so items added to the sequence later are not visited.
        size = sequence.size();
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public TemplateModel next() throws TemplateModelException {
        // Does not check hasNext itself; the index still advances past size if next is called at
        // the end.
        return sequence.get(index++);
    }

}
