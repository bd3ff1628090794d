package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

/**
 * Applies a {@link LottieConfig} to the global settings.
 *
 * @see #apply(LottieConfig)
 */
public class LottieInitializer {

  /**
   * Passes each value of the given configuration to {@link LottieGlobals}.
   */
  public static void apply(@NonNull LottieConfig config) {
    // Set these before the first network load: the cache and fetcher are created once and then
    // keep their settings.
    LottieGlobals.setTraceEnabled(config.traceEnabled);
    LottieGlobals.setCacheDirProvider(config.cacheDirProvider);
    LottieGlobals.setNetworkFetcherFactory(config.networkFetcherFactory);
  }
}
