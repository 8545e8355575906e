/*
 * Links one student to one class, tagged @Table("studentownclass"), with a delegate flag, an
 * approval status and an area.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
 * 班级学生表
 */
@Table(value = "studentownclass")
public class StudentOwnClass implements Serializable
{

    private static final long serialVersionUID = 8515353826890464482L;

    @PK
    private long studentid;// '学生Uid',
    /**
     * Class key held as a long while the key above is also a long.
     */
    private long classesid;// '班级编号',
    private int isdelegate;// '标识是否代表',
    /**
     * Only 1 is given a meaning by the column note.
     */
    private int status;// '审核通过1',
    private int areaid;

    public long getStudentid()
    {
        return studentid;
    }

    public void setStudentid(long studentid)
    {
        this.studentid = studentid;
    }

    public long getClassesid()
    {
        return classesid;
    }

    public void setClassesid(long classesid)
    {
        this.classesid = classesid;
    }

    public int getIsdelegate()
    {
        return isdelegate;
    }

    public void setIsdelegate(int isdelegate)
    {
        this.isdelegate = isdelegate;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getAreaid()
    {
        return areaid;
    }

    public void setAreaid(int areaid)
    {
        this.areaid = areaid;
    }

}
