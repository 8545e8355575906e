<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "public_faq_list": FaqController.publicList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>public_faq_list</h1>
<t:show name="faqList" value="${faqList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
