// Stands in for Tiny 1.1's FileResult: the outcome of one file compression.
package com.zxy.tiny.common;

public class FileResult {
    public boolean success;
    public String outfile;
    public Throwable throwable;
}
