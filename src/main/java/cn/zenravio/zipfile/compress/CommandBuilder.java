/*
 * Builds 7z command strings for extracting an archive, with or without a password, and for
 * creating one from a list of paths. Every path and password goes through escapeQuotes before it
 * is placed inside single quotes, so a quote inside a name does not end the quoted argument early.
 * The unzip methods only delegate to the extract methods, so both names produce the same command.
 */
package cn.zenravio.zipfile.compress;

import java.util.List;

/**
 * 7z command lines for P7ZipApi.executeCommand. Paths are single-quoted; "-aoa" overwrites
 * existing files without asking.
 */
public class CommandBuilder {

    public static String buildExtractCommand(String archivePath, String outPath) {
        // The -o switch and the output path share one quoted argument because 7z expects no space
        // between the switch and its value.
        return String.format("7z x '%s' '-o%s' -aoa", escapeQuotes(archivePath), escapeQuotes(outPath));
    }

    public static String buildExtractCommandWithPassword(String archivePath, String outPath, String password) {
        return String.format("7z x '%s' '-o%s' '-p%s' -aoa", escapeQuotes(archivePath), escapeQuotes(outPath), escapeQuotes(password));
    }

    /**
     * P7ZipApi splits the line itself, not a shell: inside single quotes a quote is written \'.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "\\'");
    }

    public static String buildUnzipCommand(String archivePath, String outPath) {
        return buildExtractCommand(archivePath, outPath);
    }

    public static String buildUnzipCommandWithPassword(String archivePath, String outPath, String password) {
        return buildExtractCommandWithPassword(archivePath, outPath, password);
    }

    /**
     * The archive type follows the output name's extension; level is 7z's -mx (0-9), a non-zero
     * volumeSize splits the archive into volumes of that many MB.
     */
    public static String buildCompressCommand(List<String> files, String outPath, String password, int level, int volumeSize) {
        // The archive name comes right after "a", then each input path, then the switches. An
        // empty files list gives a command that names only the archive.
        StringBuilder cmd = new StringBuilder("7z a '").append(escapeQuotes(outPath)).append("'");
        for (String file : files) {
            cmd.append(" '").append(escapeQuotes(file)).append("'");
        }
        cmd.append(" -mx=").append(level);
        // For volumeSize 5 the appended switch is " -v5m".
        if (volumeSize != 0) {
            cmd.append(" -v").append(volumeSize).append("m");
        }
        if (password != null && !password.isEmpty()) {
            cmd.append(" '-p").append(escapeQuotes(password)).append("'");
        }
        return cmd.toString();
    }
}
