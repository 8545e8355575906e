/*
 * Declares three lookups tied to a school: one filtered by a condition map, and two taking a
 * school id directly, returning goods-pack views or category DTOs.
 */
package com.dorralin.newdao;

import com.dorralin.entity.VUnivCateGoodsPack;
import com.dorralin.http.achivement.dto.UnivGoodsCateDto;

import java.util.List;
import java.util.Map;

public interface UnivOwnLessonDao {
    List<VUnivCateGoodsPack> findSchoolOwnBookBySchoolid(Map<String, Object> cdtbean);

    List<VUnivCateGoodsPack> findSchoolHotBookBySchoolid(long schoolid);

    List<UnivGoodsCateDto> findSchoolOwnCatesBySchoolid(long schoolid);
}
