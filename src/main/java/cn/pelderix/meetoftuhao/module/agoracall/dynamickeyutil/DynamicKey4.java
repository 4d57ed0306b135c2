/*
 * Builds a signed channel key. The fields are packed into a byte buffer in a fixed order, and the
 * buffer is signed with the certificate by HMAC-SHA1. The hex signature and the plain fields are
 * then joined into a string. The packing order and the output widths must stay as they are, or the
 * key will not verify.
 */
package cn.pelderix.meetoftuhao.module.agoracall.dynamickeyutil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 声网语音频道的动态密钥（第 4 版）：用 App 证书对服务类型、App ID、时间戳、随机数、频道名、uid 和过期时间做 HMAC-SHA1 签名，
 * 密钥为 "004" + 签名(40 位十六进制) + App ID + 时间戳(10 位) + 随机数(8 位十六进制) + 过期时间(10 位)。
 */
public class DynamicKey4 {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String generateMediaChannelKey(String appId, String appCertificate, String channelName,
			int unixTs, int randomInt, long uid, int expiredTs) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		putString(out, "ACS");
		putString(out, appId);
		putInt(out, unixTs);
		putInt(out, randomInt);
		putString(out, channelName);
		// Only the low 32 bits of uid are signed.
		putInt(out, (int) uid);
		putInt(out, expiredTs);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(appCertificate.getBytes(UTF8), "HmacSHA1"));
		StringBuilder sign = new StringBuilder();
		for (byte b : mac.doFinal(out.toByteArray())) {
			// Two hex digits per byte; the 20-byte digest gives 40 characters.
			sign.append(String.format("%02x", b & 0xff));
		}
		// Fixed widths: a timestamp of 123 becomes "0000000123", and a random value of -1 becomes
		// "ffffffff".
		return "004" + sign + appId + String.format("%010d", unixTs) + String.format("%08x", randomInt)
				+ String.format("%010d", expiredTs);
	}

	/** 小端 2 字节长度 + UTF-8 字节 */
	private static void putString(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(UTF8);
		// Only 16 bits of length are written, low byte first: a 300-byte string gives 0x2C then
		// 0x01.
		out.write(b.length & 0xff);
		out.write((b.length >> 8) & 0xff);
		out.write(b, 0, b.length);
	}

	/** 小端 4 字节 */
	private static void putInt(ByteArrayOutputStream out, int v) {
		for (int i = 0; i < 4; i++) {
			out.write((v >> (8 * i)) & 0xff);
		}
	}
}
