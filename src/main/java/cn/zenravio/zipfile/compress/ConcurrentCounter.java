/*
 * CounterBase subclass adding one atomic integer counter that starts at zero.
 */
package cn.zenravio.zipfile.compress;

import java.util.concurrent.atomic.AtomicInteger;

public class ConcurrentCounter extends CounterBase {
    public final AtomicInteger counter = new AtomicInteger();
}
