/*
 * Supplies ScheduledExecutorProvider with scheduled executors by delegating each request to
 * ExecutorServices.get(), passing the fixed arguments 1 and Flags.FLAG_TWO.
 */
package cn.zenravio.zipfile.compress;

import java.util.concurrent.ScheduledExecutorService;

public final class ScheduledExecutorFactory implements ScheduledExecutorProvider.Factory {
    @Override // ScheduledExecutorProvider.Factory
    public final ScheduledExecutorService createScheduledExecutor() {
        return ExecutorServices.get().newScheduledExecutor(1, Flags.FLAG_TWO);
    }
}
