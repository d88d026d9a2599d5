/*
 * Implements Triple-DES in CBC mode without padding, built from an ECB cipher with the chain
 * starting from a zeroed block. encryptHex and decryptHex parse both hex inputs, run the byte
 * routine and render the result as lowercase hex.
 */
package com.bbpos.emv;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

final class TripleDesUtil {
	/**
	 * A 16-byte key K1K2 becomes K1K2K1 and an 8-byte key is repeated three times to fill the 24
	 * bytes DESede needs. A 24-byte key is copied as is, and any other length copies nothing.
	 */
	private static byte[] expandKey(byte[] key) {
		byte[] expanded = new byte[24];
		if (key.length == 8) {
			for (int i = 0; i < 8; i++) {
				expanded[i] = key[i];
				expanded[(i + 8)] = key[i];
				expanded[(i + 16)] = key[i];
			}
		} else if (key.length == 16) {
			for (int i = 0; i < 8; i++) {
				expanded[i] = key[i];
				expanded[(i + 8)] = key[(i + 8)];
				expanded[(i + 16)] = key[i];
			}
		} else if (key.length == 24) {
			for (int i = 0; i < 24; i++) {
				expanded[i] = key[i];
			}
		}
		return expanded;
	}

	private static String toHexString(byte[] data) {
		String str = "";
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xF strips sign extension, so byte 0xAB gives "a" then "b".
			str = new StringBuilder(String.valueOf(str)).append(Integer.toString(data[i] >> 4 & 0xF, 16)).toString();
			str = new StringBuilder(String.valueOf(str)).append(Integer.toString(data[i] & 0xF, 16)).toString();
		}
		return str;
	}

	private static byte[] hexToBytes(String hexString) {
		// Expects an even-length string; with an odd length, the last substring call throws.
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length(); i += 2) {
			bytes[(i / 2)] = ((byte) Integer.parseInt(hexString.substring(i, i + 2), 16));
		}
		return bytes;
	}

	protected static String encryptHex(String dataHex, String keyHex) {
		return toHexString(tripleDesCbcEncrypt(hexToBytes(dataHex), hexToBytes(keyHex)));
	}

	protected static String decryptHex(String encryptedHex, String keyHex) {
		return toHexString(tripleDesCbcDecrypt(hexToBytes(encryptedHex), hexToBytes(keyHex)));
	}

	private static byte[] tripleDesCbcEncrypt(byte[] data, byte[] key) {
		byte[] expandedKey = expandKey(key);
		SecretKeySpec k = new SecretKeySpec(expandedKey, "DESede");
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, k);
			byte[] xorBlock = new byte[8];
			byte[] encryptedBlock = new byte[8];
			byte[] output = new byte[data.length];
			// Data length must be a multiple of 8. Each block is XORed with the previous
			// ciphertext block, starting from the zeroed encryptedBlock, and then encrypted.
			for (int i = 0; i < data.length; i += 8) {
				for (int j = 0; j < 8; j++) {
					xorBlock[j] = ((byte) (encryptedBlock[j] ^ data[(i + j)]));
				}
				encryptedBlock = cipher.doFinal(xorBlock);
				for (int j = 0; j < 8; j++) {
					output[(i + j)] = encryptedBlock[j];
				}
			}
			return output;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected static byte[] tripleDesCbcDecrypt(byte[] encryptedData, byte[] key) {
		byte[] expandedKey = expandKey(key);
		SecretKeySpec k = new SecretKeySpec(expandedKey, "DESede");
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, k);
			// Decrypts every block at once, then undoes the chaining by XORing each byte from
			// index 8 onward with the ciphertext byte eight positions earlier.
			byte[] decryptedBlock = cipher.doFinal(encryptedData);
			for (int i = 8; i < decryptedBlock.length; i++) {
				decryptedBlock[i] = ((byte) (decryptedBlock[i] ^ encryptedData[(i - 8)]));
			}
			return decryptedBlock;
		} catch (NoSuchPaddingException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
		} catch (BadPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		}
		// Any cipher failure, such as a length that is not a multiple of 8, is swallowed here and
		// yields null.
		return null;
	}
}
