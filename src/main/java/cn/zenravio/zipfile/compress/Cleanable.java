/*
 * Single-method contract: implementers do their cleanup work when clean is called.
 */
package cn.zenravio.zipfile.compress;

public interface Cleanable {
    void clean();
}
