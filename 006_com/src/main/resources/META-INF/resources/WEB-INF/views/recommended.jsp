<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "recommended": RecommendedBookController.index --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>recommended</h1>
<t:show name="recommendedBookList" value="${recommendedBookList}"/>
<t:show name="paginator" value="${paginator}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<form action="${ctx}/recommended" method="get">
<label>page <input type="text" name="page" value="<c:out value="${param.page}"/>"></label>
<label>rows <input type="text" name="rows" value="<c:out value="${param.rows}"/>"></label>
<button type="submit">/recommended</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
