/*
 * Builds an AES key from the MD5 digest of the password's UTF-8 bytes. decrypt streams the input
 * file through an AES/ECB/PKCS5Padding cipher into the output file.
 */
package org.egret.android.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a game package encrypted with AES under the MD5 digest of the password.
 */
public class FileEncryptor {
	private final SecretKeySpec key;

	public FileEncryptor(String password) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
		key = new SecretKeySpec(digest, "AES");
	}

	/**
	 * The output file comes first and the input second; both streams are closed even when
	 * decryption fails.
	 */
	public void decrypt(File out, File in) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new CipherInputStream(new FileInputStream(in), cipher);
			output = new FileOutputStream(out);
			IoUtils.copy(input, output);
		} finally {
			IoUtils.closeQuietly(input);
			IoUtils.closeQuietly(output);
		}
	}
}
