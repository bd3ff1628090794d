/*
 * Output stream that gathers bytes in a fixed buffer (4096 bytes by default) and hands them to the
 * wrapped stream in blocks. Once the buffer is filled and flushed, large arrays are written
 * straight through. close flushes before closing the wrapped stream.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.OutputStream;
import org.bouncycastle.util.Arrays;

public class BufferingOutputStream extends OutputStream
{

   public final OutputStream out;

   public int count;
   public final byte[] buffer;

   public BufferingOutputStream(final OutputStream out)
   {
      this.out = out;
      this.buffer = new byte[4096];
   }

   public BufferingOutputStream(final OutputStream out, final int bufferSize)
   {
      this.out = out;
      this.buffer = new byte[bufferSize];
   }

   @Override
   public void close() throws IOException
   {
      flush();

      out.close();
   }

   @Override
   public void flush() throws IOException
   {
      // Writes only the buffered bytes, then resets count and zeroes the buffer; the wrapped
      // stream's own flush is not called.
      out.write(buffer, 0, count);

      count = 0;

      Arrays.fill(buffer, (byte) 0);
   }

   @Override
   public void write(final int singleByte) throws IOException
   {
      // Flushes as soon as the buffer fills, so the buffer is never left full between calls.
      buffer[count++] = (byte) singleByte;

      if (count == buffer.length)
      {
         flush();
      }
   }

   @Override
   public void write(final byte[] data, int offset, int length) throws IOException
   {
      // Example with a 4096-byte buffer, count 4000 and length 10000: 96 bytes fill the buffer and
      // are flushed, the loop writes 8192 bytes directly, and the last 1712 bytes stay buffered.
      if (length >= buffer.length - count)
      {
         final int chunk = buffer.length - count;

         System.arraycopy(data, offset, buffer, count, chunk);
         count += chunk;

         flush();

         offset += chunk;
         length -= chunk;

         while (length >= buffer.length)
         {
            out.write(data, offset, buffer.length);

            offset += buffer.length;
            length -= buffer.length;
         }
         if (length <= 0)
         {
            return;
         }

         // fall through to re-write data
         System.arraycopy(data, offset, buffer, count, length);
      } else
      {
         System.arraycopy(data, offset, buffer, count, length);
      }
      count += length;
   }
}
