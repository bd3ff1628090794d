/*
 * Picks a DataRewinder factory for a value by its runtime class and builds a rewinder with it.
 * register stores factories keyed by their data class; build tries an exact class match, then a
 * registered factory whose data class is a supertype, then a fallback that wraps the value in
 * ValueResource. Both methods are synchronized on the registry, so lookups and registrations from
 * different threads don't interleave.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder.Factory;

import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.util.Preconditions;

/** Stores and manages registered {@link ResourceFactory}s. */
public class FactoryRegistry {
  /**
   * One entry per data class; registering a second factory for the same class replaces the first.
   */
  public final Map<Class<?>, Factory<?>> factories = new HashMap<>();
  @SuppressWarnings("unchecked")
  public static final Factory<?> DEFAULT_FACTORY =
      new Factory<Object>() {
        @NonNull
        @Override
        public DataRewinder<Object> build(@NonNull Object value) {
          return new ValueResource(value);
        }

        @NonNull
        @Override
        public Class<Object> getDataClass() {
          throw new UnsupportedOperationException("Not implemented");
        }
      };

  @NonNull
  @SuppressWarnings("unchecked")
  public synchronized <T> DataRewinder<T> build(@NonNull T value) {
    Preconditions.checkNotNull(value);

    Factory<?> factory = factories.get(value.getClass());
    if (factory == null) {
      // HashMap iteration order is unspecified, so when several registered data classes are
      // supertypes of the value, which one is used is not fixed.
      for (Factory<?> registeredFactory : factories.values()) {
        if (registeredFactory.getDataClass().isAssignableFrom(value.getClass())) {
          factory = registeredFactory;
          break;
        }
      }
    }
    factory = factory == null ? DEFAULT_FACTORY : factory;

    return ((Factory<T>) factory).build(value);
  }

  public synchronized void register(@NonNull Factory<?> factory) {
    factories.put(factory.getDataClass(), factory);
  }

  public static final class ValueResource implements DataRewinder<Object> {
    public final Object value;

    public ValueResource(@NonNull Object value) {
      this.value = value;
    }

    @NonNull
    @Override
    public Object rewindAndGet() {
      return value;
    }

    @Override
    public void cleanup() {
      // Do nothing.
    }
  }
}
