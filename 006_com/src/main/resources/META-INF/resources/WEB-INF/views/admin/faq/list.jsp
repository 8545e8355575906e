<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- admin/faq/list (FaqController.list): pager (pageNumber, pageSize, totalCount, list of Faq), ACTIVE_MENU;
     links to admin/faq/add, admin/faq/update?id=, admin/faq/delete?id=, paging by pageNo/pageSize --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>常见问题</h1>
<p><a href="${ctx}/admin/faq/add">新增</a></p>
<table>
<tr><th>ID</th><th>标题</th><th>状态</th><th>排序</th><th>修改时间</th><th></th></tr>
<c:forEach items="${pager.list}" var="f">
<tr><td>${f.id}</td><td><c:out value="${f.title}"/></td><td><c:out value="${f.status}"/></td><td><c:out value="${f.showOrder}"/></td>
<td><fmt:formatDate value="${f.modifiedTime}" pattern="yyyy-MM-dd HH:mm"/></td>
<td><a href="${ctx}/admin/faq/update?id=${f.id}">编辑</a> <a href="${ctx}/admin/faq/delete?id=${f.id}">删除</a></td></tr>
</c:forEach>
</table>
<p>共 ${pager.totalCount} 条
<c:if test="${pager.pageNumber > 1}"><a href="${ctx}/admin/faq/list?pageNo=${pager.pageNumber - 1}&amp;pageSize=${pager.pageSize}">上一页</a></c:if>
<c:if test="${pager.pageNumber * pager.pageSize < pager.totalCount}"><a href="${ctx}/admin/faq/list?pageNo=${pager.pageNumber + 1}&amp;pageSize=${pager.pageSize}">下一页</a></c:if></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
