<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fzsb/freeCard": FZSBController.dofzFreeCard, FZSBController.fzFreeCard --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fzsb/freeCard</h1>
<t:show name="rdid" value="${rdid}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
