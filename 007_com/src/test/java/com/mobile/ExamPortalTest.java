/*
 * Boots the application on schema portal_exam, dropped and recreated in the static block and
 * filled by Spring's SQL init, then drives exam, hear exam, south exam and homework actions of the
 * portal as seeded student and teacher accounts. Every call goes through PortalClient.signed with
 * app code 3E_AND_PHO. login() posts credentials and pulls result.token from the JSON reply, and
 * later calls carry that token. The schema is filled once per application context, so an exam
 * assigned or answered in one test stays for the others.
 */
package com.mobile;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;


import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Exams through the access portal (fresh schema portal_exam, see AccessPortalTest): student STU001 lists the mock exams,
 * opens the paper, hands in a formal exam answer (a second one is refused) and finds it in its history, opens a listening paper.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
		"spring.datasource.url=jdbc:postgresql://127.0.0.1:5432/threee?currentSchema=portal_exam",
		"spring.sql.init.schema-locations=classpath:db/postgres-schema.sql", "spring.sql.init.data-locations=classpath:db/postgres-seed.sql",
		"spring.sql.init.separator=;\\n" })
class ExamPortalTest {

	static {
		// Connects without currentSchema, because portal_exam may not exist yet.
		new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee", "threee", "threee"))
				.execute("drop schema if exists portal_exam cascade; create schema portal_exam");
	}

	@LocalServerPort
	private int port;

	private String post(String token, String service, String action, String body) throws Exception {
		// Signing and headers are handled by PortalClient.signed; login() passes a null token
		// since it has none yet.
		return PortalClient.signed(port, "3E_AND_PHO", token, service, action, body);
	}

	private String login(String user, String type) throws Exception {
		// Every seeded account uses password 123456; type fills the usertype field.
		String ok = post(null, "/http/3e/auth", "login/v1", "{\"userid\":\"" + user + "\",\"password\":\"123456\",\"usertype\":\"" + type + "\",\"useridType\":0}");
		// The token sits under result.token in the login reply.
		return JSON.parseObject(ok).getJSONObject("result").getString("token");
	}

	@Test
	void studentTakesAnExamThroughPortal() throws Exception {
		String token = login("STU001", "0");
		// Before any answer, the history reports no data.
		String none = post(token, "/http/3e/exam", "myExamHistory/v1", "{\"gradetype\":\"A\"}");
		assertTrue(none.contains("暂无数据"), none);
		String exams = post(token, "/http/3e/exam", "mockexam/v1", "{\"objType\":0,\"isoral\":0}");
		assertTrue(exams.contains("加载成功") && exams.contains("\"exampaperids\":[1]"), exams);
		String paper = post(token, "/http/3e/exam", "mockexampaper/v1", "{\"exampaperid\":1}");
		assertTrue(paper.contains("第一单元测验卷") && paper.contains("papers/p1.zip"), paper);
		String answer = "{\"examid\":1,\"examtype\":\"O\",\"exampaperid\":1,\"origiscore\":\"100\",\"score\":\"86\",\"truescore\":\"86\",\"content\":[{\"q\":1,\"a\":\"B\"}]}";
		// The first formal answer is stored.
		String saved = post(token, "/http/3e/exam", "doupdateexamanswer/v1", answer);
		assertTrue(saved.contains("上传成功"), saved);
		String again = post(token, "/http/3e/exam", "doupdateexamanswer/v1", answer);
		// Sending the same answer again is refused because the student has already sat the formal
		// exam.
		assertTrue(again.contains("已经参加过正式考试"), again);
		String history = post(token, "/http/3e/exam", "myExamHistory/v1", "{\"gradetype\":\"A\"}");
		// The score sent as the string "86" comes back as the number 86.0.
		assertTrue(history.contains("\"title\":\"第一单元测验\"") && history.contains("\"score\":86.0"), history);
		String hear = post(token, "/http/3e/exam", "mockhearexam/v1", "{}");
		assertTrue(hear.contains("\"hearpaperid\":1"), hear);
		String hearPaper = post(token, "/http/3e/exam", "hearexampaper/v1", "{\"paperid\":1}");
		assertTrue(hearPaper.contains("听力练习一") && hearPaper.contains("\"totalscore\":30.0"), hearPaper);
	}

	@Test
	void hearExamsAssignedToAClass() throws Exception {
		String teacher = login("TEA001", "1");
		String assigned = post(teacher, "/http/3e/teacher/manageexam", "assignedhearexam/v1", "{\"classesid\":\"1\"}");
		// The seeded hear exam 1 is already assigned to class 1 as a network exam.
		assertTrue(assigned.contains("\"examid\":1,\"examtype\":\"M\",\"hearpaperid\":1,\"isnetexam\":1"), assigned);
		// The start lies far in the past and the end far ahead, so the exam counts as open now.
		String formal = "{\"classesids\":\"1\",\"title\":\"期中听力\",\"paperid\":\"1\",\"description\":\"正式\",\"examtype\":\"O\","
				+ "\"starttime\":\"2020-01-01 00:00:00\",\"endtime\":\"2099-01-01 00:00:00\"}";
		assertTrue(post(teacher, "/http/3e/teacher/manageexam", "assignhearexam/v1", formal).contains("已布置"));
		String mine = post(login("STU001", "0"), "/http/3e/exam", "formalhearexam/v1", "{}");
		// STU001 has not answered the new exam, so isexamed is false.
		assertTrue(mine.contains("\"title\":\"期中听力\",\"isexamed\":false"), mine);
	}

	/** A formal exam the teacher gives class 1 is listed for its students; they have no oral exam. */
	@Test
	void studentSeesTheFormalExamsOfItsClass() throws Exception {
		// paperid is itself a JSON array written as a string inside the JSON body, hence the extra
		// escaping.
		String exam = "{\"classesids\":\"1\",\"title\":\"期末口语\",\"paperid\":\"[{\\\"paperId\\\":1}]\",\"examtype\":\"O\",\"fenlei\":\"E\","
				+ "\"isoral\":0,\"starttime\":\"2020-01-01 00:00:00\",\"endtime\":\"2099-01-01 00:00:00\"}";
		assertTrue(post(login("TEA001", "1"), "/http/3e/teacher/manageexam", "assignhearexam/v1", exam).contains("已布置"));
		String token = login("STU002", "0");
		String formal = post(token, "/http/3e/exam", "allFormalExam/v1", "{\"isoral\":0}");
		// The list holds both the newly assigned exam and the seeded one.
		assertTrue(formal.contains("\"title\":\"期末口语\"") && formal.contains("\"title\":\"第一单元测验\""), formal);
		// With isoral 1 no exam matches, and a no-exam message comes back.
		assertTrue(post(token, "/http/3e/exam", "allFormalExam/v1", "{\"isoral\":1}").contains("暂时没有考试"));
	}

	/** The ended list of the south exams (status 2) shows the class's exam whose end time has passed. */
	@Test
	void endedSouthExamIsListed() throws Exception {
		// Inserted straight into portal_exam: the exam ended a day ago and classownsouth ties it
		// to class 1, so it belongs in the ended list.
		new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/threee?currentSchema=portal_exam", "threee", "threee")).execute(
				"insert into southexam (examid, title, exampapers, status, teacherid, created, starttime, endtime) values (90, '期中听说', '[{\"paperId\":1}]', 1,"
						+ " 1000000201, now() - interval '3 days', now() - interval '3 days', now() - interval '1 day');"
						+ " insert into classownsouth (classesid, examid, areaid) values (1, 90, 100101)");
		// The status filter is sent as the string "2".
		String ended = post(login("TEA001", "1"), "/http/3e/south", "southAssignmentInform/phone_southExam", "{\"status\":\"2\",\"classid\":1}");
		assertTrue(ended.contains("\"title\":\"期中听说\""), ended);
	}

	@Test
	void teacherSeesThePaperNamesOfAnAssignedExam() throws Exception {
		String exams = post(login("TEA001", "1"), "/http/3e/teacher/manageexam", "assignedexam/v2", "{\"classesid\":\"1\",\"isoral\":0}");
		assertTrue(exams.contains("\"papersName\":[{\"paperid\":1,\"title\":\"第一单元测验卷\""), exams);
	}

	/** A date filter that does not parse is refused, not dropped for the whole list. */
	@Test
	void unreadableDateFilterIsRefused() throws Exception {
		// A starttime with a T separator does not match the expected format and gets a format
		// error instead of the full list.
		String answer = post(login("TEA001", "1"), "/http/3e/teacher/manageexam", "assignedhearexam/v1", "{\"classesid\":\"1\",\"starttime\":\"2020-01-01T08:00\"}");
		assertTrue(answer.contains("时间格式错误"), answer);
	}

	@Test
	void teacherSeesTheHomeworkItAssigned() throws Exception {
		String teacher = login("TEA001", "1");
		String homework = "{\"classesids\":\"1\",\"assigntype\":\"L\",\"content\":\"读课文\",\"bookid\":\"7001\",\"unitids\":\"7002\","
				+ "\"lessonids\":\"7003\",\"starttime\":\"2020-01-01 00:00:00\",\"endtime\":\"2099-01-01 00:00:00\"}";
		// Assigns lesson homework for book 7001, unit 7002 and lesson 7003 to class 1.
		assertTrue(post(teacher, "/http/3e/teacher/achivement", "assignment/v1", homework).contains("已布置"));
		String assigned = post(teacher, "/http/3e/teacher/achivement", "assigned/v1", "{}");
		assertTrue(assigned.contains("\"content\":\"读课文\"") && assigned.contains("\"assigntype\":\"L\""), assigned);
		String home = post(login("STU001", "0"), "/http/3e/myhome", "assignmentInform/phone", "{\"status\":\"1\"}");
		// The student's home view lists the homework, with pointCaseTypes delivered as the string
		// {4,5,7}.
		assertTrue(home.contains("\"content\":\"读课文\"") && home.contains("\"pointCaseTypes\":\"{4,5,7}\""), home);
	}
}
