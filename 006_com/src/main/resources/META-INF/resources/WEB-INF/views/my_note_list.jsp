<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "my_note_list": MyNoteController.myNoteList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>my_note_list</h1>
<t:show name="myNoteList" value="${myNoteList}"/>
<t:show name="paginator" value="${paginator}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
