/*
 * Holds the details of one activity or course session as a serializable bean. Dates, counts,
 * scores and yes/no flags are all kept as strings exactly as set, and overtime is the only real
 * boolean. Each getter returns its field directly and each setter stores its argument unchanged,
 * so the object enforces no formats, ranges or relations between fields, and callers decide what
 * the values mean. Sub-sessions are kept as a list of string-to-string maps that starts empty.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Action implements Serializable {
    /**
     * 活动的id
     */
    private String id;
    /**
     * 活动的标题
     */
    private String title;
    /**
     * 活动子类型
     */
    private String act_type;
    /**
     * 活动所在馆代码
     */
    private String libcode;
    /**
     * 活动所在馆的名字
     */
    private String library_name;
    /**
     * 预约的开始时间
     */
    private String enter_for_start_time;
    /**
     * 预约的结束时间
     */
    private String enter_for_end_time;
    /**
     * 活动的开始签到时间
     */
    private String sign_start_time;
    /**
     * 活动的结束签到时间
     */
    private String sign_end_time;
    /**
     * 活动开始时间
     */
    private String act_start_time;
    /**
     * 活动的结束时间
     */
    private String act_end_time;
    /**
     * 活动参与人数的限制
     */
    private String enter_for_limit_num;
    /**
     * 报名人数
     */
    private String enter_for_num;
    /**
     * 活动执行人加的学分
     */
    private String act_scores;
    /**
     * 没有签到的用户的扣分值
     */
    private String grade_scores;
    /**
     * 准时 学分
     */
    private String on_time_score;
    /**
     * 迟到的学分
     */
    private String later_score;
    /**
     * 早退的学分
     */
    private String leave_score;
    /**
     * 未签到的学分
     */
    private String non_arrival_score;
    /**
     * 签退的操作
     */
    private String leave_early_score;
    /**
     * 创建时间
     */
    private String create_time;
    /**
     * 注意的一些事项
     */
    private String special_desc;
    /**
     * 年龄限制
     */
    private String age_limit;
    /**
     * 活动场次领票所需要的手机号码
     */
    private String mobilephone;
    /**
     * 活动场次领票需要的验证码
     */
    private String ticket_number_code;
    /**
     * 活动时间安排
     */
    private String date_arrange;
    /**
     * 二维码地址:
     */
    private String qrcode;
    /**
     * 活动海报图片
     */
    private String play_bill_pic;
    /**
     * 浏览量
     */
    private String view_count;
    /**
     * 关注数
     */
    private String focus_count;
    /**
     * 点赞次数
     */
    private String commend_count;
    /**
     * 添加所需电子票的地址:
     */
    private String action_site;
    /**
     * 电子票是否发送到电子邮件中了
     */
    private String is_send_eticket;
    /**
     * 用户是否提交了年龄
     */
    private String is_submit_age;
    /**
     * 读者活动表的id
     */
    private String reader_action_id;
    /**
     * 活动是否已经过期
     */
    private boolean overtime;

    /**
     * 课程的开课时间
     */
    private String course_time;
    /**
     * 课程总共培训期数
     */
    private String total_periods;
    /**
     * 课程总共的课时
     */
    private String total_class_hour;
    /**
     * 课程主讲人
     */
    private String lecturer;
    /**
     * 讲师的一些阅历介绍
     */
    private String lecturer_info;
    /**
     * 用于一些活动列表中比较重要的信息
     */
    private String remark;
    /**
     * 活动的所归属的项目名称
     */
    private String project_name;

    /**
     * 当前活动的场次的状态
     */
    private String state;
    /**
     * 是否抽签
     */
    private String is_draw;
    /**
     * 是否面试
     */
    private String is_interview;
    /**
     * 是否面试通过
     */
    private String is_pass;
    /**
     * 是否可以进行取消预约
     */
    private String is_can_cancel;
    /**
     * 用户参与抽签的状态
     */
    private String draw_state;
    /**
     * 用户的中奖的等级
     */
    private String prize_rank;

    /**
     * Accessors come in get/set pairs, one pair per field. Each pair reads and writes only its own
     * field and has no side effects.
     */
    public String getPrize_rank() {
        return prize_rank;
    }

    public void setPrize_rank(String prize_rank) {
        this.prize_rank = prize_rank;
    }

    public String getDraw_state() {
        return draw_state;
    }

    public void setDraw_state(String draw_state) {
        this.draw_state = draw_state;
    }

    /**
     * is_can_cancel and the other is_ fields hold flag values as text. A caller tests them by
     * comparing strings, and an unset flag is null rather than false.
     */
    public String getIs_can_cancel() {
        return is_can_cancel;
    }

    public void setIs_can_cancel(String is_can_cancel) {
        this.is_can_cancel = is_can_cancel;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIs_draw() {
        return is_draw;
    }

    public void setIs_draw(String is_draw) {
        this.is_draw = is_draw;
    }

    public String getIs_interview() {
        return is_interview;
    }

    public void setIs_interview(String is_interview) {
        this.is_interview = is_interview;
    }

    public String getIs_pass() {
        return is_pass;
    }

    public void setIs_pass(String is_pass) {
        this.is_pass = is_pass;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getTotal_periods() {
        return total_periods;
    }

    public void setTotal_periods(String total_periods) {
        this.total_periods = total_periods;
    }

    public String getTotal_class_hour() {
        return total_class_hour;
    }

    public void setTotal_class_hour(String total_class_hour) {
        this.total_class_hour = total_class_hour;
    }

    public String getLecturer() {
        return lecturer;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public String getLecturer_info() {
        return lecturer_info;
    }

    public void setLecturer_info(String lecturer_info) {
        this.lecturer_info = lecturer_info;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCourse_time() {
        return course_time;
    }

    public void setCourse_time(String course_time) {
        this.course_time = course_time;
    }

    /**
     * Unlike the text flags, overtime is a primitive boolean, so a new object reports false until
     * setOvertime is called.
     */
    public boolean isOvertime() {
        return overtime;
    }

    public void setOvertime(boolean overtime) {
        this.overtime = overtime;
    }

    public String getReader_action_id() {
        return reader_action_id;
    }

    public void setReader_action_id(String reader_action_id) {
        this.reader_action_id = reader_action_id;
    }

    public String getIs_submit_age() {
        return is_submit_age;
    }

    public void setIs_submit_age(String is_submit_age) {
        this.is_submit_age = is_submit_age;
    }

    public String getAction_site() {
        return action_site;
    }

    public void setAction_site(String action_site) {
        this.action_site = action_site;
    }

    public String getIs_send_eticket() {
        return is_send_eticket;
    }

    public void setIs_send_eticket(String is_send_eticket) {
        this.is_send_eticket = is_send_eticket;
    }

    public String getPlay_bill_pic() {
        return play_bill_pic;
    }

    public void setPlay_bill_pic(String play_bill_pic) {
        this.play_bill_pic = play_bill_pic;
    }

    /**
     * view_count, focus_count and commend_count are strings. Arithmetic on them needs parsing by
     * the caller, and null means the count was never set.
     */
    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getFocus_count() {
        return focus_count;
    }

    public void setFocus_count(String focus_count) {
        this.focus_count = focus_count;
    }

    public String getCommend_count() {
        return commend_count;
    }

    public void setCommend_count(String commend_count) {
        this.commend_count = commend_count;
    }

    public String getDate_arrange() {
        return date_arrange;
    }

    public void setDate_arrange(String date_arrange) {
        this.date_arrange = date_arrange;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getTicket_number_code() {
        return ticket_number_code;
    }

    public void setTicket_number_code(String ticket_number_code) {
        this.ticket_number_code = ticket_number_code;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getAge_limit() {
        return age_limit;
    }

    public void setAge_limit(String age_limit) {
        this.age_limit = age_limit;
    }

    /**
     * Starts as an empty ArrayList, so getSubActions returns null only after setSubActions has
     * stored null.
     */
    private List<Map<String, String>> subActions = new ArrayList<Map<String, String>>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public String getLibrary_name() {
        return library_name;
    }

    public void setLibrary_name(String library_name) {
        this.library_name = library_name;
    }

    /**
     * Times are held as text in whatever form the caller set. Nothing here parses them or checks
     * that a start comes before its end.
     */
    public String getEnter_for_start_time() {
        return enter_for_start_time;
    }

    public void setEnter_for_start_time(String enter_for_start_time) {
        this.enter_for_start_time = enter_for_start_time;
    }

    public String getEnter_for_end_time() {
        return enter_for_end_time;
    }

    public void setEnter_for_end_time(String enter_for_end_time) {
        this.enter_for_end_time = enter_for_end_time;
    }

    public String getSign_start_time() {
        return sign_start_time;
    }

    public void setSign_start_time(String sign_start_time) {
        this.sign_start_time = sign_start_time;
    }

    public String getSign_end_time() {
        return sign_end_time;
    }

    public void setSign_end_time(String sign_end_time) {
        this.sign_end_time = sign_end_time;
    }

    public String getAct_start_time() {
        return act_start_time;
    }

    public void setAct_start_time(String act_start_time) {
        this.act_start_time = act_start_time;
    }

    public String getAct_end_time() {
        return act_end_time;
    }

    public void setAct_end_time(String act_end_time) {
        this.act_end_time = act_end_time;
    }

    /**
     * The limit and the enrolment count are separate strings. Nothing here checks that
     * enter_for_num stays within enter_for_limit_num.
     */
    public String getEnter_for_limit_num() {
        return enter_for_limit_num;
    }

    public void setEnter_for_limit_num(String enter_for_limit_num) {
        this.enter_for_limit_num = enter_for_limit_num;
    }

    public String getEnter_for_num() {
        return enter_for_num;
    }

    public void setEnter_for_num(String enter_for_num) {
        this.enter_for_num = enter_for_num;
    }

    public String getAct_scores() {
        return act_scores;
    }

    public void setAct_scores(String act_scores) {
        this.act_scores = act_scores;
    }

    public String getGrade_scores() {
        return grade_scores;
    }

    public void setGrade_scores(String grade_scores) {
        this.grade_scores = grade_scores;
    }

    /**
     * Score values are kept as text, with no sign or range rule, so a deduction and an award look
     * alike here.
     */
    public String getOn_time_score() {
        return on_time_score;
    }

    public void setOn_time_score(String on_time_score) {
        this.on_time_score = on_time_score;
    }

    public String getLater_score() {
        return later_score;
    }

    public void setLater_score(String later_score) {
        this.later_score = later_score;
    }

    public String getLeave_score() {
        return leave_score;
    }

    public void setLeave_score(String leave_score) {
        this.leave_score = leave_score;
    }

    public String getNon_arrival_score() {
        return non_arrival_score;
    }

    public void setNon_arrival_score(String non_arrival_score) {
        this.non_arrival_score = non_arrival_score;
    }

    public String getLeave_early_score() {
        return leave_early_score;
    }

    public void setLeave_early_score(String leave_early_score) {
        this.leave_early_score = leave_early_score;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSpecial_desc() {
        return special_desc;
    }

    public void setSpecial_desc(String special_desc) {
        this.special_desc = special_desc;
    }

    /**
     * Returns the live list, not a copy, so adding to or removing from it changes this Action's
     * sub-sessions directly.
     */
    public List<Map<String, String>> getSubActions() {
        return subActions;
    }

    /**
     * Stores the given list reference, so the caller and this object share one list afterwards.
     */
    public void setSubActions(List<Map<String, String>> subActions) {
        this.subActions = subActions;
    }

}
