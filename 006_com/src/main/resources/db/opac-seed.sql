-- Made-up rows beside data.sql (H2, MODE=Oracle): the bibliographic types the book pages name.
insert into p_booktype (typeno, typename) values (1, '图书');
insert into p_booktype (typeno, typename) values (2, '期刊');
