/*
 * Holds an ordered list of extension entries as a sequence. It is built either from an existing
 * sequence, whose elements are each checked to convert, or from an entry array, and toPrimitive
 * hands back the stored sequence.
 */
package cn.zenravio.zipfile.compress;

import java.util.Enumeration;

public class ExtensionList extends EncodableObject {
    public SequenceObject sequence;

    public ExtensionList(SequenceObject sequenceObject) {
        Enumeration objects = sequenceObject.getObjects();
        // Every element has to convert to an entry
        while (objects.hasMoreElements()) {
            ExtensionEntry.getInstance(objects.nextElement());
        }
        this.sequence = sequenceObject;
    }

    /**
     * Returns an existing list unchanged, returns null for null, and otherwise wraps whatever
     * SequenceObject.getInstance makes of obj.
     */
    public static ExtensionList getInstance(Object obj) {
        if (obj instanceof ExtensionList) {
            return (ExtensionList) obj;
        }
        if (obj != null) {
            return new ExtensionList(SequenceObject.getInstance(obj));
        }
        return null;
    }

    @Override
    public PrimitiveObject toPrimitive() {
        return this.sequence;
    }

    public ExtensionList(ExtensionEntry[] entries) {
        this.sequence = new ArraySequence(entries);
    }

    public ExtensionEntry[] getExtensions() {
        // Each element is converted afresh on every call, so every call returns a new array.
        ExtensionEntry[] entries = new ExtensionEntry[this.sequence.size()];
        for (int i = 0; i != entries.length; i++) {
            entries[i] = ExtensionEntry.getInstance(this.sequence.getObjectAt(i));
        }
        return entries;
    }
}
