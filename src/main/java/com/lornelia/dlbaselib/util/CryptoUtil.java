package com.lornelia.dlbaselib.util;

import android.util.Base64;

import com.google.gson.GsonBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and encryption of the app's requests and replies.
 * <ul>
 * <li>The "auth" value of a request, stored passwords and partner tokens are the MD5 digest of a
 * string (usually the one {@link ParamSigner} builds), as 32 lower-case hex digits. The request code
 * reaches it under several names ({@link #digest}, {@link #encrypt(String)}, {@link #getAuth}, ...).</li>
 * <li>Encrypted request fields, encrypted replies and the game-account payload sent to the stream
 * host are AES (GCM, 128-bit tag) under a key made from the secret the caller names: the SHA-256
 * of its UTF-8 bytes. The text is the Base64 of a random 12-byte IV followed by the cipher text.
 * Decrypting with another secret, or text that was changed, gives null.</li>
 * </ul>
 */
public class CryptoUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    /**
     * Shared by all calls; each encryption draws a new IV from it.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The MD5 digest of the text's UTF-8 bytes as 32 lower-case hex digits; a null text is digested
     * as an empty one.
     */
    public static String digest(String text) {
        // Null and "" give the same digest.
        byte[] bytes = hashBytes(text == null ? "" : text, "MD5");
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xf undoes sign extension for negative bytes. Byte 0xff gives "ff", and 0x0a
            // gives "0a" with the high digit first.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /** The {@link #digest} of a signed string or a password. */
    public static String encrypt(String text) {
        return digest(text);
    }

    /** The {@link #digest} of a partner token string. */
    public static String hash(String text) {
        return digest(text);
    }

    /** The {@link #digest} of the string built by {@link ParamSigner#buildSignData}. */
    public static String getAuth(String signData) {
        return digest(signData);
    }

    /** The {@link #digest} of the string built by {@link ParamSigner#sign}. */
    public static String signAuth(String signString) {
        return digest(signString);
    }

    /** The {@link #digest} of a signed string. */
    public static String encode(String text) {
        return digest(text);
    }

    /** The {@link #digest} of a token source (partner key and id, or the hour token). */
    public static String encodeToken(String text) {
        return digest(text);
    }

    /** The {@link #digest} of the string built by {@link ParamSigner#joinParams}. */
    public static String encodeAuth(String text) {
        return digest(text);
    }

    /** The {@link #digest} of a password, the form in which the login request sends it. */
    public static String encodePassword(String password) {
        return digest(password);
    }

    /**
     * Encrypts the text with AES under the key made from {@code secret}.
     *
     * @return Base64 of IV and cipher text, or null when the text or the secret is null
     */
    public static String encrypt(String text, String secret) {
        // Null input gives null, never an exception.
        if (text == null || secret == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // GCM must never reuse an IV under the same key. A fresh IV per call also makes the
            // same text encrypt differently each time.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(secret), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(UTF_8));
            // 12 bytes of IV, then the cipher text with its 16-byte tag. A 5-byte text gives 33
            // bytes, which is 44 Base64 characters with no line breaks.
            return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(),
                    Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception here, while decrypt returns null
            // instead.
            throw new IllegalStateException("AES is not available", e);
        }
    }

    /**
     * Encrypts the parameters, written as one JSON object, with {@link #encrypt(String, String)}.
     */
    public static String encrypt(Map<String, String> params, String secret) {
        return encrypt(new GsonBuilder().disableHtmlEscaping().create().toJson(params), secret);
    }

    /**
     * The form fields of an encrypted request: the whole parameter map, auth included, encrypted
     * by {@link #encrypt(Map, String)} and sent as the single field "data" (the field a reply
     * carries its encrypted text in too).
     */
    public static Map<String, String> encryptParams(Map<String, String> params, String secret) {
        Map<String, String> fields = new HashMap<>(2);
        // "data" maps to null when the secret is null.
        fields.put("data", encrypt(params, secret));
        return fields;
    }

    /**
     * Decrypts text made by {@link #encrypt(String, String)} with the same secret.
     *
     * @return the plain text, or null when the text is null, not Base64, changed or made with
     * another secret
     */
    public static String decrypt(String data, String secret) {
        if (data == null || secret == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // Input shorter than the IV gives null. Input of 12 to 27 bytes fails the tag check in
            // doFinal and also gives null.
            if (bytes.length < IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is read back from the first 12 bytes.
            cipher.init(Cipher.DECRYPT_MODE, key(secret), new GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    /** Same as {@link #decrypt(String, String)}, for an encrypted reply. */
    public static String decryptAES(String data, String secret) {
        return decrypt(data, secret);
    }

    /** Same as {@link #decrypt(String, String)}, for an encrypted reply. */
    public static String decryptData(String data, String secret) {
        return decrypt(data, secret);
    }

    /**
     * Reads a value kept locally in Base64 form (no secret is involved).
     *
     * @return the UTF-8 text, or null when the value is null or not Base64
     */
    public static String decrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            // Bytes that are not valid UTF-8 become replacement characters rather than null.
            return new String(Base64.decode(data, Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKeySpec key(String secret) {
        // SHA-256 yields 32 bytes, so any secret gives an AES-256 key.
        return new SecretKeySpec(hashBytes(secret, "SHA-256"), "AES");
    }

    private static byte[] hashBytes(String text, String algorithm) {
        try {
            // Encodes as UTF-8 so the result does not depend on the device's default charset.
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(algorithm + " is not available", e);
        }
    }
}
