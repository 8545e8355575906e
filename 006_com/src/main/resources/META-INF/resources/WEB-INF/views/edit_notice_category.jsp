<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "edit_notice_category": PublicNoticeController.updatePageCategory --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>edit_notice_category</h1>
<t:show name="category" value="${category}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="categoryId" value="${categoryId}"/>
<form action="${ctx}/publicNotice/manageCategory/editPage" method="get">
<label>categoryId <input type="text" name="categoryId" value="<c:out value="${param.categoryId}"/>"></label>
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/publicNotice/manageCategory/editPage</button>
</form>
<form action="${ctx}/publicNotice/manageCategory/addPage" method="post">
<label>categoryId <input type="text" name="categoryId" value="<c:out value="${param.categoryId}"/>"></label>
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/publicNotice/manageCategory/addPage</button>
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
