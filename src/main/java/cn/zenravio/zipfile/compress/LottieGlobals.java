/*
 * Keeps process-wide static state for nested trace sections and for lazily created network cache
 * and fetcher singletons. Tracing works as a stack of up to MAX_DEPTH entries. beginSection
 * records a name and start time and opens a TraceCompat section, and endSection pops the top
 * entry, requires a matching name, closes the section and returns the elapsed milliseconds. The
 * cache and fetcher are built on first request with double-checked locking, and the provider and
 * factory setters affect only instances not yet created.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.os.TraceCompat;

import java.io.File;
import com.airbnb.lottie.network.LottieNetworkCacheProvider;
import com.airbnb.lottie.network.LottieNetworkFetcher;
import com.airbnb.lottie.network.DefaultLottieNetworkFetcher;
import com.airbnb.lottie.network.NetworkCache;
import com.airbnb.lottie.network.NetworkFetcher;

/**
 * Global Lottie configuration.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LottieGlobals {

  /**
   * Enable or disable trace logging.
   */
  public static void setTraceEnabled(boolean enable) {
    // Returning early on an unchanged value keeps open sections intact. A change from false to
    // true allocates fresh arrays but leaves traceDepth as it was.
    if (traceEnabled == enable) {
      return;
    }
    traceEnabled = enable;

    if (traceEnabled) {
      sectionNames = new String[MAX_DEPTH];
      sectionStartNanos = new long[MAX_DEPTH];
    }
  }

  public static boolean debugEnabled;
  public static final String TAG = "LOTTIE";
  public static final int MAX_DEPTH = 20;
  public static int traceDepth = 0;
  public static String[] sectionNames;
  public static long[] sectionStartNanos;
  public static int droppedSections;
  public static boolean traceEnabled = false;

  /**
   * Trace section beginning.
   */
  public static void beginSection(String section) {
    if (!traceEnabled) {
      return;
    }

    // Sections beyond depth 20 only raise droppedSections and open no TraceCompat section;
    // endSection consumes these first.
    if (traceDepth == MAX_DEPTH) {
      droppedSections++;
      return;
    }
    sectionNames[traceDepth] = section;
    sectionStartNanos[traceDepth] = System.nanoTime();
    // Systrace
    TraceCompat.beginSection(section);

    //noinspection ConstantConditions
    traceDepth++;
  }

  /**
   * Trace section ending.
   */
  public static float endSection(String section) {
    // Checked before the enabled flag and before popping, so the innermost, unrecorded sections
    // close first. After 22 nested begins, the first two ends return 0 without touching the stack
    // or checking the name.
    if (droppedSections > 0) {
      droppedSections--;
      return 0;
    }

    if (!traceEnabled) {
      return 0;
    }

    //noinspection ConstantConditions
    traceDepth--;
    if (traceDepth == -1) {
      throw new IllegalStateException("Can't end trace section. There are none.");
    }
    // Sections must end in the reverse order of beginning; any other name throws.
    if (!section.equals(sectionNames[traceDepth])) {
      throw new IllegalStateException(
          "Unbalanced trace call " + section + ". Expected " + sectionNames[traceDepth] + ".");
    }

    // Systrace
    TraceCompat.endSection();

    // For example, 2,500,000 ns gives 2.5 ms.
    float durationMs = (System.nanoTime() - sectionStartNanos[traceDepth]) / 1000000f;
    return durationMs;
  }

  public static LottieNetworkCacheProvider cacheDirProvider;

  public static LottieNetworkFetcher networkFetcherFactory;

  /**
   * volatile lets the unlocked first read see a fully built instance.
   */
  public static volatile NetworkCache networkCache;

  public static volatile NetworkFetcher networkFetcher;

  @NonNull
  public static NetworkCache getNetworkCache(@NonNull Context context) {
    NetworkCache instance = networkCache;
    if (instance == null) {
      synchronized (NetworkCache.class) {
        instance = networkCache;
        if (instance == null) {
          // The anonymous default provider keeps the application context rather than the caller's,
          // and resolves lottie_network_cache inside its cache directory.
          final Context appContext = context.getApplicationContext();
          LottieNetworkCacheProvider provider = cacheDirProvider != null
              ? cacheDirProvider
              : new LottieNetworkCacheProvider() {
                @NonNull
                @Override
                public File getCacheDir() {
                  return new File(appContext.getCacheDir(), "lottie_network_cache");
                }
              };
          instance = new NetworkCache(provider);
          networkCache = instance;
        }
      }
    }
    return instance;
  }

  @NonNull
  public static NetworkFetcher getNetworkFetcher(@NonNull Context context) {
    NetworkFetcher instance = networkFetcher;
    if (instance == null) {
      synchronized (NetworkFetcher.class) {
        instance = networkFetcher;
        if (instance == null) {
          // The fetcher shares the cache singleton and creates it first if needed.
          instance = new NetworkFetcher(getNetworkCache(context),
              networkFetcherFactory != null ? networkFetcherFactory
                  : new DefaultLottieNetworkFetcher());
          networkFetcher = instance;
        }
      }
    }
    return instance;
  }

  /**
   * Affects the cache only if called before the first getNetworkCache.
   */
  public static void setCacheDirProvider(LottieNetworkCacheProvider provider) {
    cacheDirProvider = provider;
  }

  public static void setNetworkFetcherFactory(LottieNetworkFetcher factory) {
    networkFetcherFactory = factory;
  }
}
