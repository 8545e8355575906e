/*
 * Counts the dubvideoeditor rows whose studentid equals the given user id, using the SimpleDBIF
 * bean registered under the name _3ESimpleDBIF.
 */
package com._3e.dubdao;

import com.mobile.common.db.service.SimpleDBIF;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 配音编辑 dao: dubvideoeditor 中的学生可编辑配音素材
 */
@Repository
public class EditorDaoImpl implements EditorDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	@Override
	public int findEditorByUid(long uid) {
		// count(*) yields 0 rather than null when no row matches; the uid is bound through the
		// parameter map as the named parameter :uid.
		return simpleDBIF.queryForInt("select count(*) from dubvideoeditor where studentid = :uid", new MapSqlParameterSource("uid", uid).getValues());
	}
}
