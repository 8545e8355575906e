/*
 * Caches assignment records, their detail lists and their book-unit-lesson data from
 * XKWAssignmentDao. Each value is stored as a fastjson string and parsed back into a new object on
 * a hit. doSaveUpdate deletes only the assignment entry; the detail and book entries keep their
 * cached value until they expire.
 */
package com._3e.cachedao;

import com._3e.dao.XKWAssignmentDao;
import com._3e.entity.XKWAssignDetail;
import com._3e.http.practice.dto.XKWAssignment;
import com._3e.http.practice.dto.XKWAssignmentBookUnitLesson;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class XKWAssignCacheDaoImpl implements XKWAssignCacheDao {

    @Autowired
    private XKWAssignmentDao xkwAssignmentDao;

    @Override
    public XKWAssignment findAssignment(int assignmentId) {
        String key = "PAD_XKW_ASSIGNMENT_" + assignmentId;
        XKWAssignment xkwAssignment = null;
        if (CacheHelper.hasKey(key)) {
            // The cast to String matches what this method stores under the key, and parsing gives
            // each caller its own object.
            xkwAssignment = JSONObject.parseObject((String) CacheHelper.get(key), XKWAssignment.class);
        } else {
            xkwAssignment = xkwAssignmentDao.findXKWAssignment(assignmentId);
            if (xkwAssignment != null) {
                // A null result is not cached. The expiry argument here is 24*3600 = 86,400,
                // against 30*24*3600 = 2,592,000 for detail lists.
                CacheHelper.put(key, JSONObject.toJSONString(xkwAssignment), 24 * 3600);
            }
        }
        return xkwAssignment;
    }

    @Override
    public boolean doSaveUpdate(XKWAssignment obj) {
        boolean saved = xkwAssignmentDao.doSaveUpdate(obj);
        if (saved) {
            // The key is rebuilt from obj.getAssignmentId(), so it must equal the id used on
            // reads, e.g. id 7 gives "PAD_XKW_ASSIGNMENT_7".
            CacheHelper.del("PAD_XKW_ASSIGNMENT_" + obj.getAssignmentId());
        }
        return saved;
    }

    @Override
    public List<XKWAssignDetail> findXKWAssignDetailByAssignmentId(int assignmentId) {
        String key = "PAD_XKW_ASSIGNMENTDETAIL_" + assignmentId;
        List<XKWAssignDetail> xkwAssignDetailList = null;
        if (CacheHelper.hasKey(key)) {
            String xkwAssignDetailListStr = (String) CacheHelper.get(key);
            xkwAssignDetailList = JSONArray.parseArray(xkwAssignDetailListStr, XKWAssignDetail.class);
        } else {
            xkwAssignDetailList = xkwAssignmentDao.findXKWAssignDetailByAssignmentId(assignmentId);
            // Empty detail lists are not cached, so an assignment with no details queries the
            // database on each call.
            if (xkwAssignDetailList != null && xkwAssignDetailList.size() != 0) {
                CacheHelper.put(key, JSONArray.toJSONString(xkwAssignDetailList), 30 * 24 * 3600);
            }
        }
        return xkwAssignDetailList;
    }

    @Override
    public XKWAssignmentBookUnitLesson findXKWAssignBookUnitLesson(Integer assignmentId) {
        // The key extends the detail prefix with "BOOK_", so the two kinds of entry never share a
        // key: id 7 gives "PAD_XKW_ASSIGNMENTDETAIL_BOOK_7".
        String key = "PAD_XKW_ASSIGNMENTDETAIL_BOOK_" + assignmentId;
        XKWAssignmentBookUnitLesson xkwAssignmentBookUnitLesson = null;
        if (CacheHelper.hasKey(key)) {
            xkwAssignmentBookUnitLesson = JSONObject.parseObject((String) CacheHelper.get(key), XKWAssignmentBookUnitLesson.class);
        } else {
            xkwAssignmentBookUnitLesson = xkwAssignmentDao.findXKWAssignmentBookUnitLesson(assignmentId);
            if (xkwAssignmentBookUnitLesson != null) {
                CacheHelper.put(key, JSONObject.toJSONString(xkwAssignmentBookUnitLesson), 24 * 3600);
            }
        }
        return xkwAssignmentBookUnitLesson;
    }
}
