/*
 * Marker interface that declares no methods.
 */
package cn.zenravio.zipfile.compress;

public interface DataSink {
}
