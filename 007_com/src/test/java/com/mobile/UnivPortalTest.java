/*
 * Runs the university app's portal actions end to end. Each test logs in through login, which
 * checks the reply and returns the token, then posts signed requests through PortalClient with app
 * code 3E_UNIV_AND. JDBC is a plain connection outside Spring. It first recreates the empty
 * schema, and the tests later use it to insert rows and read results, naming the schema on every
 * table. All tests share one schema and one booted context, so rows and counts a test leaves stay
 * visible to the others.
 */
package com.mobile;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.mobile.cache.CacheHelper;


import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The university app (app code 3E_UNIV_AND) through the access portal, on a fresh schema univ_portal_test loaded from
 * db/postgres-schema.sql and db/postgres-seed.sql (PostgreSQL and memcached on 127.0.0.1): student UNI001 and teacher
 * UTEA001 log in (password 123456), the teacher manages class 1 and a study team, the student follows a classmate.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:postgresql://127.0.0.1:5432/threee?currentSchema=univ_portal_test",
		"spring.sql.init.schema-locations=classpath:db/postgres-schema.sql", "spring.sql.init.data-locations=classpath:db/postgres-seed.sql",
		"spring.sql.init.separator=;\\n" })
class UnivPortalTest {

	// Its URL sets no currentSchema, so every statement through it qualifies tables with
	// univ_portal_test.
	static final JdbcTemplate JDBC = new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee", "threee", "threee"));

	static {
		// Runs when the class is loaded, before the Spring context starts, so spring.sql.init
		// loads schema and seed into an empty schema on every run.
		JDBC.execute("drop schema if exists univ_portal_test cascade; create schema univ_portal_test");
	}

	@LocalServerPort
	private int port;

	// Token comes last and is null for the login calls.
	private String post(String service, String action, String body, String token) throws Exception {
		return PortalClient.signed(port, "3E_UNIV_AND", token, service, action, body);
	}

	// Checks the reply for the success text and the seeded class name before reading result.token,
	// so a failed login stops the test here with the reply shown.
	private String login(String user, String type) throws Exception {
		String ok = post("/http/univ/auth", "login/v1", "{\"userid\":\"" + user + "\",\"password\":\"123456\",\"usertype\":\"" + type + "\",\"useridType\":0}", null);
		assertTrue(ok.contains("登录成功") && ok.contains("英语2025级1班"), ok);
		return JSON.parseObject(ok).getJSONObject("result").getString("token");
	}

	@Test
	void univLoginThroughPortal() throws Exception {
		String ok = post("/http/univ/auth", "login/v1", "{\"userid\":\"UNI001\",\"password\":\"123456\",\"usertype\":\"0\",\"useridType\":0}", null);
		// The reply carries the internal userid 1000000401, not the login name UNI001, and
		// usertype 4 although the request sent 0.
		assertTrue(ok.contains("\"userid\":\"1000000401\"") && ok.contains("\"usertype\":\"4\"") && ok.contains("赵老师"), ok);
		String wrong = post("/http/univ/auth", "login/v1", "{\"userid\":\"UNI001\",\"password\":\"654321\",\"usertype\":\"0\",\"useridType\":0}", null);
		// A wrong password gives code FAILED with the "用户名或密码不正确" message.
		assertTrue(wrong.contains("\"code\":\"FAILED\"") && wrong.contains("用户名或密码不正确"), wrong);
		String teacher = post("/http/univ/auth", "login/v1", "{\"userid\":\"UTEA001\",\"password\":\"123456\",\"usertype\":\"1\",\"useridType\":0}", null);
		// For the teacher, usertype 1 in the request comes back as 5.
		assertTrue(teacher.contains("\"usertype\":\"5\"") && teacher.contains("英语2025级1班"), teacher);
	}

	@Test
	void univTeacherManagesClassThroughPortal() throws Exception {
		String t = login("UTEA001", "1");
		String m = "/http/univ/teacher/management";
		// The notice published to class 1 must then show up in the teacher's notice history.
		assertTrue(post(m, "publishnotice/v1", "{\"content\":\"下周一口语考试\",\"classesids\":\"1\"}", t).contains("已发布"));
		assertTrue(post(m, "historynotice/v1", "{}", t).contains("\"content\":\"下周一口语考试\""));
		// Class 99 is expected to be unknown, so publishing to it is refused.
		String bad = post(m, "publishnotice/v1", "{\"content\":\"x\",\"classesids\":\"99\"}", t);
		assertTrue(bad.contains("找不到班级信息"), bad);
		String members = post(m, "classstudent/v1", "{\"classesid\":\"1\"}", t);
		assertTrue(members.contains("UNI001") && members.contains("UNI002"), members);
		assertTrue(post(m, "createteam/v1", "{\"classname\":\"口语小组\",\"description\":\"练口语\"}", t).contains("建立学习小组成功"));
		// A second team with a name the teacher already uses is refused, and the message names
		// that team.
		String again = post(m, "createteam/v1", "{\"classname\":\"口语小组\",\"description\":\"x\"}", t);
		assertTrue(again.contains("您已经有[口语小组]这个学习小组"), again);
		// The new team's id is read by name; queryForObject needs exactly one matching row, which
		// holds because the duplicate create was refused.
		long team = JDBC.queryForObject("select classesid from univ_portal_test.univclasses where classname = '口语小组'", Long.class);
		// Adds UNI001, whose internal id is 1000000401, to the new team.
		assertTrue(post(m, "doaddstudentinteam/v1", "{\"classesid\":\"" + team + "\",\"studentIds\":\"1000000401\"}", t).contains("添加完成"));
		// Dissolving the seeded class 1 must be refused with the message checked below.
		String refused = post(m, "dissolutionteam/v1", "{\"classesid\":\"1\",\"reason\":\"x\"}", t);
		assertTrue(refused.contains("不能解散班级"), refused);
		String student = post("/http/univ/auth", "login/v1", "{\"userid\":\"UNI001\",\"password\":\"123456\",\"usertype\":\"0\",\"useridType\":0}", null);
		// A fresh login of UNI001 lists the new team first under teams, which shows the add took
		// effect.
		assertTrue(student.contains("\"teams\":[{\"classesid\":" + team), student);
	}

	/** A race recording sent with another student's score record leaves that record's recording. */
	@Test
	void univRaceVoiceKeepsAnotherStudentsRecording() throws Exception {
		// Score record 71 belongs to user 1000000402, not to the UNI001 login that sends the
		// recording.
		JDBC.update("insert into univ_portal_test.univracescore (racescoreid, uid, uuid) values (71, 1000000402, 'race/a.mp3')");
		post("/http/univ/race", "racevoice/v1", "{\"racescoreid\":\"71\",\"uuid\":\"race/x.mp3\"}", login("UNI001", "0"));
		// The reply is not checked, only the stored uuid, which must still be race/a.mp3.
		assertTrue("race/a.mp3".equals(JDBC.queryForObject("select uuid from univ_portal_test.univracescore where racescoreid = 71", String.class)));
	}

	/** An answer update leaves another student's answer and a finished formal exam's answer. */
	@Test
	void univExamAnswerUpdateKeepsOthersAndFormalAnswers() throws Exception {
		// Row 71 is another user's answer of type M; row 72 is UNI001's own answer of type O, the
		// formal exam.
		JDBC.update("insert into univ_portal_test.univexamanswer (examanswerid, userid, examid, examtype, score) values (71, 1000000402, 1, 'M', 50), (72, 1000000401, 1, 'O', 50)");
		String s = login("UNI001", "0"), update = "{\"examanswerid\":%d,\"examid\":1,\"examtype\":\"M\",\"score\":\"99\",\"content\":[]}";
		// Both updates send score 99 through the same template; only examanswerid differs.
		assertTrue(post("/http/univ/exam", "doupdateexamanswer/v1", String.format(update, 71), s).contains("未找到考试答案"));
		assertTrue(post("/http/univ/exam", "doupdateexamanswer/v1", String.format(update, 72), s).contains("已经参加过正式考试"));
		// Both rows started at 50, so the sum stays 100 only if neither changed; one update to 99
		// would make it 149.
		assertTrue(JDBC.queryForObject("select sum(score) from univ_portal_test.univexamanswer where examanswerid in (71, 72)", Double.class) == 100);
	}

	/** A teacher's notice delete leaves another teacher's notice. */
	@Test
	void univNoticeDeleteKeepsAnotherTeachersNotice() throws Exception {
		// Notice 71 belongs to teacher 1000000599 and starts with status 1.
		JDBC.update("insert into univ_portal_test.univclassmessage (classmessageid, teacherid, content, status) values (71, 1000000599, '别人的通知', 1)");
		post("/http/univ/teacher/management", "delnotice/v1", "{\"classmessageid\":\"71\"}", login("UTEA001", "1"));
		// Status still 1 shows the delete by UTEA001 left the other teacher's notice alone.
		assertTrue(JDBC.queryForObject("select status from univ_portal_test.univclassmessage where classmessageid = 71", Integer.class) == 1);
	}

	/** A delegate assignment in another teacher's class is refused and leaves that class's delegate. */
	@Test
	void univDelegateAssignmentKeepsAnotherTeachersClass() throws Exception {
		// Class 72 belongs to teacher 1000000599 and already has user 1000000402 as its delegate;
		// PostgreSQL runs both statements sent in the one string.
		JDBC.update("insert into univ_portal_test.univclasses (classesid, classname, teacherid, classtype, status) values (72, '别人的班', 1000000599, 1, 1);"
				+ " insert into univ_portal_test.univstudentownclass (studentid, classesid, isdelegate, status) values (1000000402, 72, 1, 1)");
		// UTEA001 tries to make UNI001 the delegate of that class.
		String refused = post("/http/univ/teacher/management", "assigndelegate/v1", "{\"classesid\":\"72\",\"studentid\":\"1000000401\"}", login("UTEA001", "1"));
		assertTrue(refused.contains("没有此班级权限"), refused);
		// Class 72 has one member row, so queryForObject reads it; isdelegate still 1 means the
		// earlier delegate stays.
		assertTrue(JDBC.queryForObject("select isdelegate from univ_portal_test.univstudentownclass where classesid = 72", Integer.class) == 1);
	}

	@Test
	void univStudentFollowsClassmateThroughPortal() throws Exception {
		String s = login("UNI001", "0");
		// operatype 1 follows and 0 unfollows; befollower is the internal id of the user being
		// followed.
		assertTrue(post("/http/univ/followship", "gz/v1", "{\"befollower\":\"1000000402\",\"operatype\":\"1\"}", s).contains("操作成功"));
		String count = "select befollowcount from univ_portal_test.univuserhonor where uid = 1000000402";
		// Starting from 0 assumes no earlier follow of 1000000402 in this run; the follow makes it
		// 1 and the unfollow brings it back to 0.
		assertTrue(JDBC.queryForObject(count, Integer.class) == 1);
		assertTrue(post("/http/univ/followship", "gz/v1", "{\"befollower\":\"1000000402\",\"operatype\":\"0\"}", s).contains("操作成功"));
		assertTrue(JDBC.queryForObject(count, Integer.class) == 0);
		// The teacher's follow raises the count to 1 again, and the count must stay there after
		// the student unfollows a second time.
		String t = login("UTEA001", "1");
		assertTrue(post("/http/univ/followship", "gz/v1", "{\"befollower\":\"1000000402\",\"operatype\":\"1\"}", t).contains("操作成功"));
		// a repeated unfollow deletes nothing, so the teacher's follow still counts
		assertTrue(post("/http/univ/followship", "gz/v1", "{\"befollower\":\"1000000402\",\"operatype\":\"0\"}", s).contains("操作成功"));
		assertTrue(JDBC.queryForObject(count, Integer.class) == 1);
	}

	/** Each visit to a space whose message record exists counts in its visit count. */
	@Test
	void univSpaceVisitsAreCounted() throws Exception {
		String s = login("UNI001", "0");
		// The first visit's reply is ignored; the second must report 2, which assumes the count
		// was 0 before this test.
		post("/http/univ/myspace", "myleavemessage/v1", "{\"userid\":\"1000000402\"}", s);
		String again = post("/http/univ/myspace", "myleavemessage/v1", "{\"userid\":\"1000000402\"}", s);
		assertTrue(again.contains("\"visitcount\":2"), again);
	}

	/** On the race board (racephb/v2) a lower best score ranks below a higher one even when the averages are equal. */
	@Test
	void univRaceBoardRanksByBestScore() throws Exception {
		// Race 71 ran from two days ago until yesterday, so it is over when the board is asked
		// for.
		JDBC.update("insert into univ_portal_test.univrace (raceid, racename, racetype, isplay, starttime, endtime) values (71, '朗读赛', 1, 1, now() - interval '2 day', now() - interval '1 day')");
		// Both users average 80; 1000000401 has best score 90 and 1000000402 best score 80.
		JDBC.update("insert into univ_portal_test.univracemaxscore (raceid, uid, maxscore, avgscore, racescoreid, created) values (71, 1000000401, 90, 80, 0, now() - interval '2 day'),"
				+ " (71, 1000000402, 80, 80, 0, now() - interval '2 day')");
		// Drops any cached ranking for race 71, so the board is built from the rows just inserted.
		CacheHelper.del("CACHE_UNICRACERANK2_71");
		String board = post("/http/univ/race", "racephb/v2", "{\"raceid\":\"71\"}", login("UNI001", "0"));
		// 1000000402, with the lower best score, must be ranked second.
		assertTrue(board.contains("\"rankid\":2,\"raceid\":71,\"uid\":1000000402"), board);
	}

	/** University homework given with assignment/v1 (no type: lesson homework), then its status in class 1; an unknown one is refused. */
	@Test
	void univHomeworkAndItsClassStatus() throws Exception {
		String t = login("UTEA001", "1");
		String a = "/http/univ/teacher/achivement";
		// Homework of type U for book 1001, unit 1002 in class 1, open over a range that includes
		// now.
		String homework = "{\"classesids\":\"1\",\"assigntype\":\"U\",\"bookid\":\"1001\",\"unitids\":\"1002\",\"content\":\"预习第一单元\","
				+ "\"starttime\":\"2020-01-01\",\"endtime\":\"2099-01-01\"}";
		assertTrue(post(a, "assignment/v1", homework, t).contains("已布置"));
		// The highest assignment id is taken as the one just given.
		int id = JDBC.queryForObject("select max(assignmentid) from univ_portal_test.univassignment", Integer.class);
		String status = post(a, "classesassignmentstatus/v1", "{\"classesid\":\"1\",\"assignmentid\":\"" + id + "\"}", t);
		// UNI001 is listed with lasttime "未完成", since nothing has been done yet.
		assertTrue(status.contains("\"recognizecode\":\"UNI001\"") && status.contains("\"lasttime\":\"未完成\""), status);
		// Assignment 9999 is expected not to exist and is refused.
		assertTrue(post(a, "classesassignmentstatus/v1", "{\"classesid\":\"1\",\"assignmentid\":\"9999\"}", t).contains("所选作业不存在"));
	}
}
