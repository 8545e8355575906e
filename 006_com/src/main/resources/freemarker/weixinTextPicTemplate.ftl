<xml>
<ToUserName><![CDATA[${toUser!}]]></ToUserName>
<FromUserName><![CDATA[${fromUser!}]]></FromUserName>
<CreateTime>${ctime!}</CreateTime>
<MsgType><![CDATA[news]]></MsgType>
<ArticleCount>${articleCount}</ArticleCount>
<Articles>
<#list content as item>
<item>
<Title><![CDATA[${item.replyTextPicTitle!}]]></Title>
<Description><![CDATA[${item.replyTextPicContent!}]]></Description>
<PicUrl><![CDATA[${item.replyTextPicCoverUrl!}]]></PicUrl>
<Url><![CDATA[${item.replyTextPicUrl!}]]></Url>
</item>
</#list>
</Articles>
</xml>
