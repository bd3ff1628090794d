/*
 * Declares a keyring that holds Packet entries looked up by alias, is loaded and stored through
 * attribute maps, and can be reset or counted.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public interface KeyStoreBase {

    String PASSWORD = "gnu.crypto.keyring.password";

    String DATA_IN = "gnu.crypto.keyring.data.in";

    String DATA_OUT = "gun.crypto.keyring.data.out";

    boolean containsAlias(String alias);

    void addEntry(Packet entry);

    void load(Map attributes) throws IOException;

    Enumeration aliases();

    void store(Map attributes) throws IOException;

    List get(String alias);

    void remove(String alias);

    void reset();

    int size();

}
