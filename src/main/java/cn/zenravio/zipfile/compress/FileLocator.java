/*
 * Lets FileUtils4's locator methods resolve paths through a supplied strategy.
 */
package cn.zenravio.zipfile.compress;

import java.io.File;

/**
 * Finds the file for a path, for FileUtils4; null when there is none.
 */
public interface FileLocator {
    File get(String path);
}
