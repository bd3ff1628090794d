package cn.zenravio.zipfile.compress;

/**
 * 元素转换器
 */
public abstract interface ElementTransformer {
    void visit(KeyParameter keyParameter);

    TypePair transform(TypePair typePair);
}
