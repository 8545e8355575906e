package com._3e.common.timer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mobile.StandInPortalTestBase;
import com.mobile.cache.CacheHelper;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The nightly CacheTimer clears the class good-voice pages cached for every open class (class 1 of the seed), in
 * memcached, and leaves other keys alone.
 */
class CacheTimerTest extends StandInPortalTestBase {

	@Autowired
	CacheTimer cacheTimer;

	@Test
	void clearsClassGoodVoiceCache() {
		CacheHelper.put("PAD_CLASSGOODVOICE_11030", "page 4", 600);
		CacheHelper.put("PAD_CLASSGOODVOICE_1", "other", 600);
		cacheTimer.process();
		assertFalse(CacheHelper.hasKey("PAD_CLASSGOODVOICE_11030"));
		assertTrue(CacheHelper.hasKey("PAD_CLASSGOODVOICE_1"));
		CacheHelper.del("PAD_CLASSGOODVOICE_1");
	}
}
