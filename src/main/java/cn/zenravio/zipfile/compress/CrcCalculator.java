/*
 * Computes the CRC-32 of a file by streaming it through java.util.zip.CRC32 in 16384-byte chunks,
 * optionally reporting each chunk's length to a ProgressMonitor that can cancel the run.
 * calculateCrc is the call without a monitor. Exceptions raised inside the try come out wrapped in
 * a ZipException, and the finally block closes the stream whenever it was opened.
 */
package cn.zenravio.zipfile.compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import net.lingala.zip4j.exception.ZipException;

public class CrcCalculator {
	public static final int BUFFER_SIZE = 16384;
	
	public static long calculateCrc(String inputFile) throws ZipException {
		return calculateCrcWithProgress(inputFile, null);
	}

	public static long calculateCrcWithProgress(String inputFile, ProgressMonitor progressMonitor) throws ZipException {
		if (!FileUtils5.checkFileExists(inputFile)) {
			throw new ZipException("input file is null or empty, cannot calculate CRC for the file");
		}

		InputStream in = null;

		try {
			FileUtils5.checkFileReadAccess(inputFile);

			in = new FileInputStream(new File(inputFile));

			byte[] inputBytes = new byte[BUFFER_SIZE];
			int length = 0;
			CRC32 crc = new CRC32();

			// read returns -1 only at end of file, and only the first length bytes of a short read
			// reach the checksum, so bytes left over from the previous chunk never do.
			while ((length = in.read(inputBytes)) != -1) {
				crc.update(inputBytes, 0, length);
				if(progressMonitor != null) {
					progressMonitor.updateWorkCompleted(length);
					// stop when the monitor asks to cancel
					if(progressMonitor.isCancelRequested()) {
						progressMonitor.setResult(3);
						progressMonitor.setState(0);
						// 0 is also a possible CRC, so a caller can only tell a cancel from a
						// result by checking the monitor.
						return 0;
					}
				}
			}

			return crc.getValue();
		} catch (IOException e) {
			throw new ZipException(e);
		} catch (Exception e) {
			throw new ZipException(e);
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					throw new ZipException("error while closing the file after calculating crc");
				}
			}
		}
	}

}
