/*
 * Implements the Flate codec for a filter chain. Decoding skips a two-byte header, inflates the
 * raw deflate data, and writes it through a predictor wrapper built from the decode parameters.
 * Encoding deflates the input at the level from getDeflateLevel. inflateStream keeps whatever
 * output it has already produced if the data later turns out corrupt.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public final class DeflateCompression extends FlateFilter {
    @Override
    public DecodeResult decodeInternal(InputStream encoded, OutputStream decoded, PdfDictionary parameters, int index)
            throws IOException {
        // These parameters are passed to PredictorStreams.wrap, which wraps the decoded output
        // stream.
        PdfDictionary decodeParms = getDecodeParams(parameters, index);

        try {
            inflateStream(encoded, PredictorStreams.wrap(decoded, decodeParms));
        } catch (DataFormatException e) {
            // Wrapping the exception lets callers handle only IOException.
            throw new IOException(e);
        }
        return new DecodeResult(parameters);
    }

    @Override
    public void encodeInternal(InputStream input, OutputStream encoded, PdfDictionary parameters)
            throws IOException {
        int compressionLevel = getDeflateLevel();
        Deflater deflater = new Deflater(compressionLevel);
        DeflaterOutputStream out = new DeflaterOutputStream(encoded, deflater);

        IoUtils.copy(input, out);

        // Closing the deflater stream writes the final deflate block, so it must happen before the
        // flush and before the Deflater is ended.
        out.close();
        encoded.flush();

        // release Deflater native resources directly so that it doesn't pile up
        deflater.end();
    }

    public final void inflateStream(InputStream compressed, OutputStream decompressed)
            throws IOException, DataFormatException {
        // cmp becomes 1 once any bytes are written. After that, a DataFormatException just stops
        // decoding and keeps the partial result; an error before any output is rethrown.
        int cmp = 0;
        byte[] inputBuf = new byte[2048];

        // skip the two-byte zlib header; the inflater below works on raw deflate data
        compressed.read();
        compressed.read();

        // If the stream ends right after the header, read returns -1, nothing is inflated and only
        // the flush runs.
        int size = compressed.read(inputBuf);
        if (size > 0) {
            // nowrap=true makes the Inflater expect raw deflate data with no zlib header or
            // checksum, matching the two bytes skipped above.
            Inflater inf = new Inflater(true);
            inf.setInput(inputBuf, 0, size);

            byte[] outBuf = new byte[1024];
            try {
                while (true) {
                    try {
                        size = inf.inflate(outBuf);
                    } catch (DataFormatException e) {
                        if (cmp != 0) {
                            break;
                        }

                        throw e;
                    }

                    // A zero-byte inflate means the input is used up or the data ended. The buffer
                    // is refilled only while the inflater is unfinished, needs no dictionary and
                    // the stream reports available bytes.
                    if (size != 0) {
                        cmp = 1;
                        decompressed.write(outBuf, 0, size);
                    } else {
                        if (!inf.finished() && !inf.needsDictionary() && compressed.available() != 0) {
                            inf.setInput(inputBuf, 0, compressed.read(inputBuf));
                            continue;
                        }

                        break;
                    }
                }
            } finally {
                // Frees the native inflater even when an exception escapes the loop.
                inf.end();
            }
        }

        decompressed.flush();
    }
}
