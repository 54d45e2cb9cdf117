/*
 * Computes a lowercase hex MD5 of the app's first signing certificate, so a successful result is
 * always 32 characters. Any exception also gives the empty string.
 */
package com.jallatro.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class CheckMd5 {
	// 应用签名证书的 MD5，没有签名时为空
	public String getSignature(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
				// For a Byte argument, %x adds 256 to negative values, so -1 prints as ff, and %02
				// pads 10 to 0a. Every byte therefore gives exactly two characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
