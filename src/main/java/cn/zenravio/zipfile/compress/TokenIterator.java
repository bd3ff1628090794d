package cn.zenravio.zipfile.compress;

import java.util.Iterator;

/** Iterator that moves a token at a time */
public interface TokenIterator extends Iterator<Object>
{
    /**
     * Returns the next token as a String. Unlike next(), the result is typed.
     */
    String nextToken();
    @Override
    boolean hasNext();
}
