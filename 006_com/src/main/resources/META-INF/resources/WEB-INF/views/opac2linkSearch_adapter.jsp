<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "opac2linkSearch_adapter": Opac2AdapterController.handleBookSearchRequest --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>opac2linkSearch_adapter</h1>
<t:show name="useBarcodeRule" value="${useBarcodeRule}"/>
<t:show name="libcodeInfoList" value="${libcodeInfoList}"/>
<t:show name="xsl" value="${xsl}"/>
<t:show name="booktypes" value="${booktypes}"/>
<t:show name="pubdateYears" value="${pubdateYears}"/>
<form action="${ctx}/websearch/bookSearch" method="get">
<label>cmdACT <input type="text" name="cmdACT" value="<c:out value="${param.cmdACT}"/>"></label>
<label>bookrecno <input type="text" name="bookrecno" value="<c:out value="${param.bookrecno}"/>"></label>
<label>xsl <input type="text" name="xsl" value="<c:out value="${param.xsl}"/>"></label>
<button type="submit">/websearch/bookSearch</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
