package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

import cn.zenravio.zipfile.compress.Resource.ResourceFactory;

import java.util.HashMap;
import java.util.Map;

/** Stores and manages registered {@link ResourceFactory}s. */
public class FactoryRegistry {
  /**
   * Keyed by each factory's getResourceClass(). Registering a second factory for the same class
   * replaces the first one.
   */
  public final Map<Class<?>, ResourceFactory<?>> factories = new HashMap<>();
  @SuppressWarnings("unchecked")
  public static final ResourceFactory<?> DEFAULT_FACTORY =
      new ResourceFactory<Object>() {
        @NonNull
        @Override
        public Resource<Object> build(@NonNull Object value) {
          return new ValueResource(value);
        }

        @NonNull
        @Override
        public Class<Object> getResourceClass() {
          // DEFAULT_FACTORY must never be passed to register, because register calls this method.
          throw new UnsupportedOperationException("Not implemented");
        }
      };

  @NonNull
  @SuppressWarnings("unchecked")
  public synchronized <T> Resource<T> build(@NonNull T value) {
    Preconditions.checkNotNull(value);

    ResourceFactory<?> factory = factories.get(value.getClass());
    if (factory == null) {
      // If no factory is keyed by the exact class, the first factory whose class is a supertype
      // wins. HashMap iteration order is unspecified, so when several registered classes match,
      // which one is used is not determined.
      for (ResourceFactory<?> registeredFactory : factories.values()) {
        if (registeredFactory.getResourceClass().isAssignableFrom(value.getClass())) {
          factory = registeredFactory;
          break;
        }
      }
    }
    // Unmatched values are wrapped in a ValueResource, whose recycle does nothing.
    factory = factory == null ? DEFAULT_FACTORY : factory;

    return ((ResourceFactory<T>) factory).build(value);
  }

  public synchronized void register(@NonNull ResourceFactory<?> factory) {
    factories.put(factory.getResourceClass(), factory);
  }

  public static final class ValueResource implements Resource<Object> {
    public final Object value;

    public ValueResource(@NonNull Object value) {
      this.value = value;
    }

    @NonNull
    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void recycle() {
      // Do nothing.
    }
  }
}
