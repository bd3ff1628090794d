/*
 * Callback interface that receives one target object and acts on it.
 */
package cn.zenravio.zipfile.compress;

public interface BeanHandler {
    void handle(freemarker.ext.beans.OooO0O0 target);
}
