/*
 * Request bean for deleting notices, carrying a plural-named id string and a single notice id as
 * plain strings.
 */
package com._3e.http.teachercenter.dto.management;

import java.io.Serializable;

public class _3EReqDelNotice implements Serializable {

    private static final long serialVersionUID = 1183468206516429780L;

    /**
     * Neither field is annotated, so either or both may be null, and nothing here checks that one
     * of them is set.
     */
    private String classmessageIds;
    private String classmessageid;  //空间通知id

    public String getClassmessageIds() {
        return classmessageIds;
    }

    public void setClassmessageIds(String classmessageIds) {
        this.classmessageIds = classmessageIds;
    }

    public String getClassmessageid() {
        return classmessageid;
    }

    public void setClassmessageid(String classmessageid) {
        this.classmessageid = classmessageid;
    }





}
