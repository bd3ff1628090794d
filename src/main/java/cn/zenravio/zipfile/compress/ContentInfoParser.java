/*
 * Parses an element sequence from a SerialReader in a fixed order: the first element always goes
 * through MessageHeader.getInstance, then up to three optional elements are recognised by their
 * runtime type. The constructor consumes these elements eagerly and keeps the reader, so
 * getLazyValue can later read one more element from the same position. fromObject accepts either a
 * sequence element or a reader directly.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public class ContentInfoParser
{
    public MessageHeader trailer;
    public FirstOptionalType firstOptional;
    public SecondOptionalType secondOptional;
    public TrailerType header;
    public SerialReader reader;
    public LazyAsn lazyValue;

    public ContentInfoParser(SerialReader reader)
            throws IOException {
        this.reader = reader;
        this.trailer = MessageHeader.getInstance(reader.readObject());

        // Each optional check reads ahead one element; on a type mismatch that element falls
        // through to the next check, and one matching no check is consumed and discarded.
        ElementObject element = reader.readObject();
        if (element instanceof FirstOptionalType)
        {
            this.firstOptional = FirstOptionalType.getInstance(element);
            element = reader.readObject();
        }
        if ((element instanceof SecondOptionalType) || (element instanceof SerialReader))
        {
            this.secondOptional = SecondOptionalType.getInstance(element.toPrimitive());
            element = reader.readObject();
        }
        if (element instanceof TrailerType)
            this.header = ((TrailerType)element);
    }

    /**
     * Any other input, including null, yields null rather than an exception.
     */
    public static ContentInfoParser fromObject(Object obj) throws IOException {
        if ((obj instanceof SequenceElement)) {
            return new ContentInfoParser(((SequenceElement)obj).reader());
        }if ((obj instanceof SerialReader)) {
            return new ContentInfoParser((SerialReader)obj);
        }
        return null;
    }

    public TrailerType getTrailer()
    {
        return this.header;
    }

    public FirstOptionalType getFirstOptional()
    {
        return this.firstOptional;
    }

    public SecondOptionalType getSecondOptional()
    {
        return this.secondOptional;
    }

    // 延迟读取下一个元素
    public LazyAsn getLazyValue()
            throws IOException
    {
        // Only the first call reads from the reader; later calls return the cached value.
        if (this.lazyValue == null) {
            this.lazyValue = LazyAsn.getInstance(this.reader.readObject().toPrimitive());
        }

        return this.lazyValue;
    }
}
