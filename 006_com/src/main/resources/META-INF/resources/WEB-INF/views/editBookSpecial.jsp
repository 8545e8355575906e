<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "editBookSpecial": BookSpecialController.addBookSpecial --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>editBookSpecial</h1>
<t:show name="bookSpecial" value="${bookSpecial}"/>
<t:show name="sql" value="${sql}"/>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<form action="${ctx}/admin/bookSpecial/edit" method="get">
<label>recno <input type="text" name="recno" value="<c:out value="${param.recno}"/>"></label>
<button type="submit">/admin/bookSpecial/edit</button>
</form>
<form action="${ctx}/admin/bookSpecial/save" method="post">
<label>title <input type="text" name="title" value="<c:out value="${param.title}"/>"></label>
<label>recno <input type="text" name="recno" value="<c:out value="${param.recno}"/>"></label>
<label>introduction <input type="text" name="introduction" value="<c:out value="${param.introduction}"/>"></label>
<label>regTime <input type="text" name="regTime" value="<c:out value="${param.regTime}"/>"></label>
<label>showOrder <input type="text" name="showOrder" value="<c:out value="${param.showOrder}"/>"></label>
<label>customSQL <input type="text" name="customSQL" value="<c:out value="${param.customSQL}"/>"></label>
<label>hits <input type="text" name="hits" value="<c:out value="${param.hits}"/>"></label>
<label>pid <input type="text" name="pid" value="<c:out value="${param.pid}"/>"></label>
<label>childrenCount <input type="text" name="childrenCount" value="<c:out value="${param.childrenCount}"/>"></label>
<label>detail <input type="text" name="detail" value="<c:out value="${param.detail}"/>"></label>
<button type="submit">/admin/bookSpecial/save</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
