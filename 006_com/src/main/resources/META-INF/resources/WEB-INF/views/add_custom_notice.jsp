<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "add_custom_notice": PublicNoticeController.addPage: categoryId; the notice form posts CustomNotice
     title/content/author/categoryId to /publicNotice/manageNotice/{categoryId}/add --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>add_custom_notice</h1>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="categoryId" value="${categoryId}"/>
<form action="${ctx}/publicNotice/manageNotice/${categoryId}/add" method="post">
<input type="hidden" name="categoryId" value="${categoryId}">
<p>标题 <input type="text" name="title"></p>
<p>内容 <textarea name="content"></textarea></p>
<p>发布人 <input type="text" name="author"></p>
<p><button type="submit">添加通知</button> <a href="${ctx}/publicNotice/manageNotice/${categoryId}">返回</a></p>
</form>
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
