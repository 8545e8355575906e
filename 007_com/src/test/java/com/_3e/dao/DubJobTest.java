/*
 * Tests the dubbing DAOs for comments, likes, favourites, videos and user voices against the
 * PgDaoTestBase database. The first test saves and reads back a comment, toggles a like, and saves
 * then deletes a favourite. The second bumps a play count and filters by time length. The third
 * inserts four voices, 801 to 804, and checks which ranking, recommendation and own-list queries
 * include each of them.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.dubdao.DubCriticDao;
import com._3e.dubdao.DubCriticDaoImpl;
import com._3e.dubdao.DubFavoriteDao;
import com._3e.dubdao.DubFavoriteDaoImpl;
import com._3e.dubdao.DubSupportDao;
import com._3e.dubdao.DubSupportDaoImpl;
import com._3e.dubdao.DubUserVoiceDao;
import com._3e.dubdao.DubUserVoiceDaoImpl;
import com._3e.dubdao.DubVideoDao;
import com._3e.dubdao.DubVideoDaoImpl;
import com.zaldenex.entity.DubCritic;
import com.zaldenex.entity.DubFavorite;
import com.zaldenex.dto.DubRankDto;
import com.zaldenex.dto.ReqFiltrate;
import com.zaldenex.entity.DubSupport;
import com.zaldenex.entity.DubUserVoice;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/** Dubbing on the seeded material (video 1) and STU002's dub (voice 1): comments, likes, favourites, plays and plate filters. */
class DubJobTest extends PgDaoTestBase {

	@BeforeAll
	static void init() {
		start(DubCriticDaoImpl.class, DubSupportDaoImpl.class, DubFavoriteDaoImpl.class, DubVideoDaoImpl.class, DubUserVoiceDaoImpl.class);
	}

	@Test
	void studentCommentsLikesAndCollectsDub() throws Exception {
		DubCriticDao critics = dao(DubCriticDao.class);
		DubCritic c = new DubCritic();
		c.setDubid(1);
		c.setUid(1000000102L);
		c.setAim(1000000101L);
		c.setCommenttype(3);
		c.setContent("谢谢!");
		c.setCreated(new Date());
		assertTrue(critics.doSaveCritic(c));
		// doSaveCritic sets the generated commentid on c, and it is expected above 100.
		assertTrue(c.getCommentid() > 100);
		Map<String, Object> top = new HashMap<>();
		// With uid 0 and commentType 1 the first comment is seeded text. With uid 1000000101 and
		// type 3 it is the reply just saved, aimed at that user.
		top.put("uid", 0);
		top.put("dubid", 1L);
		top.put("commentType", 1);
		assertEquals("配得真好!", critics.findTheCritics(top).get(0).getContent());
		top.put("uid", 1000000101L);
		top.put("commentType", 3);
		assertEquals("谢谢!", critics.findTheCritics(top).get(0).getContent());

		DubSupportDao likes = dao(DubSupportDao.class);
		DubSupport s = new DubSupport();
		s.setVoiceid(1);
		s.setUid(1000000101L);
		s.setIslike(1);
		// Saving islike 1 gives one like. Updating the same row to 0 brings the count back to 0,
		// so the count follows islike, not the number of rows.
		likes.doSaveSupport(s);
		assertEquals(1, likes.findLikeCountById(1));
		s.setIslike(0);
		likes.doUpdateSupport(s);
		assertEquals(0, likes.findLikeCountById(1));

		DubFavoriteDao favs = dao(DubFavoriteDao.class);
		DubFavorite f = new DubFavorite();
		f.setUid(1000000101L);
		f.setDubid(1);
		f.setType("2");
		f.setCreated(new Date());
		favs.doSaveFavorite(f);
		Map<String, Object> search = new HashMap<>();
		search.put("uid", 1000000101L);
		// keyWord already carries SQL LIKE wildcards: "%M%n%" matches Good Morning Song.
		search.put("keyWord", "%M%n%");
		assertEquals("Good Morning Song", favs.searchMyFavorites(search).get(0).getVideoName());
		assertTrue(favs.doDeleteFavorite(f));
		search.put("dubid", 1L);
		search.put("type", "2");
		// After the delete, a lookup by uid, dubid and type finds nothing.
		assertNull(favs.findFavoriteByPK(search));
	}

	@Test
	void playCountsAndPlateFilters() throws Exception {
		DubVideoDao videos = dao(DubVideoDao.class);
		Map<String, Object> inc = new HashMap<>();
		inc.put("videoid", 1L);
		// playcount is passed as the SQL expression text "playcount + 1", not a number. The
		// expected result 11 is one above the seeded count.
		inc.put("playcount", "playcount + 1");
		assertTrue(videos.doUpdateVideoDynamicById(inc));
		assertEquals(11, videos.findDubByID(1).getPlayCount());
		Map<String, Object> plate = new HashMap<>();
		plate.put("timeLengthType", 1);
		// timeLengthType 1 matches the seeded video, and 2 matches none.
		assertEquals(1, videos.findDubStaticByPlate(plate).size());
		plate.put("timeLengthType", 2);
		assertTrue(videos.findDubStaticByPlate(plate).isEmpty());
	}

	/**
	 * Rankings and recommendations keep to the scope the service passes (class, city; month), recommendations level by level
	 * without the nearer ones, the whole net with all; a user's own list keeps the drafts others do not see.
	 */
	@Test
	void rankRecommendAndOwnDubsByScope() throws Exception {
		// Voice 801 is 40 days old, recommended, with 5 likes. 802 is new. 803 is an unshared
		// draft. 804 belongs to uid 42 in area 200101, is recommended and has 9 likes.
		dao(NamedParameterJdbcTemplate.class).getJdbcTemplate().update("insert into dubuservoice (voiceid, uid, videoid, voicename, isshare,"
				+ " isdelete, isrecommend, recommendtime, created, areaid, likecount) values"
				+ " (801, 1000000101, 1, 'old', 1, 0, 1, now(), now() - interval '40 days', 100101, 5), (802, 1000000102, 1, 'new', 1, 0, 0, null, now(), 100101, 1),"
				+ " (803, 1000000101, 1, 'draft', 0, 0, 0, null, now(), 100101, 0), (804, 42, 1, 'far', 1, 0, 1, now(), now(), 200101, 9)");
		DubUserVoiceDao voices = dao(DubUserVoiceDao.class);
		ReqFiltrate month = new ReqFiltrate();
		// Map.of is immutable, so it is copied into a HashMap to allow the later put. objType 1
		// with classesId 1 must include 801 and 802 but not 804 or the draft 803.
		Map<String, Object> rank = new HashMap<>(Map.of("reqFiltrate", new ReqFiltrate(), "objType", 1, "classesId", 1L));
		List<Long> inClass = voices.findVoiceRankList(rank).stream().map(DubRankDto::getVoiceID).toList();
		assertTrue(inClass.contains(801L) && inClass.contains(802L) && !inClass.contains(804L) && !inClass.contains(803L), inClass.toString());
		month.setMonth(1);
		rank.put("reqFiltrate", month);
		List<Long> thisMonth = voices.findVoiceRankList(rank).stream().map(DubRankDto::getVoiceID).toList();
		// With month 1, 802 made now is kept and 801, made 40 days ago, is left out.
		assertTrue(thisMonth.contains(802L) && !thisMonth.contains(801L), thisMonth.toString());
		// objType 4 with areaId 100100 leaves out 804 from area 200101. The diligent list over the
		// same scope has 1000000101 but not uid 42.
		Map<String, Object> city = new HashMap<>(Map.of("reqFiltrate", new ReqFiltrate(), "objType", 4, "areaId", 100100));
		assertFalse(voices.findVoiceRankList(city).stream().anyMatch(d -> d.getVoiceID() == 804L));
		List<Long> diligent = voices.findDubDiligentStudyList(city).stream().map(DubRankDto::getUid).toList();
		assertTrue(diligent.contains(1000000101L) && !diligent.contains(42L), diligent.toString());

		Map<String, Object> recommend = new HashMap<>(Map.of("objType", 1, "classesId", 1L, "areaid", 100101));
		// Within class 1 only 801 is recommended, and getRecommendCount agrees with 1.
		assertEquals(List.of(801L), voices.findAllNetRecommend(recommend).stream().map(DubUserVoice::getVoiceid).toList());
		assertEquals(1, voices.getRecommendCount(recommend));
		recommend.put("objType", 0);
		// objType 0 searches the whole net, and 804 is expected before 801.
		assertEquals(List.of(804L, 801L), voices.findAllNetRecommend(recommend).stream().map(DubUserVoice::getVoiceid).toList());

		Map<String, Object> own = new HashMap<>(Map.of("uid", 1000000101L, "otherOrMe", "ME"));
		// ME includes the owner's unshared draft 803, while OTHER hides it.
		assertTrue(voices.findDubsByUser(own).stream().anyMatch(v -> v.getVoiceid() == 803L));
		own.put("otherOrMe", "OTHER");
		assertFalse(voices.findDubsByUser(own).stream().anyMatch(v -> v.getVoiceid() == 803L));
	}
}
