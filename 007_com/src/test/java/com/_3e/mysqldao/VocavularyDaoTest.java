/*
 * Rebuilds the vocabulary tables in MariaDB from the schema and seed scripts. It then parses the
 * VocavularyDao mapper XML into a plain MyBatis Configuration, without Spring, and runs the DAO in
 * an auto-commit session. It checks the seeded exercises, words and homework, saves a score,
 * counts the done words inside a two-hour window, and reads a lesson's unit word list.
 */
package com._3e.mysqldao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.entity.VocavularyWordAchive;
import com._3e.http.achivement.dto._3EResUnitUrlV2;
import com._3e.http.wordmysql.dto.WordNumberVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Vocabulary homework on the real MariaDB store (127.0.0.1:3306, database/user threee, password threee; see the README):
 * a student's word scores and the homework's per-word counts (VocavularyServiceImpl), and a book's unit word list.
 */
class VocavularyDaoTest {

	@Test
	void wordScoresOfHomework() throws Exception {
		// The JDBC url can be overridden with the e3.mariadb.url system property; the user and
		// password stay fixed.
		DriverManagerDataSource ds = new DriverManagerDataSource(
				System.getProperty("e3.mariadb.url", "jdbc:mariadb://127.0.0.1:3306/threee"), "threee", "threee");
		// The tables are dropped first so each run starts from the seed data alone;
		// ResourceDatabasePopulator then runs the schema script before the seed script.
		ds.getConnection().createStatement().execute("DROP TABLE IF EXISTS vocabulary_unit, words, word_exercise, words_homework,"
				+ " vocavulary_word_achive, vocavulary_finish_assign_stat");
		new ResourceDatabasePopulator(new ClassPathResource("db/mariadb-schema.sql"), new ClassPathResource("db/mariadb-seed.sql")).execute(ds);
		Configuration conf = new Configuration(new Environment("test", new JdbcTransactionFactory(), ds));
		String xml = "mapper/mysql/VocavularyDao.xml";
		// Parsing the mapper XML registers its statements under the mapper's namespace, which
		// getMapper needs before it can return VocavularyDao.
		new XMLMapperBuilder(new ClassPathResource(xml).getInputStream(), conf, xml, conf.getSqlFragments()).parse();
		// With auto-commit on, the score saved below is visible to the count query that follows in
		// the same session.
		try (SqlSession session = new SqlSessionFactoryBuilder().build(conf).openSession(true)) {
			VocavularyDao dao = session.getMapper(VocavularyDao.class);
			assertEquals(2, dao.getExerciseCountByWordIds(Arrays.asList(1, 2)));
			assertEquals("morning", dao.getWordsDetails(new ArrayList<>(Arrays.asList(2, 1))).get(0).getContent());
			assertEquals("1,2", dao.getAssignmentByAssignmentId(1).getHomeworkWords());

			VocavularyWordAchive a = new VocavularyWordAchive();
			a.setUid(1000000101L);
			a.setWordsId(1);
			a.setScore(90);
			a.setAreaId(100101);
			a.setCreated(new Date());
			dao.doSaveWordAchive(a);
			// The save must write a positive generated key back into the entity.
			assertTrue(a.getWordAchiveId() > 0);

			Map<String, Object> m = new HashMap<>();
			m.put("uid", 1000000101L);
			// The window runs from one hour before now to one hour after (3600_000 ms each way),
			// so the score saved just now falls inside it.
			m.put("startTime", new Date(System.currentTimeMillis() - 3600_000L));
			m.put("endTime", new Date(System.currentTimeMillis() + 3600_000L));
			m.put("wordIds", Arrays.asList(1, 2));
			List<WordNumberVO> done = dao.getDoneWordsNumJcontent(m);
			// Only word 1 was scored, so exactly one row is expected even though words 1 and 2 are
			// asked for.
			assertEquals(1, done.size());
			assertEquals(1, done.get(0).getWordId());

			List<_3EResUnitUrlV2> units = dao.findUnitWordUrlByLessonIdV2(1001);
			assertEquals(1, units.size());
			assertEquals(2, units.get(0).getWords().size());
		}
	}
}
