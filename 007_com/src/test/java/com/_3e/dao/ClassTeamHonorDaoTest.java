/*
 * Integration tests of the student, class, honour, user-view and followship DAOs against the
 * database PgDaoTestBase provides. start is given the five DAO implementations, and dao hands back
 * the instance for each interface. Each test prepares rows through raw SQL or a DAO call, then
 * checks the result through a DAO or a direct query. Some checks need column values the DAOs do
 * not return, so a shared JdbcTemplate is set once in init before any test runs.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com._3e.cachedao.UserHonorCacheDao;
import com._3e.dto.ClassAchivement;
import com._3e.entity.UserHonor;
import com._3e.http.followship.dto._3EReqFollowship;
import com._3e.http.followship.service._3EFollowshipServiceImpl;
import com._3e.resolver._3EReqUserInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Classes, teams and honours as the teacher center and scoring services call them: applicants apart from members, a team
 * member leaving by the comma list the service passes, honours adding what a score earns, the class learning data.
 */
class ClassTeamHonorDaoTest extends PgDaoTestBase {

	/**
	 * Raw JDBC handle used to insert setup rows and to read columns directly. It is filled once in
	 * init.
	 */
	static JdbcTemplate jdbc;

	@BeforeAll
	static void init() {
		start(StudentDaoImpl.class, ClassesDaoImpl.class, UserHonorDaoImpl.class, VBaseUserDaoImpl.class, FollowshipDaoImpl.class);
		// The JdbcTemplate is unwrapped from the context's NamedParameterJdbcTemplate bean so
		// tests can run literal SQL.
		jdbc = dao(org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate.class).getJdbcTemplate();
	}

	/** applyinclass/v1 lists the applicants (status 0); dissolving the class moves its members (status 1). */
	@Test
	void applicantsApartFromMembers() throws Exception {
		// Adds student 1000000103 to class 1 with status 0, so the status-0 query should return
		// exactly this one student.
		jdbc.update("insert into studentownclass (studentid, classesid, isdelegate, status, areaid) values (1000000103, 1, 0, 0, 100101)");
		StudentDao students = dao(StudentDao.class);
		// The list must be exactly [1000000103]. The truename check on the next line shows the
		// returned student carries its name.
		assertEquals(List.of(1000000103L), students.getAllStudentbyClassesId(1).stream().map(s -> s.getStudentid()).toList());
		assertEquals("赵晋", students.getAllStudentbyClassesId(1).get(0).getTruename());
		// The _1 variant returns the status-1 members in the order 1000000101 then 1000000102,
		// without the new applicant.
		assertEquals(List.of(1000000101L, 1000000102L), students.getAllStudentbyClassesId_1(1).stream().map(s -> s.getStudentid()).toList());
	}

	/** deleteclassmembers/v1 passes the student ids as "id,id". */
	@Test
	void teamMembersLeave() throws Exception {
		Map<String, Object> leave = new HashMap<>();
		leave.put("classesId", 2L);
		// studentIds is one comma-separated string, not a list. A single call must remove both ids
		// from class 2.
		leave.put("studentIds", "1000000103,1000000104");
		assertTrue(dao(ClassesDao.class).doDelTeamMember(leave));
		// Zero remaining rows for the two ids shows that both entries of the string were applied,
		// not just the first.
		assertEquals(0, jdbc.queryForObject("select count(*) from studentownclass where classesid = 2 and studentid in (1000000103, 1000000104)", Integer.class));
	}

	/** delegateManager/v1 lists the teams the student leads, not the regular class it is delegate of. */
	@Test
	void delegateSeesOnlyItsTeams() throws Exception {
		// Creates team 4 with classtype 2. The next insert makes 1000000101 its delegate with
		// status 1.
		jdbc.update("insert into classes (classesid, classname, schoolid, areaid, teacherid, classtype, status) values (4, '朗读小组', 1, 100101, 1000000201, 2, 1)");
		jdbc.update("insert into studentownclass (studentid, classesid, isdelegate, status, areaid) values (1000000101, 4, 1, 1, 100101)");
		// The result must be exactly [4], with no other class where the same student is delegate.
		assertEquals(List.of(4L), dao(ClassesDao.class).findTeamByIsdelegate(1000000101L).stream().map(c -> c.getClassesid()).toList());
	}

	/** Each score passes what it earns; two scores sum. */
	@Test
	void honourAddsWhatEachScoreEarns() throws Exception {
		// One score's earnings: 2 points, 1 money, 96.0 score, 1 howmuch and 1 gold medal. The
		// level fields are strings.
		Map<String, Object> earned = new HashMap<>();
		earned.put("uid", 1000000102L);
		earned.put("totalpoint", 2);
		earned.put("totalmoney", 1);
		earned.put("totalscore", 96.0);
		earned.put("howmuch", 1);
		earned.put("goldmedalcount", 1);
		earned.put("silvermedalcount", 0);
		earned.put("bronzemedalcount", 0);
		earned.put("userlevel", "1");
		earned.put("levelname", "初学者");
		UserHonorDao honors = dao(UserHonorDao.class);
		// The same map is applied twice and must add rather than overwrite: 2+2 = 4 points, and
		// 1+1 = 2 for money, howmuch and gold.
		assertTrue(honors.doUpdateHonor(earned));
		assertTrue(honors.doUpdateHonor(earned));
		// unnest over one array yields the four columns in array order, so the list reads
		// totalpoint, totalmoney, howmuch, goldmedalcount as 4, 2, 2, 2.
		assertEquals(List.of(4, 2, 2, 2), jdbc.queryForList("select unnest(array[totalpoint, totalmoney, howmuch, goldmedalcount]) from userhonor"
				+ " where uid = 1000000102", Integer.class));
		// totalscore sums as well: 96.0 + 96.0 = 192.0, read back through the DAO.
		assertEquals(192.0, honors.getUserHonorByUid(1000000102L).getTotalscore());
	}

	/** Unfollowing a student one does not follow leaves that student's follower count as it is. */
	@Test
	void unfollowWithoutFollowKeepsTheCount() throws Exception {
		// The stored follower count is set to 1, so a wrong decrement would show as 0.
		jdbc.update("update userhonor set befollowcount = 1 where uid = 1000000102");
		UserHonor honor = new UserHonor();
		honor.setUid(1000000102L);
		honor.setBefollowcount(1);
		// The cache DAO is a mock returning an honour with befollowcount 1, so the service's
		// cached view agrees with the table.
		UserHonorCacheDao honors = mock(UserHonorCacheDao.class);
		when(honors.getUserHonorByUid(1000000102L)).thenReturn(honor);
		// The service is built by hand, and its three collaborators are injected by field name.
		// Followship and honour rows go through the real DAOs.
		_3EFollowshipServiceImpl service = new _3EFollowshipServiceImpl();
		ReflectionTestUtils.setField(service, "followshipDao", dao(FollowshipDao.class));
		ReflectionTestUtils.setField(service, "userHonorDao", dao(UserHonorDao.class));
		ReflectionTestUtils.setField(service, "userHonorCacheDao", honors);
		_3EReqFollowship unfollow = new _3EReqFollowship();
		unfollow.setBefollower("1000000102");
		unfollow.setOperatype("0");
		_3EReqUserInfo user = new _3EReqUserInfo();
		user.setStudentid(1000000101L);
		// The first argument is null. On this path the test relies on doGz not using it.
		service.doGz(null, unfollow, user);
		// The count must still be 1, because there was no follow to remove.
		assertEquals(1, jdbc.queryForObject("select befollowcount from userhonor where uid = 1000000102", Integer.class));
	}

	/** Class learning data counts each student's finished assignments; same-school users carry nickname and avatar. */
	@Test
	void classLearningDataAndSameSchool() throws Exception {
		// Three finished-assignment rows for 1000000101. Two are created now, and one is created
		// 400 days ago, outside the window below.
		jdbc.update("insert into finishassignstat (uid, assignmentid, lessoncount, completecount, created) values"
				+ " (1000000101, 1, 2, 2, now()), (1000000101, 2, 2, 1, now()), (1000000101, 3, 1, 1, now() - interval '400 days')");
		Map<String, Object> period = new HashMap<>();
		period.put("classesId", 1L);
		// The window runs from 30 days back (86,400,000 ms × 30) to one minute ahead, so rows made
		// by now() fall inside it.
		period.put("startTime", new Date(System.currentTimeMillis() - 86_400_000L * 30));
		period.put("endTime", new Date(System.currentTimeMillis() + 60_000L));
		List<ClassAchivement> rows = dao(ClassesDao.class).findClassAchivement(period);
		// Only assignment 1 is both complete (2 of 2 lessons) and inside the window. Assignment 2
		// has 1 of 2 and assignment 3 is too old, so the total is "1", returned as a String.
		assertEquals("1", rows.stream().filter(r -> r.getUid() == 1000000101L).findFirst().get().getTotalAssign());
		// findMySameSchool gives maps. The first is expected to be 1000000101, with studentid as a
		// String and its nickname filled in.
		Map<String, Object> mate = dao(VBaseUserDao.class).findMySameSchool(1).get(0);
		assertEquals("1000000101", mate.get("studentid"));
		assertEquals("小明", mate.get("nickname"));
	}

	/**
	 * doSaveWcjTest takes no input. Afterwards exactly one wcj_test row with num 0 must exist.
	 */
	@Test
	void wcjTestRowSaved() throws Exception {
		dao(StudentDao.class).doSaveWcjTest();
		assertEquals(1, jdbc.queryForObject("select count(*) from wcj_test where num = 0", Integer.class));
	}
}
