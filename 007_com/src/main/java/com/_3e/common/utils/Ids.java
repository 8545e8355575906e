/*
 * Packs ids by decimal place: uid = areaId·10^10 + type·10^8 + seq, while school, class and login
 * ids all share areaId·10^6 + seq. getUsertype and areaIdFromUid reverse the uid packing, which
 * holds only while seq < 10^8 and type < 100.
 */
package com._3e.common.utils;

public class Ids {

	public static Long getUid(Integer areaId, Integer type, Integer seq) throws Exception {
		Long uid = 0L;
		Long areaPart = 10000000000L;
		Long userTypePart = 100000000L;
		// Integer arguments are unboxed and widened to long, so a null argument throws. For
		// example, area 12, type 3 and seq 45 give 120300000045.
		uid = areaId * areaPart + type * userTypePart + seq;
		return uid;
	}

	public static Long getSchoolId(Integer areaId, Integer seq) throws Exception {
		Long id = 0L;
		Long areaPart = 1000000L;
		id = areaId * areaPart + seq;
		return id;
	}

	public static Long getClassId(Integer areaId, Integer seq) throws Exception {
		return getSchoolId(areaId, seq);
	}

	public static Long getLoginId(Integer areaId, Integer seq) throws Exception {
		return getSchoolId(areaId, seq);
	}

	public static Integer getUsertype(Long uid) throws Exception {
		Integer type = 0;
		Long areaId = uid / 10000000000L;
		// 100·10000·10000 equals 10^10, so this rebuilds just the area part. For 120300000045, the
		// area part is 120000000000, the rest is 300000045, and dividing by 10^8 gives type 3.
		areaId = areaId*100*10000*10000;
		type = (int)((uid - areaId) / 100000000L);
		return type;
	}

	public static Integer areaIdFromUid(Long uid) throws Exception {
		Integer areaId = 0;
		// Integer division drops the type and seq digits: 120300000045 / 10^10 = 12.
		areaId = (int)(uid / 10000000000L);
		return areaId;
	}
}
