<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "pre_loan_list": PrelendController.getPreLoanList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>pre_loan_list</h1>
<c:if test="${not empty returnUrl}"><p><a href="<c:out value="${returnUrl}"/>">returnUrl</a></p></c:if>
<t:show name="biblios" value="${biblios}"/>
<t:show name="canLoanList" value="${canLoanList}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<form action="${ctx}/prelend/list" method="get">
<label>bookrecno <input type="text" name="bookrecno" value="<c:out value="${param.bookrecno}"/>"></label>
<label>view <input type="text" name="view" value="<c:out value="${param.view}"/>"></label>
<button type="submit">/prelend/list</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
