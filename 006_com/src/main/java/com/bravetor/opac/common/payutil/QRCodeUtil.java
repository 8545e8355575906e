/*
 * Encodes text as a QR bit matrix with zxing's QRCodeWriter and turns it into a black-and-white
 * image; encode writes a 300-pixel, level-M version as PNG to a stream.
 */
package com.bravetor.opac.common.payutil;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * 二维码（支付链接等）生成为 PNG 图片。
 */
public class QRCodeUtil {

	private static final int SIZE = 300;

	/**
	 * 生成二维码图片（UTF-8，边距 1）
	 */
	public static BufferedImage createImage(String content, int size, ErrorCorrectionLevel level) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// UTF-8 lets Chinese text encode correctly; the margin is the quiet zone, counted in
		// modules.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, level);
		hints.put(EncodeHintType.MARGIN, 1);
		// Width and height are both size, so the image is square.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		return MatrixToImageWriter.toBufferedImage(matrix);
	}

	/**
	 * 把内容的二维码以 PNG 写到输出流
	 */
	public static void encode(String content, OutputStream output) throws IOException {
		try {
			ImageIO.write(createImage(content, SIZE, ErrorCorrectionLevel.M), "png", output);
		} catch (WriterException e) {
			// The checked WriterException is wrapped so callers handle only IOException.
			throw new IOException("QR code encoding failed: " + e.getMessage(), e);
		}
	}
}
