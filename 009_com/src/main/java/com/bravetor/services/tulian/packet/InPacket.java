/*
 * Parses and checks one reply frame: four start bytes, command set, command, error code, a
 * four-byte data length, the encrypted data and a trailing check byte. The constructor walks these
 * fields in order with a running offset and checks each length before copying. It then verifies
 * the check byte, decrypts the data through Crypter and splits the text into card number, amount
 * and transaction ID. Any failure sets packetState to false, puts a reason in packetInfo and
 * returns early, so callers must test getPacketState before reading the parsed values.
 */
package com.bravetor.services.tulian.packet;

import com.bravetor.services.tulian.Crypter;
import com.bravetor.services.tulian.Util;
import com.bravetor.services.tulian.exception.CrypterException;

public class InPacket {
	public static final byte[] PROTOCOL_START = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff };

	/**
	 * Starts true; each rejecting branch in the constructor sets it to false and returns, leaving
	 * rdid and transactionID null and availableMoney at 0.
	 */
	public boolean packetState = true;
	public String packetInfo = "";

	public byte commandSet = 1;
	public byte command;
	public byte errorCode = 1;
	public byte[] commandLength = new byte[4];
	public byte[] commandData;
	public byte checkCode;

	// command data
	public String rdid;
	public double availableMoney;
	public String transactionID;

	public InPacket(byte[] src) {
		if (src.length < 10) {
			packetState = false;
			packetInfo = "接收到的数据长度小于10!";
			return;
		}
		// Offsets 0 to 3 hold the start bytes; pos then steps one field at a time, so every later
		// read depends on this order.
		int pos = 0;
		byte[] protocol_start = new byte[4];
		System.arraycopy(src, 0, protocol_start, 0, 4);
		pos = pos + 4;
		commandSet = src[pos]; // 命令集
		pos++;
		command = src[pos]; // 命令字
		pos++;
		errorCode = src[pos]; // 错误码
		pos++;
		// pos is 7 here, so the frame must hold at least 12 bytes: the 4 length bytes plus the
		// trailing check byte.
		if (src.length < pos + 4 + 1) {
			packetState = false;
			packetInfo = "接收到的数据长度错误!";
			return;
		}
		System.arraycopy(src, pos, commandLength, 0, 4);
		pos = pos + 4;
		int commandDataLength = Util.bytesToInt(commandLength); // 命令长度
		// The data must fit between offset 11 and the final check byte, so a 20-byte frame allows
		// at most 20 - 11 - 1 = 8 data bytes; a negative decoded length is rejected too.
		if (commandDataLength < 0 || commandDataLength > src.length - pos - 1) {
			packetState = false;
			packetInfo = "命令长度与接收到的数据长度不符!";
			return;
		}
		commandData = new byte[commandDataLength];
		System.arraycopy(src, pos, commandData, 0, commandDataLength);
		pos = pos + commandDataLength;
		checkCode = src[pos]; // 校验码(命令集到命令数据+tulian的累加结果)
		pos++;

		// 取除校验码byte以外的所有byte[],并在末尾追加"tulian"的byte[],进行累加,产生校验码
		byte checkBytes[] = new byte[src.length - 1 + "tulian".length()];
		System.arraycopy(src, 0, checkBytes, 0, checkBytes.length - "tulian".length());
		System.arraycopy("tulian".getBytes(), 0, checkBytes, checkBytes.length - "tulian".length(), "tulian".length());
		byte myCheckCode = Util.getCheckCode(checkBytes);
		if (myCheckCode != checkCode) {
			packetState = false;
			packetInfo = "校验码错误!";
			return;
		}

		try {
			// Decryption runs only after the check byte matches, and the decrypted bytes replace
			// commandData.
			commandData = Crypter.DecodeTLData(commandData, commandData.length);
		} catch (CrypterException e) {
			e.printStackTrace();
			packetState = false;
			packetInfo = "解密时发生错误!";
			return;
		}
		// Decoded with the platform default charset; the lengths checked below count chars of this
		// String, not bytes.
		String commandText = new String(commandData);
		// With a non-zero error code the decrypted text is taken as the error message and passed
		// on as packetInfo.
		if (errorCode != 0) {
			packetState = false;
			packetInfo = commandText;
			return;
		}
		commandDataLength = commandText.length();
		if (commandDataLength < 20) {
			packetState = false;
			packetInfo = "数据长度错误,(卡号+金额+流水号)长度小于20!";
			return;
		}
		// Commands 1, 2 and 3 need exactly 20, 32 and 32 chars; any other command passes with 20
		// or more.
		if (command == 1) {
			// 查询余额,20
			if (commandDataLength != 20) {
				packetState = false;
				packetInfo = "查询余额返回的数据长度错误!";
				return;
			}
		} else if (command == 2) {
			// 扣款,32
			if (commandDataLength != 32) {
				packetState = false;
				packetInfo = "扣卡返回的数据长度错误!";
				return;
			}
		} else if (command == 3) {
			// 充值,32
			if (commandDataLength != 32) {
				packetState = false;
				packetInfo = "充值返回的数据长度错误!";
				return;
			}
		}

		// Chars 0 to 9 are the card number, passed through Util.deleteLeftChar.
		rdid = Util.deleteLeftChar(commandText.substring(0, 10));
		try {
			// Chars 10 to 19 are the amount in hundredths: "0000001550" parses to 1550.0 and
			// becomes 15.5.
			availableMoney = Double.parseDouble(commandText.substring(10, 20)) / 100.0;
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			packetState = false;
			packetInfo = "返回的金额数错误!";
			return;
		}
		// Only commands 2 and 3 carry the 12-char transaction ID at chars 20 to 31; other commands
		// get an empty string.
		if (command == 2 || command == 3) {
			transactionID = commandText.substring(20, 32);
		} else {
			transactionID = "";
		}
	}

	public boolean getPacketState() {
		return packetState;
	}

	public String getPacketInfo() {
		return packetInfo;
	}

	public byte getCommand() {
		return command;
	}

	public byte getErrorCode() {
		return errorCode;
	}

	public String getRdid() {
		return rdid;
	}

	public double getAvailableMoney() {
		return availableMoney;
	}

	public String getTransactionID() {
		return transactionID;
	}

	/**
	 * Prints sample conversions; (byte) 0xFF prints as -1, and printing the array b shows its
	 * identity, not its bytes.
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
	 * Splits a 32-char sample the way the constructor does: card 0000001234, amount 0000001550
	 * giving 15.5, and ID XY0123456789.
	 */
	public static void test1() {
		String str = new String("00000012340000001550XY0123456789");
		System.out.println(str.substring(0, 10));
		String amountText = str.substring(10, 20);
		System.out.println(amountText);
		System.out.println((Double.parseDouble(amountText)) / 100.0);
		System.out.println(str.substring(20, 32));
	}

	/**
	 * Builds a command-2 frame as a sender would, encrypting the sample data and appending the
	 * check byte computed over the frame plus "tulian", then parses it and prints the result.
	 */
	public static void main(String[] args) {
		byte[] PROTOCOL_START = { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff };
		byte commandSet = (byte) 0x01;
		byte command = (byte) 0x02; // 扣卡
		byte errorCode = (byte) 0x00; // 返回码
		byte[] commandLength = new byte[4]; // 数据长度,10/20/32
		// 扣/充: 卡号10 金额10 交易流水号12
		byte[] commandData = Util.fillHeadString("123450000000150XY0123456789", 32, "0").getBytes();
		try {
			commandData = Crypter.EncodeTLData(commandData, commandData.length);
		} catch (CrypterException e) {
			e.printStackTrace();
		}
		// The low byte holds the length of the encrypted sample data.
		commandLength[0] = (byte) commandData.length;

		// Sized without the check byte; finalSrc below adds that one slot.
		byte[] src = new byte[PROTOCOL_START.length + 1 + 1 + 1 + commandLength.length + commandData.length];
		int pos = 0;
		System.arraycopy(PROTOCOL_START, 0, src, pos, PROTOCOL_START.length);
		pos += PROTOCOL_START.length;
		src[pos++] = commandSet;
		src[pos++] = command;
		src[pos++] = errorCode;
		System.arraycopy(commandLength, 0, src, pos, commandLength.length);
		pos += commandLength.length;
		System.arraycopy(commandData, 0, src, pos, commandData.length);
		pos += commandData.length;

		// pos equals src.length here, so the check code covers the whole frame built so far plus
		// the six "tulian" bytes.
		byte[] toCheckCode = new byte[pos + "tulian".length()];
		System.arraycopy(src, 0, toCheckCode, 0, pos);
		System.arraycopy("tulian".getBytes(), 0, toCheckCode, pos, 6);
		byte checkCode = Util.getCheckCode(toCheckCode);
		byte[] finalSrc = new byte[pos + 1];
		System.arraycopy(src, 0, finalSrc, 0, src.length);
		finalSrc[pos] = checkCode;

		InPacket inPacket = new InPacket(finalSrc);
		System.out.println(inPacket.getPacketState() + "," + inPacket.getPacketInfo() + "," + inPacket.getCommand() + "," + inPacket.getAvailableMoney() + "," + inPacket.getTransactionID());
	}
}
