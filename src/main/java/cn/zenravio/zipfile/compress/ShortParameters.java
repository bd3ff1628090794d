package cn.zenravio.zipfile.compress;

public class ShortParameters extends AsymmetricKeyParameter {
    public final short[] data;

    public ShortParameters(short[] data) {
        super(true);
        this.data = ByteUtils.clone(data);
    }

    public short[] getData() {
        return ByteUtils.clone(data);
    }
}
