<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "servendor_bookresult": PeriodicalController.doBook --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>servendor_bookresult</h1>
<form action="${ctx}/periodical/dobook" method="get">
<label>orderno <input type="text" name="orderno" value="<c:out value="${param.orderno}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>rdname <input type="text" name="rdname" value="<c:out value="${param.rdname}"/>"></label>
<label>rdphone <input type="text" name="rdphone" value="<c:out value="${param.rdphone}"/>"></label>
<label>createman <input type="text" name="createman" value="<c:out value="${param.createman}"/>"></label>
<button type="submit">/periodical/dobook</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
