/*
 * Plain data holder for one book reservation: reader id, contact details, pickup choice, target
 * barcode, return location, state and cancellation date.
 */
package com.bravetor.opac.domain.vo;

import lombok.Data;

import java.util.Date;

@Data
public class ReservationVO {
    private Long bookrecno;
    private String id;
    /**
     * 读者RDID号
     */
    private String rdid;
    /**
     * 联系人
     */
    private String linkman;
    /**
     * 联系电话
     */
    private String phonecode;
    private String sendsite;
    /**
     * 备注
     */
    private String sendremark;
    /**
     * 取书方式
     */
    private Integer pickuptype;
    private String taskuuid;
    /**
     * 是否保存个人信息
     */
    private String isSavePersonalInfo;
    /**
     * 状态
     */
    private int state;
    /**
     * 预约图书条码
     */
    private String barcode;
    /**
     * 预约取消日期
     */
    private Date cancelDate;
    /**
     * 还书馆代码
     */
    private String returnlibcode;
    /**
     * 还书部门代码
     */
    private String returnlocal;
}
