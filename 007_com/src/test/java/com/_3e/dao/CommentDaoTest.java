/*
 * Tests the assignment-comment and leave-message DAOs on the PgDaoTestBase database. A helper
 * saves a comment on assignment 5 from teacher 1000000201, aimed at a class (toObject 1) or a
 * student (toObject 2). Each comment takes its id from getNextSeq before doSave. The tests then
 * check which comments each query returns, how tier and badge updates are scoped, and that
 * deleting a message also removes its replies.
 */
package com._3e.dao;

import static org.junit.jupiter.api.Assertions.*;

import com._3e.entity.AssignComm;
import com._3e.entity.LeaveMessage;
import com._3e.http.teachercenter.dto.achivement.AssignCommDto;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A teacher's comments on an assignment (to class 1 and to a student) as the student's home reads them; the message board. */
class CommentDaoTest extends PgDaoTestBase {

	@BeforeAll
	static void init() {
		start(AssignCommDaoImpl.class, LeaveMessageDaoImpl.class);
	}

	/**
	 * toObject picks class or student, and objectId is the class id or the student id to match.
	 * The assert makes a failed save stop the test.
	 */
	private static void comment(int toObject, long objectId, String text) throws Exception {
		AssignComm c = new AssignComm();
		c.setAssignCommId(dao(AssignCommDao.class).getNextSeq());
		c.setAssignmentId(5);
		c.setTeacherId(1000000201L);
		c.setToObject(toObject);
		c.setObjectId(objectId);
		c.setDescription(text);
		c.setStatus(1);
		assertTrue(dao(AssignCommDao.class).doSave(c));
	}

	@Test
	void studentSeesClassAndOwnComments() throws Exception {
		// One comment goes to class 1 and one to each of two students.
		comment(1, 1L, "全班读得不错");
		comment(2, 1000000101L, "发音清楚");
		comment(2, 1000000102L, "多练习");
		Map<String, Object> mine = new HashMap<>();
		mine.put("assignmentId", 5);
		mine.put("studentId", 1000000101L);
		mine.put("classesId", 1L);
		// Student 1000000101 in class 1 sees the class comment and their own, but not the one to
		// 1000000102: 2 of the 3.
		assertEquals(2, dao(AssignCommDao.class).getStudentCommInfo(mine).size());
		Map<String, Object> own = new HashMap<>();
		own.put("assignmentId", 5);
		own.put("objectId", 1000000101L);
		assertEquals("发音清楚", dao(AssignCommDao.class).getAssignCommsByObjectId(own).get(0).getDescription());
		Map<String, Object> cls = new HashMap<>();
		cls.put("assignmentId", 5);
		cls.put("objectId", 1L);
		// All three comments on assignment 5 come back here, including the two aimed at students.
		assertEquals(3, dao(AssignCommDao.class).getAssignCommsByClassesIdWithAssignmentId(cls).size());
	}

	/** A student's tier and badge leave the comment to a class whose id is the same number. */
	@Test
	void studentTierLeavesTheClassComment() throws Exception {
		// Both comments use objectId 1000000109, one to a class and one to a student, so only
		// toObject tells them apart.
		comment(1, 1000000109L, "全班读得不错");
		comment(2, 1000000109L, "发音清楚");
		AssignCommDto student = new AssignCommDto();
		student.setAssignmentId(5);
		student.setToObject(2);
		student.setObjectId(1000000109L);
		student.setTier(3);
		student.setBadge(2);
		// Tier 3 and badge 2 are written through a DTO with toObject 2.
		dao(AssignCommDao.class).doUpdateTier(student);
		dao(AssignCommDao.class).doUpdateBadge(student);
		Map<String, Object> cls = new HashMap<>();
		cls.put("assignmentId", 5);
		cls.put("objectId", 1000000109L);
		AssignComm classComment = dao(AssignCommDao.class).getAssignCommsByClassesIdWithAssignmentId(cls).get(0);
		// Tier plus badge is 0 on the class comment, so neither update touched the toObject 1 row.
		assertEquals(0, classComment.getTier() + classComment.getBadge());
		assertEquals(3, dao(AssignCommDao.class).getAssignCommsByObjectId(cls).get(0).getTier());
	}

	/** Deleting a message takes its replies with it. */
	@Test
	void deleteMessageWithReplies() throws Exception {
		LeaveMessageDao board = dao(LeaveMessageDao.class);
		// Seed message 1 already has a reply, whose author nickname is checked before the delete.
		assertEquals("小明", board.findReplyMsgByLeaveMsgAndUserInfoID(1).get(0).getNickname());
		LeaveMessage m = new LeaveMessage();
		m.setUid(1000000102L);
		m.setToperson(1000000101L);
		m.setContent("再见");
		assertTrue(board.doSave(m));
		board.doDeleteMessage(1);
		assertNull(board.findMsgByLeaveMsgID(1));
		assertTrue(board.findReplyMsgByLeaveMsgID(1).isEmpty());
		// m has its id filled by doSave. Finding it by that id shows the new message survived the
		// delete of message 1.
		assertEquals("再见", board.findMsgByLeaveMsgID(m.getLeavemessageid()).getContent());
	}
}
