package cn.zenravio.zipfile.compress;

/**
 * Asks the scanned-file lists to reload; carries no data.
 */
public class FileRefreshEvent {
}
