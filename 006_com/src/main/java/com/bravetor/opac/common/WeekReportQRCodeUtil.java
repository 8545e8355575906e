/*
 * Renders QR codes as 300-pixel PNG. encodeImgQRCode draws the code at level H onto an RGB canvas
 * and paints the logo centred over it, scaling the logo first if asked.
 */
package com.bravetor.opac.common;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import com.bravetor.opac.common.payutil.QRCodeUtil;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * 读者周报二维码：PNG，可在中央嵌入图标（用最高纠错级别以保证嵌入后仍可识读）。
 */
public class WeekReportQRCodeUtil {

	private static final int SIZE = 300;

	public static void encode(String content, OutputStream output) throws Exception {
		ImageIO.write(QRCodeUtil.createImage(content, SIZE, ErrorCorrectionLevel.M), "png", output);
	}

	/**
	 * @param logo 图标文件
	 * @param compress 为 true 时把图标缩到二维码宽度的五分之一以内
	 */
	public static void encodeImgQRCode(String content, File logo, OutputStream output, boolean compress) throws Exception {
		BufferedImage image = QRCodeUtil.createImage(content, SIZE, ErrorCorrectionLevel.H);
		Image logoImage = ImageIO.read(logo);
		int width = logoImage.getWidth(null);
		int height = logoImage.getHeight(null);
		if (compress) {
			int max = SIZE / 5;
			if (width > max || height > max) {
				// A single scale keeps the aspect ratio: a 120×90 logo with a max of 60 takes
				// min(0.5, 0.667) = 0.5 and becomes 60×45.
				double scale = Math.min((double) max / width, (double) max / height);
				width = (int) (width * scale);
				height = (int) (height * scale);
				logoImage = logoImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
			}
		}
		BufferedImage rgb = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(image, 0, 0, null);
		// Centring halves the spare room, so that 60×45 logo lands at (120, 127). Without
		// compress, a logo wider than 300 gets a negative offset and is cropped.
		g.drawImage(logoImage, (SIZE - width) / 2, (SIZE - height) / 2, width, height, null);
		g.dispose();
		ImageIO.write(rgb, "png", output);
	}
}
