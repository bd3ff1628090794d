/*
 * Key store contract that adds storing, checking and looking up certificates by alias on top of
 * KeyStoreBase.
 */
package cn.zenravio.zipfile.compress;

import java.security.cert.Certificate;

public interface CertificateStore extends KeyStoreBase {

    public abstract void setCertificateEntry(String alias, Certificate cert);

    public abstract boolean containsAlias(String alias);

    public abstract Certificate getCertificate(String alias);

}
