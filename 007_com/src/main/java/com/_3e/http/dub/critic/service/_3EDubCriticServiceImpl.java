/*
 * Serves dub comments through DubCriticDao by listing them, saving them, and editing or deleting
 * them. showTheCritics reads one page of comments for an object, then runs a second query per
 * comment for type-3 replies, and fills author details from DubUtils at both levels. doSaveCritic
 * copies request fields onto a new DubCritic, takes the author and area from the user info, and
 * stamps the current time. doUpdateRepealCritic loads a comment by id and, if it is at most two
 * minutes old and owned by the caller, either rewrites its content or deletes it. The class holds
 * no state besides the injected DAO.
 */
package com._3e.http.dub.critic.service;

import com._3e.dubdao.DubCriticDao;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.ExplainDto;
import com.zaldenex.dto.ReqDubCritic;
import com.zaldenex.dto.ResDubCritic;
import com.zaldenex.entity.DubCritic;
import com.zaldenex.utils.DubUtils;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class _3EDubCriticServiceImpl implements _3EDubCriticServiceIF {

	/**
	 * Every read and write in this class goes through this DAO, and findTheCritics serves both the
	 * comment query and the per-comment reply query.
	 */
	@Autowired
	private DubCriticDao dubCriticDao;

	/**
	 * 显示所有评论和回复
	 * 1.先查询所有评论，形成评论的数组列表。
	 * 2.之后根据每一条评论的用户id和配音id查找回复(类型3)。
	 * 3.将查到的回复放入此评论的回复列表。
	 * 4.最后形成评论和回复的数组列表。
	 * @param requestInfo
	 * @param _3EReqUserInfo
	 * @param reqDubCritic
	 * @return List<ResDubCritic>
	 * @throws SysException
	 */
	@Override
	public List<ResDubCritic> showTheCritics(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo,
	                                         ReqDubCritic reqDubCritic) throws SysException {

		List<ResDubCritic> resultList = new ArrayList<ResDubCritic>();   //最后返回的数组

		long objId = reqDubCritic.getObjID();
		int commentType = reqDubCritic.getCommenttype();

		/**
		 * 查询出来所有的评论
		 */
		Map<String, Object> criticParams = new HashMap<String, Object>();
		// Only this query carries the page number, and its uid is fixed at 0, while the reply
		// query below passes a real author uid and no page.
		criticParams.put("uid", 0);
		criticParams.put("dubid", objId);
		criticParams.put("commentType", commentType);
		criticParams.put("page", requestInfo.getPage());

		List<DubCritic> dubCriticList = dubCriticDao.findTheCritics(criticParams);

		// Each comment costs one more findTheCritics call plus author lookups, so a page of 10
		// comments makes 11 DAO queries; the for-each needs a non-null list from the DAO.
		for (DubCritic dubCritic : dubCriticList) {

			ResDubCritic resDubCritic = new ResDubCritic();

			/**
			 * 根据uid查询此评论的用户信息
			 */
			Map<String, String> userMap = DubUtils.getAuthorInfo(dubCritic.getUid());
			ExplainDto explainDto = DubUtils.setExplain(dubCritic.getUid(), userMap.get("authorName"), userMap.get("authorAvatar"), "");

			resDubCritic.setCommentid(dubCritic.getCommentid());      //此评论id
			resDubCritic.setCommenttype(dubCritic.getCommenttype());   //评论类型
			resDubCritic.setContent(dubCritic.getContent());          //评论内容
			resDubCritic.setCreated(dubCritic.getCreated());          //评论创建日期
			resDubCritic.setExp(explainDto);                          //评论解释

			/**
			 * 根据此评论的用户id和配音id查询对应的所有回复信息
			 */
			List<ResDubCritic> list = new ArrayList<ResDubCritic>();   //最终此评论下的所有回复形成的list数组

			// Replies are matched by the comment author's uid and the dub id rather than by
			// comment id, so two comments by one user on one dub receive the same reply list.
			int commenttype = 3;
			Map<String, Object> replyParams = new HashMap<String, Object>();
			replyParams.put("uid", dubCritic.getUid());
			replyParams.put("dubid", dubCritic.getDubid());
			replyParams.put("commentType", commenttype);

			List<DubCritic> replyCriticList = dubCriticDao.findTheCritics(replyParams);
			// With a null or empty result the list stays empty, so setReplys below always gets a
			// non-null list.
			if (replyCriticList != null && replyCriticList.size() != 0) {   //此评论有回复情况下

				for (DubCritic Critic : replyCriticList) {
					ResDubCritic resCritic = new ResDubCritic();

					Map<String, String> map = DubUtils.getAuthorInfo(Critic.getUid());
					ExplainDto exp = DubUtils.setExplain(Critic.getUid(), map.get("authorName"), map.get("authorAvatar"), "");
					resCritic.setCommentid(Critic.getCommentid());
					resCritic.setCommenttype(commenttype);
					resCritic.setContent(Critic.getContent());
					resCritic.setCreated(Critic.getCreated());
					resCritic.setExp(exp);

					list.add(resCritic);
				}
			}

			resDubCritic.setReplys(list);
			resultList.add(resDubCritic);
		}

		return resultList;
	}

	/**
	 * 进行评论和回复
	 * @param _3EReqUserInfo
	 * @param reqDubCritic
	 * @return boolean
	 * @throws DataAccessException
	 * @throws SysException
	 */
	@Override
	public boolean doSaveCritic(_3EReqUserInfo _3EReqUserInfo, ReqDubCritic reqDubCritic)
			throws DataAccessException, SysException {

		DubCritic dubCritic = new DubCritic();

		dubCritic.setCommenttype(reqDubCritic.getCommenttype());
		dubCritic.setContent(reqDubCritic.getContent());
		dubCritic.setDubid(reqDubCritic.getObjID());
		dubCritic.setAim(reqDubCritic.getAim());
		dubCritic.setIsquiet(reqDubCritic.getIsQuiet());
		dubCritic.setUid(_3EReqUserInfo.getStudentid());
		dubCritic.setAreaid(_3EReqUserInfo.getAreaid());

		Date date = new Date();
		dubCritic.setCreated(date);

		// The DAO's boolean is returned as is, and the controller turns false into a BizException.
		return dubCriticDao.doSaveCritic(dubCritic);
	}

	/**
	 * 修改或撤销评论或回复
	 * @param _3EReqUserInfo
	 * @param reqDubCritic
	 * @return boolean
	 * @throws BizException
	 */
	@Override
	public boolean doUpdateRepealCritic(_3EReqUserInfo _3EReqUserInfo, ReqDubCritic reqDubCritic) throws BizException {

		// Here objID is looked up as a comment id, whereas doSaveCritic stores the same field as
		// the dub id.
		long objID = reqDubCritic.getObjID();
		int isRepeal = reqDubCritic.getIsRepeal();
		String content = reqDubCritic.getContent();

		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		long now = cal.getTimeInMillis();

		// Stays false when no comment has this id, so a missing comment returns false instead of
		// throwing.
		boolean changed = false;

		DubCritic dubCritic = dubCriticDao.findCriticById(objID);

		if (dubCritic != null) {

			Date dubCreated = dubCritic.getCreated();
			cal.setTime(dubCreated);
			long created = cal.getTimeInMillis();

			// The limit is 120000 ms, two minutes: created at 10:00:00 and now at 10:01:59 gives
			// 119000 and passes, while now at 10:02:01 gives 121000 and throws; the age check runs
			// before the owner check.
			if ((now - created) > 120000) {   //判断时间是否超过2分钟
				throw new BizException("时间已超过2分钟，不能更改");
			}

			if(dubCritic.getUid() != _3EReqUserInfo.getStudentid()){
				throw new BizException("没有权限");
			}

			// Zero means edit the content; any other value, negative included, deletes the row.
			if (isRepeal == 0) {   //更新此评论的内容
				dubCritic.setContent(content);
				changed = dubCriticDao.doUpdateCritic(dubCritic);
			} else {               //isRepeal非0，删除此评论
				changed = dubCriticDao.doDeleteCritic(dubCritic);
			}

		}

		return changed;
	}

}
