/*
 * Pins the project's hash and cipher helpers. MD5 and SM3 are checked against fixed hex digests.
 * SM4 and two DES helpers are checked by round trips. The DES helper that takes its key from a
 * system option is checked by decrypting its output with the JDK's own cipher.
 */
package com.bravetor.opac.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;

import com.bravetor.opac.common.sm3.SM3Utils;
import com.bravetor.opac.common.sm4.ClientCryptUtils;
import com.bravetor.opac.service.SystemOptionService;

class CryptoUtilsTest {

	@Test
	void md5IsLowercaseHexOfUtf8() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.encode("abc"));
		// encode must equal MD5Encode with an explicit "UTF-8" charset, so this non-ASCII input
		// shows that encode hashes the UTF-8 bytes.
		assertEquals(MD5Utils.encode("图书馆"), MD5Utils.MD5Encode("图书馆", "UTF-8"));
	}

	@Test
	void sm3MatchesStandardVector() {
		// The expected value is 64 lowercase hex characters, the full 256-bit digest.
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", SM3Utils.SM3Encrypt("abc"));
	}

	@Test
	void sm4RoundTripAndWrongKeyFails() {
		String secret = ClientCryptUtils.SM4encrypt("440101199001011234", "0123456789abcdef");
		assertEquals("440101199001011234", ClientCryptUtils.SM4decrypt(secret, "0123456789abcdef"));
		// Decrypting with a different 16-character key must raise IllegalArgumentException rather
		// than return wrong text.
		assertThrows(IllegalArgumentException.class, () -> ClientCryptUtils.SM4decrypt(secret, "fedcba9876543210"));
	}

	@Test
	void symmetricDesUsesTheKeyOfTheSystemOption() throws Exception {
		SystemOptionService options = mock(SystemOptionService.class);
		// LIBKEY01 is 8 ASCII bytes, the key length DES requires, and it reaches the helper only
		// through this mocked option, registered as bean systemOptionService.
		when(options.getOptionValue("symmetricDesKey")).thenReturn("LIBKEY01");
		StaticApplicationContext context = new StaticApplicationContext();
		context.getBeanFactory().registerSingleton("systemOptionService", options);
		new WebApplicationManager().setApplicationContext(context);
		// The helper's output is decrypted independently with DES/ECB/PKCS5Padding, so a passing
		// test proves the helper used the option's key.
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec("LIBKEY01".getBytes(StandardCharsets.UTF_8), "DES"));
		// The MIME decoder ignores line breaks that the helper's Base64 text may contain.
		byte[] plain = des.doFinal(java.util.Base64.getMimeDecoder().decode(SymmetricCryptoUtils.desEncryptStr("111111+20201214")));
		assertEquals("111111+20201214", new String(plain, StandardCharsets.UTF_8));
	}

	@Test
	void linkParameterDesRoundTrip() throws Exception {
		String glc = "P1ZJ0571";
		// The key is the 8-character code written twice, 16 characters in all.
		String sec = EncryptDecryptData.encrypt(glc + glc, "R0001");
		assertEquals("R0001", EncryptDecryptData.decrypt(glc + glc, sec));
	}

	/** 推送消息里的链接参数：Des 加密后转十六进制；接收方转回后 Base64 解码再解密 */
	@Test
	void desLinkParameterAsReceiversDecodeIt() throws Exception {
		// encrypt returns text whose default-charset bytes are turned into hex. hexToBytes
		// reverses that back to the Base64 text, which is decoded with flags 0 before the static
		// decrypt.
		String param = Des.byteArrayToHexString(new Des().encrypt("R0001", "P1ZJ0571017").getBytes());
		String base64 = new String(Des.hexToBytes(param.toCharArray()));
		byte[] plain = Des.decrypt("P1ZJ0571017", Base64.decode(base64, 0));
		assertEquals("R0001", new String(plain, StandardCharsets.UTF_8));
	}
}
