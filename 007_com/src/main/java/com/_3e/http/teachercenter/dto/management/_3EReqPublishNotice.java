/*
 * Request bean for publishing one notice text to one or more classes, with both fields annotated
 * @Required.
 */
package com._3e.http.teachercenter.dto.management;

import com.mobile.annotation.Length;
import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqPublishNotice implements Serializable {

    private static final long serialVersionUID = -2214491516800776427L;

    @Required
    private String classesids; //多个时候分割

    @Required
    @Length(maxlength = 300)
    private String content;

    public String getClassesids() {
        return classesids;
    }


    public void setClassesids(String classesids) {
        this.classesids = classesids;
    }


    public String getContent() {
        return content;
    }


    public void setContent(String content) {
        this.content = content;
    }


}
