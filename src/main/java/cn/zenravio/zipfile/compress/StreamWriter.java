package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a byte range, or a file given by name, to a caller-supplied stream. Each method returns
 * an int.
 */
public interface StreamWriter {

   /**
    * @param buffer what to write
    * @param offset beginning offset
    * @param length length of buffer
    * @param out    where to send it
    */
   int writeBlock(byte[] buffer, int offset, int length, OutputStream out) throws IOException;

   /**
    * @param buffer what to write
    * @param offset beginning offset
    * @param length length of buffer
    * @param out    where to send it
    */
   int writeChunk(byte[] buffer, int offset, int length, OutputStream out) throws IOException;

   /**
    * @param out where to send it
    */
   int writeFile(String file, OutputStream out) throws IOException;
}
