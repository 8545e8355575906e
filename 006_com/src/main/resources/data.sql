-- seed rows the start reads
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (1, 'GLOBAL_LIBRARY_CODE', 'TC_TEST_LIB', '全局馆代码', 100);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (2, 'GLOBAL_LIBRARY_NAME', '示例测试图书馆', '图书馆名称', 99);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (3, 'GLOBAL_OPAC_BASEURL', 'http://127.0.0.1:8080/opac', 'OPAC访问地址', 98);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (4, 'startupIndex', '0', '启动次数', 97);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (5, 'pageView', 'jsp_tiles', '模板界面展现方式', 96);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (6, 'pageTheme', '0', '页面主题', 95);
insert into opac_system_options (id, option_name, option_value, introduction, show_order) values (7, 'solrServerURL', 'http://127.0.0.1:8983/solr/opac', 'Solr地址', 94);
