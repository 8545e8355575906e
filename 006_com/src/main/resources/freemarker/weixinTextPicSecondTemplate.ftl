<xml>
<ToUserName><![CDATA[${toUser!}]]></ToUserName>
<FromUserName><![CDATA[${fromUser!}]]></FromUserName>
<CreateTime>${ctime!}</CreateTime>
<MsgType><![CDATA[news]]></MsgType>
<ArticleCount>${articleCount}</ArticleCount>
<Articles>${articles}</Articles>
</xml>
