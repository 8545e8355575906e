<xml>
<ToUserName><![CDATA[${toUser!}]]></ToUserName>
<FromUserName><![CDATA[${fromUser!}]]></FromUserName>
<CreateTime>${ctime!}</CreateTime>
<MsgType><![CDATA[text]]></MsgType>
<Content><![CDATA[${content!}]]></Content>
</xml>
