/*
 * Encodes and decodes byte packets in the TL format. Encoding wraps the data as random digits, the
 * data, the marker "tulian" and a 10-digit length. It then XORs every byte with the total length
 * mod 5 and with masks derived from a fixed secret string, and appends a one-byte XOR checksum.
 * Decoding checks that checksum, repeats the same XORs, which undo themselves, and cuts out the
 * data using the trailing length. The remaining static methods print experiments with byte, char
 * and int conversions through Util and an OutPacket round trip, and main runs finalTest.
 */
package com.bravetor.services.tulian;

import com.bravetor.services.tulian.exception.CrypterException;
import com.bravetor.services.tulian.packet.InPacket;
import com.bravetor.services.tulian.packet.OutPacket;

import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * TL加密解密算法类
 * 
 */
public class Crypter {

	/**
	 * TL数据加密
	 * 计算校验码
	 * 增加长度信息
	 * 加密
	 * 返回数据
	 * @param src 加密原始数据包
	 * @param length 加密长度
	 * @return 加密后的数据
	 * @throws CrypterException 
	 */
	public static byte[] EncodeTLData(byte[] src, int length) throws CrypterException {
		// The length argument is only checked against src.length, so it must equal the array size.
		if (1 > src.length) throw new CrypterException("加密的数据长度小于1!");		
		if (src.length != length) throw new CrypterException("加密的数据包长度不等于指定的加密长度!");
		//长度处理：随机数+原始数据+6个小写字母(tulian)+源数据长度
		//随机数处理：
		Random random = new Random();
		int r = random.nextInt(9999);          //取一个0~9998的随机数
		// ISO-8859-1 maps each byte to exactly one char, so ori.length() equals the byte count and
		// getBytes below restores the same bytes.
		String ori = new String(src, StandardCharsets.ISO_8859_1);		   //原始数据转换成一个字符串
		// For 3 data bytes and r = 42, this gives "42" + 3 chars + "tulian" + "0000000003", which
		// is 21 chars.
		String srcStr = r + ori + "tulian" + Util.fillHeadString(String.valueOf(ori.length()), 10, "0");   //(前面补0)10个字符长度
		//总长度与5取余
		int imod = srcStr.length() % 5;
		byte[] srcStrBytes = srcStr.getBytes(StandardCharsets.ISO_8859_1);
		// This is the number of digits in r, from 1 to 4, and it is needed only for the final
		// length check.
		int rMax = String.valueOf(r).length();
		int srcStrBytesLength = srcStrBytes.length;
		for(int i = 0; i < srcStrBytesLength; ++i) srcStrBytes[i] ^= imod;		
		//逐位异或加密
		byte[] secret = "KEY_PLACEHOLDER".getBytes();
		int secretLength = secret.length;
		// For i = 0 the mask is always 0. Every mask is XORed into all bytes, so decoding can run
		// the identical loop to remove them.
		for(int i = 0; i < secretLength; i++){
			int mask = secret[i] % (i+1);
			for(int j = 0; j < srcStrBytesLength; j++){
				srcStrBytes[j] ^= mask;
			}
		}	
		//计算校验位
		byte checkCode = srcStrBytes[0];		
		for(int i = 1; i < srcStrBytesLength; ++i){
			checkCode ^= srcStrBytes[i];
		}
		byte[] finalBytes = new byte[srcStrBytes.length + 1];
		System.arraycopy(srcStrBytes, 0, finalBytes, 0,finalBytes.length - 1);
		finalBytes[finalBytes.length-1] = checkCode;
		// The expected length is data + digits of r + 6 for "tulian" + 10 for the length field + 1
		// for the checksum. In the example that is 3 + 2 + 6 + 10 + 1 = 22.
		int len = ori.length() + rMax + 6 + 10 + 1;
		if (len != finalBytes.length ) throw new CrypterException("加密时数据长度错误!");
		return finalBytes;
	}
	
	/**
	 * TL数据包解密
	 * 先验证校验码
	 * 然后再根据长度信息取得源数据
	 * @param src 解密原始数据包
	 * @param length 解密长度
	 * @return 解密后的数据包内容
	 * @throws CrypterException 
	 */
	public static byte[] DecodeTLData(byte[] src, int length) throws CrypterException{
		if (1 > src.length) throw new CrypterException("解密的数据长度小于1!");		
		if (src.length != length) throw new CrypterException("解密的数据包长度不等于指定的解密长度!");
		//校验码计算
		byte[] newBytes = new byte[src.length - 1];
		System.arraycopy(src, 0, newBytes, 0, newBytes.length);
		byte checkCode = newBytes[0];
		int newBytesLength = newBytes.length;
		for(int i = 1; i < newBytesLength; ++i){
			checkCode ^= newBytes[i];		
		}
		// A flipped or missing byte changes the XOR, and the packet is rejected before any
		// decryption.
		if(checkCode != src[src.length-1]) throw new CrypterException("解密时校验码不正确!");        //进行校验码验证
		//逐位解密
		byte[] secret = "KEY_PLACEHOLDER".getBytes();
		int secretLength = secret.length;
		// This loop matches the encoder's exactly. XOR commutes, so undoing it before the imod
		// step restores the bytes just as well.
		for(int i = 0; i < secretLength; i++){
			int mask = secret[i] % (i+1);
			for(int j = 0; j < newBytesLength ; j++){
				newBytes[j] ^= mask;
			}
		}
		//异或解密
		int imod = newBytesLength%5;
		for(int i=0; i <newBytesLength; ++i) newBytes[i] ^= imod;		
		//读取源数据长度
		byte[] srcDataLengthBytes = new byte[10];
		System.arraycopy(newBytes, newBytesLength - 10, srcDataLengthBytes,0, srcDataLengthBytes.length);
		StringBuffer sb = new StringBuffer();
		int srcDataLengthBytesLength = srcDataLengthBytes.length;
		for(int i = 0; i < srcDataLengthBytesLength; ++i) sb.append((char)srcDataLengthBytes[i]);
		int oriSrcLength = Integer.parseInt(sb.toString());
		
		//读取源数据
		int rLength = newBytesLength - 10 - 6 - oriSrcLength;
		byte[] finalBytes = new byte[oriSrcLength];
		System.arraycopy(newBytes, rLength, finalBytes, 0, oriSrcLength);							
		return finalBytes;
	}
	public static void test2(){
		// Prints the byte count and first two bytes of one CJK character in the default charset,
		// then passes those bytes to Util.bytesToInt.
		String str= "我";			
		byte[] src = str.getBytes();
		
		System.out.println(src.length);
		
		System.out.println(src[0]+ "," + src[1]);
		
		byte[] s = new byte[4];
		s[0] = src[0];
		s[1] = src[1];
		s[2] = 1;
		s[3] = 1;
		int i = Util.bytesToInt(src);
		System.out.println(i);
		
	}
	
	public static void test3()
	{
		// Prints 49 for '1', then 'a', 6, 97 and 6 for "abc123".
		char c = '1';
		int i = (int)c;
		System.out.println(i);
		
		String s = "abc123";
		char cc = s.charAt(0);
		System.out.println(cc);
		System.out.println(s.toCharArray().length);
		System.out.println(s.getBytes()[0]);
		System.out.println(s.getBytes().length);
	}
	public static void test4()
	{
		int i = 10;
		// Prints the bytes Util.intToByte produces for 10.
		byte[] ii = Util.intToByte(i);
		System.out.println(ii[0]);
		
		for (int j = 0; j < ii.length; j++) 
		{
			System.out.println(ii[j]);
		}
	}
	public static void test5()
	{
		System.out.println(0);
	}
	public static void testEncodeTLData()
	{
		String str = "wozaiceshiya!";
		try {
			// Passing length 0 for a 13-byte array fails the length check in EncodeTLData, so this
			// prints a CrypterException stack trace.
			EncodeTLData(str.getBytes(), 0);
		} catch (CrypterException e) {
			e.printStackTrace();
		}
	}
	public static void testDecodeTLData()
	{
	
	}
	
	//看随机数到底是不是9999之内的正数
	public static void test1(){
		// nextInt(9999) yields 0 to 9998. Each value is printed with its binary form and the first
		// two bytes from Util.intToByte shown as chars.
		Random random=new Random();
		for(int i=0;i<10;i++){
			int r = random.nextInt(9999);	
			char c = (char) r;
			System.out.println(r+ ":" + Integer.toBinaryString(r));
			
			byte[] b = Util.intToByte(r);
			System.out.println(String.valueOf((char)b[0])+","+String.valueOf((char)b[1]));
		}
		System.out.println("-----------------");
		System.out.println(Integer.toBinaryString(0));
		System.out.println(Integer.toBinaryString(100));
		// 9999 prints as the 14-bit string 10011100001111, so every r from EncodeTLData needs at
		// most 4 decimal digits.
		System.out.println(Integer.toBinaryString(9999));
	}

	public static void test6(){
		// This repeats the decoder's length read: the last 10 chars are "0000012345", which parses
		// to 12345.
		String str = "abc0000012345";
		
		byte[] src = str.getBytes();
		byte[] dest =new byte[10];
		System.arraycopy(src, src.length-10, dest, 0,10);
		for (int i = 0; i < dest.length; i++) {
			System.out.print(dest[i] + ",");	
		}
		StringBuffer sb = new StringBuffer();
		
		int destLength = dest.length;
		for(int i = 0; i < destLength; ++i) sb.append((char)dest[i]);
		System.out.println("\n" + sb);
		
		int length = Integer.parseInt(sb.toString());
		System.out.println(length);
	}
	
	public static void test7(){
		//标识字节测试
				byte commandSet = 0x01;
				byte command = 0x01;
				byte[] commandLength = new byte[] { 0x0A, 0x00, 0x00, 0x00 };
				byte[] commandData = Util.fillHeadString("12345", 10, "0").getBytes();
				byte[] infoData1 = "hstadmin".getBytes();
				byte[] infoDataLength1 = new byte[] { 0x00, (byte) infoData1.length };
				byte[] infoData2 = "ACS client".getBytes();
				byte[] infoDataLength2 = new byte[] { 0x00, (byte) infoData2.length };
				byte[] infoData3 = "demo_lib".getBytes();
				byte[] infoDataLength3 = new byte[] { 0x00, (byte) infoData3.length };
				byte[] tranData = new byte[] {};
				byte[] tranDataLength = Util.intToByte(tranData.length);
				OutPacket out = new OutPacket(commandSet, command, commandLength, commandData,
						infoDataLength1, infoData1, infoDataLength2, infoData2, infoDataLength3, infoData3,
						tranDataLength, tranData);
				byte[] result = out.getOutputBytes();	
				 byte[] encoded;
				try {
					encoded = EncodeTLData(result, result.length);
					byte[]decoded = DecodeTLData(encoded, encoded.length);
					System.out.println("result.length = " + result.length + " , decoded.length = " + decoded.length + " , encoded.length = " + encoded.length);
					// A successful round trip returns exactly the packet's bytes, so a length
					// difference shows the decode went wrong.
					if (result.length != decoded.length){
						System.err.println("加解密错误!");					
					}
					System.out.print("原:");	
					for(int i = 0; i < result.length; i++){
						System.out.print(result[i] + ",");		
					}
					System.out.println();
					System.out.print("解:");			
					for(int i = 0; i < decoded.length; i++){
						System.out.print(decoded[i] + ",");			
					}
					System.out.println();
					System.out.print("加:");	
					for(int i = 0; i < encoded.length; i++){
						System.out.print(encoded[i] + ",");		
					}
					System.out.println();
				} catch (CrypterException e) {
					e.printStackTrace();
				}		
	}
	
	public static void test8(){
		// Prints 32 ones for -1, 0 for 0x08 ^ 0x08, the bytes Util.intToByte gives for -1 and the
		// first of those for 255, and -125 for (byte) 0x83.
		new Random();
		for(int i = 0; i < 10; i++){
		}	
		int i = -1;
		System.out.println(Integer.toBinaryString(i));
		
		byte a = (byte)0x08;
		byte b = (byte)0x08;
		byte c = (byte)(a^b);
		System.out.println(c);
		
		byte[] bb = Util.intToByte(i);
		for(int j=0; j < bb.length; j++){
			System.out.print( bb[j] + ",");
		}
		System.out.println();
		
		System.out.println(Util.intToByte(255)[0]);
		System.out.println((byte)(0x83));
	}
	
	public static void test9(){
		// 255 is not negative, so it prints unchanged. The casts of 0xFF and -1 to byte both print
		// -1.
		int signedByte = 255;
		 int unsignedByte=signedByte<0?signedByte+256:signedByte;
		 System.out.println(unsignedByte);
		 
		 byte b = (byte)(0xFF);
		 System.out.println(b);	
		 
		 System.out.println(Integer.toBinaryString(-1));
		 
		 System.out.println((byte)(-1));
	}
	
	public static void test10(){
		// Decodes four -1 bytes into a String and encodes it back in the default charset. The
		// bytes printed depend on that charset.
		String str = "abcd";
		byte[]	strB = str.getBytes();
		for(int i = 0; i < strB.length; i++){
		}
		byte[] start = new byte[]{-1,-1,-1,-1};
		for(int i = 0; i < start.length; i++){
			System.out.print(start[i] + ",");
		}
		System.out.println();
		String s = "";
		try {
			s = new String(start);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		System.out.println(s);
		
		byte[] end = new byte[4];
		try {
			end = s.getBytes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for(int i = 0; i < end.length; i++){
			System.out.print(end[i] + ",");
		}
		System.out.println();
		
		System.out.println(Integer.toBinaryString(-1));
		
		
		System.out.println(new String(new byte[]{(byte)-1}).getBytes()[0]);
	}
	
	public static void test11(){
		// Encodes four U+0080 chars with the default charset, so the byte values and count printed
		// depend on the platform, then prints the bytes of Util.intToByte(-1).
		int i = 128;
		String str = String.valueOf((char)i) + String.valueOf((char)i) + String.valueOf((char)i) + String.valueOf((char)i);
		System.out.println(str);
		byte[] b = str.getBytes();
		for(int j = 0; j < b.length; j++){
			System.out.println(b[j]);
		}
		byte[] bb = Util.intToByte(-1);
		for(int j = 0; j < bb.length; j++){
			System.out.println(bb[j]);
		}
	}
	
	public static void finalTest(){
		//标识字节测试
		byte commandSet = 0x01;
		byte command = 0x01;
		byte[] commandLength = new byte[] { 0x0A, 0x00, 0x00, 0x00 };
		byte[] commandData = Util.fillHeadString("12345", 10, "0").getBytes();
		byte[] infoData1 = "hstadmin".getBytes();
		byte[] infoDataLength1 = new byte[] { 0x00, (byte) infoData1.length };
		byte[] infoData2 = "ACS client".getBytes();
		byte[] infoDataLength2 = new byte[] { 0x00, (byte) infoData2.length };
		byte[] infoData3 = "demo_lib".getBytes();
		byte[] infoDataLength3 = new byte[] { 0x00, (byte) infoData3.length };
		byte[] tranData = new byte[] {};
		byte[] tranDataLength = Util.intToByte(tranData.length);
		OutPacket out = new OutPacket(commandSet, command, commandLength, commandData,
				infoDataLength1, infoData1, infoDataLength2, infoData2, infoDataLength3, infoData3,
				tranDataLength, tranData);
		byte[] encoded = out.getOutputBytes();
		InPacket inPacket = new InPacket(encoded);
		System.out.println(inPacket.getPacketState()+ "," + inPacket.getCommand());
		try {
			byte[] decoded = DecodeTLData(encoded, encoded.length);
			System.out.println("decoded.length = "  + decoded.length + " , encoded.length = " + encoded.length);
			
			System.out.print("解:");			
			for(int i = 0; i < decoded.length; i++){
				System.out.print(decoded[i] + ",");			
			}
			System.out.println();
			System.out.print("加:");	
			for(int i = 0; i < encoded.length; i++){
				System.out.print(encoded[i] + ",");		
			}
			System.out.println();
		} catch (CrypterException e) {
			e.printStackTrace();
		}		
}
	
	public static void main(String[] args) {
		// Runs finalTest, then prints -1 as 32 ones followed by each byte Util.intToByte returns
		// for -1.
		finalTest();
		System.out.println(Integer.toBinaryString(-1));
		byte[] b = Util.intToByte(-1);
		for(int i = 0; i < b.length; i++){
			System.out.println(b[i]);
		}
	}

}
