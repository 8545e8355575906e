<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "prelend_bookrecno_result": PrelendController.addPrelendByBookrecno --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>prelend_bookrecno_result</h1>
<t:show name="prelendResList" value="${prelendResList}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
