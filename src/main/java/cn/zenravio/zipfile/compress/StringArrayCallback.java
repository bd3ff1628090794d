/*
 * Callback that receives a string array result together with a success flag.
 */
package cn.zenravio.zipfile.compress;

public interface StringArrayCallback {

    /**
     * 字符串集合回调
     */
    void onResult(String[] strings, boolean success);

}
