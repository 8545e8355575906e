<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/prompt/edit": PromptMsgController.doUpdate, PromptMsgController.editPromptMsg --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/prompt/edit</h1>
<t:show name="prompt" value="${prompt}"/>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<t:show name="keyStr" value="${keyStr}"/>
<t:show name="valueStr" value="${valueStr}"/>
<t:show name="wayList" value="${wayList}"/>
<t:show name="stateFlashAttribute" value="${stateFlashAttribute}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
