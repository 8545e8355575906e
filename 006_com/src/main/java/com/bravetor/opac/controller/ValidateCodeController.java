/*
 * Serves a captcha image. A random four-digit code is stored in the session under the key picked
 * by the type parameter and is drawn on a 60x20 PNG. Each request overwrites that session
 * attribute, so a submitted code can only match the image fetched last for that type.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.enums.ValidateCodeEnum;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class ValidateCodeController {

	/**
	 * Draws four digits and keeps them in the session key of the ValidateCodeEnum that type names
	 * (adminLoginCode, loginValidateCode, verifiesCode, retrievePassword; any other is loginValidateCode).
	 */
	@RequestMapping("/validateCodeImage")
	public void validateCodeImage(@RequestParam(value = "type", defaultValue = "loginValidateCode") String type,
			HttpSession session, HttpServletResponse response) throws IOException {
		// 1000 + nextInt(9000) spans 1000 to 9999, so the code always has exactly four digits and
		// no leading zero.
		String code = String.valueOf(1000 + new SecureRandom().nextInt(9000));
		session.setAttribute(ValidateCodeEnum.safeValueOf(type).getVal(), code);
		BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 60, 20);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 16));
		g.drawString(code, 10, 16);
		g.dispose();
		response.setContentType("image/png");
		// no-store keeps the browser from reusing an old image whose code no longer matches the
		// session.
		response.setHeader("Cache-Control", "no-store");
		ImageIO.write(image, "png", response.getOutputStream());
	}
}
