package cn.zenravio.zipfile.compress;

import org.xml.sax.ContentHandler;
import org.apache.tika.sax.ContentHandlerDecorator;

/**
 * ContentHandler filter whose document start and end events do nothing.
 */
public class ContentHandlerAdapter extends ContentHandlerDecorator {

    /**
     * Construct filter for the given handler.
     *
     * @param handler The parent ContentHandler class
     */
    public ContentHandlerAdapter(final ContentHandler handler) {
        super(handler);
    }

    /**
     * Document start and end events are swallowed here, so the wrapped handler never receives them
     * from this filter.
     */
    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

}
