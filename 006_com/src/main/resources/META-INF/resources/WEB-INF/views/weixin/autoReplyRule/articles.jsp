<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "weixin/autoReplyRule/articles": WeixinAutoReplyController.articles, WeixinAutoReplyController.doArticles --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>weixin/autoReplyRule/articles</h1>
<t:show name="rule" value="${rule}"/>
<form action="${ctx}/admin/weixin/autoReplyRule/articles" method="get">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<button type="submit">/admin/weixin/autoReplyRule/articles</button>
</form>
<form action="${ctx}/admin/weixin/autoReplyRule/doArticles" method="get">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>ruleName <input type="text" name="ruleName" value="<c:out value="${param.ruleName}"/>"></label>
<label>msgType <input type="text" name="msgType" value="<c:out value="${param.msgType}"/>"></label>
<label>keyWord <input type="text" name="keyWord" value="<c:out value="${param.keyWord}"/>"></label>
<label>replyText <input type="text" name="replyText" value="<c:out value="${param.replyText}"/>"></label>
<label>replyTextPicTitle <input type="text" name="replyTextPicTitle" value="<c:out value="${param.replyTextPicTitle}"/>"></label>
<label>replyTextPicCoverUrl <input type="text" name="replyTextPicCoverUrl" value="<c:out value="${param.replyTextPicCoverUrl}"/>"></label>
<label>replyTextPicUrl <input type="text" name="replyTextPicUrl" value="<c:out value="${param.replyTextPicUrl}"/>"></label>
<label>replyTextPicContent <input type="text" name="replyTextPicContent" value="<c:out value="${param.replyTextPicContent}"/>"></label>
<label>createTime <input type="text" name="createTime" value="<c:out value="${param.createTime}"/>"></label>
<label>lastModifyTime <input type="text" name="lastModifyTime" value="<c:out value="${param.lastModifyTime}"/>"></label>
<label>createUser <input type="text" name="createUser" value="<c:out value="${param.createUser}"/>"></label>
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>power <input type="text" name="power" value="<c:out value="${param.power}"/>"></label>
<button type="submit">/admin/weixin/autoReplyRule/doArticles</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
