<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "newbookpub": NewPublicationsController.newbookpub --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>newbookpub</h1>
<t:show name="booktypeList" value="${booktypeList}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="limitDays" value="${limitDays}"/>
<t:show name="type" value="${type}"/>
<t:show name="libcode" value="${libcode}"/>
<t:show name="bibliosList" value="${bibliosList}"/>
<form action="${ctx}/newbookpub" method="get">
<label>limitDays <input type="text" name="limitDays" value="<c:out value="${param.limitDays}"/>"></label>
<label>type <input type="text" name="type" value="<c:out value="${param.type}"/>"></label>
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<button type="submit">/newbookpub</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
