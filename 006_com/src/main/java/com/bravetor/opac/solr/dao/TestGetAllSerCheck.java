/*
 * Standalone probes that print counts and then sleep. test loads every distinct ser_check pair
 * over a pooled JDBC connection into a SerCheck list. test1 builds a list of 7,780,000 identical
 * SerCheck objects. test2 fills a map of 7,780,000 keys, each holding a one-element set. main runs
 * only test.
 */
package com.bravetor.opac.solr.dao;

import com.bravetor.opac.common.db.ConnectionPool;
import com.bravetor.opac.common.db.DBUtils;
import com.bravetor.opac.solr.domain.SerCheck;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestGetAllSerCheck {

	public static void test() throws SQLException {
		Connection con = ConnectionPool.getConnection();
		PreparedStatement ps = con.prepareStatement("select distinct bookrecno, regstate from ser_check");
		ResultSet rs = ps.executeQuery();
		List<SerCheck> serChecks = new ArrayList<>();
		int i = 0;
		while (rs.next()) {
			SerCheck serCheck = new SerCheck();
			serCheck.setBookrecno(rs.getLong("bookrecno"));
			serCheck.setRegState(rs.getInt("regstate"));
			serChecks.add(serCheck);
			// The post-increment compares i before increasing it. The first row passes at i=0 and
			// prints "fetched 1", the next message prints "fetched 10001", and so on.
			if (i++ % 10000 == 0)
				System.out.println("fetched " + i + " items from ser_check.");
		}
		// The result set and statement are closed before the connection goes back through DBUtils.
		DBUtils.closeRSAndS(rs, ps);
		DBUtils.closeCon(con);

		System.out.println("serChecks has " + serChecks.size() + " items.");
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void test1() {

		List<SerCheck> serChecks = new ArrayList<>();
		// Every element has the same bookrecno and regstate, so the list holds 7,780,000 separate
		// objects with equal values.
		for (int i = 0; i < 7780000; i++) {
			SerCheck serCheck = new SerCheck();
			serCheck.setBookrecno(618618618L);
			serCheck.setRegState(2);
			serChecks.add(serCheck);
			if (i % 10000 == 0)
				System.out.println("fetched " + i + " items from ser_check.");
			// Multiples of one million also pass the check above, so both messages print. The loop
			// pauses five seconds eight times, at i = 0, 1,000,000 and so on up to 7,000,000.
			if (i % 1000000 == 0) {
				System.out.println("fetched " + i + " items from ser_check.");
				try {
					System.out.println("I'll waiting for 5 seconds......");
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("serChecks has " + serChecks.size() + " items.");
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void test2() {

		Map<Integer, Set<Integer>> result = new HashMap<Integer, Set<Integer>>();
		for (int i = 0; i < 7780000; i++) {
			Integer bookrecno = i;
			Integer regState = 2;

			// Each key is the new value of i, so this branch is never taken. Every set ends up
			// holding only 2, and the map reaches 7,780,000 entries.
			if (result.containsKey(bookrecno)) {
				Set<Integer> regStateSet = result.get(bookrecno);
				regStateSet.add(regState);
				result.put(bookrecno, regStateSet);
			} else {
				Set<Integer> regStateSet = new HashSet<>();
				regStateSet.add(regState);
				result.put(bookrecno, regStateSet);
			}
			
			
			if (i % 10000 == 0)
				System.out.println("fetched " + i + " items from ser_check.");
			if (i % 1000000 == 0) {
				System.out.println("fetched " + i + " items from ser_check.");
				try {
					System.out.println("I'll waiting for 5 seconds......");
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("serChecks has " + result.size() + " items.");
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the database probe only. test1 and test2 are reached only by calling them directly.
	 */
	public static void main(String[] args) throws SQLException {
		 test();
	}

}
