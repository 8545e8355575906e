-- OPAC tables (H2, MODE=Oracle): only the tables and columns the code uses.
-- The circulation tables (reader, holding, loan_work, ...) come from 009_com's db/circulation-schema.sql.

create sequence if not exists opac_system_options_seq start with 1000;
create table if not exists opac_system_options (
  id number(10) primary key,
  option_name varchar2(100) not null unique,
  option_value varchar2(4000),
  introduction varchar2(1000),
  show_order number(10) default 0,
  create_time timestamp default sysdate,
  last_modified_time timestamp default sysdate
);

create table if not exists sysconfig (
  id number(10) primary key,
  bookcoverconfig varchar2(200),
  isprelend varchar2(10),
  keydes varchar2(200),
  keyname varchar2(200),
  keyvalue varchar2(200),
  pinyin varchar2(200),
  prelendlocal varchar2(200),
  usebarcoderule varchar2(10),
  inf_license blob
);

create table if not exists opac_navigator (
  id number(10) primary key,
  parent_id number(10),
  "KEY" varchar2(100),
  name varchar2(200),
  link varchar2(500),
  status number(1) default 1,
  show_order number(10) default 0,
  create_time timestamp default sysdate,
  last_modified_time timestamp default sysdate
);

create sequence if not exists opac_prompt_seq start with 1000;
create table if not exists opac_prompt (
  id number(10) primary key,
  parentid number(10),
  descript varchar2(500),
  content clob,
  language varchar2(20) default 'zh',
  language_descript varchar2(50),
  extension varchar2(500),
  create_time timestamp default sysdate,
  last_modified_time timestamp default sysdate
);
