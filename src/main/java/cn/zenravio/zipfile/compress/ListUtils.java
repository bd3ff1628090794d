/*
 * Null-safe emptiness check for raw lists; a null list counts as empty, just as a list of size
 * zero does.
 */
package cn.zenravio.zipfile.compress;

import java.util.List;

public class ListUtils {
    /**
     * List集合判空
     *
     * @param list
     * @return
     */
    public static boolean isListEmpty(List list) {
        if (list == null || list.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to isListEmpty, so both names always agree.
     */
    public static boolean isEmpty(List list) {
        return isListEmpty(list);
    }
}
