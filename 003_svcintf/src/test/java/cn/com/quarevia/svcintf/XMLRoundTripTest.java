/*
 * Round-trips a query and an answer through the generate and parse pairs: the query keeps its
 * question and every param, and the answer keeps its query, its attributes and its decoded values.
 */
package cn.com.quarevia.svcintf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URLDecoder;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class XMLRoundTripTest {

    @Test
    void queryAndAnswerSurviveGenerateAndParse() throws Exception {
        Properties params = new Properties();
        params.setProperty("flag", "1");
        // The value mixes quotes, braces and Chinese text, so it exercises escaping and UTF-8 in
        // both directions.
        params.setProperty("jsonstr", "{metadbId:\"m1\",keyword:\"红楼梦\"}");
        String queryXml = QueryXMLGenerator.generate(new SvcQueryV1("advanceSearch", params)).asXML();

        List<SvcQueryV1> queries = QueryXMLParser.parse(queryXml);
        assertEquals(1, queries.size());
        assertEquals("advanceSearch", queries.get(0).getQuestion());
        // Properties.equals compares the whole map, so a missing, extra or altered param fails
        // here.
        assertEquals(params, queries.get(0).getParams());

        SvcAnswerV1 answer = new SvcAnswerV1();
        answer.setQuery(queries.get(0));
        SvcAnswerObjV1 obj = new SvcAnswerObjV1();
        obj.setAttribute("id", "42");
        obj.setAttribute("score", "1.5");
        // the service sends each p value as ![CDATA[url-encoded text]]
        obj.put("title", "![CDATA[%E7%BA%A2%E6%A5%BC%E6%A2%A6]]");
        answer.addAnswerObj(obj);
        String answerXml = AnswerXMLGenerator.generate(answer).asXML();

        List<SvcAnswerV1> answers = AnswerXMLParser.parse(answerXml);
        assertEquals(1, answers.size());
        SvcAnswerV1 back = answers.get(0);
        assertEquals("advanceSearch", back.getQuery().getQuestion());
        assertEquals("42", back.getAnswerObj(0).getAttribute("id"));
        // After generate and parse, get returns the plain text, not the wrapped and encoded form
        // stored with put.
        assertEquals("红楼梦", back.getAnswerObj(0).get("title"));
        // answer params travel as URL-encoded MIME Base64 of the UTF-8 text
        String jsonstr = back.getQuery().getParam("jsonstr");
        // getParam hands back the encoded form, so the layers are undone outermost first: URL
        // decoding, then Base64, then UTF-8 bytes to text.
        assertEquals(params.getProperty("jsonstr"),
                new String(Base64.getMimeDecoder().decode(URLDecoder.decode(jsonstr, "UTF-8")), "UTF-8"));
    }
}
