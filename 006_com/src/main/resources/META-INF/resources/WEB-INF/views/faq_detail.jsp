<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "faq_detail": FaqController.detail --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>faq_detail</h1>
<t:show name="faq" value="${faq}"/>
<form action="${ctx}/faq/detail" method="get">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<button type="submit">/faq/detail</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
