/*
 * Turns the path strings a subclass supplies through getPaths into File objects. It keeps only
 * those that exist and are readable at the moment getFiles runs, so the list can shrink as files
 * change.
 */
package cn.zenravio.zipfile.compress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ReadableFileSource implements FileSource {

    @Override
    public List<File> getFiles() {
        List<File> files = new ArrayList<>();
        String[] paths = this.getPaths();
        // A null path array gives an empty list, not null.
        if (paths != null) {
            String[] pathArray = paths;
            int count = paths.length;

            for (int i = 0; i < count; ++i) {
                String path = pathArray[i];
                File file = new File(path);

                try {
                    if (file.exists() && file.canRead()) {
                        files.add(file);
                    }
                } catch (SecurityException ignored) {
                    // paths that cannot be checked are skipped
                }
            }
        }

        return files;
    }

    /**
     * getFiles calls this on every call, so the result can differ between calls.
     */
    public abstract String[] getPaths();
}
