/*
 * Creates threads from Executors.defaultThreadFactory, each running the task wrapped in a
 * PriorityRunnable with value 0 and carrying the given name.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@Keep
public class NamedThreadFactory implements ThreadFactory
{
    public final String name;
    public final int priority;
    public final ThreadFactory defaultFactory;
    
    @Keep
    public NamedThreadFactory(@RecentlyNonNull final String s) {
        this(s, 0);
    }
    
    public NamedThreadFactory(final String s, final int n) {
        this.defaultFactory = Executors.defaultThreadFactory();
        this.name = ObjectUtils.requireNonNull(s, "Name must not be null");
        this.priority = 0;
    }
    
    @RecentlyNonNull
    @Override
    public Thread newThread(@RecentlyNonNull final Runnable runnable) {
        final Thread thread = this.defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        // Every thread from this factory gets the same name, replacing the default factory's
        // pool-and-thread-number name.
        thread.setName(this.name);
        return thread;
    }
}
