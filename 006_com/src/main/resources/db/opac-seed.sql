-- Made-up rows beside data.sql (H2, MODE=Oracle): the bibliographic types the book pages name.
insert into p_booktype (typeno, typename) values (1, '图书');
insert into p_booktype (typeno, typename) values (2, '期刊');
-- A library, one reader type and circulation rule, reader R0001 (password 123456), a record with two items, one on loan
INSERT INTO P_HOLDSTATE (STATETYPE, STATENAME) VALUES ('1', '编目'), ('2', '在馆'), ('3', '借出'), ('4', '丢失'), ('5', '剔除'),
  ('6', '交换'), ('7', '赠送'), ('8', '装订'), ('9', '锁定'), ('10', '预借');
INSERT INTO P_LIBCODE (LIBCODE, LIBNAME, SIMPLENAME, RETSITE, RENEWRES) VALUES ('0001', '示例图书馆', '示例馆', '01', '0');
INSERT INTO P_OPERATOR (LOGINID, NAME, LIBCODE, WORKSITE, IPLIMIT) VALUES ('acs', 'ACS', '0001', '01', '127.0.0.1');
INSERT INTO P_RCTYPE (READERTYPE, LIBCODE, DESCRIPE, SIGN, VALDATE, BORROWNUM, MAXBORROWNUM, RATE, LIBSIGN) VALUES ('01', '0001', '普通读者', 1, 365, 10, 10, 0, '0');
INSERT INTO P_BCTYPE (LIBCODE, CIRTYPE, NAME, DESCRIPE, LOANNUMSIGN) VALUES ('0001', '01', '中文图书', '中文图书', '0');
INSERT INTO P_LOCAL (LIBCODE, LOCALCODE, NAME, CIRTYPE) VALUES ('0001', '01', '中文书库', '01');
INSERT INTO P_CIRRULE (LIBCODE, READERTYPE, CIRTYPE, RULENO, LOCALCODE) VALUES ('0001', '01', '01', 'R1', '01');
INSERT INTO P_LOANRULE (RULENO, RULESTATE, LIBCODE, DESCRIPE, MINDATE, MAXDATE, LOANNUM, RENEWTYPE, RENEWNUM, RENEWDATE, OVERFEE, OVERRATE)
  VALUES ('R1', 1, '0001', '30天', 0, 30, 10, 0, 2, 30, 0.1, 1);
INSERT INTO READER (RDID, RDNAME, RDPASSWD, RDTYPE, RDLIB, RDCFSTATE, RDGLOBAL, RDSTARTDATE, RDENDDATE, RDSEX, RDSCORE)
  VALUES ('R0001', '张三', '123456', '01', '0001', 1, 0, SYSDATE - 10, SYSDATE + 355, '1', 0);
INSERT INTO RDACCOUNT (RDID, DEPOSIT, PREPAY, ARREARAGE, SPDEPOSIT) VALUES ('R0001', 100, 0, 0, 0);
INSERT INTO BIBLIOS (BOOKRECNO, TITLE, AUTHOR, ISBN, PUBLISHER, BOOKTYPE, MARCFORMAT) VALUES (1, '红楼梦', '曹雪芹', '9787020002207', '人民文学出版社', 1, 'CNMARC');
INSERT INTO HOLDING (RECNO, BOOKRECNO, BARCODE, STATE, CIRTYPE, ORGLIB, ORGLOCAL, CURLIB, CURLOCAL, CALLNO, SINGLEPRICE, TOTALPRICE)
  VALUES (1, 1, 'B0001', 2, '01', '0001', '01', '0001', '01', 'I242.4/1', 25, 25);
INSERT INTO HOLDING (RECNO, BOOKRECNO, BARCODE, STATE, CIRTYPE, ORGLIB, ORGLOCAL, CURLIB, CURLOCAL, CALLNO, SINGLEPRICE, TOTALPRICE)
  VALUES (2, 1, 'B0002', 2, '01', '0001', '01', '0001', '01', 'I242.4/1', 25, 25);
UPDATE HOLDING SET STATE = 3 WHERE BARCODE = 'B0002';
INSERT INTO LOAN_WORK (BARCODE, RDID, LOANDATE, DUETIME, LOANCOUNT, ORGLIB, RULESTATE) VALUES ('B0002', 'R0001', SYSDATE - 5, SYSDATE + 25, 0, '0001', 1);
-- main: a question on the FAQ list
INSERT INTO OPAC_FAQ (ID, TITLE, CONTENT, CREATE_TIME, LAST_MODIFIED_TIME, STATUS, SHOW_ORDER) VALUES (opac_faq_seq.nextval, '如何续借？', '登录我的图书馆，在当前借阅中点续借。', SYSDATE, SYSDATE, -1, 1);
-- opac-search: no "improve your details" detour before the loan pages; the due date the loan list shows; search index
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (opac_system_options_seq.nextval, 'useImproveInfomationfilter', '0', '登录后是否要求补充证号与邮箱', 90);
UPDATE LOAN_WORK SET RETURNDATE = DUETIME WHERE BARCODE = 'B0002';
-- the index settings of CNMARC books (p_marc) and UNIMARC (ISO 2709) records for both books; a second book with one item
INSERT INTO P_MARC (MARCNAME, BOOKTYPE, LANGUAGE, TITIDX, AUTIDX, CLAIDX, CTRLIDX, ISBNIDX, ORDIDX, PUBIDX, SUBIDX, UNIIDX)
  VALUES ('CNMARC', 1, 'UTF-8', '200$a', '701$a', '690$a', '001', '010$a', '', '210$c', '606$a', '500$a');
UPDATE BIBLIOS SET CLASSNO = 'I242.4', PUBDATE = '1982', MARCCONTENT = '00281nam0 2200121   450 001001000000010002800010101000800038200002800046210004000074606001700114690001400131701001400145' || CHR(30) || '012000001' || CHR(30) || '  ' || CHR(31) || 'a9787020002207' || CHR(31) || 'dCNY25.00' || CHR(30) || '0 ' || CHR(31) || 'achi' || CHR(30) || '1 ' || CHR(31) || 'a红楼梦' || CHR(31) || 'f曹雪芹著' || CHR(30) || '  ' || CHR(31) || 'a北京' || CHR(31) || 'c人民文学出版社' || CHR(31) || 'd1982' || CHR(30) || '0 ' || CHR(31) || 'a章回小说' || CHR(30) || '  ' || CHR(31) || 'aI242.4' || CHR(31) || 'v5' || CHR(30) || ' 0' || CHR(31) || 'a曹雪芹' || CHR(30) || CHR(29) WHERE BOOKRECNO = 1;
INSERT INTO BIBLIOS (BOOKRECNO, TITLE, AUTHOR, ISBN, PUBLISHER, BOOKTYPE, MARCFORMAT, CLASSNO, PUBDATE, MARCCONTENT) VALUES (2, '西游记', '吴承恩', '9787020008742', '人民文学出版社', 1, 'CNMARC', 'I242.4', '1980',
  '00281nam0 2200121   450 001001000000010002800010101000800038200002800046210004000074606001700114690001400131701001400145' || CHR(30) || '012000002' || CHR(30) || '  ' || CHR(31) || 'a9787020008742' || CHR(31) || 'dCNY30.00' || CHR(30) || '0 ' || CHR(31) || 'achi' || CHR(30) || '1 ' || CHR(31) || 'a西游记' || CHR(31) || 'f吴承恩著' || CHR(30) || '  ' || CHR(31) || 'a北京' || CHR(31) || 'c人民文学出版社' || CHR(31) || 'd1980' || CHR(30) || '0 ' || CHR(31) || 'a章回小说' || CHR(30) || '  ' || CHR(31) || 'aI242.4' || CHR(31) || 'v5' || CHR(30) || ' 0' || CHR(31) || 'a吴承恩' || CHR(30) || CHR(29));
INSERT INTO HOLDING (RECNO, BOOKRECNO, BARCODE, STATE, CIRTYPE, ORGLIB, ORGLOCAL, CURLIB, CURLOCAL, CALLNO, SINGLEPRICE, TOTALPRICE)
  VALUES (3, 2, 'B0003', 2, '01', '0001', '01', '0001', '01', 'I242.4/2', 30, 30);
-- an OPAC console operator (admin / 123456) for the index job at /admin/index
INSERT INTO P_OPERATOR (RECNO, LOGINID, NAME, LIBCODE, WORKSITE, PASSWD, LOGINOPAC) VALUES (2, 'admin', '管理员', '0001', '01', '123456', 1);
-- opac-jobs2: rows the notice and sync jobs work on. Reader R0002 (phone, e-mail, OA work card, WeChat openid) has
-- B0006 overdue 5 days and B0004 due in 3 days; record 3 was bought on R0002's recommendation and its copy B0005
-- is held for R0002 (pre-lend allotted at start, so the pre-lend notice goes out within 30 minutes). The
-- jobs' switches stay off; the addresses point at the stand-ins in stubs/notify-stubs (README).
INSERT INTO READER (RDID, RDNAME, RDPASSWD, RDTYPE, RDLIB, RDCFSTATE, RDGLOBAL, RDSTARTDATE, RDENDDATE, RDSEX, RDSCORE, RDLOGINID, RDPHONE, RDEMAIL, WORKCARDNO)
  VALUES ('R0002', '李四', '123456', '01', '0001', 1, 0, SYSDATE - 40, SYSDATE + 325, '0', 0, '13800000002', '13800000002', 'lisi@example.org', 'W0002');
INSERT INTO RDACCOUNT (RDID, DEPOSIT, PREPAY, ARREARAGE, SPDEPOSIT) VALUES ('R0002', 100, 0, 0, 0);
INSERT INTO BIBLIOS (BOOKRECNO, TITLE, AUTHOR, ISBN, PUBLISHER, BOOKTYPE, MARCFORMAT) VALUES (3, '三国演义', '罗贯中', '9787020008728', '人民文学出版社', 1, 'CNMARC');
INSERT INTO HOLDING (RECNO, BOOKRECNO, BARCODE, STATE, CIRTYPE, ORGLIB, ORGLOCAL, CURLIB, CURLOCAL, CALLNO, SINGLEPRICE, TOTALPRICE, DATASOURCE)
  VALUES (6, 3, 'B0006', 3, '01', '0001', '01', '0001', '01', 'I242.4/2', 30, 30, 1);
INSERT INTO HOLDING (RECNO, BOOKRECNO, BARCODE, STATE, CIRTYPE, ORGLIB, ORGLOCAL, CURLIB, CURLOCAL, CALLNO, SINGLEPRICE, TOTALPRICE, DATASOURCE)
  VALUES (4, 3, 'B0004', 3, '01', '0001', '01', '0001', '01', 'I242.4/2', 30, 30, 1);
INSERT INTO HOLDING (RECNO, BOOKRECNO, BARCODE, STATE, CIRTYPE, ORGLIB, ORGLOCAL, CURLIB, CURLOCAL, CALLNO, SINGLEPRICE, TOTALPRICE, DATASOURCE)
  VALUES (5, 3, 'B0005', 10, '01', '0001', '01', '0001', '01', 'I242.4/2', 30, 30, 1);
INSERT INTO PRELENDBOOK (BARCODE, RDID, STATE, HANDLEDATE, REGISTERDATE, MATUREDATE, LIBCODE) VALUES ('B0005', 'R0002', 2, SYSDATE, SYSDATE, SYSDATE + 3, '0001');
INSERT INTO LOAN_WORK (BARCODE, RDID, LOANDATE, RETURNDATE, DUETIME, LOANCOUNT, ORGLIB, RULESTATE) VALUES ('B0006', 'R0002', SYSDATE - 35, SYSDATE - 5, SYSDATE - 5, 0, '0001', 1);
INSERT INTO LOAN_WORK (BARCODE, RDID, LOANDATE, RETURNDATE, DUETIME, LOANCOUNT, ORGLIB, RULESTATE) VALUES ('B0004', 'R0002', SYSDATE - 27, SYSDATE + 3, SYSDATE + 3, 0, '0001', 1);
INSERT INTO BOOK_COMMEND (ID, RDID, BOOKRECNO, LIBCODE, STATE) VALUES (1, 'R0002', 3, '0001', 3);
INSERT INTO COMMEND_RDID (COMMEND_ID, BOOK_COMMEND_ID, RDID) VALUES (1, 1, 'R0002');
INSERT INTO WEIXIN_READER (WEIXIN_ID, RDID, REG_TIME, FLAG, LIBCODE) VALUES ('oR0002openid', 'R0002', SYSDATE - 30, 1, '0001');
INSERT INTO WEIXIN_CONFIG (ACCOUNT, APPID, LIBCODE, LIBNAME, PASSWD, TOKEN, SENDHOUR, BUFOREDUETEMPLATE, BOOKOVERDUEREMINDERTEMPLATE, PRELENDTEMPLATE)
  VALUES ('gh_0001', 'wx0001app', '0001', '示例图书馆', 'wx0001secret', 'tok0001', '0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23', 'TPL-BEFOREDUE', 'TPL-OVERDUE', 'TPL-PRELEND');
INSERT INTO SMTPSERVER (SMTPSERVER, SENDPORT, USERID, PASSWORD, AUTH, DEFVALUE, DESCRIPTION) VALUES ('127.0.0.1', '2525', 'opac@example.org', 'opac', 1, 1, 'SmtpStub');
insert into opac_system_options (id, option_name, option_value) values (9101, 'weixinApiUrl', 'http://127.0.0.1:8587');
insert into opac_system_options (id, option_name, option_value) values (9102, 'messageInterfaceURL', 'http://127.0.0.1:8586');
insert into opac_system_options (id, option_name, option_value) values (9103, 'messageInterfacePassword', 'sms0001');
insert into opac_system_options (id, option_name, option_value) values (9104, 'kmDataCenterUrl', 'http://127.0.0.1:8589');
insert into opac_system_options (id, option_name, option_value) values (9105, 'pushBookOverdueReminder', '0');
insert into opac_system_options (id, option_name, option_value) values (9106, 'pushBookOverdueDays', '1');
insert into opac_system_options (id, option_name, option_value) values (9107, 'pushBookOverduePeriodeDay', '1');
insert into opac_system_options (id, option_name, option_value) values (9108, 'recommendUrl', '');
insert into opac_system_options (id, option_name, option_value) values (9109, 'isEnableRemindByShortMessage', '0');
INSERT INTO DYNAMIC_SCRIPT (ID, SCRIPT_NAME, SCRIPT_SOURCE, LAST_UPDATED) VALUES (dynamic_script_seq.nextval, 'com.bravetor.opac.cluster.remote.service.DynaRemoteSyncService',
'class ScriptedRemoteSync implements com.bravetor.opac.cluster.remote.service.DynaRemoteSyncService {
  Integer getScriptVersionCode() { 1 }
  Object doSync(Object target) { "synced " + target }
}', SYSDATE);
-- main: the library's parameters and how long a reserved book waits for the reader (reservation pages)
INSERT INTO P_LIBPARA (LIBCODE, PENALTY, PENALTYTYPE) VALUES ('0001', 0, 0);
UPDATE P_RCTYPE SET RESRETURNDATE = 7, RESSIGN = 1, MAXRESNUM = 5, RESDATENUM = 7 WHERE READERTYPE = '01';
-- opac-schema: the library's encryption settings (none), Chinese books may be reserved, recommendations are
-- recorded per reader in commend_rdid (the other branch of the recommendation lists is MySQL SQL)
INSERT INTO LIBRARY_CONFIG (ID, ISENCRYPT, OPPWDENCRYPTTYPE, ISRDINFOENCRYPT, RDENCRYPTTYPE, ISALLOWLIBRESALLOT, ISAUTOBACKLIB, AVOIDOVERAFTERDATE) VALUES (1, 0, '1', 0, '0', 0, 0, 0);
UPDATE P_BCTYPE SET ISPREVISERVICE = 1 WHERE LIBCODE = '0001' AND CIRTYPE = '01';
insert into opac_system_options (id, option_name, option_value) values (9201, 'recordInCommendRdid', '1');
-- opac-soap: the sample reader type may reserve and pre-lend, the sample library allows pre-lending;
-- reader R0003 (password 123456) to reserve the copy R0001 has on loan
UPDATE P_RCTYPE SET PRELENDSIGN = 1 WHERE READERTYPE = '01';
UPDATE P_LIBCODE SET PRELENDLOCALSIGN = 1 WHERE LIBCODE = '0001';
INSERT INTO READER (RDID, RDNAME, RDPASSWD, RDTYPE, RDLIB, RDCFSTATE, RDGLOBAL, RDSTARTDATE, RDENDDATE, RDSEX, RDSCORE)
  VALUES ('R0003', '王五', '123456', '01', '0001', 1, 0, SYSDATE - 10, SYSDATE + 355, '1', 0);
INSERT INTO RDACCOUNT (RDID, DEPOSIT, PREPAY, ARREARAGE, SPDEPOSIT) VALUES ('R0003', 100, 0, 0, 0);
-- the circulation log line of that loan (log type 30001, data3 = barcode), which the loan rankings count
INSERT INTO LOG_CIR (LOGTYPE, LIBCODE, USERID, DATA2, DATA3, REGTIME) VALUES ('30001', '0001', 'R0001', 'R0001', 'B0002', SYSDATE - 5);
-- the copies of record 1 came in three days ago (the index's indate, which the new-arrival lists filter on)
UPDATE HOLDING SET INDATE = SYSDATE - 3 WHERE BOOKRECNO = 1;
-- main: the e-book lookup the record page asks (opac2ebook), on PartnerServicesStub of stubs/notify-stubs (8590)
insert into opac_system_options (id, option_name, option_value) values (9301, 'opac2ebookUrl', 'http://127.0.0.1:8590/opac2ebook.jsp');
-- opac-addr: the remote services the code named by fixed address, each an option on the loopback HTTP stand-in
-- (stubs/notify-stubs HttpNotifyStub 8586; the Wenzhou credit score and Xiamen BookCase on its PartnerServicesStub 8590): Wenzhou credit score, onecard reader login, Xiamen ESB, SMS cloud,
-- P2GD020003's culture service, OPM scan download link, Xiamen BookCase web service, WeChat Pay API, Cxstar API
insert into opac_system_options (id, option_name, option_value) values (9401, 'wzCreditScoreUrl', 'http://127.0.0.1:8590');
insert into opac_system_options (id, option_name, option_value) values (9402, 'onecardApiUrl', 'http://127.0.0.1:8586/onecard');
insert into opac_system_options (id, option_name, option_value) values (9403, 'xmEsbUrl', 'http://127.0.0.1:8586/esb/esbproxy');
insert into opac_system_options (id, option_name, option_value) values (9404, 'smsCloudServiceUrl', 'http://127.0.0.1:8586/smscloudservice/sms');
insert into opac_system_options (id, option_name, option_value) values (9405, 'commonServiceUrlP2GD020003', 'http://127.0.0.1:8586/CommonService');
insert into opac_system_options (id, option_name, option_value) values (9406, 'opmDownloadUrl', 'http://127.0.0.1:8586/opm/download.aspx');
insert into opac_system_options (id, option_name, option_value) values (9407, 'xmBookCaseUrl', 'http://127.0.0.1:8590/LS012/BookCase.asmx');
insert into opac_system_options (id, option_name, option_value) values (9408, 'weixinPayApiUrl', 'http://127.0.0.1:8586');
insert into opac_system_options (id, option_name, option_value) values (9409, 'cxstarApiUrl', 'http://127.0.0.1:8586/CxstarLibApi');
-- a notice category (the notice sub menu of the header) with one notice, for /publicNotice/customNotice/{id}
INSERT INTO C_NOTICE_CATALOGUE (ID, NAME, SHOW_ORDER, DESCRIBE) VALUES (c_notice_catalogue_seq.nextval, '图书馆公告', 1, '开馆时间与服务通知');
INSERT INTO CUSTOM_NOTICE (ID, TITLE, CONTENT, PUBLISH_DATE, AUTHOR, CATALOGUEID)
  VALUES (custom_notice_seq.nextval, '开馆时间', '周一至周日 9:00-21:00 开放。', SYSDATE, '管理员', (SELECT MAX(ID) FROM C_NOTICE_CATALOGUE));
-- renewal moves the due date by RENEWDATE days (type 2), twice at most, overdue renewal not forbidden; readers may
-- report a lost card and return books by post; the sample library hands pre-lent books out at the desk; the subject index names the three
-- subfields the Excel export reads; ISBN index rows of the seeded records
UPDATE P_LOANRULE SET RENEWTYPE = '2' WHERE RULENO = 'R1';
UPDATE P_LIBPARA SET ISREPORTLOSS = 1, IS_ALLOW_EXPRESSBOOKS = 1, RETURNBOOK_ADDRESS = '示例图书馆总服务台' WHERE LIBCODE = '0001';
UPDATE P_LIBCODE SET PRELENDGETBOOK = 1 WHERE LIBCODE = '0001';
UPDATE P_MARC SET SUBIDX = '606$a;606$x;606$j' WHERE MARCNAME = 'CNMARC';
INSERT INTO BIB_ISBNIDX (BOOKRECNO, ISBN, MARCFORMAT, BOOKTYPE, FIELDTYPE) VALUES (1, '9787020002207', 'CNMARC', 1, '010$a'), (2, '9787020008742', 'CNMARC', 1, '010$a'),
  (3, '9787020008728', 'CNMARC', 1, '010$a');
-- two unpaid overdue fines of R0002 (the to-pay list, one order for both)
INSERT INTO FINTYPE (FEETYPE, DESCRIBE) VALUES ('201', '超期罚款');
INSERT INTO CIR_FIN (RDID, FEETYPE, FEE, REGTIME, REGMAN, REGLIB, ORGLIB, PAYSIGN, BARCODE, BOOKRECNO) VALUES ('R0002', '201', 1.5, SYSDATE - 2, 'acs', '0001', '0001', 0, 'B0006', 3);
INSERT INTO CIR_FIN (RDID, FEETYPE, FEE, REGTIME, REGMAN, REGLIB, ORGLIB, PAYSIGN, BARCODE, BOOKRECNO) VALUES ('R0002', '201', 0.5, SYSDATE - 1, 'acs', '0001', '0001', 0, 'B0006', 3);
-- browse trees (classification and subject nodes), one serial (record 4) with two issues checked in this
-- year and one bound volume, a new-book list with the three seeded books
INSERT INTO BOOK_STAT_CATEGORY (ID, PARENTID, NAME, CATEGORYDESC, SHOWORDER, LIBCODE) VALUES (1, 0, 'I', '文学', 1, '999'), (2, 1, 'I2', '中国文学', 1, '999'),
  (3, 2, 'I24', '小说', 1, '999'), (4, 0, 'K', '历史、地理', 2, '999');
INSERT INTO BOOK_SCI_CATEGORY (ID, PARENTID, NAME, CATEGORYDESC, SHOWORDER, LIBCODE) VALUES (1, 0, '05', '文学', 1, '999'), (2, 1, '0501', '中国语言文学', 1, '999');
INSERT INTO BIBLIOS (BOOKRECNO, TITLE, AUTHOR, ISSN, PUBLISHER, BOOKTYPE, MARCFORMAT, CLASSNO, PUBDATE) VALUES (4, '读者', '读者杂志社', '1005-1805', '读者出版集团', 2, 'CNMARC', 'I218', '1981');
INSERT INTO SER_ORDER (ORDERRECNO, ORDERTYPE, BOOKRECNO, LIBCODE, ORDYEAR, ORDERNO, CURRENCY, SINGLEPRICE, SERIESNUM, COPIES, LOCAL, STATUS)
  VALUES (1, 1, 4, '0001', TO_CHAR(SYSDATE, 'YYYY'), 'SO0001', 'CNY', 5, 24, 1, '01', 1);
INSERT INTO SER_CHECK (CHECKRECNO, SEQNUM, ORDERRECNO, CHECKTYPE, BOOKRECNO, REGYEAR, LIBCODE, ORDERNO, REGSTATE, SINGLEPRICE, COPIES, "YEAR", VOL, SERNO, NOSUM, LIBLOCAL, CHECKDATE, INTENDDATE)
  VALUES (1, 1, 1, 1, 4, TO_CHAR(SYSDATE, 'YYYY'), '0001', 'SO0001', 1, 5, 1, TO_CHAR(SYSDATE, 'YYYY'), '1', '1', '1', '0001:1:01', SYSDATE - 20, SYSDATE - 21),
  (2, 2, 1, 1, 4, TO_CHAR(SYSDATE, 'YYYY'), '0001', 'SO0001', 1, 5, 1, TO_CHAR(SYSDATE, 'YYYY'), '1', '2', '2', '0001:1:01', SYSDATE - 5, SYSDATE - 6);
INSERT INTO SER_BIND (BOOKRECNO, BARCODE, LIBCODE, LOCAL, CIRTYPE, CALLNO, VOLINFO, BINDSTAT) VALUES (4, 'S0001', '0001', '01', '01', 'I218/1', '上年合订本 1-24期', 1);
INSERT INTO CATALOG_NEW (CATANAME, CREATEDATE) VALUES ('新书推荐', SYSDATE);
INSERT INTO BOOK_NEW (ID, CATANAME, BOOKRECNO, TITLE, AUTHOR, ISBN, PUBLISHER, REGDATE) VALUES (1, '新书推荐', 1, '红楼梦', '曹雪芹', '9787020002207', '人民文学出版社', SYSDATE - 3),
  (2, '新书推荐', 2, '西游记', '吴承恩', '9787020008742', '人民文学出版社', SYSDATE - 2), (3, '新书推荐', 3, '三国演义', '罗贯中', '9787020008728', '人民文学出版社', SYSDATE - 1);
-- the options the README tells a user to set, each on its loopback stand-in (stubs/notify-stubs HttpNotifyStub 8586,
-- stubs/ws-stubs 18089, the Alipay gateway of stubs/pay-stubs 18080; 合肥皖事通 on PartnerServicesStub 8590), the switches off; the single-record e-mail uses
-- port 25 (the host only), so the SMTP row and the README's SmtpStub start use port 25 too; hot books count clicks
insert into opac_system_options (id, option_name, option_value) values (9501, 'quartzJobIP', '127.0.0.1');
insert into opac_system_options (id, option_name, option_value) values (9502, 'pushNotification', '0');
insert into opac_system_options (id, option_name, option_value) values (9503, 'pushApiUrl', 'http://127.0.0.1:8586/CommonService/api/jpush/toOne');
insert into opac_system_options (id, option_name, option_value) values (9504, 'bigDataHotBookAddress', 'http://127.0.0.1:8586');
insert into opac_system_options (id, option_name, option_value) values (9505, 'pushPrelendMsg', '0');
insert into opac_system_options (id, option_name, option_value) values (9506, 'commonReaderLoginStaticKey', 'opac-static-key');
insert into opac_system_options (id, option_name, option_value) values (9507, 'yingfushenUrl', 'http://127.0.0.1:18089/readercard/services/card');
insert into opac_system_options (id, option_name, option_value) values (9508, 'packagePostService', 'http://127.0.0.1:18089/packageService/ws/tcPostService?wsdl');
insert into opac_system_options (id, option_name, option_value) values (9509, 'postalServiceUrl', 'http://127.0.0.1:18089/packageService/ws/tcPostService?wsdl');
insert into opac_system_options (id, option_name, option_value) values (9510, 'financePayUrl', 'http://127.0.0.1:18089');
insert into opac_system_options (id, option_name, option_value) values (9516, 'hfWstGatewayUrl', 'http://127.0.0.1:8590');
insert into opac_system_options (id, option_name, option_value) values (9517, 'hfWstGatewayUrlAppKey', 'hfwst-app-0001');
insert into opac_system_options (id, option_name, option_value) values (9518, 'hfWstGatewayUrlAppSecret', 'hfwst-secret-0001');
insert into opac_system_options (id, option_name, option_value) values (9522, 'ahShieldGatewayUrl', 'http://127.0.0.1:8586');
insert into opac_system_options (id, option_name, option_value) values (9523, 'isEnablePageClickTable', '1');
UPDATE SMTPSERVER SET SENDPORT = '25' WHERE SMTPSERVER = '127.0.0.1';

-- the circulation centre of the cluster loan (stubs/cluster-stubs), which this library (member M01 there)
-- reads through ClusterLoanClientUtil; the OPAC's group renewal (isEnableGroupRenew=1) renews other members' copies there.
INSERT INTO P_CLUSTER_CENTER (CLUSTERCODE, CLUSTERNAME, PROTOCOL, IPADDRESS, PORT, ROOTDIR, LOCALCENTERCODE)
  VALUES ('CENTRE', '流通中心', 'http', '127.0.0.1', '8281', 'centre', 'M01');
-- the partner and sign-in services on their loopback stand-ins. PartnerServicesStub (stubs/notify-stubs, 8590):
-- 皖事通 / 智桂通 gateways (user by token), Wenzhou credit score, Invengo book locator, e-book lookup, CAS; WeChatApiStub
-- (8587): the JS-SDK client API; the Alipay gateway of stubs/pay-stubs PayStandIns (18080) with the made-up app whose
-- public key is in its opac-alipay-seed.txt; the reader-card service of stubs/ws-stubs (18089). The readers the
-- stand-ins' people are: R0001 张三 and R0002 李四 (by ID card), 33020001 王五 (Ningbo social-security reader type 999_000).
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9601, 'wstGatewayUrl', 'http://127.0.0.1:8590');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9602, 'wstGatewayUrlAppKey', 'wst-app-key');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9603, 'wstGatewayUrlAppSecret', 'wst-app-secret');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9604, 'zhiGuiTongGatewayUrl', 'http://127.0.0.1:8590');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9605, 'zhiGuiTongAppKey', 'zgt-app-key');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9606, 'zhiGuiTongAppSecret', 'zgt-app-secret');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9608, 'invengoBookLocateFetchUrl', 'http://127.0.0.1:8590/invengo/locate?barcode=');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9609, 'invengoBookLocateRdirectUrl', 'http://127.0.0.1:8590/invengo/map?location=');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9610, 'invengoBookLocateEncodeCharset', 'UTF-8');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9612, 'casServerUrl', 'http://127.0.0.1:8590/cas');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9613, 'casDockingWay', '2');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9614, 'casServerName', 'http://127.0.0.1:8080');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9615, 'jssdkApiUrl', 'http://127.0.0.1:8587');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9616, 'jrxyClientID', 'jrxy-client-01');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9617, 'jrxyClientSecret', 'jrxy-secret-01');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9618, 'ALIPAY_GATEWAY', 'http://127.0.0.1:18080/gateway.do');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9619, 'ALIPAY_APPID', '2021000000000026');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9620, 'APP_PRIVATE_KEY', 'MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBANgPqBIOV5pyiv6J/MaWebjN61/SU1K7wcctL2CbY0sPBTIN8Yh2t4fQyyLKa8YfwSKXYbb+bWSvKF9wnEBCmDPtJP/ijFz2jjWZUNBvaCVkAdQZFzEOyHl6OWdHHYvqHK9RvBF2ES8lxYJWeivj6UHXajFptMczw/f8LYeIWXx7AgMBAAECgYEAim9lqcQEv1Ha2wKAsqEhdpaB1FCH0L+6hirea1DEiwghtROYCW6/Y0cVkMIP0c7wyYAjPMPCRbuw643Un5vLtnOgkisEtHafQrUorHiLutio9ZBP05MpXF/cURJLn1nRJkmBm7tNKmjVuCb0yybHWo+Z4BrEGzVcfTKVukH5j1ECQQD6xKMoBov1mJW1y49HfR2O4e7dQWA+Cge2K8loG7IAtRm07e3BELwdfvxmWzr1NMe7s3ORzoJctcnLw3uAe8BzAkEA3JGl3xDxVnvFWwXNavRX/lzguHuX9xdx0DF7qnBHs6RqRKfrNf450oV+lmeJw2LOPBiUqdOdFz3dO48myk952QJBAJ21DOcfNuY+D+lFG9bZ2L0DWjXL57sck7z9zKysvkWzn3cqK1xAKg5izlmRBoMvrm1dblFEjre/nCmJxyIGsgECQQCuBfAD1f9Dh7XHQgW3W/9M/gSDKWhVmFbAtznl2F6J+q+paX7ng6QlWBPvINONp5glzBMHBqHLo5C4HBKzzg7JAkB4/ifmJfXwAjHom4S1Fan5pex0bfg5HXcdu+1o5ny5+FZxxV7aNs+K9HmhjPKhaF/DGIOoVN0Cr2yOlpBbVQ2D');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9621, 'ALIPAY_OPAC_BASEURL', 'http://127.0.0.1:8080/opac');
MERGE INTO opac_system_options (id, option_name, option_value) KEY (option_name) VALUES (9622, 'alipayRegman', 'alipay');
UPDATE READER SET RDCERTIFY = '110101199001011234' WHERE RDID = 'R0001';
UPDATE READER SET RDCERTIFY = '110101199202022345' WHERE RDID = 'R0002';
INSERT INTO READER (RDID, RDNAME, RDPASSWD, RDTYPE, RDLIB, RDCFSTATE, RDGLOBAL, RDSTARTDATE, RDENDDATE, RDSEX, RDSCORE, RDCERTIFY)
  VALUES ('33020001', '王五', '123456', '999_000', '0001', 1, 0, SYSDATE - 10, SYSDATE + 355, '1', 0, '330203198505051234');
-- WeChat Pay of the express orders on the WeChat Pay stand-in of stubs/pay-stubs (PayStandIns, 127.0.0.1:18081,
-- its merchant 1900000109; the switch isEnableExpressUseWechatPay stays off); defaults of the interface registrations
-- (GT readers: card numbers GT000001.. of library 0001, type 01, 12 months); the circulation-notice (loan) template of
-- the sample official account; renewal and book-review points of library 0001 (renewing reads p_rctype.forbidOverDateRenew)
UPDATE OPAC_SYSTEM_OPTIONS SET OPTION_VALUE = 'http://127.0.0.1:18081' WHERE OPTION_NAME = 'weixinPayApiUrl';
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'wechatPayAppid', 'wx0001app');
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'wechatPayMchid', '1900000109');
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'wechatPayApiPaykey', 'wxkey0123456789');
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'isEnableExpressUseWechatPay', '0');
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'onlineRdType', '01');
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'onlineRdIndate', '12');
UPDATE P_LIBPARA SET STARTRDID = 'GT000001', ENDRDID = 'GT999999' WHERE LIBCODE = '0001';
UPDATE WEIXIN_CONFIG SET LOANTEMPLATE = 'TPL-LOAN', BORROWREMARK = '请按时归还', BOOKREMARK = '欢迎再来' WHERE ACCOUNT = 'gh_0001';
INSERT INTO P_INTEGRAL (LIBCODE, STATE, RENEW_SCORES, DATE_SHARE_SCORE) VALUES ('0001', 1, 2, 5);
UPDATE P_RCTYPE SET FORBIDOVERDATERENEW = '0' WHERE FORBIDOVERDATERENEW IS NULL;
-- book covers (WeChat book search) on PartnerServicesStub 8590; the WeChat token (empty: the
-- built-in one signs), the daily/monthly recommendation limits (empty: off) and the address the custom
-- recommendation (/m/recommend/doCustomForNb) is sent to (empty: off), so the console can set them
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'bookcover', 'http://127.0.0.1:8590/metares');
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'weixinToken', null);
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'commendKinds', null);
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'monthCommendKinds', null);
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'customForNbPostUrl', null);
-- postal loans (送书上门) of library 0001 by one carrier, 顺丰速运 (website sf: its orders pay by WeChat Pay),
-- up to 5 books a parcel for 8.00; the finance platform's inner services (account log, trade queries, refunds) on
-- stubs/ws-stubs (18089); two paid Xiamen-app registrations whose pay info /commonXM/syn/payInfo syncs to xmapp.syn.uri
UPDATE P_LIBPARA SET IS_ALLOW_EXPRESSLOAN = 1, LOANBOOK_ADDRESS = '示例图书馆总服务台' WHERE LIBCODE = '0001';
INSERT INTO EXPRESS (ID, NAME, PHONE, WEBSITE) VALUES (1, '顺丰速运', '95338', 'sf');
INSERT INTO P_LIB_EXPRESS (LIBCODE, TYPE, EXPRESS_ID, BOOKS_COUNT, DELIVERY_FEE, NOPAYDAY, LOANBOOK_ADDRESS) VALUES ('0001', 2, 1, 5, 8, 1, '示例图书馆总服务台');
INSERT INTO EXPRESS_CONFIG (LIBCODE, EXPRESS_ID, TYPE, BOOKS_COUNT, DELIVERY_FEE) VALUES ('0001', 1, 2, 5, 8);
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'financePayinnerUrl', 'http://127.0.0.1:18089');
INSERT INTO XMAPP_REGISTER_INFO (ID, ORDERNO, HASPAY, RDNAME, RDPHONE, RDID, MCHNTORDERNO, PAYSCENE) VALUES
  (xmapp_register_info_seq.nextval, 'XM202612010001', 1, '张三', '13900000001', 'R0001', 'MCH202612010001', 'BZ'),
  (xmapp_register_info_seq.nextval, 'XM202612010002', 1, '李四', '13800000002', 'R0002', 'MCH202612010002', 'BZ');
-- approved reviews of records 1 (two) and 2 and one of record 3 waiting for approval, which the SOAP
-- getCommentsCountByBookrecnoes counts; a second new-book catalogue for /newpub/getnewcatalog
INSERT INTO BOOK_REVIEW (BOOKRECNO, RDID, TITLE, RATE, CREATETIME, CONTENT, CHECKUP) VALUES (1, 'R0001', '百读不厌', 5, SYSDATE - 2, '人物写得细。', 1);
INSERT INTO BOOK_REVIEW (BOOKRECNO, RDID, TITLE, RATE, CREATETIME, CONTENT, CHECKUP) VALUES (1, 'R0002', '慢慢读', 4, SYSDATE - 1, '篇幅长。', 1);
INSERT INTO BOOK_REVIEW (BOOKRECNO, RDID, TITLE, RATE, CREATETIME, CONTENT, CHECKUP) VALUES (2, 'R0002', '好看', 5, SYSDATE - 1, '故事有趣。', 1);
INSERT INTO BOOK_REVIEW (BOOKRECNO, RDID, TITLE, RATE, CREATETIME, CONTENT, CHECKUP) VALUES (3, 'R0003', '待审', 3, SYSDATE, '尚未审核。', 0);
INSERT INTO CATALOG_NEW (CATANAME, CREATEDATE) VALUES ('新书通报', SYSDATE - 1);
-- one reader per ID card number (the SOAP reader registrations refuse a number a reader holds)
insert into opac_system_options (id, option_name, option_value) values (opac_system_options_seq.nextval, 'isAllowCertifyRegisterMore', '0');
