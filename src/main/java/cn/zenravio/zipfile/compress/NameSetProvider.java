package cn.zenravio.zipfile.compress;

import java.util.Set;

/**
 * Specifies an interface for providing a set of names.
 */
@Deprecated
public interface NameSetProvider {

    /**
     * Returns a set of names.
     *
     * @return the set of names
     */
    Set<String> getNames();
}
