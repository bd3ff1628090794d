/*
 * Cipher that configures the shared base with the name "des".
 */
package cn.zenravio.zipfile.compress;

public final class DesCipher extends CipherBase {
    public DesCipher() {
        super("des");
    }
}
