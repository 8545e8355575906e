-- Tables, sequences and columns the MyBatis mapper XMLs (com/bravetor/opac/mapper/*.xml) need that neither
-- db/circulation-schema.sql nor schema.sql creates. H2 2.1 MODE=Oracle; Oracle types; safe to run twice.

-- prelendbook: the columns PublicNoticeMapper / PrelendMapper read
alter table prelendbook add column if not exists libcode varchar2(20);
alter table prelendbook add column if not exists bookname varchar2(500);
alter table prelendbook add column if not exists locationflag number(2) default 0;
alter table prelendbook add column if not exists locationcode varchar2(50);
