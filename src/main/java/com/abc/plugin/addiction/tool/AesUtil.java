/*
 * Encrypts and decrypts with AES under one fixed key, through a lazily built singleton whose init
 * prepares one encrypt Cipher and one decrypt Cipher that every call reuses. The static helpers
 * add UTF-8 conversion, plus Base64 text for the String pair. They catch every exception and
 * return an empty string or null instead.
 */
package com.abc.plugin.addiction.tool;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil
{  
    private static AesUtil instance = null;
    
    private SecretKeySpec keySpec;  
    private Cipher encryptCipher;  
    private Cipher decryptCipher;  

    /**
     * init reads this as ASCII bytes, and AES accepts only 16, 24 or 32 key bytes. Any other
     * length makes init fail and leaves the ciphers unusable, so every call then returns null or
     * "".
     */
    private static String KEY = "YOUR_AES_KEY_16B";

    private AesUtil() {
      init();
    }

    /**
     * This is synchronized so that concurrent first calls still build a single instance.
     */
    public static synchronized AesUtil getInstance() {
      if(AesUtil.instance == null) {
          AesUtil.instance = new AesUtil();
      }
      return instance;
    }
    
    /**
     * Example: "" encodes to zero bytes, so encrypt returns null, Base64 of null throws, and the
     * catch leaves "". Base64.DEFAULT output may contain line breaks, which the matching decode in
     * decryptString accepts.
     */
    public static String encryptString(String value) {
        String s = "";

        if(value == null) {
            return s;
        }

        try {
            byte[] utf8 = value.getBytes("utf-8");
            byte[] encrypt = AesUtil.getInstance().encrypt(utf8);
            s = Base64.encodeToString(encrypt, Base64.DEFAULT);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return s;
    }
    
    /**
     * Returns raw cipher bytes without Base64, or null for null, empty or failing input.
     */
    public static byte[] encryptToBytes(String value) {
        byte[] encrypt = null;

        if(value != null) {
            try {
                byte[] utf8 = value.getBytes("utf-8");
                encrypt = AesUtil.getInstance().encrypt(utf8);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return encrypt;
    }
    
    /**
     * If decryption fails, decrypt returns null, new String then throws, and the result is "".
     */
    public static String decryptToString(byte[] value) {
        String s = "";

        if(value == null) {
            return s;
        }

        try {
            byte[] decrypt = AesUtil.getInstance().decrypt(value, 0, value.length);

            s = new String(decrypt, "utf-8");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return s;
    }
    
    public static String decryptString(String value) {
        String s = "";

        if(value == null) {
            return s;
        }

        try {
            byte[] decode = Base64.decode(value, Base64.DEFAULT);
            byte[] decrypt = AesUtil.getInstance().decrypt(decode, 0, decode.length);

            s = new String(decrypt, "utf-8");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return s;
    }
    
    private void init(){
        try{
            byte[] keyb = KEY.getBytes("ASCII");
            keySpec = new SecretKeySpec(keyb, "AES");

            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);

            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
            
        }catch(Exception e){
            e.printStackTrace();
        }
      }  
    
    public byte[] encrypt(byte[] clearText){
        byte[] encryptedText = null;
        
        if(clearText != null && clearText.length > 0){
            try {
                encryptedText = encryptCipher.doFinal(clearText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } 
        return encryptedText;
    }
    
    /**
     * Only length is checked; offset and length must still lie within cipherText.
     */
    public byte[] decrypt(byte[] cipherText, int offset, int length){
        byte[] clearText = null;
        if(cipherText != null && length > 0){
            try {
                clearText = decryptCipher.doFinal(cipherText, offset, length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return clearText;
    }
}
