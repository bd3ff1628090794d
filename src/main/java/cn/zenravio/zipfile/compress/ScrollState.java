/*
 * Plain int constants that name three scroll phases, for use wherever an int state is expected.
 */
package cn.zenravio.zipfile.compress;

public interface ScrollState {
    int idle = 0;
    int dragging = 1;
    int settling = 2;
}
