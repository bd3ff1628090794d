package cn.zenravio.zipfile.compress;

public class Sha1Digest extends DigestBase {
    public Sha1Digest() {
        // The digest algorithm name is fixed to "sha-160" for every instance.
        super("sha-160");
    }
}
