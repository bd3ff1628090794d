/*
 * Writes every path as one flat zip entry named after the file, creating the zip's folder first;
 * closing the stream at the end of the try block finishes the archive.
 */
package cn.zenravio.zipfile.compress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Writes the files into a new zip at zipPath, each under its own name.
     */
    public static void zipFiles(List<String> paths, String zipPath) throws IOException {
        File zipFile = new File(zipPath);
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : paths) {
                File file = new File(path);
                // Entries use the bare file name, so two files called a.txt from different folders
                // make putNextEntry throw a duplicate-entry ZipException.
                out.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        }
    }
}
