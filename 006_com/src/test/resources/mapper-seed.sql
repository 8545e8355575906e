-- made-up rows for the mapper tests
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (1, 0, 'search', 'Search', '/search', 1, 1);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (2, 0, 'reader', 'My library', '/reader', 1, 2);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (3, 1, 'adv', 'Advanced', '/advance', 1, 1);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (10, -99, 'home', 'Home', '/index', 1, 1);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (11, 10, 'news', 'News', '/news', 1, 2);
insert into opac_prompt (id, parentid, descript, content, language, language_descript) values (101, 1, 'login', 'Please log in', 'en', 'English');
insert into opac_prompt (id, parentid, descript, content, language, language_descript) values (102, 1, 'login', 'Qing denglu', 'zh', 'Chinese');
insert into p_rctype (readertype, libcode, resdatenum, borrownum, maxduty) values ('T1', 'L1', 7, 10, 100);
insert into reader (rdid, rdname, rdtype, rdlib, rdpasswd, rdcfstate) values ('R001', 'Test Reader', 'T1', 'L1', 'x', 1);
insert into reservation (rdid, bookrecno, barcode, state, duetime, reslib, resdate) values ('R001', 1001, 'B0001', 2, sysdate - 1, 'L1', sysdate - 3);
insert into loan_work (rdid, barcode, loandate, returndate, loancount) values ('R001', 'B0001', sysdate - 60, sysdate - 30, 0);
insert into loan_work (rdid, barcode, loandate, returndate, loancount) values ('R001', 'B0002', sysdate - 10, trunc(sysdate) + 3, 0);
