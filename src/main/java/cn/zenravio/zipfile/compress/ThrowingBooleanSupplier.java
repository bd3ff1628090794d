/*
 * A boolean-returning callback whose getAsBoolean may throw any checked Exception.
 */
package cn.zenravio.zipfile.compress;

public interface ThrowingBooleanSupplier {
    boolean getAsBoolean() throws Exception;
}
