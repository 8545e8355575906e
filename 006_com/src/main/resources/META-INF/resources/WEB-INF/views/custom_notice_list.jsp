<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "custom_notice_list": PublicNoticeController.addCategory, PublicNoticeController.deleteNoticeCategory, PublicNoticeController.listCustomNotice, PublicNoticeController.updateCategory:
     customNoticeList, categroyList, categoryId, searchType/searchValue; links to add/edit/delete a notice of the category --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>通知管理</h1>
<p><c:forEach items="${categroyList}" var="cat"><a href="${ctx}/publicNotice/manageNotice/${cat.id}"><c:out value="${cat.name}"/></a> </c:forEach></p>
<t:show name="category" value="${category}"/>
<form action="${ctx}/publicNotice/manageNotice/${categoryId}" method="get">
<select name="searchType"><option value="title">标题</option><option value="content">内容</option><option value="author">发布人</option></select>
<input type="text" name="searchValue" value="<c:out value="${searchValue}"/>"> <button type="submit"><spring:message code="opac.search"/></button>
</form>
<p><a href="${ctx}/publicNotice/manageNotice/${categoryId}/addPage">添加通知</a></p>
<table>
<tr><th>标题</th><th>发布人</th><th>发布时间</th><th></th></tr>
<c:forEach items="${customNoticeList}" var="n">
<tr><td><c:out value="${n.title}"/></td><td><c:out value="${n.author}"/></td><td><fmt:formatDate value="${n.date}" pattern="yyyy-MM-dd HH:mm"/></td>
<td><a href="${ctx}/publicNotice/manageNotice/${categoryId}/editPage?id=${n.id}">修改</a>
 <a href="${ctx}/publicNotice/manageNotice/${categoryId}/delete?id=${n.id}">删除</a></td></tr>
</c:forEach>
</table>
<form action="${ctx}/publicNotice/manageCategory/addPage" method="post">
<label>categoryId <input type="text" name="categoryId" value="<c:out value="${param.categoryId}"/>"></label>
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/publicNotice/manageCategory/addPage</button>
</form>
<form action="${ctx}/publicNotice/manageCategory/editPage" method="post">
<label>categoryId <input type="text" name="categoryId" value="<c:out value="${param.categoryId}"/>"></label>
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/publicNotice/manageCategory/editPage</button>
</form>
<form action="${ctx}/publicNotice/manageCategory/add" method="post">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<label>name <input type="text" name="name" value="<c:out value="${param.name}"/>"></label>
<label>showOrder <input type="text" name="showOrder" value="<c:out value="${param.showOrder}"/>"></label>
<label>describe <input type="text" name="describe" value="<c:out value="${param.describe}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<button type="submit">/publicNotice/manageCategory/add</button>
</form>
<form action="${ctx}/publicNotice/manageCategory/update" method="post">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<label>name <input type="text" name="name" value="<c:out value="${param.name}"/>"></label>
<label>showOrder <input type="text" name="showOrder" value="<c:out value="${param.showOrder}"/>"></label>
<label>describe <input type="text" name="describe" value="<c:out value="${param.describe}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<button type="submit">/publicNotice/manageCategory/update</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
