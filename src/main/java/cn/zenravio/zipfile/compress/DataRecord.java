/*
 * Pairs a timestamp with a byte payload and moves it through StreamSerializer as a long followed
 * by a byte array. readRecord reads the fields in exactly the order writeRecord writes them, so
 * the two methods must change together or records stop round-tripping.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataRecord {

  public long timestamp;
  /**
   * Stored by reference; getData returns this same array rather than a copy.
   */
  public byte[] data;

  public DataRecord(long timestamp, byte[] data) {
    this.timestamp = timestamp;
    this.data = data;
  }

  public static DataRecord readRecord(InputStream inputStream) throws IOException {
    long timestamp = StreamSerializer.readLong(inputStream);

    byte[] dataBytes = StreamSerializer.readBytes(inputStream);

    DataRecord dataRecord = new DataRecord(timestamp, dataBytes);
    return dataRecord;
  }

  public void writeRecord(OutputStream outputStream) throws IOException {

    StreamSerializer.writeLong(this.timestamp, outputStream);
    StreamSerializer.writeBytes(this.data, outputStream);
  }

  public byte[] getData() {
    return this.data;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
