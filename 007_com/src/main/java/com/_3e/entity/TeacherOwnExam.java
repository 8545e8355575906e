/*
 * Pairs a teacher uid with an exam id and an area, tagged @Table("teacherownexam"), and no field
 * carries @PK. It only carries values through getters and setters.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
 * 老师所拥有的考试
 */
@Table(value = "teacherownexam")
public class TeacherOwnExam implements Serializable
{

    /**
     * Fixed at 1L; changing it breaks reading back earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;
    private long teacherid;// 老师Uid
    private int examid;// 考试id
    private int areaid;

    public long getTeacherid()
    {
        return teacherid;
    }

    public void setTeacherid(long teacherid)
    {
        this.teacherid = teacherid;
    }

    public int getExamid()
    {
        return examid;
    }

    public void setExamid(int examid)
    {
        this.examid = examid;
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
