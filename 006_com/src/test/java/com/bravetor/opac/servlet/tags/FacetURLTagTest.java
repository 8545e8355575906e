/*
 * Checks FacetURLTag.createLimitedFacetURL, which rebuilds a search URL from a QueryParameter
 * without one facet value.
 */
package com.bravetor.opac.servlet.tags;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.domain.QueryParameter;

import org.junit.jupiter.api.Test;

/** Removing one limited facet keeps the others, the location one included. */
class FacetURLTagTest {

	@Test
	void removingAnAuthorKeepsTheLocationAndTheLongerAuthor() {
		QueryParameter query = new QueryParameter();
		query.setQ("红楼梦");
		query.setFacetCurlocals(new String[] {"L1"});
		query.setFacetAuthors(new String[] {"曹雪芹 高鹗", "曹雪芹"});
		// The removed value arrives URL-encoded. The expected fragment begins with that same text
		// followed by "+", so matching works on whole values and the longer author stays in the
		// URL.
		String url = FacetURLTag.createLimitedFacetURL(query, "f_author", "%E6%9B%B9%E9%9B%AA%E8%8A%B9");
		assertTrue(url.contains("&f_author=%E6%9B%B9%E9%9B%AA%E8%8A%B9+%E9%AB%98%E9%B9%97&f_curlocal=L1"), url);
	}
}
