/*
 * Factory with algorithm id 3 that accepts only StreamCodec instances and builds an engine reading
 * the bytes of its short parameter.
 */
package cn.zenravio.zipfile.compress;

public class StreamCodecFactory extends CodecFactoryBase {
    @Override
    public boolean accepts(Codec codec) {
        return codec instanceof StreamCodec;
    }

    @Override
    public short getAlgorithmId() {
        return 3;
    }

    @Override
    public CodecReader createEngine(short param) {
        return new ObjectCodec(new ByteStreamReader(ByteUtil.toBytes(param)));
    }
}
