/*
 * Serializable bean tagged @Table("parameter") with twelve fields, plain getters and setters and
 * no other logic. Its fields include an int and long pair (paraint, paralong) next to separate
 * value slots valueint, valuelong and valuestr, so a reader must know which slot a given row
 * fills. Unused primitive slots read 0 and unused references read null. No field carries @PK and
 * no toString is defined, so printing an instance gives the default Object class-name-and-hash
 * form.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("parameter")
public class Parameter implements Serializable {
	
	/**
	 * Fixed at 1L, so Java serialization does not catch field changes through the UID; an
	 * incompatible change to a field type surfaces as an error when an older stream is read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * paraid and paratype are plain ints, so an object that was never filled reads 0 for both, and
	 * 0 cannot be told apart from a stored zero.
	 */
	private int 		paraid;
	private int 		paratype;
	private int         paraint;
	private long        paralong;     
	private int         valueint;    
	private long        valuelong;    
	private String      valuestr;    
	/**
	 * starttime and created are mutable java.util.Date references stored and returned as given, so
	 * a caller that changes the Date also changes this object.
	 */
	private Date        starttime;    
	private Date        created;     
	/**
	 * status is an int with no range check in the setter; any value, including a negative one, is
	 * kept as is.
	 */
	private int         status;      
	private String      description;  
	private String      memo;         
	
	//getter and setter
    public int getParaid() {
        return paraid;
    }

    public void setParaid(int paraid) {
        this.paraid = paraid;
    }

    public int getParatype() {
        return paratype;
    }

    public void setParatype(int paratype) {
        this.paratype = paratype;
    }

    public int getParaint() {
        return paraint;
    }

    public void setParaint(int paraint) {
        this.paraint = paraint;
    }

    public long getParalong() {
        return paralong;
    }

    public void setParalong(long paralong) {
        this.paralong = paralong;
    }

    public int getValueint() {
        return valueint;
    }

    public void setValueint(int valueint) {
        this.valueint = valueint;
    }

    public long getValuelong() {
        return valuelong;
    }

    public void setValuelong(long valuelong) {
        this.valuelong = valuelong;
    }

    public String getValuestr() {
        return valuestr;
    }

    public void setValuestr(String valuestr) {
        this.valuestr = valuestr;
    }

    public Date getStarttime() {
        return starttime;
    }

    public void setStarttime(Date starttime) {
        this.starttime = starttime;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
