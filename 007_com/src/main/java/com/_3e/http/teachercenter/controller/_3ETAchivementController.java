/*
 * Serves the teacher-side assignment endpoints under one base path. They load content to assign,
 * create assignments in several variants, and list and delete them. They also read class results
 * and answer details, write comments singly or in batches, and extend deadlines. Handlers take the
 * request info, the user info and, in all but assignedV1, a request DTO, and mostly pass them
 * straight to the achievement service, wrapping its result in a ResponseSuccess with a fixed
 * message. Only assignmentV1 and assignmentresultV1 check input themselves, and only
 * classesassignmentstatusV1 changes a service result before returning it. The controller holds no
 * state beyond its two injected services.
 */
package com._3e.http.teachercenter.controller;

import com._3e.annotation._3EReqUser;
import com._3e.common.utils.NumberTool;
import com._3e.entity.AssignComm;
import com._3e.http.auth.dto.ResComments;
import com._3e.http.auth.dto._3EReqComments;
import com._3e.http.practice.dto.ReqPractice;
import com._3e.http.practice.dto.ResXKWGradeBook;
import com._3e.http.teachercenter.dto.achivement.AssignCommDto;
import com._3e.http.teachercenter.dto.achivement.ReqMaxScoreJContent;
import com._3e.http.teachercenter.dto.achivement.ResClassAssignmentDetail;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignContent;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignDelay;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignment;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentResult;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignment;
import com._3e.http.teachercenter.dto.achivement._3EReqClassAssignmentStatus;
import com._3e.http.teachercenter.dto.achivement._3EReqDelAssign;
import com._3e.http.teachercenter.dto.achivement._3EResAssignContent;
import com._3e.http.teachercenter.dto.achivement._3EResAssigned;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignment;
import com._3e.http.teachercenter.dto.achivement._3EResClassAssignmentStatus;
import com._3e.http.teachercenter.dto.management._3EReqPublishNotice;
import com._3e.http.teachercenter.service._3EManagementServiceIF;
import com._3e.http.teachercenter.service._3ETCAchivementServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/teacher/achivement")
public class _3ETAchivementController {
	
    /**
     * Backs every endpoint here except assignmentcomment/v1. Because it is field-injected, it is
     * only set when Spring builds the controller.
     */
    @Autowired
    private _3ETCAchivementServiceIF _3ETCAchivementServiceIF;
    
    /**
     * Used only by assignmentcommentV1, which calls its doPublishNotice.
     */
    @Autowired
    private _3EManagementServiceIF _3EManagementServiceIF;
    
    @RequestMapping("/getassigncontent/v1")
    @ResponseBody
    public Response<_3EResAssignContent> getassigncontentV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignContent _3EReqAssignContent)
   
        throws BizException, SysException {
       
        // The service builds the whole result from the user and the request DTO. A BizException or
        // SysException it throws is not caught here and leaves the handler unchanged.
        _3EResAssignContent _3EResAssignContent = _3ETCAchivementServiceIF.getAssignContent(requestInfo,_3EReqUserInfo, _3EReqAssignContent);

       
        return new ResponseSuccess<_3EResAssignContent>(_3EResAssignContent,"加载成功");
    }
    
    
    /**
     * 获取年级和书籍
     * 
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @RequestMapping("/getGradeAndBooks/v1")
    @ResponseBody
    public Response<List<ResXKWGradeBook>> getGradeAndBooksV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqPractice reqPractice) throws Exception {
        // The list from the service is returned as it is, so an empty or null list reaches the
        // client without any change here.
        List<ResXKWGradeBook> lists = _3ETCAchivementServiceIF.getGradeAndBooksV1(requestInfo, reqUserInfo, reqPractice);
        return new ResponseSuccess<>(lists, "加载成功");
    }

    /**
     * 获取单元课程
     * 
     * @param requestInfo
     * @param reqUserInfo
     * @param reqPractice
     * @return
     * @throws Exception
     */
    @RequestMapping("/getUnitLesson/v1")
    @ResponseBody
    public Response<_3EResAssignContent.Book> getUnitLessonV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo reqUserInfo, @ReqDataBean ReqPractice reqPractice) throws Exception {
        // Returns the nested Book type of the assign-content result, so unit and lesson data keep
        // the same structure that getassigncontentV1 uses.
        _3EResAssignContent.Book book = _3ETCAchivementServiceIF.getUnitLessonV1(requestInfo, reqUserInfo, reqPractice);
        return new ResponseSuccess<>(book, "加载成功");
    }
   
    
@RequestMapping("/assigned/v1")
    @ResponseBody
    public Response<List<_3EResAssigned>> assignedV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo)
        throws BizException, SysException {
       
        // Unlike the other handlers, this one takes no request DTO, so the service works from the
        // request info and the user alone and no client filter reaches it.
        List<_3EResAssigned> list = _3ETCAchivementServiceIF.findAssigned(requestInfo,_3EReqUserInfo);

        return new ResponseSuccess<List<_3EResAssigned>>(list,"加载成功");
    }
    
   
@RequestMapping("/delassigned/v1")
@ResponseBody
public Response<String> delassignedV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqDelAssign _3EReqDelAssign)
        throws BizException, SysException {
    
    
    // Deletion happens entirely in the service. The reply carries only a fixed text, so a client
    // can tell success only from the absence of an error.
    _3ETCAchivementServiceIF.doDelassigned(requestInfo,_3EReqUserInfo, _3EReqDelAssign);
    
    
    return new ResponseSuccess<String>("加载成功");
}

    
    @RequestMapping("/assignment/v1")
    @ResponseBody
    public Response<String> assignmentV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignment _3EReqAssignment)
        throws BizException, SysException {
        // Which checks run depends on the type. U, L and W each need unit ids, and L also needs
        // lesson ids and exactly one unit. Any other value, null included, skips all checks.
        // Putting the constant on the left of equals keeps a null type from throwing.
        String assignType = _3EReqAssignment.getAssigntype();
        //添加布置的类型判断： U ：单元 ， L ：课程 , W ： 单词
        //单元判断 ： 单元为空 则报
        if ("U".equals(assignType)) {
            // isBlank treats null, empty and whitespace-only strings alike, so a unit id of a
            // single space is rejected just like a missing one.
            if (StringUtils.isBlank(_3EReqAssignment.getUnitids())) {
                throw new BizException("按单元方式查询，单元参数不能为空");
            }
        } else if ("L".equals(assignType)) {
            //课程判断 ：单元、课程为空 则报
            if (StringUtils.isBlank(_3EReqAssignment.getUnitids())) {
                throw new BizException("按课程方式查询，单元参数不能为空");
            }
            // Splitting on commas counts the units: "12" gives 1 and passes, while "12,15" gives 2
            // and is rejected. String.split drops trailing empty pieces, so "12," still counts as
            // one unit.
            if (_3EReqAssignment.getUnitids().split(",").length > 1) {
                throw new BizException("按课程方式查询，单元只能一个单元");
            }
            // This runs after both unit checks. A request missing both units and lessons therefore
            // reports the unit error first.
            if (StringUtils.isBlank(_3EReqAssignment.getLessonids())) {
                throw new BizException("按课程方式查询，课程参数不能为空");
            }
        } else if ("W".equals(assignType)) {
            //单词判断：单元为空 则报
            if (StringUtils.isBlank(_3EReqAssignment.getUnitids())) {
                throw new BizException("按单词方式查询，单元参数不能为空");
            }
        }

        // Reached only when the checks for the given type pass. A rejected request throws before
        // the service is called.
        _3ETCAchivementServiceIF.doAssignment(requestInfo,_3EReqUserInfo, _3EReqAssignment);
        
       
        return new ResponseSuccess<String>("已布置");
    }
    
    @RequestMapping("/assignment/v2")
    @ResponseBody
    public Response<String> assignmentV2(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignment _3EReqAssignment)
        throws BizException, SysException {
      
        // Takes the same request type as v1 but runs none of v1's type checks here. Any validation
        // happens inside doAssignmentV2.
        _3ETCAchivementServiceIF.doAssignmentV2(requestInfo,_3EReqUserInfo, _3EReqAssignment);
        
       
        return new ResponseSuccess<String>("已布置");
    }
    
    @RequestMapping("/assignment/v3")
    @ResponseBody
    public Response<String> assignmentV4(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignment _3EReqAssignment)
        throws BizException, SysException {
        
        // Mapped to /assignment/v3, while both the handler and the service call are named V4. When
        // tracing a URL, follow the mapping rather than the method name.
        _3ETCAchivementServiceIF.doAssignmentV4(requestInfo,_3EReqUserInfo, _3EReqAssignment);
        
       
        return new ResponseSuccess<String>("已布置");
    }
   
    @RequestMapping("/assignment/v5")
    @ResponseBody
    public Response<String> assignmentV5(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignment _3EReqAssignment)
        throws BizException, SysException {
      
        // Passes the DTO through unchecked, like v2 and v3, so doAssignmentV5 alone decides what
        // makes a request valid.
        _3ETCAchivementServiceIF.doAssignmentV5(requestInfo,_3EReqUserInfo, _3EReqAssignment);
        
       
        return new ResponseSuccess<String>("已布置");
    }

    @RequestMapping("/assignment/v6")
    @ResponseBody
    public Response<String> assignmentNumV6(@ReqInfoBean RequestInfo requestInfo,
                                         @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignment _3EReqAssignment)
            throws BizException, SysException {

        // The service call here is doAssignmentNumV6. As with the other later versions, the
        // request reaches it without any check in this handler.
        _3ETCAchivementServiceIF.doAssignmentNumV6(requestInfo,_3EReqUserInfo, _3EReqAssignment);


        return new ResponseSuccess<String>("已布置");
    }

    /**
     * 布置自定义题目
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param _3EReqAssignment
     * @return
     * @throws BizException
     * @throws SysException
     */
    @RequestMapping("/customizeAssignment/v1")
    @ResponseBody
    public Response<String> customizeAssignmentV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignment _3EReqAssignment)
            throws BizException, SysException {

        // Custom questions arrive in the same _3EReqAssignment type as the other assignment
        // endpoints, and doCustomizeAssignmentV1 alone interprets the fields.
        _3ETCAchivementServiceIF.doCustomizeAssignmentV1(requestInfo,_3EReqUserInfo, _3EReqAssignment);


        return new ResponseSuccess<String>("已布置");
    }
    
     @RequestMapping("/comments/v1")
    @ResponseBody
    public Response<List<ResComments>> commentsV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqComments _3EReqComments)
        throws BizException, SysException {
      
        // The comment list comes back from the service as it is, with only a fixed message added.
        List<ResComments> list = _3ETCAchivementServiceIF.getCommentsV1(requestInfo,_3EReqUserInfo,_3EReqComments);
        
       
        return new ResponseSuccess<List<ResComments>>(list,"查询成功");
    }
    
   
    @RequestMapping("/assignmentDub/v1")
    @ResponseBody
    public Response<String> assignmentV3(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignment _3EReqAssignment)
        throws BizException, SysException {

        // Mapped to /assignmentDub/v1 although the handler is named assignmentV3. It calls
        // updateDubWork with the assignment DTO and checks nothing here.
        _3ETCAchivementServiceIF.updateDubWork(requestInfo,_3EReqUserInfo, _3EReqAssignment);
        return new ResponseSuccess<String>("已布置");
    }
    

    @RequestMapping("/assignmentDub/v2")
    @ResponseBody
    public Response<String> assignmentV6(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignment _3EReqAssignment)
        throws BizException, SysException {

        // The v2 dub mapping is handled by assignmentV6 and calls updateDubWorkV2. Its request and
        // reply are the same as v1's; only the service method differs.
        _3ETCAchivementServiceIF.updateDubWorkV2(requestInfo,_3EReqUserInfo, _3EReqAssignment);
        return new ResponseSuccess<String>("已布置");
    }
    
     @RequestMapping("/classesassignment/v1")
    @ResponseBody
    public Response<List<_3EResClassAssignment>> classesassignmentV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassAssignment _3EReqClassAssignment)
        throws BizException, SysException {
      
        // Per-class assignment lists are returned exactly as findClassesAssignment builds them.
        List<_3EResClassAssignment> list = _3ETCAchivementServiceIF.findClassesAssignment(requestInfo,_3EReqUserInfo,_3EReqClassAssignment);
        
       
        return new ResponseSuccess<List<_3EResClassAssignment>>(list,"加载成功");
    }
    
     @RequestMapping("/classesassignment/v2")
    @ResponseBody
    public Response<List<_3EResClassAssignment>> classesassignmentV2(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassAssignment _3EReqClassAssignment)
        throws BizException, SysException {
      
        // Same request and result types as v1. The only difference is the service method,
        // findClassesAssignmentV2.
        List<_3EResClassAssignment> list = _3ETCAchivementServiceIF.findClassesAssignmentV2(requestInfo,_3EReqUserInfo,_3EReqClassAssignment);
        
       
        return new ResponseSuccess<List<_3EResClassAssignment>>(list,"加载成功");
    }

    @RequestMapping("/classesCustomizeAssignment/v1")
    @ResponseBody
    public Response<List<_3EResClassAssignment>> classesCustomizeAssignmentV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassAssignment _3EReqClassAssignment)
        throws BizException, SysException {
      
        // The list for custom assignments shares the _3EResClassAssignment result type with the
        // regular class list. Only the service query differs.
        List<_3EResClassAssignment> list = _3ETCAchivementServiceIF.findClassesCustomizeAssignment(requestInfo,_3EReqUserInfo,_3EReqClassAssignment);
        
       
        return new ResponseSuccess<List<_3EResClassAssignment>>(list,"加载成功");
    }
    
     @RequestMapping("/classesassignmentstatus/v1")
    @ResponseBody
    public Response<List<_3EResClassAssignmentStatus>> classesassignmentstatusV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassAssignmentStatus _3EReqClassAssignmentStatus)
        throws BizException, SysException, ParseException {

        // v1 and v2 call the same service method. v1 then reformats the score fields in place,
        // while v2 leaves them as they are.
        List<_3EResClassAssignmentStatus> list = _3ETCAchivementServiceIF.classesassignmentstatus(requestInfo,_3EReqUserInfo,_3EReqClassAssignmentStatus);
        // A null list skips formatting and is returned as null. The size is read once before the
        // loop, which holds because the loop adds and removes nothing.
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String avgscore = list.get(i).getAvgscore();
                String maxscore = list.get(i).getMaxscore();
                // Both raw scores are read before either setter runs. Each is then replaced
                // through NumberTool.formatScoreToIntStr on the same objects the service returned,
                // so the list identity is kept.
                list.get(i).setAvgscore(NumberTool.formatScoreToIntStr(avgscore));
                list.get(i).setMaxscore(NumberTool.formatScoreToIntStr(maxscore));
            }
        }
       
        return new ResponseSuccess<List<_3EResClassAssignmentStatus>>(list,"加载成功");
    }
    
     @RequestMapping("/classesassignmentstatus/v2")
    @ResponseBody
    public Response<List<_3EResClassAssignmentStatus>> classesassignmentstatusV2(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassAssignmentStatus _3EReqClassAssignmentStatus)
        throws BizException, SysException, ParseException {
      
        // Returns the service values without the score formatting that v1 applies. Clients moving
        // between v1 and v2 may therefore see the average and top scores in a different form.
        List<_3EResClassAssignmentStatus> list = _3ETCAchivementServiceIF.classesassignmentstatus(requestInfo,
            _3EReqUserInfo,
            _3EReqClassAssignmentStatus);
        return new ResponseSuccess<List<_3EResClassAssignmentStatus>>(list, "加载成功");
    }
     @RequestMapping("/classesassignmentstatus/v3")
     @ResponseBody
     public Response<List<_3EResClassAssignmentStatus>> classesassignmentstatusV3(@ReqInfoBean RequestInfo requestInfo,
             @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqClassAssignmentStatus req)
             throws BizException, SysException, ParseException {

         // Uses the separate classesassignmentstatusV3 service method with the same request type.
         // Its result list is also returned unformatted.
         List<_3EResClassAssignmentStatus> list = _3ETCAchivementServiceIF.classesassignmentstatusV3(requestInfo,
                 _3EReqUserInfo,
                 req);
         return new ResponseSuccess<List<_3EResClassAssignmentStatus>>(list, "加载成功");
     }

    /**
     * 查看答题内容
     * */
    @RequestMapping("/classesAssignmentDetail/V1")
    @ResponseBody
    public Response<ResClassAssignmentDetail> classesAssignmentDetailV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo eReqUserInfo,
            @ReqDataBean _3EReqClassAssignmentStatus eReqClassAssignmentStatus)
            throws BizException, SysException, ParseException{

        // The answer detail for the given class and assignment is built wholly by the service and
        // wrapped unchanged.
        ResClassAssignmentDetail reslut = _3ETCAchivementServiceIF.classesAssignmentDetailV1(requestInfo,eReqUserInfo,eReqClassAssignmentStatus);

        return new ResponseSuccess<ResClassAssignmentDetail>(reslut,"加载成功");
    }

    /**
     *取最佳记录的得分、评语
     * */
    @RequestMapping("/getMaxScoreJcontent/v1")
    @ResponseBody
    public Response<JSONArray> getMaxScoreJcontent(@ReqInfoBean RequestInfo requestInfo,
                                                                          @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                                          @ReqDataBean ReqMaxScoreJContent reqMaxScoreJContent)
            throws BizException, SysException, ParseException{

        // Returns a fastjson JSONArray rather than a typed DTO, so the shape of each element is
        // set only by the service.
        JSONArray jContent = _3ETCAchivementServiceIF.getMaxScoreJcontent(requestInfo,_3EReqUserInfo,reqMaxScoreJContent);

        return new ResponseSuccess<JSONArray>(jContent,"加载成功");
    }

    /**
     * 获取自布置记录列表
     * */
    @RequestMapping("/classesCustomizeAssignmentStatus/v1")
    @ResponseBody
    public Response<List<_3EResClassAssignmentStatus>> classesCustomizeAssignmentStatusV1(@ReqInfoBean RequestInfo requestInfo,
                                               @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                               @ReqDataBean _3EReqClassAssignmentStatus _3EReqClassAssignmentStatus)
            throws BizException, SysException, ParseException {

        // Custom-assignment records reuse the _3EResClassAssignmentStatus type but come from their
        // own service method, and this handler does no score formatting.
        List<_3EResClassAssignmentStatus> list = _3ETCAchivementServiceIF.getClassesCustomizeAssignmentStatus(requestInfo,_3EReqUserInfo,_3EReqClassAssignmentStatus);

        return new ResponseSuccess<List<_3EResClassAssignmentStatus>>(list,"加载成功");
    }

    /**
     * 自布置结论页面
     * */
    @RequestMapping("/classesCustomizeStatus/V1")
    @ResponseBody
    public Response<ResClassAssignmentDetail> classesCustomizeStatusV1(@ReqInfoBean RequestInfo requestInfo,
                                                                                               @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                                                               @ReqDataBean _3EReqClassAssignmentStatus _3EReqClassAssignmentStatus)
            throws BizException, SysException, ParseException{

        // The variable is named list but holds a single ResClassAssignmentDetail, the same type
        // classesAssignmentDetailV1 returns.
        ResClassAssignmentDetail list = _3ETCAchivementServiceIF.getClassesCustomizeStatusV1(requestInfo,_3EReqUserInfo,_3EReqClassAssignmentStatus);

        return new ResponseSuccess<ResClassAssignmentDetail>(list,"加载成功");
    }

    @RequestMapping("/assignmentcomment/v1")
    @ResponseBody
    public Response<String> assignmentcommentV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqPublishNotice _3EReqPublishNotice)
        throws BizException, SysException,IOException {
      
        // This is the only handler that goes through the management service. It passes the user
        // info and the notice DTO to doPublishNotice, which may also throw IOException.
        _3EManagementServiceIF.doPublishNotice(_3EReqUserInfo,_3EReqPublishNotice);
        
       
        return new ResponseSuccess<String>("已点评");
    }
    
    
    @RequestMapping("/assignmentcomment/v2")
    @ResponseBody
    public Response<AssignComm> assignmentcommentV2(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignmentComment _3EReqAssignmentComment)
        throws BizException, SysException  {
      
        // Unlike v1, this version goes through the achievement service and returns the resulting
        // AssignComm to the caller.
        AssignComm assignComm =  _3ETCAchivementServiceIF.doAssignmentcommentV2(requestInfo,_3EReqUserInfo,_3EReqAssignmentComment);
       
        return new ResponseSuccess<AssignComm>(assignComm,"修改成功");
    }

    @RequestMapping("/assignmentCommentBatch/v1")
    @ResponseBody
    public Response<List<AssignComm>> assignmentCommentBatchV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignmentComment _3EReqAssignmentComment)
        throws BizException, SysException  {
      
        // Takes the same request type as the single-comment endpoint but returns a list of
        // AssignComm. How the request is split into entries is decided by the service.
        List<AssignComm> assignComms =  _3ETCAchivementServiceIF.doAssignmentCommentBatchV1(requestInfo,_3EReqUserInfo,_3EReqAssignmentComment);
       
        return new ResponseSuccess<List<AssignComm>>(assignComms,"修改成功");
    }

    @RequestMapping("/customizeAssignmentComment/v1")
    @ResponseBody
    public Response<AssignCommDto> customizeAssignmentCommentV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignmentComment _3EReqAssignmentComment)
        throws BizException, SysException  {

        // The custom-assignment comment returns an AssignCommDto rather than the AssignComm entity
        // that the regular comment endpoints return.
        AssignCommDto assignComm =  _3ETCAchivementServiceIF.doCustomizeAssignmentCommentV1(requestInfo,_3EReqUserInfo,_3EReqAssignmentComment);

        return new ResponseSuccess<AssignCommDto>(assignComm,"修改成功");
    }

    @RequestMapping("/customizeAssignmentCommentBatch/v1")
    @ResponseBody
    public Response<List<AssignCommDto>> customizeAssignmentCommentBatchV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignmentComment _3EReqAssignmentComment)
        throws BizException, SysException  {

        // Batch counterpart of customizeAssignmentCommentV1, returning a list of AssignCommDto.
        List<AssignCommDto> assignComms =  _3ETCAchivementServiceIF.doCustomizeAssignmentCommentBatchV1(requestInfo,_3EReqUserInfo,_3EReqAssignmentComment);

        return new ResponseSuccess<List<AssignCommDto>>(assignComms,"修改成功");
    }
    
    
     @RequestMapping("/assignmentresult/v1")
    @ResponseBody
    public Response<List<_3EResClassAssignmentStatus>> assignmentresultV1(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqAssignmentResult _3EReqAssignmentResult)
        throws BizException, SysException, ParseException {
        //参数判断： 按方式查到 添加判断 1：按单元，单元不为空 ；2：按课程，课程、单元不为空；3：按单词，单元不为空
        String searchMode = _3EReqAssignmentResult.getSearchmode();
        // Follows the same mode rules as assignmentV1, except that L does not limit the number of
        // units here. For example, "12,15" passes in this handler but is rejected by assignmentV1.
        // Unknown or null modes skip every check.
        if ("U".equals(searchMode)) {
            if (StringUtils.isBlank(_3EReqAssignmentResult.getUnitids())) {
                throw new BizException("按单元方式查询，单元参数不能为空");
            }
        } else if ("L".equals(searchMode)) {
            if (StringUtils.isBlank(_3EReqAssignmentResult.getUnitids())) {
                throw new BizException("按课程方式查询，单元参数不能为空");
            }
            // Checked only after unit ids have passed, so the unit error always wins when both
            // values are blank.
            if (StringUtils.isBlank(_3EReqAssignmentResult.getLessonids())) {
                throw new BizException("按课程方式查询，课程参数不能为空");
            }
        } else if ("W".equals(searchMode)) {
            if (StringUtils.isBlank(_3EReqAssignmentResult.getUnitids())) {
                throw new BizException("按单词方式查询，单元参数不能为空");
            }
        }

        // Reached only when the mode's checks passed. The service then builds the result list from
        // the validated request.
        List<_3EResClassAssignmentStatus> resultList = _3ETCAchivementServiceIF.assignmentresult(requestInfo,_3EReqUserInfo,_3EReqAssignmentResult);
        
       
        return new ResponseSuccess<List<_3EResClassAssignmentStatus>>(resultList,"加载成功");
    }

     /**
     * 查找assigncomm表数据
     * */
    @RequestMapping("/assigncomms/v1")
    @ResponseBody
    public Response<List<AssignComm>> assigncommsV1(@ReqInfoBean RequestInfo requestInfo,
                                @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                @ReqDataBean _3EReqAssignmentComment _3EReqAssignmentComment)
            throws BizException, SysException{

        // Returns AssignComm rows as the service selects them for the given comment request.
        List<AssignComm> assignComms = _3ETCAchivementServiceIF.assignCommResult(requestInfo,_3EReqUserInfo,_3EReqAssignmentComment);

        return new  ResponseSuccess<List<AssignComm>>(assignComms,"加载成功");

    }

    /**
     * 单元/课程/单词延期
     *
     * @param requestInfo        请求
     * @param _3EReqUserInfo     用户信息
     * @param _3eReqAssignDelay  延期参数
     * @return Response
     * @throws ParseException
     */
    @RequestMapping("/assignmentdelay/v1")
    @ResponseBody
    public Response<String> assignmentDelay(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
        @ReqDataBean _3EReqAssignDelay _3eReqAssignDelay) throws SysException, BizException, ParseException {

        // Calls doAssignmentDelayV2, the same service method as /assignmentdelay/v2, so both URLs
        // reach identical logic with the same request type.
        _3ETCAchivementServiceIF.doAssignmentDelayV2(requestInfo, _3EReqUserInfo, _3eReqAssignDelay);

        return new ResponseSuccess<String>("延期成功");

    }

    /**
     * 单元/课程/单词延期
     * 
     * @param requestInfo        请求
     * @param _3EReqUserInfo     用户信息
     * @param _3eReqAssignDelay  延期参数
     * @return Response
     * @throws ParseException
     */
    @RequestMapping("/assignmentdelay/v2")
    @ResponseBody
    public Response<String> assignmentDelayV2(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
        @ReqDataBean _3EReqAssignDelay _3eReqAssignDelay) throws SysException, BizException, ParseException {

        // Service call and reply text match /assignmentdelay/v1 exactly. ParseException is
        // declared, and a date string in the delay request that fails to parse can surface here.
        _3ETCAchivementServiceIF.doAssignmentDelayV2(requestInfo, _3EReqUserInfo, _3eReqAssignDelay);

        return new ResponseSuccess<String>("延期成功");

    }

    /**
     * 配音课/单元/课程/单词延期
     *
     * @param requestInfo        请求
     * @param _3EReqUserInfo     用户信息
     * @param _3eReqAssignDelay  延期参数
     * @return Response
     * @throws ParseException
     */
    @RequestMapping("/dubAssignmentdelay/v1")
    @ResponseBody
    public Response<String> dubAssignmentDelay(@ReqInfoBean RequestInfo requestInfo,
        @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
        @ReqDataBean _3EReqAssignDelay _3eReqAssignDelay) throws SysException, BizException, ParseException {

        // Uses doDubAssignmentDelay instead of the shared delay method, but takes the same
        // _3EReqAssignDelay request type and returns the same fixed reply.
        _3ETCAchivementServiceIF.doDubAssignmentDelay(requestInfo, _3EReqUserInfo,_3eReqAssignDelay);

        return new ResponseSuccess<String>("延期成功");

    }
}
