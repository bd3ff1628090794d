/*
 * Provides one shared fixed-size executor, built once in the static initializer and returned by
 * getExecutor, with an unbounded LinkedBlockingQueue for waiting tasks.
 */
package cn.zenravio.zipfile.compress;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 获取cpu线程池
 */
public class CpuThreadPool {
    public static final ThreadPoolExecutor EXECUTOR;

    static {
        // With 4 available processors this gives 5 core and 5 maximum threads.
        int cpuCount = Runtime.getRuntime().availableProcessors() + 1;
        // 固定大小线程池：核心线程数与最大线程数均为 CPU 数 + 1
        EXECUTOR = new CustomThreadPool(cpuCount,
                cpuCount, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), new RejectHandler());
    }

    public CpuThreadPool() {
        // instance is not allowed
        throw new RuntimeException("can not be a instance");
    }

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }
}
