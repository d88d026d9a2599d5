/*
 * Computes a MAC-style value with triple DES: the hex inputs become bytes, the key is widened to
 * 24 bytes, the message is decrypted block by block in ECB mode, and each later block is XORed
 * with the message block before it. computeMacHex is the string front end over computeMac, which
 * widens the key through expandKey; hexToBytes and the nibble loop convert on the way in and out.
 */
package com.bbpos.commands;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class DesMac {

    /*
     * Expand an 8, 16 or 24 byte key to a three key triple-DES key (24 bytes)
     */
    private static byte[] expandKey(byte[] key) {
        byte[] newKey = new byte[24];

        // An 8-byte key K becomes K|K|K, so all three DES stages use the same key.
        if (key.length == 8) {
            for (int i = 0; i < 8; i++) {
                newKey[i] = key[i];
                newKey[i + 8] = key[i];
                newKey[i + 16] = key[i];
            }
        } else if (key.length == 16) {
            // A 16-byte key K1|K2 becomes K1|K2|K1, with the first half reused as the third key.
            for (int i = 0; i < 8; i++) {
                newKey[i] = key[i];
                newKey[i + 8] = key[i + 8];
                newKey[i + 16] = key[i];
            }
        } else if (key.length == 24) {
            for (int i = 0; i < 24; i++) {
                newKey[i] = key[i];
            }
        }

        return newKey;
    }

    private static byte[] hexToBytes(String hexString) {
        byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;

        // The loop ends on k, the string index, which advances two digits per byte; for example
        // "0A1F" yields {0x0A, 0x1F}. An odd digit count makes substring run past the end and
        // throw.
        for (int i = 0; k < hexString.length(); i++) {
            byteArray[i] = (byte) Integer.parseInt(
                    hexString.substring(k, k + 2), 16);
            k = k + 2;
        }

        return byteArray;
    }

    protected static String computeMacHex(String data, String key) {
        byte[] byteArray = computeMac(hexToBytes(data), hexToBytes(key));

        String hexString = "";
        for (int i = 0; i < byteArray.length; i++) {
            // Masking each nibble with 0x0F undoes the sign extension of negative bytes, so byte
            // 0xA5 gives "a5". Integer.toString emits lowercase digits.
            hexString += Integer.toString((byteArray[i] >> 4) & 0x0F, 16);
            hexString += Integer.toString(byteArray[i] & 0x0F, 16);
        }

        return hexString;
    }

    /*
     * Decrypts the message with triple-DES in ECB mode, then XORs every byte
     * after the first block with the message byte eight positions earlier.
     */
    protected static byte[] computeMac(byte[] msg, byte[] key) {
        SecretKeySpec secretKey = new SecretKeySpec(expandKey(key), "DESede");

        Cipher cipher = null;
        try {
            // NoPadding requires the message length to be a multiple of 8. Otherwise doFinal
            // throws IllegalBlockSizeException and null is returned, as for every other crypto
            // failure below.
            cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] result = cipher.doFinal(msg);

            // The first 8 output bytes stay as decrypted. From byte 8 on, each byte is XORed with
            // the message byte one block back, which together with ECB gives CBC-style chaining.
            for (int i = 8; i < result.length; i++) {
                result[i] ^= msg[i - 8];
            }

            return result;
        } catch (NoSuchPaddingException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeyException e) {
            return null;
        } catch (BadPaddingException e) {
            return null;
        } catch (IllegalBlockSizeException e) {
            return null;
        }
    }
}
