package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * Serializing a Loan also writes the non-null holding, biblios and lists, so those objects must be
 * Serializable too.
 */
@Data
@Getter
@Setter
public class Loan implements Serializable {
    private static final long serialVersionUID = 1L;
    //日志类型
    private String logType;
    //读者证号
    private String rdid;
    //借阅日期
    private Date loanDate;
    //应还日期
    private Date returnDate;
    //续借日期
    private Date regTime;
    //固定期刊登记年份
    private String year;
    //固定期刊登记流水号
    private String serNo;
    //典藏信息
    private Holding holding;
    //书目信息
    private Biblios biblios;
    //条形码号
    private String barcode;
    //续借规则状态值（规则表中规则 状态字段）
    private Integer ruleState;
    //本册续借次数
    private Integer loanCount;
    //续借的次日零点
    private Date dueTime;
    //预期假期天数
    private Integer attachMent;
    //续借成功的条码号
    private List<String> barcodeList;
    //续借成功的书名
    private List<String> titleList;
    //应还日期str
    private String returnDateInStr;
    //借阅日期str
    private String loanDateInStr;
    //续借日期str
    private String regTimeInStr;

    //位置ID
    private String rowid;

    //规则ID
    private String ruleno;
    //是否催还
    private boolean underlease;
    //催还时间
    private String loannumsign;
    //图书状态
    private String state;
    //是否续借最大次数
    private boolean maxRenew;
    //用户id
    private String userid;
    //续借的那本书是否需要修改备注
    private boolean isInsert;
    //预期天数
    private Integer dueDay;

    /**
     * Transient, so Java serialization skips it (null after reading back) and Lombok's equals and
     * hashCode ignore it.
     */
    private transient String loanType;
    //借阅当前页条码id集合
    private List<String> rowidList;

    // boolean accessors use the get- prefix instead of Lombok's default is- prefix
    public boolean getIsInsert() {
        // Lombok names this field's accessors isInsert() and setInsert(); this adds the
        // get-prefixed form alongside them.
        return isInsert;
    }

    public boolean getMaxRenew() {
        return maxRenew;
    }

}
