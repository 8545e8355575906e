/*
 * Holds one loan rule as a flat, mutable JavaBean with a getter and a setter per field and no
 * other logic, so any checks on the values happen in the code that reads it. It implements
 * Serializable with a fixed version ID, so instances can be written to and read from Java
 * serialization streams. Numeric fields are primitives, so an unset number reads as zero, and the
 * four Date fields start as null.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.Date;

public class LoanRule implements Serializable {

    // Fields
    private static final long serialVersionUID = 1L;
    /**
     * Text fields such as ruleNo and libcode stay null until set, and nothing in this class checks
     * them for null or blank.
     */
    private String ruleNo;
    /**
     * ruleState and the other int fields default to 0, so a caller cannot tell an explicit zero
     * from a value that was never set.
     */
    private int ruleState;
    private String libcode;
    private String descripe;
    private int minDate;
    private int maxDate;
    private int loanNum;
    private int loseType;
    private int loseFeeType;
    /**
     * loseRate and the fee fields are doubles, so amounts carry binary floating-point rounding;
     * for example 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double loseRate;
    private int renewType;
    private int renewNum;
    private int renewDate;
    private double maxFee;
    private double overFee;
    /**
     * overRate is an int, unlike the double loseRate, so a fractional value cannot be stored here.
     */
    private int overRate;
    private int overFree;
    private double rentFee;
    private int rentType;
    private int rentFeeType;
    /**
     * The four Date fields are null by default and hold whatever instance a setter passes in.
     */
    private Date startTime;
    private Date endTime;
    private Date startDate;
    private Date endDate;
    private int canNotRenewDate;
    private int limitCirtypeNumber;
    private int overFeeCountType;
    private double processingFees;
    private int doublePayType;
    private double maxPayFeePreday;

    /**
     * Each getter returns its field as stored and each setter overwrites it with no validation, so
     * negative or out-of-range numbers are kept as given.
     */
    public String getRuleNo() {
        return this.ruleNo;
    }

    public void setRuleNo(String ruleNo) {
        this.ruleNo = ruleNo;
    }

    public int getRuleState() {
        return this.ruleState;
    }

    public void setRuleState(int ruleState) {
        this.ruleState = ruleState;
    }

    public String getLibcode() {
        return this.libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public String getDescripe() {
        return this.descripe;
    }

    public void setDescripe(String descripe) {
        this.descripe = descripe;
    }

    public int getMinDate() {
        return this.minDate;
    }

    public void setMinDate(int minDate) {
        this.minDate = minDate;
    }

    public int getMaxDate() {
        return this.maxDate;
    }

    public void setMaxDate(int maxDate) {
        this.maxDate = maxDate;
    }

    public int getLoanNum() {
        return this.loanNum;
    }

    public void setLoanNum(int loanNum) {
        this.loanNum = loanNum;
    }

    public int getLoseType() {
        return this.loseType;
    }

    public void setLoseType(int loseType) {
        this.loseType = loseType;
    }

    public int getLoseFeeType() {
        return this.loseFeeType;
    }

    public void setLoseFeeType(int loseFeeType) {
        this.loseFeeType = loseFeeType;
    }

    public double getLoseRate() {
        return this.loseRate;
    }

    public void setLoseRate(double loseRate) {
        this.loseRate = loseRate;
    }

    public int getRenewType() {
        return this.renewType;
    }

    public void setRenewType(int renewType) {
        this.renewType = renewType;
    }

    public int getRenewNum() {
        return this.renewNum;
    }

    public void setRenewNum(int renewNum) {
        this.renewNum = renewNum;
    }

    public int getRenewDate() {
        return this.renewDate;
    }

    public void setRenewDate(int renewDate) {
        this.renewDate = renewDate;
    }

    public double getMaxFee() {
        return this.maxFee;
    }

    public void setMaxFee(double maxFee) {
        this.maxFee = maxFee;
    }

    public double getOverFee() {
        return this.overFee;
    }

    public void setOverFee(double overFee) {
        this.overFee = overFee;
    }

    public int getOverRate() {
        return this.overRate;
    }

    public void setOverRate(int overRate) {
        this.overRate = overRate;
    }

    public int getOverFree() {
        return this.overFree;
    }

    public void setOverFree(int overFree) {
        this.overFree = overFree;
    }

    public double getRentFee() {
        return this.rentFee;
    }

    public void setRentFee(double rentFee) {
        this.rentFee = rentFee;
    }

    public int getRentType() {
        return this.rentType;
    }

    public void setRentType(int rentType) {
        this.rentType = rentType;
    }

    public int getRentFeeType() {
        return this.rentFeeType;
    }

    public void setRentFeeType(int rentFeeType) {
        this.rentFeeType = rentFeeType;
    }

    /**
     * Returns the same Date object the field holds, so a caller that mutates it also changes this
     * rule's startTime; the same holds for the other Date getters.
     */
    public Date getStartTime() {
        return this.startTime;
    }

    /**
     * Stores the caller's Date reference itself, so later changes to that object show through
     * getStartTime.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getCanNotRenewDate() {
        return this.canNotRenewDate;
    }

    public void setCanNotRenewDate(int canNotRenewDate) {
        this.canNotRenewDate = canNotRenewDate;
    }

    public int getLimitCirtypeNumber() {
        return this.limitCirtypeNumber;
    }

    public void setLimitCirtypeNumber(int limitCirtypeNumber) {
        this.limitCirtypeNumber = limitCirtypeNumber;
    }

    public int getOverFeeCountType() {
        return this.overFeeCountType;
    }

    public void setOverFeeCountType(int overFeeCountType) {
        this.overFeeCountType = overFeeCountType;
    }

    public double getProcessingFees() {
        return this.processingFees;
    }

    public void setProcessingFees(double processingFees) {
        this.processingFees = processingFees;
    }

    public int getDoublePayType() {
        return this.doublePayType;
    }

    public void setDoublePayType(int doublePayType) {
        this.doublePayType = doublePayType;
    }

    /**
     * Renaming maxPayFeePreday changes the bean property name seen by anything that maps fields
     * through getter and setter names.
     */
    public double getMaxPayFeePreday() {
        return this.maxPayFeePreday;
    }

    public void setMaxPayFeePreday(double maxPayFeePreday) {
        this.maxPayFeePreday = maxPayFeePreday;
    }
    
}
