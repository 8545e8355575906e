/*
 * Streams QR code images straight to the HTTP response. Each handler first asks QRCodeUtils for
 * the text to encode, then has encoderQRCode write it into the response, so neither handler
 * returns a view.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.QRCodeUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class QRCodeController {
	
	@Autowired
	private QRCodeUtils qrCodeUtils;

	@RequestMapping("/getQRCode")
	public void getQRCode(@RequestParam long bookrecno, HttpServletResponse res) throws IOException {
		// The encoded text is derived from the record number by getInfo, not taken from the
		// request.
		String info = this.qrCodeUtils.getInfo(bookrecno);
		this.qrCodeUtils.encoderQRCode(info, res);
	}

	@RequestMapping("/qrcode/card")
	public void getQRCodeOfCard(@RequestParam String rdid, HttpServletResponse res) throws IOException {
		// For a reader card, the encoded text is the activity URL that getActivityUrl builds from
		// rdid.
		String info = this.qrCodeUtils.getActivityUrl(rdid);
		this.qrCodeUtils.encoderQRCode(info, res);
	}

}
