/*
 * Builds one outgoing request frame: start bytes, command set, command, a four-byte length, the
 * encrypted command data, a two-byte info length, three length-prefixed info fields,
 * length-prefixed transaction data and a trailing check byte. Unlike the reply that InPacket
 * parses, this frame has no error-code byte. The constructor only stores the parts and computes
 * the info length; getOutputBytes encrypts, lays everything out in order and appends the check
 * byte computed over the frame plus "tulian". On an encryption error it returns null and records
 * the reason in packetState and packetInfo.
 */
package com.bravetor.services.tulian.packet;

import com.bravetor.services.tulian.Crypter;
import com.bravetor.services.tulian.Util;
import com.bravetor.services.tulian.exception.CrypterException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OutPacket {
	public static final byte[] PROTOCOL_START = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff };
	/**
	 * Set to false only by getOutputBytes when encryption fails.
	 */
	public boolean packetState = true;
	public String packetInfo = "";

	public byte commandSet;
	public byte command;
	/**
	 * Whatever the caller passes is replaced in getOutputBytes by the length of the encrypted
	 * data.
	 */
	public byte[] commandLength;
	public byte[] commandData;

	/**
	 * Only the first of its two bytes is set, by the constructor; the second stays 0.
	 */
	public byte[] totalInfoDataLength;
	public byte[] infoDataLength1;
	public byte[] infoData1;
	public byte[] infoDataLength2;
	public byte[] infoData2;
	public byte[] infoDataLength3;
	public byte[] infoData3;

	public byte[] tranData;
	public byte[] tranDataLength;

	public byte checkCode;

	/**
	 * Arrays are stored by reference, not copied, so later changes by the caller show up in the
	 * output; every info array must be non-null because its length is read here.
	 */
	public OutPacket(byte commandSet, byte command, byte[] commandLength, byte[] commandData, byte[] infoDataLength1, byte[] infoData1, byte[] infoDataLength2, byte[] infoData2, byte[] infoDataLength3, byte[] infoData3, byte[] tranDataLength, byte[] tranData) {
		this.commandSet = commandSet;
		this.command = command;
		this.commandLength = commandLength;
		this.commandData = commandData;

		this.infoDataLength1 = infoDataLength1; // 2
		this.infoData1 = infoData1;
		this.infoDataLength2 = infoDataLength2; // 2
		this.infoData2 = infoData2;
		this.infoDataLength3 = infoDataLength3; // 2
		this.infoData3 = infoData3;
		this.totalInfoDataLength = new byte[2]; // 2
		// One byte per info field plus each field's length: main's 9, 10 and 10 give 3 + 29 = 32.
		// The sum is cast to byte, so totals above 127 wrap negative and totals above 255 lose
		// their high bits.
		this.totalInfoDataLength[0] = (byte) (1 + this.infoData1.length + 1 + this.infoData2.length + 1 + this.infoData3.length);

		this.tranDataLength = tranDataLength; // 2
		this.tranData = tranData;
	}

	/**
	 * Call once per instance: it replaces commandData with its encrypted form, so a second call
	 * would encrypt that result again.
	 */
	public byte[] getOutputBytes() {
		try {
			this.commandData = Crypter.EncodeTLData(this.commandData, this.commandData.length);
			// The length field is taken after encryption, so it always matches the data bytes
			// written below.
			this.commandLength = Util.intToByte(this.commandData.length);
		} catch (CrypterException e) {
			e.printStackTrace();
			this.packetState = false;
			this.packetInfo = "加密数据包时发生错误!";
			return null;
		}

		// 计算总长度
		int totalSize = PROTOCOL_START.length + 1 + 1
				+ commandLength.length + commandData.length
				+ totalInfoDataLength.length
				+ infoDataLength1.length + infoData1.length
				+ infoDataLength2.length + infoData2.length
				+ infoDataLength3.length + infoData3.length
				+ tranDataLength.length + tranData.length
				+ 1;
		// The final + 1 in totalSize reserves the last slot for the check byte, which is written
		// after all the copies.
		byte[] result = new byte[totalSize];
		int pos = 0;
		System.arraycopy(PROTOCOL_START, 0, result, pos, PROTOCOL_START.length);
		pos += PROTOCOL_START.length;
		result[pos] = commandSet;
		pos++;
		result[pos] = command;
		pos++;

		System.arraycopy(commandLength, 0, result, pos, commandLength.length);
		pos += commandLength.length;
		System.arraycopy(commandData, 0, result, pos, commandData.length);
		pos += commandData.length;

		// Each length array is copied at its own size, so the frame layout follows whatever sizes
		// the caller supplies.
		System.arraycopy(totalInfoDataLength, 0, result, pos, totalInfoDataLength.length);
		pos += totalInfoDataLength.length;

		System.arraycopy(infoDataLength1, 0, result, pos, infoDataLength1.length);
		pos += infoDataLength1.length;
		System.arraycopy(infoData1, 0, result, pos, infoData1.length);
		pos += infoData1.length;

		System.arraycopy(infoDataLength2, 0, result, pos, infoDataLength2.length);
		pos += infoDataLength2.length;
		System.arraycopy(infoData2, 0, result, pos, infoData2.length);
		pos += infoData2.length;

		System.arraycopy(infoDataLength3, 0, result, pos, infoDataLength3.length);
		pos += infoDataLength3.length;
		System.arraycopy(infoData3, 0, result, pos, infoData3.length);
		pos += infoData3.length;

		System.arraycopy(tranDataLength, 0, result, pos, tranDataLength.length);
		pos += tranDataLength.length;
		System.arraycopy(tranData, 0, result, pos, tranData.length);
		pos += tranData.length;

		// Same scheme that InPacket verifies: every byte before the check slot, followed by the
		// bytes of "tulian", fed to Util.getCheckCode.
		byte[] tulian = "tulian".getBytes();
		byte[] encryptBody = new byte[pos + tulian.length];
		System.arraycopy(result, 0, encryptBody, 0, pos);
		System.arraycopy(tulian, 0, encryptBody, pos, tulian.length);
		this.checkCode = Util.getCheckCode(encryptBody);
		// pos now equals totalSize - 1, the reserved last slot.
		result[pos] = this.checkCode;
		pos++;

		return result;
	}

	public boolean getPacketState() {
		return packetState;
	}

	public String getPacketInfo() {
		return packetInfo;
	}

	/**
	 * Same byte-conversion demo as InPacket.test.
	 */
	public static void test() {
		char a = 0x00ff;
		System.out.println("char a: " + a + " ,int a: " + ((int) a)); // int 255,char 255
		String str = "$FF$FF$FF$FF";

		byte[] b = str.getBytes();
		System.out.println("b.length: " + b.length + ",b: " + b);

		byte t = (byte) (0xFF);
		System.out.println(t);
	}

	/**
	 * Round-trips 255 through Util.intToByte and Util.bytesToInt, and shows that (byte) 0xFF
	 * prints -1 while b & 0xFF gives 255.
	 */
	public static void test1() {
		String ss = "01我23";
		byte s[] = ss.getBytes();
		int iInt = 255;
		byte[] ii = Util.intToByte(iInt);
		System.out.println(ii.length + " -> " + ii[0] + "," + ii[1] + "," + ii[2] + "," + ii[3]);
		iInt = Util.bytesToInt(ii);
		System.out.println(iInt);

		byte b = (byte) 0xFF;
		System.out.println("b1=" + b);
		System.out.println("b2=" + (b & 0xFF));

		byte[] src = "12345".getBytes();
		byte[] dest = Util.fillHeadWithZero(src, 10);
		System.out.println(dest.length + "," + dest);
		src = "12345".getBytes();
		dest = Util.fillHead(src, 10, (byte) 0x7A);
		System.out.println(dest.length + "," + dest);
	}

	/**
	 * Builds a command-1 packet with a 10-byte card field and three info fields, prints its length
	 * and text, and writes the bytes to a local file.
	 */
	public static void main(String[] args) {
		byte commandSet = (byte) 0x01;
		byte command = (byte) 0x01;
		byte[] commandLength = new byte[4];
		commandLength[0] = (byte) 0x0A;
		byte[] commandData = Util.fillHeadString("12345", 10, "0").getBytes();

		byte[] infoData1 = "demoadmin".getBytes();
		byte[] infoDataLength1 = new byte[2];
		// Each field's length goes in the second byte of its two-byte prefix; the first byte stays
		// 0.
		infoDataLength1[1] = (byte) infoData1.length;

		byte[] infoData2 = "ACS client".getBytes();
		byte[] infoDataLength2 = new byte[2];
		infoDataLength2[1] = (byte) infoData2.length;

		byte[] infoData3 = "sample_lib".getBytes();
		byte[] infoDataLength3 = new byte[2];
		infoDataLength3[1] = (byte) infoData3.length;
		byte checkCode = (byte) 0x7F;

		byte[] tranData = new byte[0];
		// Empty transaction data, with its length prefix from Util.intToByte(0).
		byte[] tranDataLength = Util.intToByte(0);

		OutPacket out = new OutPacket(commandSet, command, commandLength, commandData, infoDataLength1, infoData1, infoDataLength2, infoData2, infoDataLength3, infoData3, tranDataLength, tranData);
		byte[] result = out.getOutputBytes();
		System.out.println(result.length);
		System.out.println(new String(result));

		try {
			DataOutputStream outp = new DataOutputStream(new FileOutputStream(new File("e:\\yikatong.dat")));
			outp.write(result);
			outp.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
