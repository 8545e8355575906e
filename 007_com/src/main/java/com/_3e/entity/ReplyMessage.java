/*
 * Holds one reply to a leave message, tagged @Table("replymessage"), with the author uid, the
 * parent leavemessageid, a time, a quiet flag and the text. It is Serializable, and uid has two
 * setters that end in the same long field.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 私信回复
 */
@Table(value = "replymessage")
public class ReplyMessage implements Serializable
{

    /**
     * Fixed stream version; changing it stops instances serialized under the old value from being
     * read back.
     */
    private static final long serialVersionUID = 5392367924912345654L;
    @PK(genMode = "seq_replymessageid")
    private int replymessageid;// '回复编号',
    private long uid;// '发帖人',
    private int leavemessageid;// '私信编号',
    private Date created;// '发表时间',
    /**
     * Only 1 is given a meaning by the column note; other values are stored as they come.
     */
    private int isquiet;// '1静默',
    private String content;// '内容',
    private int areaid;

    public int getReplymessageid()
    {
        return replymessageid;
    }

    public void setReplymessageid(int replymessageid)
    {
        this.replymessageid = replymessageid;
    }

    public long getUid()
    {
        return uid;
    }

    public void setUid(long uid)
    {
        this.uid = uid;
    }

    /**
     * An int argument picks this overload and is widened to long, so setUid(5) and setUid(5L)
     * leave the same uid.
     */
    public void setUid(int uid)
    {
        this.uid = uid;
    }

    public int getLeavemessageid()
    {
        return leavemessageid;
    }

    public void setLeavemessageid(int leavemessageid)
    {
        this.leavemessageid = leavemessageid;
    }

    public Date getCreated()
    {
        return created;
    }

    public void setCreated(Date created)
    {
        this.created = created;
    }

    public int getIsquiet()
    {
        return isquiet;
    }

    public void setIsquiet(int isquiet)
    {
        this.isquiet = isquiet;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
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
