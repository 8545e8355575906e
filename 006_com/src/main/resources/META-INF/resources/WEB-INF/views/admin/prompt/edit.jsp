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
<form action="${ctx}/admin/prompt/update" method="get">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<button type="submit">/admin/prompt/update</button>
</form>
<form action="${ctx}/admin/prompt/doUpdate" method="post">
<label>content <input type="text" name="content" value="<c:out value="${param.content}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>descript <input type="text" name="descript" value="<c:out value="${param.descript}"/>"></label>
<label>createTime <input type="text" name="createTime" value="<c:out value="${param.createTime}"/>"></label>
<label>modifiedTime <input type="text" name="modifiedTime" value="<c:out value="${param.modifiedTime}"/>"></label>
<label>language <input type="text" name="language" value="<c:out value="${param.language}"/>"></label>
<label>language_descript <input type="text" name="language_descript" value="<c:out value="${param.language_descript}"/>"></label>
<label>extension <input type="text" name="extension" value="<c:out value="${param.extension}"/>"></label>
<button type="submit">/admin/prompt/doUpdate</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
