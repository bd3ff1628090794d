package cn.zenravio.zipfile.compress;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the serialized request parameters that go in the form field "code": AES/CBC/PKCS5,
 * Base64 without line breaks. Key and iv are the UTF-8 bytes of the given strings, cut or
 * zero-filled to the 16 bytes that AES-128 takes.
 */
public class ParamCipher {

    public static String encrypt(String data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(toBlock(key), "AES"), new IvParameterSpec(toBlock(iv)));
        // NO_WRAP keeps the cipher text on one line, so it fits a form field as is.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static byte[] toBlock(String s) {
        // copyOf cuts or zero-fills. A 10-byte key gets 6 zero bytes, and a 20-byte key loses its
        // last 4. Multi-byte characters count per UTF-8 byte.
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }
}
