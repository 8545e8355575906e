/*
 * Checks that initQueryWrapper turns a DTO and a parameter map into conditions, and that
 * getValuePairs returns the bound values in placeholder order.
 */
package com.bravetor.opac.common.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.bravetor.opac.solr.domain.IndexQueryDto;

class QueryGeneratorTest {

	@Test
	void fieldsAndRangesBecomeConditionsInPlaceholderOrder() throws Exception {
		IndexQueryDto dto = new IndexQueryDto();
		// The asterisks make a LIKE condition and become percent signs, so "*ZJ*" binds as "%ZJ%".
		dto.setCurlib("*ZJ*");
		dto.setState("2");
		QueryWrapper<?> wrapper = QueryGenerator.initQueryWrapper(dto,
				Collections.singletonMap("indate_begin", new String[] { "2024-01-01" }));
		String sql = wrapper.getTargetSql();
		assertEquals("(h.curlib LIKE ? AND h.indate >= ? AND h.state = ?)", sql);
		assertEquals(Arrays.asList("%ZJ%", new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2024-01-01"), "2"),
				QueryGenerator.getValuePairs(wrapper));
	}
}
