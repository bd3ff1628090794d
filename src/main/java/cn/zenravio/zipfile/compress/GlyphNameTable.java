/*
 * Keeps a two-way mapping between integer codes and glyph names, filled by addMapping and queried
 * in both directions.
 */
package cn.zenravio.zipfile.compress;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class GlyphNameTable {
    public Map<Integer, String> codeToName;
    public Map<String, Integer> nameToCode;

    public GlyphNameTable() {
        this.codeToName = new HashMap(250);
        this.nameToCode = new HashMap(250);
    }

    /**
     * Later calls overwrite earlier ones in each map separately: adding 65→A and then 66→A leaves
     * A→66 while 65 still maps to A.
     */
    public void addMapping(int code, String name) {
        this.codeToName.put(code, name);
        this.nameToCode.put(name, code);
    }

    public Map<Integer, String> getCodeToNameMap() {
        return Collections.unmodifiableMap(this.codeToName);
    }

    /**
     * Unknown codes fall back to ".notdef", whereas getCode returns null for an unknown name.
     */
    public String getNameForCode(int code) {
        String name = this.codeToName.get(code);
        if (name != null) {
            return name;
        }
        return ".notdef";
    }

    public Integer getCode(String name) {
        return this.nameToCode.get(name);
    }
}
