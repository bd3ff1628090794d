package cn.zenravio.zipfile.compress;

/**
 * Callback that receives each element together with its position.
 */
public interface IndexedConsumer<T>
{
    /**
     * 接受一个元素及其索引
     *
     * @param VerifyResult 元素
     * @param index        索引
     */
    void accept(T VerifyResult, int index);
}
