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
-- opac-search: no "improve your details" detour before the loan pages; the due date the loan list shows; search index
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (opac_system_options_seq.nextval, 'useImproveInfomationfilter', '0', '登录后是否要求补充证号与邮箱', 90);
UPDATE LOAN_WORK SET RETURNDATE = DUETIME WHERE BARCODE = 'B0002';
