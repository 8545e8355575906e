package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.dubdao.DubCriticDao;
import com._3e.dubdao.DubCriticDaoImpl;
import com._3e.dubdao.DubFavoriteDao;
import com._3e.dubdao.DubFavoriteDaoImpl;
import com._3e.dubdao.DubSupportDao;
import com._3e.dubdao.DubSupportDaoImpl;
import com._3e.dubdao.DubVideoDao;
import com._3e.dubdao.DubVideoDaoImpl;
import com.zaldenex.entity.DubCritic;
import com.zaldenex.entity.DubFavorite;
import com.zaldenex.entity.DubSupport;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Dubbing on the seeded material (video 1) and STU002's dub (voice 1): comments, likes, favourites, plays and plate filters. */
class DubJobTest extends PgDaoTestBase {

	@BeforeAll
	static void init() {
		start(DubCriticDaoImpl.class, DubSupportDaoImpl.class, DubFavoriteDaoImpl.class, DubVideoDaoImpl.class);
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
		assertTrue(c.getCommentid() > 100);
		Map<String, Object> top = new HashMap<>();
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
		search.put("keyWord", "%M%n%");
		assertEquals("Good Morning Song", favs.searchMyFavorites(search).get(0).getVideoName());
		assertTrue(favs.doDeleteFavorite(f));
		search.put("dubid", 1L);
		search.put("type", "2");
		assertNull(favs.findFavoriteByPK(search));
	}

	@Test
	void playCountsAndPlateFilters() throws Exception {
		DubVideoDao videos = dao(DubVideoDao.class);
		Map<String, Object> inc = new HashMap<>();
		inc.put("videoid", 1L);
		inc.put("playcount", "playcount + 1");
		assertTrue(videos.doUpdateVideoDynamicById(inc));
		assertEquals(11, videos.findDubByID(1).getPlayCount());
		Map<String, Object> plate = new HashMap<>();
		plate.put("timeLengthType", 1);
		assertEquals(1, videos.findDubStaticByPlate(plate).size());
		plate.put("timeLengthType", 2);
		assertTrue(videos.findDubStaticByPlate(plate).isEmpty());
	}
}
