package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;
import androidx.annotation.RecentlyNonNull;

/**
 * Holds a value.
 *
 * @param <T> The reference type
 */
public class ValueHolder<T extends ValueBound> {

    /**
     * The held value
     */
    public T value;

    /**
     * Constructs a new value holder
     */
    public ValueHolder() {
        // Do nothing
    }

    /**
     * Constructs a new value holder with the given held value
     *
     * @param value The held value
     */
    public ValueHolder(@RecentlyNonNull T value) {
        // The no-argument constructor leaves value null until setValue is called.
        this.value = value;
    }

    /**
     * Gets the held value
     *
     * @return The value
     */
    @NonNull
    public T getValue() {
        return this.value;
    }

    /**
     * Sets the held value
     *
     * @param value The value to hold
     */
    public void setValue(@RecentlyNonNull T value) {
        this.value = value;
    }
}
