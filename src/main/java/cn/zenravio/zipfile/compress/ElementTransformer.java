/*
 * Contract for objects that accept BouncyCastle cipher parameters and map one TypePair to another.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.crypto.CipherParameters;

/**
 * 元素转换器
 */
public abstract interface ElementTransformer {
    void visit(CipherParameters keyParameter);

    TypePair transform(TypePair typePair);
}
