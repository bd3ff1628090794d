// Stand-in for p7zip-for-Android's JNI entry point (com.hzy:libp7zip, not served): the command
// line is run by the host's `7z` (Debian p7zip-full) and its exit code is returned.
package com.hzy.libp7zip;

import java.util.ArrayList;
import java.util.List;

public class P7ZipApi {

    /**
     * Runs a 7z command line such as {@code 7z x 'a.zip' '-o/out' -aoa}. Arguments are split on
     * blanks; single or double quotes group an argument. Returns 7z's exit code (0 ok, 1 warning,
     * 2 fatal error, 7 bad command line, 8 out of memory, 255 stopped); -1 if 7z can't be run.
     */
    public static int executeCommand(String command) {
        List<String> args = splitCommand(command);
        if (args.isEmpty()) {
            return 7;
        }
        args.set(0, "7z");
        try {
            Process process = new ProcessBuilder(args)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectInput(ProcessBuilder.Redirect.from(new java.io.File("/dev/null")))
                    .start();
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static List<String> splitCommand(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        boolean inArg = false;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    arg.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                inArg = true;
            } else if (Character.isWhitespace(c)) {
                if (inArg) {
                    args.add(arg.toString());
                    arg.setLength(0);
                    inArg = false;
                }
            } else {
                arg.append(c);
                inArg = true;
            }
        }
        if (inArg) {
            args.add(arg.toString());
        }
        return args;
    }
}
