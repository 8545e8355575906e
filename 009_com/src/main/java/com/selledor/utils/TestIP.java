/*
 * Checks whether hosts answer by calling InetAddress.isReachable with a timeout that defaults to
 * 5000 ms. It can also prune a set of IP strings to the ones that answer:
 * removeNotAvailableAddress calls isAddressAvailable on each entry and removes failures in place,
 * so the caller's own set is changed and returned.
 */
package com.selledor.utils;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class TestIP
{
	private static final Logger logger = Logger.getLogger(TestIP.class);

	public static void main(String[] args)
	{
		System.out.println(isAddressAvailable("192.168.1.24"));
		System.out.println(isAddressAvailable("203.0.113.146"));
		System.out.println(isAddressAvailable("192.168.1.123"));
	}

	/**
	 * 测试给出的ip是否可用（通过查看对应ip的机器是否能服务）
	 * 
	 * @param ip
	 *            ip
	 * @return 返回一个boolean值，true为可用，否则false
	 */
	public static boolean isAddressAvailable(String ip)
	{
		return isAddressAvailable(ip, 5000);
	}

	/**
	 * 测试给出的ip是否可用（通过查看对应ip的机器是否能服务）
	 * 
	 * @param ip
	 *            ip
	 * @param outtime
	 *            outtime 超时时间，单位是ms,千分之一秒，默认为5000ms
	 * @return 返回一个boolean值，true为可用，否则false
	 */
	public static boolean isAddressAvailable(String ip, int outtime)
	{
		boolean flag = false;// 声明返回值类型
		try
		{
			// getByName also resolves host names. A lookup failure or any other exception is
			// printed and counts as unavailable, because flag stays false.
			InetAddress address = InetAddress.getByName(ip);
			if (address.isReachable(outtime))
			{
				flag = true;
			}
		}
		catch (Exception e)
		{
			System.out.println("error occurs.");
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 给出一个ip集合，返回去掉无法服务的ip的集合
	 * 
	 * @param clientsIP
	 *            ip地址的集合
	 * @return 可用的ip地址集合
	 */
	public static HashSet removeNotAvailableAddress(HashSet clientsIP)
	{
		return removeNotAvailableAddress(clientsIP, 5000);
	}

	/**
	 * 给出一个ip集合，返回去掉无法服务的ip的集合
	 * 
	 * @param clientsIP
	 *            ip地址的集合
	 * @param outtime
	 *            超时时间，单位是ms,千分之一秒，默认为5000ms
	 * @return 可用的ip地址集合
	 */
	public static HashSet removeNotAvailableAddress(HashSet clientsIP, int outtime)
	{
		if (clientsIP != null)
		{
			logger.info("开始遍历IP：");
			String ip = null;
			// Each unreachable entry can block for up to outtime ms, so one pass can take about
			// the entry count times outtime.
			for (Iterator it = clientsIP.iterator(); it.hasNext();)
			{
				// The cast requires every element to be a String; any other type throws
				// ClassCastException.
				ip = (String) it.next();
				logger.info("ip:" + ip);
				if (false == isAddressAvailable(ip, outtime))
				{
					logger.info("去掉死掉的ip:" + ip);
					// Removing through the iterator avoids ConcurrentModificationException during
					// the loop.
					it.remove();
				}
			}
			return clientsIP;
		}
		else
		{
			// A null set comes back as null, with no checks made.
			return clientsIP;
		}
	}
}
