package com.melvitia.libary.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5 over UTF-8 text. The key is the first 16 bytes of SHA-256 of the key string;
 * a random 16-byte IV is put in front of the cipher text and the whole is Base64 encoded.
 */
public class AesCrypto {

    /** Key used by the no-argument constructor: the user's token, or the app key before login. */
    public static String secretKey;

    private final SecretKeySpec key;

    /**
     * secretKey is read only now. The instance keeps that key even if secretKey changes later.
     */
    public AesCrypto() throws Exception {
        this(secretKey);
    }

    public AesCrypto(String keyText) throws Exception {
        // A null key string throws NullPointerException. The same string always gives the same
        // key, using 16 of the 32 hash bytes.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public String encrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        // A fresh IV on each call means encrypting the same text twice gives different output.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // The layout is the IV, then the body. A 5-byte text pads to 16 bytes, making 32 bytes or
        // 44 Base64 characters; empty text still gives one 16-byte block.
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public String decrypt(String text) throws Exception {
        // The MIME decoder ignores line breaks, so line-wrapped input still decodes.
        byte[] in = Base64.getMimeDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Input shorter than 16 bytes fails here. A wrong key usually fails the padding check in
        // doFinal.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
