/*
 * Checks WordCorrectionServiceImpl against MariaDB tables that are rebuilt before every test: the
 * student achievement view, the assignment status roll-up and the resubmission of a vocabulary
 * dictation. load() drops the word and offline-assignment tables, runs the schema and seed
 * scripts, and builds a bare MyBatis configuration holding only the WordCorrectionDao mapper XML.
 * It then injects that mapper and a real AICorrectionMessageClientImpl into the service by
 * reflection. Tests use the same auto-commit session directly to change rows or read back results,
 * and close() must release it after each test.
 */
package com._3e.mysqldao;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com._3e.http.aiagent.dto.ReqWordCorrection;
import com._3e.http.aiagent.dto.ResOfflineAssignAnswer;
import com._3e.http.aiagent.mysqlservice.WordCorrectionServiceImpl;
import com._3e.http.assess.service.AICorrectionMessageClientImpl;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.page.Page;
import com.mobile.http.access.dto.RequestInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * AI word-dictation correction on the real MariaDB store (127.0.0.1:3306, threee/threee, db threee): the seeded dictation of
 * teacher 1000000201 for class 1 (words hello, morning), STU001 corrected by the AI, STU002 still waiting.
 */
class WordCorrectionDaoTest {

	/**
	 * Opened with auto-commit on, so a row a test writes through the mapper is visible to the
	 * service's next query without an explicit commit.
	 */
	SqlSession session;
	/**
	 * JUnit creates a new test instance per method by default, so the service and the queue start
	 * empty for every test.
	 */
	WordCorrectionServiceImpl service = new WordCorrectionServiceImpl();
	AICorrectionMessageClientImpl queue = new AICorrectionMessageClientImpl();

	@BeforeEach
	void load() throws Exception {
		// The e3.mariadb.url system property overrides the JDBC URL; without it the built-in
		// default is used.
		DriverManagerDataSource ds = new DriverManagerDataSource(
				System.getProperty("e3.mariadb.url", "jdbc:mariadb://127.0.0.1:3306/threee"), "threee", "threee");
		// Dropping the tables first means every test sees only the seed rows, not rows a previous
		// test inserted or updated.
		ds.getConnection().createStatement().execute("DROP TABLE IF EXISTS vocabulary_unit, words, word_exercise, words_homework,"
				+ " vocavulary_word_achive, vocavulary_finish_assign_stat, vocabulary_book, offline_assign, offline_assign_detail,"
				+ " offline_assign_to_class, offline_assign_answer, offline_assign_pic, offline_assign_vocabulary_answer,"
				+ " dictation_homework_result, wcj_test");
		// The populator runs the scripts in the order given, so the schema exists before the seed
		// rows are inserted.
		new ResourceDatabasePopulator(new ClassPathResource("db/mariadb-schema.sql"), new ClassPathResource("db/mariadb-seed.sql")).execute(ds);
		// JDBC transactions on the test data source replace any container wiring; the
		// configuration holds nothing but what is registered below.
		Configuration conf = new Configuration(new Environment("test", new JdbcTransactionFactory(), ds));
		String xml = "mapper/mysql/WordCorrectionDao.xml";
		// Parsing registers the XML's statements and binds them to the mapper interface named by
		// its namespace, which getMapper(WordCorrectionDao.class) below depends on.
		new XMLMapperBuilder(new ClassPathResource(xml).getInputStream(), conf, xml, conf.getSqlFragments()).parse();
		session = new SqlSessionFactoryBuilder().build(conf).openSession(true);
		// The collaborators are set by field name, so renaming wordCorrectionDao or
		// aICorrectionMessageClient in the service breaks this setup.
		ReflectionTestUtils.setField(service, "wordCorrectionDao", session.getMapper(WordCorrectionDao.class));
		ReflectionTestUtils.setField(service, "aICorrectionMessageClient", queue);
	}

	@AfterEach
	void close() {
		// Closing after each test pairs with the new session opened in load().
		session.close();
	}

	@Test
	void studentSeesCorrectedDictation() {
		// Only getPage() is stubbed; page 0 with size 10 is ample for the single seeded dictation.
		RequestInfo info = mock(RequestInfo.class);
		when(info.getPage()).thenReturn(new Page(0, 10));
		_3EReqUserInfo stu = new _3EReqUserInfo();
		stu.setStudentid(1000000101L);
		// An empty ReqWordCorrection applies no extra filter, so student 1000000101's whole
		// history comes back, which is one dictation.
		List<ResOfflineAssignAnswer> list = service.getStudentCorrectionAchivementV1(info, stu, new ReqWordCorrection());
		assertEquals(1, list.size());
		ResOfflineAssignAnswer a = list.get(0);
		assertEquals(1, a.getCorrectWordCount());
		assertEquals(1, a.getWrongWordCount());
		// The rate is a percent string derived from the two counts: 1 correct out of 1 + 1 words
		// gives 50%.
		assertEquals("50%", a.getAccuracyRate());
		assertEquals("hello", a.getWordList().get(0).getContent());
		assertTrue(a.getWordList().get(0).getIsCorrect());
		assertFalse(a.getWordList().get(1).getIsCorrect());
		// Each answer carries its book, and each book its units, so a dictation can be shown
		// grouped by book and unit.
		assertEquals("七年级英语上册", a.getBookList().get(0).getBookName());
		assertEquals("Unit 1 Hello", a.getBookList().get(0).getUnitList().get(0).getUnitName());
	}

	@Test
	void dictationCorrectedOnceAllAnswersAreDone() {
		ReqWordCorrection req = new ReqWordCorrection();
		req.setAssignmentIds("1");
		// Assignment 1 starts at status 1 because one of its answers is still waiting.
		assertEquals(1, service.getAssignmentCorrectionV1(req).get(0).getStatus());
		Map<String, Object> done = new HashMap<>();
		done.put("uid", 1000000102L);
		done.put("assignmentId", 1L);
		done.put("status", 2);
		done.put("jContent", "{\"check_results\":[{\"is_correct\":true},{\"is_correct\":true}]}");
		// Marks the pending answer of student 1000000102 as done with two correct results,
		// bypassing the service.
		session.getMapper(WordCorrectionDao.class).updateWordAnswerCorrectionStatus(done);
		// With every answer done, the same query now reports the assignment as status 2.
		assertEquals(2, service.getAssignmentCorrectionV1(req).get(0).getStatus());
	}

	@Test
	void studentResubmitsVocabularyDictation() throws Exception {
		ReqWordCorrection req = new ReqWordCorrection();
		req.setAssignmentId(1L);
		req.setStudentId("1000000101");
		req.setPictures("dictation/v1.jpg");
		req.setWords(com.alibaba.fastjson.JSONArray.parseArray("[{\"content\":\"hello\"},{\"content\":\"morning\"}]"));
		// Each submission puts one message on the queue; polling it shows the vocabulary flag set
		// to 1.
		Map<String, Object> first = service.doStudentCorrectionVocavularyV1(req);
		assertEquals(1, queue.poll().getInt("isVocabulary"));
		req.setPictures("dictation/v2.jpg");
		// Resubmitting with a new picture reuses the dictation row but creates a new vocabulary
		// answer id.
		Map<String, Object> second = service.doStudentCorrectionVocavularyV1(req);
		assertEquals(first.get("dictationId"), second.get("dictationId"));
		assertNotEquals(first.get("vocabularyAnswerId"), second.get("vocabularyAnswerId"));
		// The stored picture follows the latest submission.
		assertEquals("dictation/v2.jpg",
				session.getMapper(WordCorrectionDao.class).findDictationHomeworkResultByDictationId((Long) second.get("dictationId")).getPicture());
	}
}
