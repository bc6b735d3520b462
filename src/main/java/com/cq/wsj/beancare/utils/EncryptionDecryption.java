/*
 * Encrypts and decrypts short text with AES-128 in CBC mode. A fresh random IV is placed in front
 * of the ciphertext and the whole is Base64-encoded. The key is derived once per instance from a
 * text key, so two sides agree only when they derive it the same way from the same text.
 */
package com.cq.wsj.beancare.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密 (AES/CBC, 结果为 Base64 文本)
 * 发送验证码时手机号以 KEY 加密, 服务端以同一个 KEY 解密
 */
public class EncryptionDecryption {

    /**
     * 客户端与服务端共用的密钥
     */
    public static final String KEY = "ENCRYPTION_KEY";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec keySpec;

    /**
     * @param key 密钥文本, 取其 SHA-256 的前16字节作为 AES-128 密钥
     */
    public EncryptionDecryption(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // Only the first 16 of the 32 digest bytes are used, which selects AES-128.
        keySpec = new SecretKeySpec(digest, 0, 16, "AES");
    }

    /**
     * 加密: 随机IV + 密文, Base64 编码
     */
    public String encrypt(String plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // The output holds 16 IV bytes followed by the ciphertext. For example, 11 bytes of text
        // pad to 16 cipher bytes, giving 32 bytes and 44 Base64 characters.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /**
     * 解密 encrypt 的结果
     */
    public String decrypt(String text) throws GeneralSecurityException {
        byte[] in = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is taken from the first 16 decoded bytes, so the input must follow the same
        // layout that encrypt produces.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
