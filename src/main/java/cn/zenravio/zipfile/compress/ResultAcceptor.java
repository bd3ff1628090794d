/*
 * Callback receiving one ChannelResult typed by T and C.
 */
package cn.zenravio.zipfile.compress;

public interface ResultAcceptor <T,C>{

    //接受回调后的异步结果
    void accept(ChannelResult<T,C> channelResult);
}
