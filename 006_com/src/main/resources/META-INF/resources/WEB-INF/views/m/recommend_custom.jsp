<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/recommend_custom": MobileRecommendController.custom --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/recommend_custom</h1>
<t:show name="title" value="${title}"/>
<t:show name="libcode" value="${libcode}"/>
<t:show name="isbranch" value="${isbranch}"/>
<t:show name="wxaccount" value="${wxaccount}"/>
<t:show name="libcodeList" value="${libcodeList}"/>
<t:show name="bookTypeList" value="${bookTypeList}"/>
<t:show name="token" value="${token}"/>
<t:show name="isbn" value="${isbn}"/>
<form action="${ctx}/m/recommend/custom" method="get">
<label>q <input type="text" name="q" value="<c:out value="${param.q}"/>"></label>
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>isbranch <input type="text" name="isbranch" value="<c:out value="${param.isbranch}"/>"></label>
<label>wxaccount <input type="text" name="wxaccount" value="<c:out value="${param.wxaccount}"/>"></label>
<label>token <input type="text" name="token" value="<c:out value="${param.token}"/>"></label>
<label>isbn <input type="text" name="isbn" value="<c:out value="${param.isbn}"/>"></label>
<button type="submit">/m/recommend/custom</button>
</form>
<form action="${ctx}/m/recommend/doCustomForNb" method="post">
<label>user_name <input type="text" name="user_name" value="<c:out value="${param.user_name}"/>"></label>
<label>user_cardid <input type="text" name="user_cardid" value="<c:out value="${param.user_cardid}"/>"></label>
<label>user_contact <input type="text" name="user_contact" value="<c:out value="${param.user_contact}"/>"></label>
<label>user_unit <input type="text" name="user_unit" value="<c:out value="${param.user_unit}"/>"></label>
<label>user_email <input type="text" name="user_email" value="<c:out value="${param.user_email}"/>"></label>
<label>book_title1 <input type="text" name="book_title1" value="<c:out value="${param.book_title1}"/>"></label>
<label>book_author1 <input type="text" name="book_author1" value="<c:out value="${param.book_author1}"/>"></label>
<label>book_publisher1 <input type="text" name="book_publisher1" value="<c:out value="${param.book_publisher1}"/>"></label>
<button type="submit">/m/recommend/doCustomForNb</button>
</form>
<form action="${ctx}/m/recommend/doCommend" method="post">
<label>author <input type="text" name="author" value="<c:out value="${param.author}"/>"></label>
<label>classNo <input type="text" name="classNo" value="<c:out value="${param.classNo}"/>"></label>
<label>isbn <input type="text" name="isbn" value="<c:out value="${param.isbn}"/>"></label>
<label>subject <input type="text" name="subject" value="<c:out value="${param.subject}"/>"></label>
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>bookType <input type="text" name="bookType" value="<c:out value="${param.bookType}"/>"></label>
<label>publisher <input type="text" name="publisher" value="<c:out value="${param.publisher}"/>"></label>
<label>title <input type="text" name="title" value="<c:out value="${param.title}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>regDate <input type="text" name="regDate" value="<c:out value="${param.regDate}"/>"></label>
<label>processTime <input type="text" name="processTime" value="<c:out value="${param.processTime}"/>"></label>
<label>failMessage <input type="text" name="failMessage" value="<c:out value="${param.failMessage}"/>"></label>
<label>price <input type="text" name="price" value="<c:out value="${param.price}"/>"></label>
<label>bvrecno <input type="text" name="bvrecno" value="<c:out value="${param.bvrecno}"/>"></label>
<label>rowid <input type="text" name="rowid" value="<c:out value="${param.rowid}"/>"></label>
<label>pubDate <input type="text" name="pubDate" value="<c:out value="${param.pubDate}"/>"></label>
<label>reason <input type="text" name="reason" value="<c:out value="${param.reason}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>isPrelend <input type="text" name="isPrelend" value="<c:out value="${param.isPrelend}"/>"></label>
<label>vendorCode <input type="text" name="vendorCode" value="<c:out value="${param.vendorCode}"/>"></label>
<label>regDatetostr <input type="text" name="regDatetostr" value="<c:out value="${param.regDatetostr}"/>"></label>
<label>reply <input type="text" name="reply" value="<c:out value="${param.reply}"/>"></label>
<button type="submit">/m/recommend/doCommend</button>
</form>
<form action="${ctx}/m/recommend/addCommend" method="post">
<label>token <input type="text" name="token" value="<c:out value="${param.token}"/>"></label>
<label>isbranch <input type="text" name="isbranch" value="<c:out value="${param.isbranch}"/>"></label>
<label>wxaccount <input type="text" name="wxaccount" value="<c:out value="${param.wxaccount}"/>"></label>
<label>author <input type="text" name="author" value="<c:out value="${param.author}"/>"></label>
<label>classNo <input type="text" name="classNo" value="<c:out value="${param.classNo}"/>"></label>
<label>isbn <input type="text" name="isbn" value="<c:out value="${param.isbn}"/>"></label>
<label>subject <input type="text" name="subject" value="<c:out value="${param.subject}"/>"></label>
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>bookType <input type="text" name="bookType" value="<c:out value="${param.bookType}"/>"></label>
<label>publisher <input type="text" name="publisher" value="<c:out value="${param.publisher}"/>"></label>
<label>title <input type="text" name="title" value="<c:out value="${param.title}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>regDate <input type="text" name="regDate" value="<c:out value="${param.regDate}"/>"></label>
<label>processTime <input type="text" name="processTime" value="<c:out value="${param.processTime}"/>"></label>
<label>failMessage <input type="text" name="failMessage" value="<c:out value="${param.failMessage}"/>"></label>
<label>price <input type="text" name="price" value="<c:out value="${param.price}"/>"></label>
<label>bvrecno <input type="text" name="bvrecno" value="<c:out value="${param.bvrecno}"/>"></label>
<label>rowid <input type="text" name="rowid" value="<c:out value="${param.rowid}"/>"></label>
<label>pubDate <input type="text" name="pubDate" value="<c:out value="${param.pubDate}"/>"></label>
<label>reason <input type="text" name="reason" value="<c:out value="${param.reason}"/>"></label>
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>isPrelend <input type="text" name="isPrelend" value="<c:out value="${param.isPrelend}"/>"></label>
<label>vendorCode <input type="text" name="vendorCode" value="<c:out value="${param.vendorCode}"/>"></label>
<label>regDatetostr <input type="text" name="regDatetostr" value="<c:out value="${param.regDatetostr}"/>"></label>
<label>reply <input type="text" name="reply" value="<c:out value="${param.reply}"/>"></label>
<button type="submit">/m/recommend/addCommend</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
