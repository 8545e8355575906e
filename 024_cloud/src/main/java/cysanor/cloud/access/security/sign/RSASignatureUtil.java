/*
 * Signs bytes with an RSA private key over a SHA-256 digest and checks such signatures with the
 * matching public key, carrying each signature as Base64 text bytes. signPrivate Base64-encodes
 * the raw signature after signing, and verifyPublic Base64-decodes its input before checking, so
 * the output of one can be passed straight to the other. Each checked JCA exception is logged
 * through LogUtil and rethrown wrapped in SignException.
 */
package cysanor.cloud.access.security.sign;

import cysanor.cloud.access.security.sign.exception.SignException;
import cysanor.cloud.nt.util.LogUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import org.apache.commons.codec.binary.Base64;

public class RSASignatureUtil {

    /**
     * Both methods use this one algorithm, so a signature made here verifies here only with the
     * same digest and padding scheme on both sides.
     */
    private static final String ALGORITHM = "SHA256withRSA";


    /**
     * 使用私钥对内容签名
     *
     * @param content 待签名内容
     * @param privateKey RSA私钥
     * @return Base64编码后的签名
     * @throws SignException 签名异常
     */
    public static byte[] signPrivate(byte[] content, PrivateKey privateKey) throws SignException {
        //创建一个Signature对象，并用私钥对信息签名,最后再进行一次BASE64编码
        try {
            Signature sig = Signature.getInstance(ALGORITHM);
            // The key must be set before update; a key that is not a usable RSA private key fails
            // here with InvalidKeyException.
            sig.initSign(privateKey);
            sig.update(content);
            byte[] signature = sig.sign();
            // The caller receives Base64 bytes, not the raw signature, which is the form
            // verifyPublic expects as input.
            return (new Base64()).encode(signature);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(RSASignatureUtil.class, "RSA签名失败", e);
            throw new SignException("RSA签名失败, 无此加密算法", e);
        } catch (SignatureException e) {
            LogUtil.error(RSASignatureUtil.class, "RSA签名失败", e);
            throw new SignException("RSA签名失败", e);
        } catch (InvalidKeyException e) {
            LogUtil.error(RSASignatureUtil.class, "RSA签名失败, 加密密钥不正确", e);
            throw new SignException("RSA签名失败", e);
        }

    }

    /**
     * 使用公钥对签名校验
     * @param content 被签名内容
     * @param sign Base64编码的签名
     * @param publicKey RSA公钥
     * @return 验签结果
     * @throws SignException 签名异常
     */
    public static boolean verifyPublic(byte[] content, byte[] sign, PublicKey publicKey) throws SignException {
        try {
            Signature sig = Signature.getInstance(ALGORITHM);
            // Content must be fed in the same bytes as when signing; any single byte change makes
            // verify return false.
            sig.initVerify(publicKey);
            sig.update(content);
            //Base64解码
            byte[] signature = (new Base64()).decode(sign);
            // A mismatch returns false, while a signature block that cannot be processed at all
            // raises SignatureException, which becomes SignException below.
            return sig.verify(signature);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(RSASignatureUtil.class, "RSA验签失败", e);
            throw new SignException("RSA验签失败, 无此加密算法", e);
        } catch (SignatureException e) {
            LogUtil.error(RSASignatureUtil.class, "RSA验签失败", e);
            throw new SignException("RSA验签失败", e);
        } catch (InvalidKeyException e) {
            LogUtil.error(RSASignatureUtil.class, "RSA验签失败, 解密密钥不正确", e);
            throw new SignException("RSA验签失败", e);
        }

    }
}
