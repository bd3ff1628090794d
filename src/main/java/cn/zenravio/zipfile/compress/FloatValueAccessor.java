/*
 * ValueHolder specialized to read and write a single float value.
 */
package cn.zenravio.zipfile.compress;

public interface FloatValueAccessor extends ValueHolder {
    float getValue();

    void setValue(float value);
}
