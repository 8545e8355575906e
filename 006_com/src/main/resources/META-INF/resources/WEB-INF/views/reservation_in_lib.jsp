<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reservation_in_lib": PublicNoticeController.reservationInLib --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reservation_in_lib</h1>
<t:show name="publicNoticeList" value="${publicNoticeList}"/>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<form action="${ctx}/publicNotice/reservationInLib" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/publicNotice/reservationInLib</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
