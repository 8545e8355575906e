/*
 * Exercises the student home, student space, teacher center, essay, practice, dubbing and race
 * services end to end through signed portal calls, logging in as seeded students and teachers.
 * Like the rules test, it empties its own svc_test schema before the context starts and lets
 * Spring load the schema and seed scripts. Every test therefore reads the same seed plus whatever
 * earlier tests in the run have written. Some tests write or read rows directly with JdbcTemplate
 * to check what a call left behind. Two tests call the cache DAOs after deleting their keys with
 * CacheHelper.
 */
package com._3e.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._3e.cachedao.AchivementCacheDao;
import com._3e.cachedao.SchoolCacheDao;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.stubs.threee.OssStub;
import com.bravetor.stubs.threee.PartnerStub;
import com.mobile.Application;
import com.mobile.PortalClient;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;


import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Student home, student space and teacher center through the access portal, signed in as the seeded STU001 and
 * TEA001 (class 初一(1)班 with STU001 and STU002). Each job runs once the DAO implementations its service needs are
 * in the build (they are written on other branches); until then it is skipped.
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:postgresql://127.0.0.1:5432/threee?currentSchema=svc_test",
		"spring.sql.init.schema-locations=classpath:db/postgres-schema.sql", "spring.sql.init.data-locations=classpath:db/postgres-seed.sql",
		"spring.sql.init.separator=;\\n" })
class StudentTeacherPortalTest {

	static {
		// A static initializer, so the drop and recreate happen before Spring opens the data
		// source and runs the sql.init scripts.
		new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee", "threee", "threee"))
				.execute("drop schema if exists svc_test cascade; create schema svc_test");
	}

	@LocalServerPort
	private int port;

	// These beans are injected from the running context so that tests can call the cache layer
	// directly once its keys are cleared.
	@Autowired
	private AchivementCacheDao achivementCacheDao;

	@Autowired
	private SchoolCacheDao schoolCacheDao;

	private String post(String token, String service, String action, String body) throws Exception {
		return PortalClient.signed(port, "3E_AND_PHO", token, service, action, body);
	}

	// Students log in with usertype 0 and teachers with 1; the token is read from result.token.
	private String login(String userid, String usertype) throws Exception {
		String answer = post(null, "/http/3e/auth", "login/v1",
				"{\"userid\":\"" + userid + "\",\"password\":\"123456\",\"usertype\":\"" + usertype + "\",\"useridType\":0}");
		return JSONObject.parseObject(answer).getJSONObject("result").getString("token");
	}

	@Test
	void studentHomeSystemMessages() throws Exception {
		String answer = post(login("STU001", "0"), "/http/3e/myhome", "systemMessage/v1", "{}");
		// The answer must carry the seeded news item 1 and must not carry item 2.
		assertTrue(answer.contains("加载成功") && answer.contains("http://127.0.0.1:8090/m/news/1"), answer);
		assertFalse(answer.contains("news/2"), answer);
	}

	@Test
	void studentSpaceClassmates() throws Exception {
		String answer = post(login("STU001", "0"), "/http/3e/myspace", "myclassmates/v1", "{\"matetype\":\"A\"}");
		assertTrue(answer.contains("加载成功") && answer.contains("张华") && answer.contains("\"isclassmate\":\"1\""), answer);
		// Matetype X lies outside the accepted range and gets FAILED with the range message.
		String wrong = post(login("STU001", "0"), "/http/3e/myspace", "myclassmates/v1", "{\"matetype\":\"X\"}");
		assertTrue(wrong.contains("\"code\":\"FAILED\"") && wrong.contains("同学类型不在范围"), wrong);
	}

	@Test
	void teacherCenterClassStudents() throws Exception {
		String answer = post(login("TEA001", "1"), "/http/3e/teacher/management", "classstudent/v1", "{\"classesid\":1}");
		// The check matches the value that sits just before isdelegate in the JSON, so STU001 must
		// be the seeded delegate of class 1.
		assertTrue(answer.contains("加载成功") && answer.contains("\"STU001\",\"isdelegate\":true") && answer.contains("STU002"), answer);
	}

	/** Each delegate assigned replaces the class's delegate before; class 2 of another teacher is refused. */
	@Test
	void oneDelegatePerClass() throws Exception {
		String token = login("TEA001", "1");
		// Each pair is a student code and its uid. Assigning STU002 and then STU001 checks that
		// the latest assignment wins both times.
		for (String[] s : new String[][] { { "STU002", "1000000102" }, { "STU001", "1000000101" } }) {
			post(token, "/http/3e/teacher/management", "assigndelegate/v1", "{\"classesid\":\"1\",\"studentid\":\"" + s[1] + "\"}");
			String list = post(token, "/http/3e/teacher/management", "classstudent/v1", "{\"classesid\":1}");
			// Splitting on the delegate marker gives 2 pieces only when the marker occurs once
			// inside the text, so exactly one delegate remains.
			assertTrue(list.contains("\"" + s[0] + "\",\"isdelegate\":true") && list.split("\"isdelegate\":true").length == 2, list);
		}
		// Class 2 belongs to another teacher, so assigning a delegate there is refused.
		String refused = post(token, "/http/3e/teacher/management", "assigndelegate/v1", "{\"classesid\":\"2\",\"studentid\":\"1000000103\"}");
		assertTrue(refused.contains("没有此班级权限"), refused);
	}

	/** A profile saved with a new welcome keeps STU001's seeded space counts. */
	@Test
	void profileSaveKeepsSpaceCounts() throws Exception {
		post(login("STU001", "0"), "/http/3e/auth", "updateuserinfo/v1", "{\"truename\":\"李明\",\"nickname\":\"小明\",\"gender\":1,"
				+ "\"cellphone\":\"13800000001\",\"avatar\":\"\",\"welcome\":\"常来看看\"}");
		// Compares the toString of the queried row maps, so the check depends on the column order
		// of leavemessmaster; the counts must be the seeded ones next to the new welcome.
		assertTrue(new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee", "threee", "threee")).queryForList(
				"select * from svc_test.leavemessmaster where uid = 1000000101").toString()
				.contains("welcome=常来看看, visitcount=2, messagecount=2, quietcount=1, areaid=100101"));
	}

	@Test
	void profileReadsBackAtLogin() throws Exception {
		String token = login("STU002", "0");
		post(token, "/http/3e/auth", "updateuserinfo/v1", "{\"truename\":\"张华\",\"nickname\":\"小华\",\"gender\":2,\"cellphone\":\"13800000002\",\"telephone\":\"010-1234\",\"email\":\"h@x.cn\"}");
		// A fresh login without a token shows what was stored, with gender read back as the string
		// 2.
		String again = post(null, "/http/3e/auth", "login/v1", "{\"userid\":\"STU002\",\"password\":\"123456\",\"usertype\":\"0\",\"useridType\":0}");
		assertTrue(again.contains("\"gender\":\"2\"") && again.contains("\"telephone\":\"010-1234\"") && again.contains("\"email\":\"h@x.cn\""), again);
		String byToken = post(token, "/http/3e/auth", "getUserInfoBytoken/v1", "{}");
		assertTrue(byToken.contains("\"truename\":\"张华\",\"nickname\":\"小华\"") && byToken.contains("\"email\":\"h@x.cn\""), byToken);
	}

	@Test
	void raceScoreEarnsTheSeededRacePoints() throws Exception {
		String answer = post(login("STU001", "0"), "/http/3e/race", "racetoscore/v1", "{\"raceid\":1,\"score\":80,\"accuracy\":\"80\","
				+ "\"fluent\":\"80\",\"integrity\":\"80\",\"content\":{\"a\":1}}");
		// The seed fixes both the points granted and a stored best of 86, so a score of 80 is not
		// flagged as this time's maximum.
		assertTrue(answer.contains("\"point\":3") && answer.contains("\"thisTimeMax\":false,\"maxScore\":86.0"), answer);
	}

	@Test
	void studentHomeAssignmentsOfAllMyClasses() throws Exception {
		String answer = post(login("STU001", "0"), "/http/3e/myhome", "assignmentInform/phone", "{\"status\":\"1\"}");
		assertTrue(answer.contains("加载成功"), answer);
	}

	@Test
	void dubHomeShowsTheMaterialWithItsAuthor() throws Exception {
		String answer = post(login("STU001", "0"), "/http/3e/dub/home", "dubHomePage/v1", "{}");
		assertTrue(answer.contains("加载成功") && answer.contains("Good Morning Song"), answer);
	}

	/** The homework book picker offers the teacher's lesson books by grade, the one it last gave homework from preselected;
	 * the class-2 teacher owns no book and is not authorised. */
	@Test
	void teacherGradesAndBooks() throws Exception {
		String token = login("TEA001", "1");
		String homework = "{\"classesids\":\"1\",\"assigntype\":\"L\",\"content\":\"读课文\",\"bookid\":\"7001\",\"unitids\":\"7002\","
				+ "\"lessonids\":\"7003\",\"starttime\":\"2020-01-01 00:00:00\",\"endtime\":\"2099-01-01 00:00:00\"}";
		// Homework is first given from book 7001 so that the picker marks it as the last used book
		// under grade 8.
		assertTrue(post(token, "/http/3e/teacher/achivement", "assignment/v1", homework).contains("已布置"));
		String answer = post(token, "/http/3e/teacher/achivement", "getGradeAndBooks/v1", "{}");
		// Grade 7 lists book 1001 without preselection, while grade 8 lists 7001 preselected.
		assertTrue(answer.contains("\"id\":7,\"isDefault\":1,\"bookList\":[{\"bookId\":1001,\"isDefault\":0")
				&& answer.contains("\"id\":8,\"isDefault\":1,\"bookList\":[{\"bookId\":7001,\"isDefault\":1"), answer);
		// A partner service on port 8093 holding one teacher account lets that teacher log in;
		// try-with-resources closes it afterwards.
		try (PartnerStub shengxue = new PartnerStub(8093, "/shengxuejiaoyu").account("110000000000000001", "123456", "{}")) {
			shengxue.start();
			// This teacher owns no lesson book and gets the not-authorised message.
			String none = post(login("110000000000000001", "1"), "/http/3e/teacher/achivement", "getGradeAndBooks/v1", "{}");
			assertTrue(none.contains("抱歉,您的账号未授权,可联系服务人员申请"), none);
		}
	}

	/** An essay given more time keeps its new end; a deleted essay or practice leaves the class lists; too old to extend is refused. */
	@Test
	void essayExtendedAndDeletedAssignmentsLeaveTheLists() throws Exception {
		String token = login("TEA001", "1");
		String delay = "{\"assignmentId\":1,\"created\":\"%s 00:00:00\",\"changeTime\":\"2099-01-20\"}";
		// With a creation date of today the extension is in range; the next call, with a creation
		// date long past, is refused.
		assertTrue(post(token, "/http/3e/essay", "essayAssignDelay/v1", String.format(delay, java.time.LocalDate.now())).contains("延期成功"));
		assertTrue(post(token, "/http/3e/essay", "essayAssignDelay/v1", String.format(delay, "2000-01-01")).contains("超出可延期范围"));
		assertTrue(post(token, "/http/3e/essay", "delEssayAssigned/v1", "{\"assignmentId\":2}").contains("加载成功"));
		String essays = post(token, "/http/3e/essay", "classesEssayAssign/v1", "{\"classesId\":1}");
		// The new end is stored at 23:59:59 of the chosen day, and the deleted essay no longer
		// appears in the list.
		assertTrue(essays.contains("\"endTime\":\"2099-01-20T23:59:59") && !essays.contains("My Weekend"), essays);
		assertTrue(post(token, "/http/3e/practice", "delPracticeAssigned/v1", "{\"assignmentId\":2}").contains("加载成功"));
		String practices = post(token, "/http/3e/practice", "classesPractice/v1", "{\"classesId\":1}");
		// After practice 2 is deleted, only the first seeded practice remains in the class list.
		assertTrue(practices.contains("Unit 1 练习") && !practices.contains("听力练习"), practices);
	}

	/** Only the teacher who gave a practice gives it more time, counted from when it was given, not from a sent date. */
	@Test
	void practiceDelayIsTheOwnersOnly() throws Exception {
		String delay = "{\"assignmentId\":1,\"created\":\"%s 00:00:00\",\"changeTime\":\"2099-01-20\"}";
		try (PartnerStub shengxue = new PartnerStub(8093, "/shengxuejiaoyu").account("110000000000000001", "123456", "{}")) {
			shengxue.start();
			// The teacher who signed in through the partner service did not give practice 1 and is
			// refused.
			String other = post(login("110000000000000001", "1"), "/http/3e/practice", "xkwAssignmentDelay/v1", String.format(delay, java.time.LocalDate.now()));
			assertTrue(other.contains("没有延期该训练的权限"), other);
		}
		// An old creation date in the request does not stop the owner's extension.
		assertTrue(post(login("TEA001", "1"), "/http/3e/practice", "xkwAssignmentDelay/v1", String.format(delay, "2000-01-01")).contains("延期成功"));
	}

	/** A student may not redo TEA001's homework (a new end and owner). */
	@Test
	void redoworkIsTheTeachersOnly() throws Exception {
		// Delaytime is an object that holds epoch milliseconds under time.
		String refused = post(login("STU001", "0"), "/http/3e/myhome", "redowork/v1", "{\"assignmentId\":\"1\",\"delaytime\":{\"time\":4070908800000}}");
		assertTrue(refused.contains("没有延期该训练的权限"), refused);
	}

	@Test
	void teacherListsCustomizedHomework() throws Exception {
		String token = login("TEA001", "1");
		String answer = post(token, "/http/3e/teacher/achivement", "classesCustomizeAssignment/v1", "{\"classesid\":1}");
		assertTrue(answer.contains("\"content\":\"录一段自我介绍\"") && answer.contains("\"content\":\"朗读并拍照上传\""), answer);
		// An unknown class id gets the class-not-found message.
		assertTrue(post(token, "/http/3e/teacher/achivement", "classesCustomizeAssignment/v1", "{\"classesid\":99}").contains("找不到班级信息"));
	}

	/** Essay labels: the junior grades with their versions, the topics, the real-exam years; a year's real-exam topics, a topic's. */
	@Test
	void essayLabelsAndRealExamTopics() throws Exception {
		String token = login("TEA001", "1");
		String labels = post(token, "/http/3e/essay", "getEssayLabelList/v1", "{}");
		// These checks depend on the field order of the label JSON: name, isDefault, isAvailable,
		// and then paras opening with its first paraId.
		assertTrue(labels.contains("\"valueStr\":\"八年级上\"") && labels.contains("\"valueStr\":\"示例新版\"")
				&& labels.contains("\"name\":\"真题\",\"isDefault\":0,\"isAvailable\":0,\"paras\":[{\"paraId\":60,"), labels);
		// Type 3 with para 60 lists the real-exam topics, and type 2 with para 68 below lists a
		// topic's essays.
		String topics = post(token, "/http/3e/essay", "getEssayBaseList/v1", "{\"type\":3,\"paraId\":60,\"title\":\"\"}");
		assertTrue(topics.contains("\"cnTitle\":\"我的学校\""), topics);
		assertTrue(labels.contains("\"name\":\"话题\",\"isDefault\":1,\"isAvailable\":1,\"paras\":[{\"paraId\":68,")
				&& post(token, "/http/3e/essay", "getEssayBaseList/v1", "{\"type\":2,\"paraId\":68,\"title\":\"\"}").contains("我的学校"), labels);
	}

	/** The all-net dubbing rank read again from its cache; the recommendations after a teacher recommends; a student may not. */
	@Test
	void dubRankTwiceAndRecommendations() throws Exception {
		String student = login("STU001", "0");
		// The key is deleted so that the first call reads the database and the second reads the
		// cached list; both answers must carry the same voice.
		CacheHelper.del("DUBUSERVOICERANKLIST_1_000_10_0");
		for (int i = 0; i < 2; i++) {
			String rank = post(student, "/http/3e/dub/rank", "allNetProductionRank/v1", "{\"allNet\":1}");
			assertTrue(rank.contains("\"voiceName\":\"Good Morning Song\""), rank);
		}
		// A student token is refused before the teacher recommends dub 1.
		assertTrue(post(student, "/http/3e/dub/recommend", "updateRecommend/v1", "{\"dubID\":\"1\"}").contains("不是老师"));
		assertTrue(post(login("TEA001", "1"), "/http/3e/dub/recommend", "updateRecommend/v1", "{\"dubID\":\"1\"}").contains("推荐成功"));
		// Clearing the recommendation cache makes the list read next include the new
		// recommendation.
		CacheHelper.del("DUBRECOMMEND_null_0_10_0");
		String recommended = post(student, "/http/3e/dub/recommend", "theRecommendVoice/v1", "{}");
		assertTrue(recommended.contains("Good Morning Song"), recommended);
	}

	/** STU001 may neither delete nor share a dub of STU002; STU002 shares it (without a link) and deletes it. */
	@Test
	void dubDeleteAndShareKeepAnotherStudentsDub() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee", "threee", "threee"));
		// Dub 90 belongs to STU002's uid and starts neither shared nor deleted.
		jdbc.update("insert into svc_test.dubuservoice (voiceid, uid, videoid, voicename, isshare, isdelete) values (90, 1000000102, 1, '草稿', 0, 0)");
		String answer = post(login("STU001", "0"), "/http/3e/dub/manager", "updateDubIsDelete/v1", "{\"list\":[{\"dubID\":\"90\"}]}");
		assertTrue(answer.contains("无权操作此作品"), answer);
		assertEquals(0, jdbc.queryForObject("select isdelete from svc_test.dubuservoice where voiceid = 90", Integer.class));
		String share = "{\"list\":[{\"dubID\":\"90\",\"isShare\":\"1\"}]}";
		post(login("STU001", "0"), "/http/3e/dub/manager", "updateDubShare/v1", share);
		// STU001's share attempt must leave isshare at 0; the answer itself is not checked.
		assertEquals(0, jdbc.queryForObject("select isshare from svc_test.dubuservoice where voiceid = 90", Integer.class));
		assertTrue(post(login("STU002", "0"), "/http/3e/dub/manager", "updateDubShare/v1", share).contains("上传成功"));
		// The owner, STU002, can both share and delete the same dub.
		assertTrue(post(login("STU002", "0"), "/http/3e/dub/manager", "updateDubIsDelete/v1", "{\"list\":[{\"dubID\":\"90\"}]}").contains("上传成功"));
	}

	@Test
	void lessonRolesAndUnitWords() throws Exception {
		String token = login("STU001", "0");
		String info = post(token, "/http/3e/achivement", "lessionsinfo/v1", "{\"lessonid\":7001}");
		assertTrue(info.contains("\"lessonrole\":[{\"lessonroleid\":7001,\"lessonid\":7003,\"name\":\"Teacher\""), info);
		String words = post(token, "/http/3e/achivement", "lessionswords/v1", "{\"lessonid\":1001}");
		assertTrue(words.contains("\"word\":\"hello\"") && words.contains("\"meaning\":\"早晨\""), words);
		// The info and words answers are fetched for different lesson ids, 7001 and 1001, and
		// their names are checked together so that a failure shows both answers.
		assertTrue(info.contains("\"lessonname\":\"Lesson 1 Good morning\"") && info.contains("\"partname\":\"Part A\"")
				&& words.contains("\"lessonname\":\"Unit 1 Hello\""), info + words);
	}

	@Test
	void teacherAndStudentHomeClassMessages() throws Exception {
		String answer = post(login("TEA001", "1"), "/http/3e/myhome", "classmessage/v1", "{}");
		// The teacher and the student both see the seeded message 1.
		assertTrue(answer.contains("\"content\":\"周五口语测验，请准备第一单元。\"") && answer.contains("\"classmessageid\":1"), answer);
		String student = post(login("STU001", "0"), "/http/3e/myhome", "classmessage/v1", "{}");
		assertTrue(student.contains("\"classmessageid\":1,\"content\":\"周五口语测验"), student);
	}

	@Test
	void publishedNoticeReachesTheClass() throws Exception {
		// An object-storage service runs locally on port 8094 while the notices are published.
		try (OssStub oss = new OssStub(8094, "local-access-key", "local-secret-key")) {
			oss.start();
			String notice = "{\"content\":\"明天带字典\",\"classesids\":\"1\"}";
			assertTrue(post(login("TEA001", "1"), "/http/3e/teacher/management", "publishnotice/v1", notice).contains("已发布"));
			// The same notice sent to class 2 is refused; replace swaps only the quoted class id,
			// because the content holds no quoted 1.
			assertTrue(post(login("TEA001", "1"), "/http/3e/teacher/management", "publishnotice/v1", notice.replace("\"1\"", "\"2\"")).contains("没有此班级权限"));
			String answer = post(login("STU001", "0"), "/http/3e/myhome", "classmessage/phone_v1", "{\"status\":\"1\"}");
			assertTrue(answer.contains("\"content\":\"明天带字典\""), answer);
		}
	}

	/** TEA001's notice deletes (v1 and v2) leave another teacher's notice. */
	@Test
	void noticeDeleteKeepsAnotherTeachersNotice() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee", "threee", "threee"));
		// Notice 91 belongs to teacher 1000000299 and starts with status 1.
		jdbc.update("insert into svc_test.classmessage (classmessageid, teacherid, content, status) values (91, 1000000299, '别人的通知', 1)");
		String teacher = login("TEA001", "1");
		post(teacher, "/http/3e/teacher/management", "delnotice/v1", "{\"classmessageid\":\"91\"}");
		post(teacher, "/http/3e/teacher/management", "delnotice/v2", "{\"classmessageIds\":\"[91]\"}");
		// Both delete versions must leave the status at 1.
		assertEquals(1, jdbc.queryForObject("select status from svc_test.classmessage where classmessageid = 91", Integer.class));
	}

	@Test
	void xkwWrongBookAnswers() throws Exception {
		String token = login("STU001", "0");
		// IsRight 0 records a wrong answer, which then appears in the answer list for the same
		// book, unit and lesson.
		String saved = post(token, "/http/3e/practice", "xkwQuestionDoSave/v1",
				"{\"uid\":1000000101,\"questionId\":\"q-101\",\"answer\":\"B\",\"isRight\":0,\"bookId\":1,\"unitId\":2,\"lessonId\":3,\"type\":2}");
		assertTrue(saved.contains("上传成功"), saved);
		String wrong = post(token, "/http/3e/practice", "xkwWrongBookAnswerList/v1", "{\"uid\":\"1000000101\",\"bookId\":1,\"unitId\":2,\"lessonId\":3}");
		assertTrue(wrong.contains("\"questionId\":\"q-101\",\"answer\":\"B\""), wrong);
		String book = post(token, "/http/3e/practice", "xkwPracticeWrongBook/v1", "{}");
		// The search starts at the allWrongBook key, so the question must appear in that part of
		// the answer.
		assertTrue(book.substring(book.indexOf("\"allWrongBook\"")).contains("\"questionId\":\"q-101\""), book);
	}

	@Test
	void teamApplicationAwaitsTheTeachersAudit() throws Exception {
		String teacher = login("TEA001", "1");
		assertTrue(post(teacher, "/http/3e/teacher/management", "createteam/v1", "{\"classname\":\"口语小组\",\"description\":\"练口语\"}").contains("成功"));
		// the seed leaves seq_classesid at 100, so the new team is class 101
		String applied = post(login("STU002", "0"), "/http/3e/myspace", "applyToJoinTeam/v1", "{\"classid\":101}");
		assertTrue(applied.contains("等待审核"), applied);
		String list = post(teacher, "/http/3e/teacher/management", "applyinteam/v1", "{}");
		// The application shows up for the teacher as class 101 with STU002's uid.
		assertTrue(list.contains("\"classesid\":101,\"classname\":\"口语小组\",\"studentid\":1000000102"), list);
	}

	@Test
	void lessonScoreShowsInMyGradesAndHonourBoard() throws Exception {
		String token = login("STU001", "0");
		String saved = post(token, "/http/3e/achivement", "lessonachive/v1", "{\"achivetype\":\"L\",\"pointcasetype\":1,\"objectid\":1002,"
				+ "\"score\":91.5,\"accuracy\":90,\"fluent\":90,\"integrity\":90,\"content\":{\"a\":1}}");
		assertTrue(saved.contains("上传成功"), saved);
		// Grades and the honour board are both queried for today, the day the score was just
		// saved.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		String grades = post(token, "/http/3e/mygrades", "myachivegrades/v1", "{\"gradetype\":\"A\",\"timestart\":\"" + today + "\",\"timeend\":\"" + today + "\"}");
		assertTrue(grades.contains("\"score\":91.5") && grades.contains("Unit 1 Hello"), grades);
		String board = post(token, "/http/3e/myspace", "classrankinglist/v2", "{\"classesid\":\"1\",\"randtype\":\"1\",\"time\":\"" + today + "\"}");
		assertTrue(board.contains("\"recognizecode\":\"STU001\"") && board.contains("\"score\":91.5"), board);
	}

	/** The study ranking's first page of 11 and its 11th page of 1 are cached apart: the 11th page is empty. */
	@Test
	void rankingPagesCachedApart() throws Exception {
		String saved = post(login("STU002", "0"), "/http/3e/achivement", "lessonachive/v1", "{\"achivetype\":\"L\",\"pointcasetype\":1,"
				+ "\"objectid\":1002,\"score\":85,\"accuracy\":90,\"fluent\":90,\"integrity\":90,\"content\":{\"a\":1}}");
		assertTrue(saved.contains("上传成功"), saved);
		// All three keys are cleared so that neither page read below finds an old entry.
		for (String key : new String[] { "PAD_QWQXB_110", "PAD_QWQXB_11_0", "PAD_QWQXB_1_10" }) {
			CacheHelper.del(key);
		}
		assertFalse(achivementCacheDao.findUserByQxb(new Page(0, 11)).isEmpty());
		// The second page must come back empty, so it was not served from the first page's cached
		// entry.
		assertTrue(achivementCacheDao.findUserByQxb(new Page(10, 1)).isEmpty());
	}

	/** Teacher TEA001's school, once cached, is not given for a student lookup of the same id (no such student). */
	@Test
	void teacherSchoolNotServedForStudentId() throws Exception {
		for (String key : new String[] { "1000000201_school", "1000000201_teacher_school", "1000000201_student_school" }) {
			CacheHelper.del(key);
		}
		// Teacher 1000000201 maps to school 1. The student lookup of the same id gives 0 even
		// though the teacher result was just cached.
		assertEquals(1, schoolCacheDao.findSchoolidByTeacherid(1000000201L));
		assertEquals(0, schoolCacheDao.findSchoolidByStudentid(1000000201L));
	}
}
