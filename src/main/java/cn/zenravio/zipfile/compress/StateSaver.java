/*
 * Single-method callback contract for writing an object's state into a supplied Bundle.
 */
package cn.zenravio.zipfile.compress;

import android.os.Bundle;

public interface StateSaver {
    void saveState(Bundle outState);
}
