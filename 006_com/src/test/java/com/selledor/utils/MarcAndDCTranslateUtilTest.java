/*
 * Feeds marcXml2Dcdata a minimal CNMARC XML record holding one 200 field, and checks that its
 * subfield a comes back as the title and subfield f as the contributor.
 */
package com.selledor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravetor.opac.domain.PMarcDC;

import org.junit.jupiter.api.Test;

class MarcAndDCTranslateUtilTest {

    @Test
    void field200GivesTitleAndContributor() throws Exception {
        PMarcDC dc = new MarcAndDCTranslateUtil().marcXml2Dcdata("<MARC><MARCTYPE>CNMARC</MARCTYPE>"
                + "<FLD><FLDNAME>200</FLDNAME><suba>红楼梦</suba><subf>曹雪芹著</subf></FLD></MARC>");
        assertEquals("红楼梦", dc.getTitle());
        assertEquals("曹雪芹著", dc.getContributor());
    }
}
