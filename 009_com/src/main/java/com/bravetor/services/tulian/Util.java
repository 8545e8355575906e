/*
 * Byte and string helpers for the card packet code: XOR check codes, left-padding, stripping
 * leading zeros and little-endian int conversion. The stream reader uses the little-endian length
 * at offsets 7 to 10 of a reply to know where the reply ends.
 */
package com.bravetor.services.tulian;

import com.bravetor.services.tulian.exception.CrypterException;

import java.io.DataInputStream;
import java.io.IOException;

public class Util
{

    /**
     * XOR of every byte, so {1,2,3} gives 1^2^3 = 0; an empty array fails on src[0].
     */
    public static byte getCheckCode(byte[] src)
    {
        byte r = src[0];
        int length = src.length;
        for (int i = 1; i < length; i++)
        {
            r ^= src[i];
        }
        return r;
    }

    /**
     * Right-aligns src in a new zero-filled array, so {7,8} with width 4 gives {0,0,7,8}; input
     * already at or past the width comes back as the same array.
     */
    public static byte[] fillHeadWithZero(byte[] src, int width)
    {
        int len = src.length;
        if (len < width)
        {
            byte[] dest = new byte[width];
            System.arraycopy(src, 0, dest, width - len, len);
            return dest;
        }

        return src;
    }

    /**
     * Like fillHeadWithZero, but the leading gap holds fillValue instead of zero.
     */
    public static byte[] fillHead(byte[] src, int width, byte fillValue)
    {
        int len = src.length;
        if (len < width)
        {
            byte[] dest = new byte[width];
            for (int i = 0; i < width - len; i++)
            {
                dest[i] = fillValue;
            }
            System.arraycopy(src, 0, dest, width - len, len);
            return dest;
        }

        return src;
    }

    /**
     * Strips leading '0' characters but keeps at least one, so "0001000025" gives "1000025" and
     * "000" gives "0"; null is returned as is.
     */
    public static String deleteLeftChar(String src)
    {
        if (src == null || src.length() == 1) return src;

        StringBuffer sb = new StringBuffer(src);
        while (sb.length() > 1 && sb.charAt(0) == '0')
        {
            sb.deleteCharAt(0);
        }

        return sb.toString();
    }

    /**
     * Little-endian: 0x01020304 becomes {4,3,2,1}.
     */
    public static byte[] intToByte(int i)
    {
        byte[] abyte0 = new byte[4];
        abyte0[0] = (byte) (0xff & i);
        abyte0[1] = (byte) ((0xff00 & i) >> 8);
        abyte0[2] = (byte) ((0xff0000 & i) >> 16);
        abyte0[3] = (byte) ((0xff000000 & i) >> 24);
        return abyte0;
    }

    /**
     * The inverse of intToByte; the masks stop sign extension, so {10,0,0,0} gives 10 and
     * {(byte)0xFF,0,0,0} gives 255.
     */
    public static int bytesToInt(byte[] bytes)
    {
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        addr |= ((bytes[2] << 16) & 0xFF0000);
        addr |= ((bytes[3] << 24) & 0xFF000000);
        return addr;
    }

    /**
     * Prepends fillValue until the length reaches width; a string already that long comes back
     * unchanged.
     */
    public static String fillHeadString(String src, int width, String fillValue)
    {
        while (src.length() < width)
        {
            src = fillValue + src;
        }

        return src;
    }

    /**
     * Reads one byte at a time. The total length is known once 11 header bytes have arrived: 11
     * plus the body length plus one trailing byte. A length field of {5,0,0,0} gives 17 bytes. An
     * early end of stream returns whatever was read.
     */
    public static byte[] readFromDataInputStream(DataInputStream in)
            throws IOException
    {
        byte[] inPacketBytes = new byte[1];
        byte[] cache = new byte[1024];
        int count = 0;
        int len = 0;
        int bytesToRead = 1024; //标志符，需要读的字节数

        while (count < bytesToRead && (len = in.read(inPacketBytes)) != -1)
        {
            cache[count] = inPacketBytes[0];
            count++;

            if (count == 11)
            {
                // 一卡通规定读长度为7~10字节
                bytesToRead = 11
                        + Util.bytesToInt(new byte[]
                        { cache[7], cache[8], cache[9], cache[10] }) + 1;
                // Keeps every later write inside the 1024-byte cache; a set high bit in the length
                // makes it negative.
                if (bytesToRead > cache.length || bytesToRead < 0)
                {
                    throw new IOException("packet length out of range: " + bytesToRead);
                }
            }

        }

        byte[] finalBytes = new byte[count];
        System.arraycopy(cache, 0, finalBytes, 0, count);
        return finalBytes;
    }

    /**
     * Prints the check code of "0123456789", which is 1, then byte 250 as its signed value -6 and
     * as a 32-bit binary string.
     */
    public static void test0()
    {
        byte[] src = new byte[]
        { (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0, 0x01 };
        src = "0123456789".getBytes();

        int dest = Util.getCheckCode(src);
        System.out.println(dest);
        char a = '0';
        char b = 0x35;

        byte bb = (byte) 250;

        System.out.println(bb);
        System.out.println("bb: " + bb);
        System.out.println(Integer.toBinaryString(bb));

    }

    /**
     * Same XOR computation as getCheckCode.
     */
    public static byte getCheckCode1(byte[] src)
    {
        byte r = src[0];
        int length = src.length;
        for (int i = 1; i < length; i++)
        {
            r ^= src[i];
        }
        return r;
    }

    /**
     * Prints "1000025", the sample string with its leading zeros removed.
     */
    public static void main(String[] args) throws CrypterException
    {
        String str = "0001000025";
        System.out.println(Util.deleteLeftChar(str));
    }
}
