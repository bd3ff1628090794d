/*
 * Collects binary message content in an in-memory buffer: raw bytes, byte ranges and strings
 * encoded with the chosen charset, with writeLine adding a single newline byte after the text.
 * toByteArray returns a copy of everything written so far.
 */
package cn.zenravio.zipfile.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Small wrapper class to compose binary messages.
 */
public class ByteArrayWriter
{
    public ByteArrayOutputStream buffer;
    public String charset;

    public ByteArrayWriter()
    {
        this("ISO-8859-1");
    }

    public ByteArrayWriter(String charset)
    {
        buffer = new ByteArrayOutputStream();
        this.charset = charset;
    }

    public void writeByte(int i)
    {
        buffer.write(i);
    }

    public void writeBytes(byte[] b)
    {
        buffer.write(b, 0, b.length);
    }

    public void writeBytesRange(byte[] b, int idx, int len)
    {
        buffer.write(b, idx, len);
    }

    public void writeLine(String s) throws IOException
    {
        // An unknown charset name makes getBytes throw here, before any byte reaches the buffer.
        writeBytes(s.getBytes(charset));
        writeByte('\n');
    }

    public void writeNewline()
    {
        writeByte('\n');
    }

    public void writeString(String s) throws IOException
    {
        writeBytes(s.getBytes(charset));
    }

    public byte[] toByteArray()
    {
        return buffer.toByteArray();
    }

}
