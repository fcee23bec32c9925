/*
 * Encrypts strings with AES under a key derived once in the constructor and returns hex text; each
 * encrypt call builds its own Cipher, so calls share no cipher state.
 */
package cn.com.belterix.sunreading.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录密钥加密：AES（ECB/PKCS5Padding），密钥为密钥串 SHA-256 的前 16 字节，
 * 输出小写十六进制，可直接放进 URL 路径。
 */
public class CustomPrivateKeyCipher {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private final SecretKeySpec keySpec;

	public CustomPrivateKeyCipher(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
			keySpec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			// PKCS5 padding rounds up to the next 16-byte block: 5 bytes of text give 16 bytes and
			// 32 hex characters, and 16 bytes give 32 and 64.
			byte[] bytes = cipher.doFinal(plain.getBytes(UTF_8));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// The high nibble comes first, then the low one; masking with 0xf drops the sign
				// extension of negative bytes.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
