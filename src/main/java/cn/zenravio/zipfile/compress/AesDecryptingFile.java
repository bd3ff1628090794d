/*
 * Reads a file either as plain bytes or as AES-decrypted data, depending on whether key bytes have
 * been supplied through writeBytes. writeBytes stores those bytes and, when they are not null,
 * calls initKeys, which derives both the initial IV and the 16-byte cipher key from the password
 * and those bytes. readBuffer then decrypts whole 16-byte blocks in CBC fashion. Any decrypted
 * bytes beyond the amount requested stay in a queue for the next call. flush clears that queue,
 * and available reports its size.
 */
package cn.zenravio.zipfile.compress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class AesDecryptingFile extends RandomAccessFile implements ZipReader {
    /**
     * Number of derivation rounds between IV samples: 0x40000 / 16384 gives exactly the 16 IV
     * bytes.
     */
    private static final int HASH_ROUND = 16384;

    // block size of the reading buffer
    private static final int BUFFER_BLOCK_SIZE = 16;

    // password, user-supplied
    public String password;

    /**
     * Created fresh on every non-null writeBytes call and keyed by initKeys.
     */
    public AesCipher cipher;
    public byte[] key;
    /**
     * Filled by initKeys, then replaced after each decrypted block by that block's ciphertext.
     */
    public byte[] iv = new byte[16];
    public byte[] derivedKey = new byte[16];

    /**
     * Holds decrypted bytes that have not been handed out yet, so reads need not align with the
     * 16-byte blocks.
     */
    public Queue<Byte> buffer = new LinkedList<Byte>();

    public AesDecryptingFile(File file, String password)
            throws FileNotFoundException {
        super(file, "r");
        this.password = password;
    }

    /**
     * Copies exactly bufferSize bytes into targetBytes and always returns bufferSize; readFully
     * throws at end of file rather than returning a short count.
     */
    @Override
    public int readBuffer(byte[] targetBytes, int bufferSize) throws IOException {
        if (key != null) {

            if (bufferSize > buffer.size()) {
                int bytesToRead = bufferSize - buffer.size();
                // Rounds bytesToRead up to a multiple of 16 using (-n & 15); for example, 20 + 12
                // = 32, which means two blocks are read.
                int paddedBlockSize = (bytesToRead + (~bytesToRead + 1 & (BUFFER_BLOCK_SIZE - 1)));
                int readRound = paddedBlockSize / BUFFER_BLOCK_SIZE;

                for (int round = 0; round < readRound; ++round) {
                    byte[] plain = new byte[BUFFER_BLOCK_SIZE];
                    byte[] cipherBlock = new byte[BUFFER_BLOCK_SIZE];
                    readFully(cipherBlock, 0, BUFFER_BLOCK_SIZE);

                    cipher.decryptBlock(cipherBlock, 0, plain, 0);

                    for (int i = 0; i < BUFFER_BLOCK_SIZE; ++i) {
                        // CBC step: the block-decrypted output XOR the previous ciphertext block
                        // (or the derived IV for the first block) gives the plaintext.
                        final byte cipherByte = (byte) (plain[i] ^ iv[i % BUFFER_BLOCK_SIZE]);
                        buffer.add(cipherByte);
                    }

                    // renew iv
                    for (int i = 0; i < iv.length; ++i)
                        iv[i] = cipherBlock[i];
                }
            }

            // transfer to the given array
            for (int i = 0; i < bufferSize; ++i) {
                // The refill above guarantees at least bufferSize bytes are queued, so poll never
                // returns null here.
                targetBytes[i] = buffer.poll();
            }

            return bufferSize;

        } else {
            // Without a key, bytes come straight from the file and the queue is bypassed.
            readFully(targetBytes, 0, bufferSize);
            return bufferSize;
        }
    }

    @Override
    public void setPosition(long position) throws IOException {
        seek(position);
    }

    /**
     * writeBytes passes the key bytes as salt and this object's own iv and derivedKey arrays, so
     * the results land in the fields.
     */
    @Override
    public void initKeys(AesCipher cipher, byte[] salt, byte[] iv, byte[] derivedKey) {
        // the encoded password passed to cipher engine
        int passwordLength = 2 * password.length();
        // Each password char becomes its two little-endian UTF-16 bytes, followed by room for a salt of at
        // most 8 bytes.
        byte[] passwordBuffer = new byte[passwordLength + 8];

        byte[] bytePasswordBase64 = password.getBytes(Charset.forName("UTF-16LE"));
        for (int i = 0; i < password.length(); ++i) {
            passwordBuffer[2 * i] = bytePasswordBase64[2 * i];
            passwordBuffer[2 * i + 1] = bytePasswordBase64[2 * i + 1];
        }

        // The salt follows the password bytes directly; any unused slots of the 8-byte tail stay
        // zero and are still hashed.
        for (int i = 0; i < salt.length; ++i) {
            passwordBuffer[i + passwordLength] = salt[i];
        }

        // derives key
        try {
            MessageDigest sha1 = MessageDigest.getInstance("sha-1");

            byte[] hash;
            ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

            // Each of the 262144 rounds appends the password+salt block and then the round number
            // as 3 little-endian bytes.
            for (int round = 0; round < (0x40000); ++round) {
                outputBuffer.write(passwordBuffer);
                byte[] roundIndex = new byte[3];
                roundIndex[0] = (byte) round;
                roundIndex[1] = (byte) (round >> 8);
                roundIndex[2] = (byte) (round >> 16);
                outputBuffer.write(roundIndex);

                final int roundInterval = round % (HASH_ROUND);
                if (roundInterval == 0) {
                    // digest() resets the digest, so each sample hashes the whole stream written
                    // so far, including this round's bytes.
                    sha1.update(outputBuffer.toByteArray());
                    hash = sha1.digest();

                    // Rounds 0, 16384, …, 245760 fill iv[0] through iv[15], each with the last
                    // byte of that hash.
                    int ivIndex = round / HASH_ROUND;
                    iv[ivIndex] = hash[19];
                }
            }

            sha1.update(outputBuffer.toByteArray());
            hash = sha1.digest();

            int result = 0;
            // Only the first 16 of the 20 hash bytes are used, and the byte order within each
            // 4-byte word is reversed: hash bytes 01 02 03 04 become key bytes 04 03 02 01.
            for (int i = 0; i < 4; ++i) {
                for (int j = 0; j < 4; ++j) {
                    // The mask removes the sign extension that a negative byte gets when it is
                    // promoted to int.
                    int sum = (hash[4 * i + j] << (3 - j) * 8) & (0xff << (3 - j) * 8);
                    result |= sum;
                }

                for (int j = 0; j < 4; ++j) {
                    derivedKey[4 * i + j] = (byte) (0xff & (result >> j * 8));
                }

                result = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // initializes the decrypt engine
        try {
            // The derived 16-byte key is handed to the cipher as key material with a 16-byte block
            // size.
            Map cipherAttributes = new HashMap();
            cipherAttributes.put("gnu.crypto.cipher.key.material", derivedKey);
            cipherAttributes.put("gnu.crypto.cipher.block.size", new Integer(16));

            cipher.init(cipherAttributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Discards decrypted bytes that have not been read yet, for example after repositioning; the
     * IV is left as it is.
     */
    @Override
    public void flush() {
        buffer.clear();
    }

    @Override
    public long getPosition() throws IOException {
        return this.getFilePointer();
    }

    /**
     * A null array turns decryption off for later reads; a non-null array rebuilds the cipher and
     * re-derives the IV and key.
     */
    @Override
    public void writeBytes(byte[] keyValues) {
        key = keyValues;
        if (key != null) {
            cipher = new AesCipher();
            initKeys(cipher, key, iv, derivedKey);
        }
    }

    @Override
    public boolean isEncrypted() {
        return key != null;
    }

    /**
     * Counts only decrypted bytes waiting in the queue, not bytes left in the file.
     */
    @Override
    public int available() {
        return buffer.size();
    }

}
