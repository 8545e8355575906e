/*
 * Caches student lookups by recognize code and by id, and clears the related cache entries after
 * writes. Reads store api-package copies and rebuild local Student objects on hits. The two write
 * methods run in a Spring transaction, call the DAOs, and then delete four keys: the id and code
 * entries read here plus two PAD_VBASEUSER keys, so later reads load fresh data. Codes are
 * upper-cased in every key, so the writes and findByRecognizecode agree on the key form.
 */
package com._3e.cachedao;

import com._3e.dao.StudentDao;
import com._3e.entity.Student;
import com._3e.newdao.ParameterDao;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * 缓存dao
 * 
 */
@Service
public class StudentCacheDaoImpl implements StudentCacheDao {

	private static Logger log = Logger.getLogger(StudentCacheDaoImpl.class);

	@Autowired
	private StudentDao studentDao;

	@Autowired
	private ParameterDao parameterDao;
    
	/**
	 * 
	 * 保存修改学生
	 * 
	 * @param student
	 *            学生
	 * @return boolean 是否成功
	 * @throws DataAccessException
	 *             数据访问异常
	 * @throws SysException
	 *             系统异常
	 */
	@Override
	@Transactional
	public boolean doSaveUpdate(Student student) throws DataAccessException,
			SysException {

		// Eviction happens only when the save reports success; a failed save leaves the cache as
		// it was.
		boolean saved = studentDao.doSaveUpdate(student);
		if (saved) {
			CacheHelper.del(student.getStudentid() + "_studentId");
			// Upper-casing matches the key form that findByRecognizecode writes; for example,
			// "ab12" becomes "AB12_student".
			CacheHelper.del(student.getRecognizecode().toUpperCase()
					+ "_student");
			CacheHelper.del(student.getStudentid() + "_PAD_VBASEUSER_UID");
			CacheHelper.del(student.getRecognizecode().toUpperCase()
					+ "_PAD_VBASEUSER_LOGINNO");
		}
		return saved;
	}

	/**
	 * 
	 * 修改识别码
	 * 
	 * @param map
	 *            Map
	 * @return boolean 是否成功
	 * @throws DataAccessException
	 *             数据访问异常
	 * @throws SysException
	 *             系统异常
	 */
	@Override
	@Transactional
	public boolean doSaveUpdateReco(Map<String, Object> map)
			throws DataAccessException, SysException {
		boolean saved = studentDao.doSaveUpdateReco(map);

		// These two further updates run whether or not the first one reported success, and their
		// results are not checked.
		studentDao.doSaveUpdateRegister(map);

		parameterDao.doSaveUpdateValuestr(map);

		// Eviction runs whatever saved holds. The map must carry "studentId" and
		// "oldRecognizecode", because entries were keyed by the old code. A missing code becomes
		// the text "NULL".
		CacheHelper.del(map.get("studentId") + "_studentId");
		CacheHelper.del(String.valueOf(map.get("oldRecognizecode")).toUpperCase()
				+ "_student");
		CacheHelper.del(map.get("studentId") + "_PAD_VBASEUSER_UID");
		CacheHelper.del((String.valueOf(map.get("oldRecognizecode"))).toUpperCase()
				+ "_PAD_VBASEUSER_LOGINNO");
		return saved;
	}

	/**
	 * 
	 * 根据识别码查询学生对象
	 * 
	 * @param recognizecode
	 *            识别码
	 * @return 学生对象
	 * @throws SysException
	 *             系统异常
	 */
	@Override
	public Student findByRecognizecode(String recognizecode)
			throws SysException {
		// Normalising first makes lookups case-insensitive and also sends the upper-cased code to
		// the DAO; a null code throws here.
		recognizecode = recognizecode.toUpperCase();
		String key = recognizecode + "_student";
		Student student;
		if (CacheHelper.hasKey(key)) {
			//从缓存中获取
			com.zenvafen.api.entity.Student stu = (com.zenvafen.api.entity.Student) CacheHelper
					.get(key);
			student=new Student();
			ClassHelper.copyPropertiesToLower(stu,student);
		} else {
			student=studentDao.findByRecognizecode(recognizecode);
			// 状态为有效把结果放入缓存
			if (student != null && student.getStatus() == 1) {
				com.zenvafen.api.entity.Student stu =new com.zenvafen.api.entity.Student();
				ClassHelper.copyPropertiesToLower(student, stu);
				// Students whose status is anything other than 1 are never cached, so they are
				// read from the DAO on every call.
				CacheHelper.put(key, stu, 30 * 24L * 60 * 60);
			}
		}
		return student;
	}

	/**
	 * 
	 * 根据学生id查询学生对象
	 * 
	 * @param studentid
	 *            学生id
	 * @return Student 学生对象
	 * @throws SysException
	 *             系统异常
	 * 
	 */
	@Override
	public Student findByStudentid(long studentid) throws SysException {
		// This is the same key form that doSaveUpdate and doSaveUpdateReco delete; for example, 42
		// gives "42_studentId".
		String key = studentid + "_studentId";
		Student student;
		if (CacheHelper.hasKey(key)) {
			com.zenvafen.api.entity.Student stu = (com.zenvafen.api.entity.Student) CacheHelper
					.get(key);
			student=new Student();
			ClassHelper.copyPropertiesToLower(stu, student);
		} else {
			student=studentDao.findByStudentid(studentid);
			// 把结果放入缓存
			if (student != null) {
				com.zenvafen.api.entity.Student stu =new com.zenvafen.api.entity.Student();
				ClassHelper.copyPropertiesToLower(student, stu);
				// The student is cached here without a status check, unlike in the code lookup.
				CacheHelper.put(key, stu, 30 * 24 * 60 * 60L);
			}
		}
		return student;
	}
}
