/*
 * Single-method contract for a unit of work run by calling execute, with no arguments or result.
 */
package cn.zenravio.zipfile.compress;

/**
 * 任务
 */
public interface Task3 {
    void execute();
}
