/*
 * Loads one material by id and turns its stored content text into a json-lib JSONObject. Only the
 * content column is read, so the other fields of the returned Material stay unset.
 */
package com._3e.dao;

import com._3e.entity.Material;
import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import java.util.List;

import net.sf.json.JSONObject;

/**
 * 素材 dao: material.content 存素材的 JSON 内容
 */
@Repository
public class MaterialDaoImpl implements MaterialDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public Material findMaterialidByID(int materialid) {
		List<Material> list = simpleDBIF.query("select content from material where materialid = :materialid", (rs, i) -> {
			Material m = new Material();
			String content = rs.getString("content");
			// Null or empty content gives a null object and skips parsing; any other text is
			// parsed by JSONObject.fromObject.
			m.setContent(content == null || content.isEmpty() ? null : JSONObject.fromObject(content));
			return m;
		}, new MapSqlParameterSource("materialid", materialid).getValues());
		// Returns null when no row has that id.
		return list.isEmpty() ? null : list.get(0);
	}
}
