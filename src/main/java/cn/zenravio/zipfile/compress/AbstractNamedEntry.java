/*
 * Base entry built either empty or from a key and value; subclasses must supply a name and a
 * description.
 */
package cn.zenravio.zipfile.compress;

public abstract class AbstractNamedEntry extends BaseEntry {

    public AbstractNamedEntry() {

    }

    public AbstractNamedEntry(String key, String value) {
        super(key,value);
    }
    public abstract String getName();

    public abstract String getDescription();

}
