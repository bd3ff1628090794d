/*
 * Converts key material to and from the text form "key:counter:iv", with key and iv hex-encoded
 * through HexUtils.
 */
package cn.zenravio.zipfile.compress;

public class KeyStringCodec {

    /**
     * Returns false on success. It returns true on null input or when splitting on ':' does not
     * give exactly three parts: "ab:5:cd" is accepted, while "ab:5" is not. A counter that is not
     * a number throws NumberFormatException.
     */
    public boolean loadFromString(SerializedKeyData data, String keyString) {
        if(data == null || keyString == null) {
            return true;
        }
        String[] keyParts = keyString.split(":");
        if (keyParts != null && keyParts.length == 3) {
            byte[] key = HexUtils.decodeHex(keyParts[0]);
            int counter = Integer.parseInt(keyParts[1]);
            byte[] iv = HexUtils.decodeHex(keyParts[2]);
            data.setKey(key);
            data.setCounter(counter);
            data.setIv(iv);
            return false;
        } else {
            return true;
        }
    }

    public String serialize(SerializedKeyData data) {
        StringBuilder builder = new StringBuilder();
        String key = HexUtils.encodeHex(data.getKey());
        builder.append(key).append(":").append(data.getCounter()).append(":").append(HexUtils.encodeHex(data.getIv()));
        return builder.toString();
    }

}
