/*
 * Turns strings into lowercase hex digests (MD5, SHA-1, SHA-256) and converts them to and from
 * Base64 text, all through static helpers. Each digest method passes an algorithm name to crypt,
 * which hashes the string's bytes and hands the digest to convertToHex.
 */
package com.gallarex.drzarei.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityMethods {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private SecurityMethods(){

    }

    /**
     * Returns "" instead of throwing when the runtime has no such algorithm. getBytes() encodes
     * with the platform default charset, which decides the bytes that get hashed.
     */
    private static final String crypt(String input, String algorithm) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();
            result = convertToHex(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String convertToHex(byte[] data) {
        StringBuilder hexString = new StringBuilder();
        for (byte messageByte : data) {
            // Masking with 0xFF turns the signed byte into 0..255. For example, byte -1 gives "ff"
            // and byte 10 gives "a", which the loop pads to "0a". The output has two characters
            // per byte, so it is 64 long for SHA-256.
            String h = Integer.toHexString(0xFF & messageByte);
            while (h.length() < 2)
                h = "0" + h;
            hexString.append(h);
        }
        return hexString.toString();
    }


    public static final String md5(String input) {
        return crypt(input, "MD5");
    }

    public static String sha1(String input) {
        return crypt(input, "SHA-1");
    }

    public static String sha256(String input) {
        return crypt(input, "SHA-256");
    }


    public static String base64Encode(String input) {
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT);
    }

    public static String base64EncodeWithOutEndLine(String input) {
        // trim only drops the newline that DEFAULT appends at the end; line breaks that DEFAULT
        // inserts inside longer output stay.
        return Base64.encodeToString(input.getBytes(), Base64.DEFAULT).trim();
    }

    public static String base64Decode(String input) {
        String result = "";
        try {
            // The decoded bytes are read as UTF-8. Input that is not valid Base64 makes
            // Base64.decode throw IllegalArgumentException, which is not caught here.
            result = new String(Base64.decode(input.getBytes(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
