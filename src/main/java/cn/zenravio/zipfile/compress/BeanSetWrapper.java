package cn.zenravio.zipfile.compress;

import java.util.Set;

/**
 * 根据 {@link BeanCollectionWrapper}
 * 添加了 {@link java.util.Set}
 */
public class BeanSetWrapper extends BeanCollectionWrapper implements Set {

    /**
     * 创建一个新的包装器
     *
     * @param wrapper 正在使用的 {@link ObjectWrapper}
     * @param coll    包装的集合
     */
    public BeanSetWrapper(ObjectWrapper wrapper, freemarker.ext.beans.OooO00o coll) {
        // Passes both arguments straight to BeanCollectionWrapper; this class adds no state of its
        // own.
        super(wrapper, coll);
    }
}
