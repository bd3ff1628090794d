/*
 * Pairs a name with a string-to-string map; the fields are final, but the map is stored as passed,
 * so changes made to it elsewhere show through.
 */
package cn.zenravio.zipfile.compress;

import java.util.Map;

public class NamedValues {
    public final String name;
    public final Map<String, String> values;

    public NamedValues(String name, Map<String, String> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
