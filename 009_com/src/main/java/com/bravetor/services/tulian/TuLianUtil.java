/*
 * Talks to a card server over TCP with three requests: balance query (command 1), debit (command
 * 2) and top-up (command 3). Each public method opens a new socket to the stored ip and port and
 * builds an OutPacket from a command body, three one-byte-length info fields and a
 * four-byte-length transaction field. It writes that packet, reads one framed reply through
 * Util.readFromDataInputStream and parses it as an InPacket. An invalid packet on either side
 * raises PacketException, and any IOException is logged and replaced by a new IOException. Streams
 * and socket are closed in finally, and only ip and port are kept between calls.
 */
package com.bravetor.services.tulian;

import com.bravetor.services.tulian.exception.PacketException;
import com.bravetor.services.tulian.packet.InPacket;
import com.bravetor.services.tulian.packet.OutPacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class TuLianUtil
{
    private static final Logger logger = Logger.getLogger(TuLianUtil.class);
    /**
     * Resolved with InetAddress.getByName on every request, so a changed value takes effect on the
     * next call.
     */
    public String ip; //服务器IP地址
    public int port; // 服务器端口号

    /**
     * Only stores the address; no connection is attempted here, so an unreachable host first shows
     * up when a request method runs.
     */
    public TuLianUtil(String ip, int port) throws UnknownHostException,
            IOException
    {
        this.ip = ip;
        this.port = port;
    }

    /**
     * Method getAvailableMoney 图联系统接口类,此方法得到图联一卡通内的当前余额
     *
     * @param rdid 读者证号，长度为10字节（不足在左边补0）
     * @param operator 操作员帐号
     * @param localip 客户端信息（客户端ip地址）
     * @param place 机构号或服务点
     * @return double 返回读者的帐户余额。
     * @throws IOException 套接字错误
     * @throws PacketException 报文解析错误
     */
    public double getAvailableMoney(String rdid, String operator,
            String localip, String place) throws IOException, PacketException
    {
        // Kept outside the try so the finally block can close whatever was opened before a
        // failure.
        Socket s = null;
        DataInputStream in = null;
        DataOutputStream out = null;
        double result = 0;
        try
        {
            // A separate connection is made for every request; nothing is pooled or reused.
            s = new Socket(InetAddress.getByName(ip), port);
            in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            // 一卡通 查询余额 业务命令
            byte CommandSet = 1;
            byte Command = 1;
            // Four-byte little-endian length, the same order Util.intToByte produces; 10 matches
            // the ten-character card number built on the next line.
            byte[] CommandLength = new byte[]
            { 10, 0, 0, 0 }; //命令数据长度
            // Left-pads with '0', so "12345" becomes "0000012345"; an id longer than ten
            // characters is passed through unchanged.
            byte[] CommandData = Util.fillHeadString(rdid, 10, "0").getBytes();

            // getBytes uses the platform default charset, so the byte count rather than the
            // character count goes into the length byte below.
            byte[] InfoData1 = operator.getBytes();//操作员信息
            // The (byte) cast keeps only the low eight bits of the length.
            byte[] InfoDataLength1 = new byte[]
            { (byte) InfoData1.length }; // 操作员信息长度

            byte[] InfoData2 = localip.getBytes();//客户端信息
            byte[] InfoDataLength2 = new byte[]
            { (byte) InfoData2.length }; // 客户端信息长度

            byte[] InfoData3 = place.getBytes(); //机构号或服务点
            byte[] InfoDataLength3 = new byte[]
            { (byte) InfoData3.length }; // 机构号或服务点长度

            // A balance query carries no transaction data: an empty array with a four-byte zero
            // length.
            byte[] TranData = new byte[]
            {};
            byte[] TranDataLength = Util.intToByte(0); //现场QR码信息

            OutPacket packet = new OutPacket(CommandSet, Command,
                    CommandLength, CommandData, InfoDataLength1, InfoData1,
                    InfoDataLength2, InfoData2, InfoDataLength3, InfoData3,
                    TranDataLength, TranData);
            // OutPacket reports its own validation; the check comes before anything is written to
            // the socket.
            if (!packet.getPacketState())
            {
                // 返回错误
                throw new PacketException("\u83b7\u53d6\u4e00\u5361\u901a\u4f59\u989d\u5c01\u88c5\u5ba2\u6237\u7aef\u6570\u636e\u5305\u65f6\u53d1\u751f\u9519\u8bef!");
            }

            byte[] finalData = packet.getOutputBytes();
            out.write(finalData);
            out.flush();

            // Blocks until the framed reply is complete or the server closes the stream.
            byte[] finalInPacketBytes = Util.readFromDataInputStream(in);
            InPacket inPacket = new InPacket(finalInPacketBytes);
            if (!inPacket.getPacketState())
            {
                // 返回错误
                throw new PacketException("\u83b7\u53d6\u4e00\u5361\u901a\u4f59\u989d\u63a5\u6536\u5230\u670d\u52a1\u5668\u7aef\u53d1\u9001\u7684\u6570\u636e\u5305\u89e3\u6790\u9519\u8bef!");
            }
            // Reached only after a reply that parsed cleanly; on any exception the method throws
            // and returns nothing.
            result = inPacket.getAvailableMoney(); //余额信息
        }
        catch (IOException ex6)
        {
            // The replacement exception does not carry the original as its cause, so the detail
            // survives only in this log output.
            ex6.printStackTrace();
            logger.error(ex6);
            throw new IOException("\u4e00\u5361\u901asocket\u8fde\u63a5\u53d1\u751f\u9519\u8bef!");
        }
        finally
        {
            // 关闭socket，释放资源
            if (in != null) in.close();
            if (out != null) out.close();
            if (s != null) s.close();
        }
        return result;
    }

    /**
     * Method payMoney 程序到一卡通的接口
     *
     * @param rdid 读者证号
     * @param Money 此处的交易金额，金额以元为单位
     * @param operator 操作员帐号
     * @param localip 运行该程序的客户端IP地址。
     * @param place 机构号或服务点
     * @param QRinfo 现场QR码信息
     * @throws IOException 套接字错误
     * @throws PacketException 报文解析错误
     */
    public InPacket payMoney(String rdid, double Money, String operator,
            String localip, String place, String QRinfo) throws IOException,
            PacketException
    {
        InPacket inPacket = null;
        Socket s = null;
        DataInputStream in = null;
        DataOutputStream out = null;
        try
        {
            s = new Socket(InetAddress.getByName(ip), port);
            in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            // 一卡通 扣款 业务命令
            byte CommandSet = 1;
            byte Command = 2;
            // Twenty bytes: the ten-character card number followed by the ten-character amount.
            byte[] CommandLength = new byte[]
            { 20, 0, 0, 0 }; //命令数据长度  
            byte[] CommandData = new byte[20]; //如果需要多条命令，需要在这里把他们连接起来

            String commandDataRdidStr = Util.fillHeadString(rdid, 10, "0");
            // The amount is sent in fen, as a rounded whole number followed by ".0". For example,
            // 12.5 yuan gives "1250.0", which is padded to "00001250.0".
            String commandDataMoneyStr = Util.fillHeadString(String
                    .valueOf(Math.round(Money * 100)) + ".0", 10, "0");
            // The body is exactly 20 bytes only when both padded parts fit in ten characters.
            CommandData = (commandDataRdidStr + commandDataMoneyStr).getBytes();

            byte[] InfoData1 = operator.getBytes();//操作员信息
            byte[] InfoDataLength1 = new byte[]
            { (byte) InfoData1.length }; // 操作员信息长度

            byte[] InfoData2 = localip.getBytes();//客户端信息
            byte[] InfoDataLength2 = new byte[]
            { (byte) InfoData2.length }; // 客户端信息长度

            byte[] InfoData3 = place.getBytes(); //机构号或服务点
            byte[] InfoDataLength3 = new byte[]
            { (byte) InfoData3.length }; // 机构号或服务点长度

            // The QR text is the transaction data, and its byte count is written as a four-byte
            // little-endian length.
            byte[] TranData = QRinfo.getBytes();
            byte[] TranDataLength = Util.intToByte(TranData.length); //现场QR码长度

            byte NumAccord = (byte) 127;

            OutPacket packet = new OutPacket(CommandSet, Command,
                    CommandLength, CommandData, InfoDataLength1, InfoData1,
                    InfoDataLength2, InfoData2, InfoDataLength3, InfoData3,
                    TranDataLength, TranData);
            if (!packet.getPacketState())
            {
                // 返回错误
                throw new PacketException("\u4e00\u5361\u901a\u6263\u5361\u5c01\u88c5\u5ba2\u6237\u7aef\u6570\u636e\u5305\u65f6\u53d1\u751f\u9519\u8bef!");

            }

            byte[] finalData = packet.getOutputBytes();
            out.write(finalData);
            out.flush();

            byte[] finalInPacketBytes = Util.readFromDataInputStream(in);
            // Assigned to the outer variable so it can be returned after the finally block runs.
            inPacket = new InPacket(finalInPacketBytes);
            if (!inPacket.getPacketState())
            {
                // 返回错误
                throw new PacketException("\u4e00\u5361\u901a\u6263\u5361\u63a5\u6536\u5230\u670d\u52a1\u5668\u7aef\u53d1\u9001\u7684\u6570\u636e\u5305\u89e3\u6790\u9519\u8bef!");
            }
            inPacket.getAvailableMoney(); //余额信息

            // Runs only after the reply state check has passed, so the logged state is the parsed
            // one and the info text is the server's message.
            logger.info("\u8c03\u7528\u4e00\u5361\u901a\u6263\u8d39" + "," + "\u8bfb\u8005\u8bc1\u53f7:" + rdid + ",\u6263\u8d39\u91d1\u989d:"
                    + Money + "," + "\u8c03\u7528\u72b6\u6001:" + inPacket.getPacketState() + ","
                    + "\u4fe1\u606f:" + inPacket.getPacketInfo());

        }
        catch (IOException ex62)
        {
            ex62.printStackTrace();
            logger.error(ex62);
            throw new IOException("\u4e00\u5361\u901asocket\u8fde\u63a5\u53d1\u751f\u9519\u8bef!");
        }
        finally
        {
            // 关闭socket，释放资源
            if (in != null) in.close();
            if (out != null) out.close();
            if (s != null) s.close();
        }
        // The whole reply is returned so callers can read its state, message and balance
        // themselves.
        return inPacket;
    }

    /**
     * Method saveMoney 充值
     *
     * @param rdid 为读者证号
     * @param Money 此处的充值金额，单位为元。
     * @param operator 操作员帐号
     * @param localip 运行本程序的客户端IP 地址
     * @param place 机构号或服务点
     * @return InPacket
     * @throws IOException 套接字错误
     * @throws PacketException 报文解析错误
     */
    public InPacket saveMoney(String rdid, double Money, String operator,
            String localip, String place) throws IOException, PacketException
    {
        InPacket inPacket = null;
        Socket s = null;
        DataInputStream in = null;
        DataOutputStream out = null;
        try
        {
            s = new Socket(InetAddress.getByName(ip), port);
            in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            // 一卡通 充值 业务命令
            byte CommandSet = 1;
            // Same layout as the debit request; only the command code differs, and there is no QR
            // data.
            byte Command = 3;
            byte[] CommandLength = new byte[]
            { 20, 0, 0, 0 }; //命令数据长度  
            byte[] CommandData = new byte[20]; //如果需要多条命令，需要在这里把他们连接起来

            String commandDataRdidStr = Util.fillHeadString(rdid, 10, "0");
            // Same fen conversion as the debit: 100 yuan becomes Math.round(10000.0) = 10000,
            // giving "10000.0" and then "00010000.0".
            String commandDataMoneyStr = Util.fillHeadString(String
                    .valueOf(Math.round(Money * 100)) + ".0", 10, "0");
            CommandData = (commandDataRdidStr + commandDataMoneyStr).getBytes();

            byte[] InfoData1 = operator.getBytes();//操作员信息
            byte[] InfoDataLength1 = new byte[]
            { (byte) InfoData1.length }; // 操作员信息长度

            byte[] InfoData2 = localip.getBytes();//客户端信息
            byte[] InfoDataLength2 = new byte[]
            { (byte) InfoData2.length }; // 客户端信息长度

            byte[] InfoData3 = place.getBytes(); //机构号或服务点
            byte[] InfoDataLength3 = new byte[]
            { (byte) InfoData3.length }; // 机构号或服务点长度

            byte NumAccord = (byte) 127;

            // A top-up sends no transaction data, only a zero length.
            byte[] TranData = new byte[]
            {};
            byte[] TranDataLength = Util.intToByte(0); //现场QR码信息

            OutPacket packet = null;

            packet = new OutPacket(CommandSet, Command, CommandLength,
                    CommandData, InfoDataLength1, InfoData1, InfoDataLength2,
                    InfoData2, InfoDataLength3, InfoData3, TranDataLength,
                    TranData);

            if (!packet.getPacketState())
            {
                // 返回错误
                throw new PacketException("\u5145\u503c\u4e00\u5361\u901a\u5c01\u88c5\u5ba2\u6237\u7aef\u6570\u636e\u5305\u65f6\u53d1\u751f\u9519\u8bef!");
            }
            byte[] finalData = packet.getOutputBytes();
            out.write(finalData);
            out.flush();
            byte[] finalInPacketBytes = Util.readFromDataInputStream(in);
            inPacket = new InPacket(finalInPacketBytes);
            if (!inPacket.getPacketState())
            {
                // 返回错误
                throw new PacketException("\u5145\u503c\u4e00\u5361\u901a\u63a5\u6536\u5230\u670d\u52a1\u5668\u7aef\u53d1\u9001\u7684\u6570\u636e\u5305\u89e3\u6790\u9519\u8bef!");
            }
            inPacket.getAvailableMoney(); //余额信息

        }
        catch (IOException ex62)
        {
            ex62.printStackTrace();
            logger.error(ex62);
            throw new IOException("\u4e00\u5361\u901asocket\u8fde\u63a5\u53d1\u751f\u9519\u8bef!");
        }
        finally
        {
            // 关闭socket，释放资源
            if (in != null) in.close();
            if (out != null) out.close();
            if (s != null) s.close();
        }
        // Null is never returned normally; every failure path throws instead.
        return inPacket;
    }

    /**
     * Empty entry point; running the class does nothing.
     */
    public static void main(String[] args)
    {
    }
}
