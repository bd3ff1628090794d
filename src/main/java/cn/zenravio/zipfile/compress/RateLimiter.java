/*
 * Paces work to a target number of iterations per second. It tracks an accumulated iteration count
 * from a base time in microseconds and reports either the time the work should have reached or,
 * when far behind, the lag.
 */
package cn.zenravio.zipfile.compress;

public class RateLimiter {

    public RateLimiter(int iterationsPerSec) {
        this.rate = iterationsPerSec;
    }

    public static long scaleToMillis(long count, int rate) {
        return (1000 * count) / rate;
    }

    /**
     * 500 iterations at rate 1000 gives 500000 microseconds. A rate of zero throws
     * ArithmeticException.
     */
    public static long scaleToMicros(long count, int rate) {
        return (1000000 * count) / rate;
    }

    public int rate;
    public long accumulated;
    public long lastTime;
    public long lag;

    public int getRemainingBudget(int iterationsSinceLastCheck) {
        if (lag == 0L) {
            return 0;
        }
        long time = scaleToMicros(iterationsSinceLastCheck, rate);
        // Tells how many batches of this size would fit into the recorded lag. It is zero whenever
        // the last throttle call was on schedule.
        return (int) (lag / time);
    }

    public long getLag(long currentTime) {
        return currentTime - lag;
    }

    public long throttle(int iterationsSinceLastCheck) {
        long time = scaleToMicros(iterationsSinceLastCheck, rate);
        long current = System.nanoTime() / 1000 - time;
        if (accumulated == 0) {
            lastTime = current;
        }
        long desired = lastTime + scaleToMicros(accumulated, rate);
        long deltaTime = current - desired;
        // Real time more than two batches past the schedule counts as falling behind. The baseline
        // restarts at the current time and the shortfall is kept in lag.
        if (deltaTime >= time * 2) {
            lastTime = current;
            accumulated = iterationsSinceLastCheck;
            lag = deltaTime;
            return current;
        }
        lag = 0L;
        accumulated += iterationsSinceLastCheck;
        return desired;
    }
}
