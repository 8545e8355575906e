-- A few made-up rows so that a fresh OPAC start shows a menu and the login prompts (H2, MODE=Oracle).
-- opac_navigator: parent 0 = top menu of the JSP pages (pageView jsp_tiles), parent -99 = root of the OPAC3 menu.
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (1, 0, 'index', 'Home', '/index', 1, 1);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (2, 0, 'search', 'Search', '/search', 1, 2);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (3, 2, 'advance', 'Advanced search', '/advance/search', 1, 1);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (4, 0, 'reader', 'My library', '/reader/space', 1, 3);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (5, 4, 'loan', 'Current loans', '/loan/currentLoanList', 1, 1);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (10, -99, 'index', 'Home', '/index', 1, 1);
insert into opac_navigator (id, parent_id, "KEY", name, link, status, show_order) values (11, -99, 'reader', 'My library', '/reader/space', 1, 2);
-- opac_prompt: parent 1 = notice on the login page, parent 7 = help text (ApplicationInitListener loads both)
insert into opac_prompt (id, parentid, descript, content, language, language_descript) values (1, 1, 'login notice', '欢迎使用读者服务。', 'zh', '中文');
insert into opac_prompt (id, parentid, descript, content, language, language_descript) values (2, 1, 'login notice', 'Welcome to the reader services.', 'en', 'English');
insert into opac_prompt (id, parentid, descript, content, language, language_descript) values (3, 7, 'help', '输入读者证号和密码登录。', 'zh', '中文');
insert into opac_prompt (id, parentid, descript, content, language, language_descript) values (4, 7, 'help', 'Log in with your card number and password.', 'en', 'English');
-- p_booktype: the bibliographic types the book pages name
insert into p_booktype (typeno, typename) values (1, '图书');
insert into p_booktype (typeno, typename) values (2, '期刊');
