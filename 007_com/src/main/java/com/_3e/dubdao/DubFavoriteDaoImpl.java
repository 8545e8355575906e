/*
 * Stores and reads a user's favorites, each identified by uid, dubid and type, through the
 * injected SimpleDBIF. Delete and single lookup both build their parameters with pk, so a favorite
 * matches only when all three values are equal. Listing is paged only when the caller passes a
 * Page, and search joins each favorite either to a user work or to a source video, depending on
 * type.
 */
package com._3e.dubdao;

import com.mobile.common.page.Page;
import com.mobile.exception.SysException;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.entity.DubFavorite;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * 配音收藏 dao: dubfavorite (uid, dubid, type) 唯一; type "1" 为用户作品 (dubuservoice), 其余为素材 (dubvideostatic)
 */
@Repository
public class DubFavoriteDaoImpl implements DubFavoriteDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Appends limit and offset only when page is a Page; null or any other value leaves the query
	 * unpaged. For example, offset 20 and limit 10 bind pageLimit 10 and pageOffset 20, which
	 * returns rows 21 to 30.
	 */
	private static String page(String sql, Object page, MapSqlParameterSource param) {
		if (page instanceof Page) {
			param.addValue("pageOffset", ((Page) page).getOffset()).addValue("pageLimit", ((Page) page).getLimit());
			return sql + " limit :pageLimit offset :pageOffset";
		}
		return sql;
	}

	/**
	 * type is bound as a string because the favorite type is compared with '1' as text; a null
	 * type stays null.
	 */
	private static MapSqlParameterSource pk(Object uid, Object dubid, Object type) {
		return new MapSqlParameterSource("uid", uid).addValue("dubid", dubid).addValue("type", type == null ? null : type.toString());
	}

	@Override
	public List<DubFavorite> findMyFavorites(Map<String, Object> param) {
		// The source is created first so that page can add its paging values to the same source
		// that is then read.
		MapSqlParameterSource p = new MapSqlParameterSource("uid", param.get("uid"));
		return simpleDBIF.queryForList(DubFavorite.class, page("select * from dubfavorite where uid = :uid order by created desc",
				param.get("page"), p), p.getValues());
	}

	/** 收藏中名称符合 keyWord (like 模式) 的作品和素材, 新收藏的在前 */
	@Override
	public List<ResDubInfo> searchMyFavorites(Map<String, Object> param) {
		// Work rows take their picture and text from the video through a left join, so a work with
		// no video row still appears; video rows report voiceid 0. The outer select lets the union
		// of both kinds sort on created.
		return simpleDBIF.queryForList(ResDubInfo.class, "select * from ("
				+ "select v.voiceid, v.videoid, v.voicename as videoname, v.production as soundurl, s.videopic, s.description, s.summary,"
				+ " s.copyrighter, f.created, 1 as dubtype from dubfavorite f join dubuservoice v on v.voiceid = f.dubid"
				+ " left join dubvideostatic s on s.videoid = v.videoid where f.uid = :uid and f.type = '1' and v.voicename like :keyWord"
				+ " union all select 0, s.videoid, s.videoname, s.sound, s.videopic, s.description, s.summary, s.copyrighter, f.created, 2"
				+ " from dubfavorite f join dubvideostatic s on s.videoid = f.dubid where f.uid = :uid and f.type <> '1' and s.videoname like :keyWord"
				+ ") t order by created desc",
				new MapSqlParameterSource("uid", param.get("uid")).addValue("keyWord", param.get("keyWord")).getValues());
	}

	@Override
	public boolean doSaveFavorite(DubFavorite favorite) throws DataAccessException, SysException {
		return simpleDBIF.doSave(favorite);
	}

	@Override
	public boolean doDeleteFavorite(DubFavorite f) throws DataAccessException, SysException {
		// Reports true only if a row matching all three keys was deleted.
		return simpleDBIF.update("delete from dubfavorite where uid = :uid and dubid = :dubid and type = :type", pk(f.getUid(), f.getDubid(), f.getType())) > 0;
	}

	@Override
	public DubFavorite findFavoriteByPK(Map<String, Object> param) throws DataAccessException, SysException {
		List<DubFavorite> list = simpleDBIF.queryForList(DubFavorite.class, "select * from dubfavorite where uid = :uid and dubid = :dubid and type = :type",
				pk(param.get("uid"), param.get("dubid"), param.get("type")).getValues());
		// Returns null when the user has no such favorite.
		return list.isEmpty() ? null : list.get(0);
	}
}
