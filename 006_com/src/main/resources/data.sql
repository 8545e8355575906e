-- seed rows the start reads
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (1, 'GLOBAL_LIBRARY_CODE', 'TC_TEST_LIB', '全局馆代码', 100);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (2, 'GLOBAL_LIBRARY_NAME', '示例测试图书馆', '图书馆名称', 99);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (3, 'GLOBAL_OPAC_BASEURL', 'http://127.0.0.1:8080/opac', 'OPAC访问地址', 98);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (4, 'startupIndex', '0', '启动次数', 97);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (5, 'pageView', 'jsp_tiles', '模板界面展现方式', 96);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (6, 'pageTheme', '0', '页面主题', 95);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (7, 'solrServerURL', 'http://127.0.0.1:8983/solr/opac', 'Solr地址', 94);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (8, 'improveAndPerfectRdInfo', '0', '登录后是否要求完善读者信息', 93);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (9, 'buChongGeRenZiLiao', '0', '是否要求补充个人资料', 92);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (10, 'isEnableWeixinResp', '0', '是否开启微信自动回复', 91);

-- navigator (parent 0: top menus of the pages; parent -99: menu tree of the opac3 pages)
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (1, 0, 'index', '首页', '/index', 1, 1);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (2, 0, 'reader', '我的图书馆', '/reader/space', 1, 2);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (3, 2, 'currentLoan', '当前借阅', '/loan/currentLoanList', 1, 1);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (100, -99, 'index', '首页', '/index', 1, 1);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (101, -99, 'reader', '我的图书馆', '/reader/space', 1, 2);

-- prompt messages (parentid 1: home page prompt, 7: help)
insert into opac_prompt (id, parentid, descript, content, language, language_descript) values (1, 1, '首页提示', '欢迎使用图书馆书目检索系统', 'zh', '中文');
insert into opac_prompt (id, parentid, descript, content, language, language_descript) values (2, 1, '首页提示', 'Welcome to the library catalogue', 'en', 'English');
insert into opac_prompt (id, parentid, descript, content, language, language_descript) values (3, 7, '帮助信息', '输入题名、著者、ISBN等检索词后点击检索', 'zh', '中文');
