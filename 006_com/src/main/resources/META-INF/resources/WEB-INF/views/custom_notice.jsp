<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "custom_notice": PublicNoticeController.customNotice: customNoticeList (title, content, author, date),
     categroyList, categoryId, searchType/searchValue; message when the category has no notice --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>通知公告</h1>
<p><c:forEach items="${categroyList}" var="cat"><a href="${ctx}/publicNotice/customNotice/${cat.id}"><c:out value="${cat.name}"/></a> </c:forEach></p>
<form action="${ctx}/publicNotice/customNotice/${categoryId}" method="get">
<select name="searchType"><option value="title">标题</option><option value="content">内容</option><option value="author">发布人</option></select>
<input type="text" name="searchValue" value="<c:out value="${searchValue}"/>"> <button type="submit"><spring:message code="opac.search"/></button>
</form>
<c:forEach items="${customNoticeList}" var="n">
<h2><c:out value="${n.title}"/></h2>
<p><c:out value="${n.author}"/> <fmt:formatDate value="${n.date}" pattern="yyyy-MM-dd HH:mm"/></p>
<p><c:out value="${n.content}"/></p>
</c:forEach>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
