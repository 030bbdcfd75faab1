/*
 * Encrypts a string with an RSA public key given as text and returns the ciphertext as hex. encode
 * parses the key text, builds a PublicKey and passes the string's bytes to encrypt. encrypt splits
 * the bytes into cipher-sized chunks and encrypts each one with PKCS#1 padding. Any failure is
 * logged, and encode then returns an empty string.
 */
package com.telnenor.bluestone.utils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import mtopsdk.common.util.TBSdkLog;

public class RSAUtil {
	
	private static final String TAG = RSAUtil.class
			.getSimpleName();
	
	/**
	 * RSA公钥加密
	 */
	public static byte[] encrypt(PublicKey publicKey, byte[] bs) throws Exception{
		try {
			SecureRandom random = new SecureRandom();
			
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey, random);
			
			int blockSize = cipher.getBlockSize();
			int outputSize = cipher.getOutputSize(bs.length);
			
			// The chunk count rounds up. For example, a 200-byte input with a block size of 117
			// gives leavedSize 83 and two chunks, written at raw offsets 0 and outputSize.
			int leavedSize = bs.length % blockSize;
			int blocksSize = leavedSize != 0 ? bs.length / blockSize + 1 : bs.length / blockSize;  
			byte raw[] = new byte[outputSize * blocksSize];
			
			int i=0;
			while (bs.length-i*blockSize>0) {
				if (bs.length-i*blockSize>blockSize) {
					cipher.doFinal(bs, i*blockSize, blockSize, raw, i*outputSize);
				}else {
					cipher.doFinal(bs, i*blockSize, bs.length-i*blockSize, raw, i*outputSize);
				}
				i++;
			}
			return raw;
		}catch (Exception e) {
			// Rethrows with only the message, so the original exception type and stack trace are
			// lost.
			throw new Exception(e.getMessage());
		}
	}    
	
	//编码
	public static String encode(String s, String key) {
		PublicKey pk = null;
		KeyFactory keyfactory = null;
		RSAPublicKeySpec keySpec = null;
		String ret = "";
		try {
			keyfactory = KeyFactory.getInstance("RSA");
			keySpec = parsePublicKeySpec(key);
			pk = keyfactory.generatePublic(keySpec);
			// The string is converted to bytes with the platform default charset.
			byte[] dst = encrypt(pk, s.getBytes());
			ret = HexUtil.bytesToHexString(dst);
		} catch (Exception e) {
			TBSdkLog.e(TAG, ">>>encode is error>>|" + key,e);
		}

		return ret;
	}
	
	private static RSAPublicKeySpec parsePublicKeySpec(String file) {
		if(file == null || file.length() == 0){
			return null;
		}
		BigInteger modulus = null;
		BigInteger publicExponent = null;
		BufferedReader bufferedReader = null;
		StringReader stringReader = null;
		try {
			stringReader = new StringReader(file);
			bufferedReader = new BufferedReader(stringReader);
			// Expects the key text as two lines: the decimal modulus first, then the decimal
			// public exponent. A bad or missing line returns null, which makes generatePublic fail
			// in encode.
			String s = bufferedReader.readLine();
			modulus = new BigInteger(s);
			s = bufferedReader.readLine();
			publicExponent = new BigInteger(s);
			
			return new RSAPublicKeySpec(modulus, publicExponent);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
