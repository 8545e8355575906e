/*
 * Maps one row of the P_INTEGRAL table, keyed by LIBCODE, onto a MyBatis-Plus active-record entity
 * whose Lombok-generated accessors let callers read and change every column. Because it extends
 * Model, an instance can run its own by-id queries and writes, so the key field must be filled
 * before those calls. Nearly all columns are boxed Long or Integer values, plus one BigDecimal and
 * two Strings.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.activerecord.Model;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

@TableName("P_INTEGRAL")
@Data
@EqualsAndHashCode(callSuper = false)
public class PIntegral extends Model<PIntegral> {

    /**
     * Model is Serializable, so this fixed value keeps already serialized instances readable as
     * long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * This primary key is the value that Model's by-id methods such as selectById, updateById and
     * deleteById use to find the row.
     */
    @TableId("LIBCODE")
    private String libcode;
    
    /**
     * Flag-like columns are boxed Integer, so a database NULL arrives as null rather than 0, and
     * unboxing one without a null check throws NullPointerException.
     */
    @TableField("STATE")
    private Integer state;
    
    /**
     * Score and count columns are boxed Long for the same reason, so arithmetic on them needs a
     * null guard first.
     */
    @TableField("ORIGINAL_SCORES")
    private Long originalScores;
    
    @TableField("FREEZE_SCORES")
    private Long freezeScores;
    
    @TableField("FREEZE_DAYS_SCORES")
    private Long freezeDaysScores;
    
    @TableField("LOAN_SCORES")
    private Long loanScores;
    
    @TableField("LOAN_LIMIT_SCORES")
    private Long loanLimitScores;
    
    @TableField("LOAN_ADD_SCORES_TYPE")
    private Integer loanAddScoresType;
    
    @TableField("OVERDUE_SCORES")
    private Long overdueScores;
    
    @TableField("OVERDUE_LIMIT_SCORES")
    private Long overdueLimitScores;
    
    @TableField("LOST_SCORES")
    private Long lostScores;
    
    @TableField("DAMAGE_SCORES")
    private Long damageScores;
    
    @TableField("FREEZE_DAYS")
    private Long freezeDays;
    
    @TableField("OVERDUE_SCORES_TYPE")
    private Integer overdueScoresType;
    
    @TableField("OVERDUE_COPY_SCORES")
    private Integer overdueCopyScores;
    
    @TableField("LOAN_MONTH_MAX_SCORE")
    private Long loanMonthMaxScore;
    
    @TableField("LOST_CARD_SCORES")
    private Long lostCardScores;
    
    @TableField("IS_OPEN_RDTYPE")
    private Integer isOpenRdtype;
    
    @TableField("IS_EXCHANGE_ARREARAGE")
    private Integer isExchangeArrearage;
    
    /**
     * BigDecimal keeps exact decimal values, but its equals also compares scale, so 1.0 and 1.00
     * differ. Because this field takes part in the generated equals, two entities with those
     * values are unequal, and amounts should be compared with compareTo.
     */
    @TableField("EXCHANGE_MONEY")
    private BigDecimal exchangeMoney;
    
    @TableField("UNLOCK_ORIGINAL_SCORES")
    private Long unlockOriginalScores;
    
    @TableField("IS_HOME_SHOW")
    private Integer isHomeShow;
    
    @TableField("HOME_SHOW_ORDER")
    private Long homeShowOrder;
    
    @TableField("READING_SIGN_SCORES")
    private Long readingSignScores;
    
    @TableField("READING_SIGN_LIMIT_SCORES")
    private Long readingSignLimitScores;
    
    @TableField("RETURN_ON_TIME_SCORES")
    private Long returnOnTimeScores;
    
    @TableField("RENEW_SCORES")
    private Long renewScores;
    
    @TableField("UNLOCK_SCORES")
    private Long unlockScores;
    
    @TableField("IS_OPEN_WORKSITE")
    private Integer isOpenWorksite;
    
    @TableField("UNFREEZE_TYPE")
    private Integer unfreezeType;
    
    @TableField("IS_OVERDUE_FREEZE")
    private Integer isOverdueFreeze;
    
    @TableField("OVERDUE_FREEZE_DAYS")
    private Long overdueFreezeDays;
    
    @TableField("OVERDUE_COPY_FREEZE_DAYS")
    private Long overdueCopyFreezeDays;
    
    @TableField("OVERDUE_MAX_FREEZE_DAYS")
    private Long overdueMaxFreezeDays;
    
    @TableField("OVERDUE_LIMIT_FREEZE_DAYS")
    private Long overdueLimitFreezeDays;
    
    @TableField("OVERDUE_MAX_SCORES")
    private Long overdueMaxScores;
    
    @TableField("DATE_ACT_MAX_SCORE")
    private Long dateActMaxScore;
    
    @TableField("DATE_SIGN_SCORE")
    private Long dateSignScore;
    
    @TableField("DATE_SIGN_TIMES")
    private Long dateSignTimes;
    
    @TableField("SERIOUS_DAMAGE_SCORES")
    private Long seriousDamageScores;
    
    @TableField("IS_DATE_SIGN_INCREASE")
    private Integer isDateSignIncrease;
    
    @TableField("RES_NOT_GET_SCORES")
    private Long resNotGetScores;
    
    @TableField("YEAR_ADD_SCORE")
    private Long yearAddScore;
    
    @TableField("DATE_SHARE_SCORE")
    private Long dateShareScore;
    
    @TableField("SHARE_VIEW_SCORE")
    private Long shareViewScore;
    
    @TableField("SHARE_VIEW_MAX_SCORE")
    private Long shareViewMaxScore;
    
    @TableField("READING_SIGN_MONTH_SCORES")
    private Long readingSignMonthScores;
    
    @TableField("IS_AUTO_RDTYPE")
    private Integer isAutoRdtype;
    
    @TableField("BIRTHDAY_TIMES")
    private Long birthdayTimes;
    
    @TableField("OUT_LEND_TIMES")
    private Long outLendTimes;
    
    @TableField("IS_ZERO_DELAY_FREEZING")
    private Integer isZeroDelayFreezing;
    
    @TableField("EX_FREEZE_SCORE")
    private Long exFreezeScore;
    
    @TableField("IS_LOAN_LIMIT_LOCAL")
    private Integer isLoanLimitLocal;
    
    @TableField("LOSS_BOOK_SCORE")
    private Long lossBookScore;
    
    @TableField("IS_RANK_GROUP")
    private Integer isRankGroup;
    
    @TableField("FREEZE_PERIOD_TYPE")
    private Integer freezePeriodType;
    
    /**
     * Apart from the key, this is the only String column, and it is mapped as free text with no
     * format check in this class.
     */
    @TableField("RDSCORE_LOGIN_LIMIT_IP")
    private String rdscoreLoginLimitIp;
    
    @TableField("LOAN_BACK_LIMIT_SCORES")
    private Long loanBackLimitScores;
    
    @TableField("LOAN_BACK_MONTH_LIMIT_SCORES")
    private Long loanBackMonthLimitScores;
    
    @TableField("OVERDUE_MONTH_LIMIT_SCORES")
    private Long overdueMonthLimitScores;
    
    @TableField("BIRTH_ADD_TYPE")
    private Integer birthAddType;
}
