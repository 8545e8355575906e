<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "edit_custom_notice": PublicNoticeController.editPage: category, customNotice; the notice form posts
     CustomNotice id/title/content/author/categoryId/date to /publicNotice/manageNotice/{categoryId}/update --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>edit_custom_notice</h1>
<t:show name="category" value="${category}"/>
<c:set var="n" value="${customNotice}"/>
<form action="${ctx}/publicNotice/manageNotice/${n.categoryId}/update" method="post">
<input type="hidden" name="id" value="${n.id}">
<input type="hidden" name="categoryId" value="${n.categoryId}">
<input type="hidden" name="date" value="<fmt:formatDate value="${n.date}" pattern="yyyy/MM/dd HH:mm:ss"/>">
<p>标题 <input type="text" name="title" value="<c:out value="${n.title}"/>"></p>
<p>内容 <textarea name="content"><c:out value="${n.content}"/></textarea></p>
<p>发布人 <input type="text" name="author" value="<c:out value="${n.author}"/>"></p>
<p><button type="submit">保存</button> <a href="${ctx}/publicNotice/manageNotice/${n.categoryId}">返回</a></p>
</form>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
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
