-- Tables, sequences and columns the MyBatis mapper XMLs (com/bravetor/opac/mapper/*.xml) need that neither
-- db/circulation-schema.sql nor schema.sql creates. H2 2.1 MODE=Oracle, Oracle types, safe to run twice.

-- prelendbook: the columns PublicNoticeMapper / PrelendMapper read
alter table prelendbook add column if not exists libcode varchar2(20);
alter table prelendbook add column if not exists bookname varchar2(500);
alter table prelendbook add column if not exists locationflag number(2) default 0;
alter table prelendbook add column if not exists locationcode varchar2(50);

-- reader: columns ReaderMapper reads and updates
alter table reader add column if not exists rdregistername varchar2(100);
alter table reader add column if not exists departmant varchar2(200);
alter table reader add column if not exists violation number(10) default 0;
alter table reader add column if not exists workcardno varchar2(50);
alter table reader add column if not exists grade varchar2(50);
alter table reader add column if not exists class_num varchar2(50);

-- online self-registration: the registered reader waits in tmp_reader, its check in rd_register_check
create sequence if not exists tmp_reader_sq start with 1;
create table if not exists tmp_reader (
  id number(10) primary key,
  rdid varchar2(50), rdloginid varchar2(50), rdpasswd varchar2(100), rdname varchar2(100), rdcertify varchar2(50),
  rdborndate date, rdsex number(1), rdlib varchar2(20), rdtype varchar2(20), rdaddress varchar2(200),
  rdpostcode varchar2(20), rdemail varchar2(100), rdphone varchar2(50), rdunit varchar2(200), rdremark varchar2(500),
  rdinterest varchar2(200), rdspecialty varchar2(200), rdsort1 varchar2(100), rdsort2 varchar2(100), rdsort3 varchar2(100),
  rdsort4 varchar2(100), rdsort5 varchar2(100), rdnation varchar2(50), rdnative varchar2(100), operator varchar2(50),
  creationdate date default sysdate, rdhostip varchar2(50), rdstate number(2) default 0, alipayuserid varchar2(100),
  tradeno varchar2(100), paytype varchar2(20), deposit number(10,2), action_state number(2),
  isregistertofslib varchar2(2) default '0'
);
create table if not exists rd_register_check (
  tmp_reader_id number(10),
  rdcertify varchar2(50),
  reglib varchar2(20),
  checkstate number(2) default 0,
  regtime date default sysdate
);
create table if not exists reader_login_times (
  rdid varchar2(50) primary key,
  times number(10) default 0,
  last_time date
);
create sequence if not exists reader_rst_seq start with 1;

-- ser_loanwork (serials on loan): the columns LoanMapper reads, rowid stands in for Oracle's ROWID
alter table ser_loanwork add column if not exists rowid varchar2(36) default cast(random_uuid() as varchar2(36));
alter table ser_loanwork add column if not exists barcode varchar2(50);
alter table ser_loanwork add column if not exists bookrecno number(12);
alter table ser_loanwork add column if not exists title varchar2(500);
alter table ser_loanwork add column if not exists "YEAR" varchar2(10);
alter table ser_loanwork add column if not exists serno varchar2(50);
alter table ser_loanwork add column if not exists loandate date;
alter table ser_loanwork add column if not exists loancount number(5) default 0;
alter table ser_loanwork add column if not exists ruleno varchar2(20);
alter table ser_loanwork add column if not exists liblocal varchar2(50);

-- reservation: the columns ReservationMapper reads and writes
alter table reservation add column if not exists rdlib varchar2(20);
alter table reservation add column if not exists volinfo varchar2(100);
alter table reservation add column if not exists packageno varchar2(50);
alter table reservation add column if not exists regman varchar2(50);
alter table reservation add column if not exists notifynum number(5) default 0;
alter table reservation add column if not exists pickuplocal varchar2(50);
alter table reservation add column if not exists pickuptype number(2);
alter table reservation add column if not exists linkman varchar2(100);
alter table reservation add column if not exists phonecode varchar2(50);
alter table reservation add column if not exists sendsite varchar2(500);
alter table reservation add column if not exists sendremark varchar2(500);
alter table reservation add column if not exists taskuuid varchar2(64);
alter table reservation add column if not exists weixinid varchar2(100);
alter table reservation add column if not exists cancel_sign number(2);
alter table reservation add column if not exists returnlibcode varchar2(20);
alter table reservation add column if not exists returnlocal varchar2(50);
-- self-pickup points per library
create table if not exists pickuplocal (
  libcode varchar2(20),
  localcode varchar2(50)
);

-- favourites, tags, saved searches
create table if not exists private_collection (
  bookrecno number(12) not null,
  rdid varchar2(50) not null,
  intime date default sysdate
);
create sequence if not exists tags_sq start with 1;
create table if not exists tags (
  tagid number(10) primary key,
  tagname varchar2(200),
  rdid varchar2(50),
  posted date default sysdate
);
create table if not exists biblios_tags (
  tagid number(10),
  bookrecno number(12),
  rdid varchar2(50),
  booknote varchar2(2000),
  posted date default sysdate
);
create sequence if not exists search_result_list_seq start with 1;
create table if not exists search_result_list (
  id number(12) primary key,
  title varchar2(500),
  search_url varchar2(4000),
  create_time date default sysdate,
  description varchar2(2000),
  is_public number(1) default 0,
  rdid varchar2(50)
);

-- book lists and reviews
create sequence if not exists book_list_seq start with 1;
create table if not exists book_list (
  id number(10) primary key,
  list_name varchar2(200),
  description varchar2(2000),
  create_time date default sysdate,
  modified_time date default sysdate,
  privacy number(1) default 0,
  reader_rdid varchar2(50),
  state varchar2(2) default '0'
);
create sequence if not exists book_list_item_seq start with 1;
create table if not exists book_list_item (
  id number(12) primary key,
  create_time date default sysdate,
  modified_time date default sysdate,
  description varchar2(2000),
  bookrecno number(12),
  book_list_id number(10),
  reader_rdid varchar2(50),
  state varchar2(2) default '0'
);
create table if not exists book_review (
  bookrecno number(12),
  rdid varchar2(50),
  title varchar2(500),
  rate number(2),
  createtime date,
  content clob,
  checkup number(1) default 0
);

-- page visits and usage statistics
create sequence if not exists visit_detail_seq start with 1;
create table if not exists visit_detail (
  id number(12) primary key,
  membername varchar2(100), ip varchar2(50), area varchar2(100), os varchar2(100), browsername varchar2(100),
  visitpagetype varchar2(50), visittime date default sysdate, login_num number(10) default 1
);
create sequence if not exists module_analysis_seq start with 1;
create table if not exists module_analysis (
  id number(12) primary key, module_name varchar2(100), create_time date default sysdate, rdid varchar2(50),
  source varchar2(50), ip varchar2(50), browser_type varchar2(50), browser_version varchar2(50)
);
create sequence if not exists book_search_count_analysis_seq start with 1;
create table if not exists book_search_count_analysis (
  id number(12) primary key, classno_all varchar2(200), classno varchar2(50), create_time date default sysdate,
  rdid varchar2(50), source varchar2(50), ip varchar2(50), browser_type varchar2(50), browser_version varchar2(50)
);
create sequence if not exists book_commend_analysis_seq start with 1;
create table if not exists book_commend_analysis (
  id number(12) primary key, commend_type varchar2(50), create_time date default sysdate, rdid varchar2(50),
  source varchar2(50), ip varchar2(50), browser_type varchar2(50), browser_version varchar2(50)
);
create sequence if not exists book_facet_search_analysis_seq start with 1;
create table if not exists book_facet_search_analysis (
  id number(12) primary key, facet_type varchar2(100), create_time date default sysdate, rdid varchar2(50),
  source varchar2(50), ip varchar2(50), browser_type varchar2(50), browser_version varchar2(50)
);

-- p_operator: OPAC console login, p_bctype: previous-service flag, p_libcode: the columns LibcodeDAOImpl reads
alter table p_operator add column if not exists recno number(10);
alter table p_operator add column if not exists passwd varchar2(100);
alter table p_operator add column if not exists loginopac number(1) default 0;
alter table p_operator add column if not exists email varchar2(100);
alter table p_operator add column if not exists telno varchar2(50);
alter table p_bctype add column if not exists ispreviservice number(1) default 0;
alter table p_libcode add column if not exists name varchar2(200);
alter table p_libcode add column if not exists address varchar2(500);
alter table p_libcode add column if not exists power number(5) default 0;
alter table p_libcode add column if not exists plibcode varchar2(20);
alter table p_libcode add column if not exists prelendlocalsign number(1) default 0;
alter table p_libcode add column if not exists reslocalservice number(1) default 0;

-- pre-lending: the rest of prelendbook's columns, p_rctype: days a pre-lent book is kept
alter table prelendbook add column if not exists expfee number(10,2);
alter table prelendbook add column if not exists expfeecode varchar2(50);
alter table prelendbook add column if not exists registerdate date;
alter table prelendbook add column if not exists notifynum number(5) default 0;
alter table prelendbook add column if not exists linkman varchar2(100);
alter table prelendbook add column if not exists phonecode varchar2(50);
alter table prelendbook add column if not exists sendsite varchar2(500);
alter table prelendbook add column if not exists sendremark varchar2(500);
alter table prelendbook add column if not exists remark varchar2(500);
alter table prelendbook add column if not exists deliveryflag number(2);
alter table prelendbook add column if not exists reglocal varchar2(50);
alter table p_rctype add column if not exists prelenddate number(5);
alter table sysconfig add column if not exists prelendlocal varchar2(200);

-- readers' delivery addresses
create sequence if not exists express_rdaddress_seq start with 1;
create table if not exists express_rdaddress (
  id number(12) primary key,
  rdid varchar2(50) not null,
  consignee_name varchar2(100),
  address varchar2(500),
  mobilephone varchar2(50),
  phone varchar2(50),
  postcode varchar2(20),
  is_default number(1) default 0,
  duetime date default sysdate
);

-- hot search keywords, data dictionary
create table if not exists hot_search (
  search_key varchar2(500),
  search_count number(10) default 1,
  search_time date default sysdate
);
create sequence if not exists opac_dic_type_seq start with 1000;
create table if not exists opac_dic_type (
  id number(12) primary key,
  dic_type_name varchar2(100),
  dic_type_desc varchar2(500),
  status varchar2(2) default '1',
  dic_type_order number(5),
  remark varchar2(500)
);
create sequence if not exists opac_dic_item_seq start with 1000;
create table if not exists opac_dic_item (
  id number(12) primary key,
  dic_type_id number(12),
  pid number(12) default 0,
  dic_key varchar2(100),
  dic_value varchar2(500),
  status varchar2(2) default '1',
  dic_order number(5),
  remark varchar2(500)
);
-- system dictionary items read by SystemOptionMapper.getSysDicItemsByPid (select *: columns named as SystemDicItem's properties)
create table if not exists opac_system_dic_item (
  id number(12) primary key,
  pid number(12),
  "KEY" varchar2(100),
  "VALUE" varchar2(500),
  lkey number(10)
);

-- reading notes
create sequence if not exists opac_mynote_seq start with 1;
create table if not exists opac_my_note (
  id number(12) primary key,
  bookrecno number(12),
  bookpage number(6),
  rdid varchar2(50),
  content clob,
  booktitle varchar2(500),
  memo varchar2(2000),
  create_time date default sysdate,
  last_modified_time date default sysdate
);

-- purchase recommendations
create sequence if not exists commend_seq start with 1;
create table if not exists commend (
  id number(12) default commend_seq.nextval primary key,
  rdid varchar2(50), libcode varchar2(20), booktype number(3), title varchar2(500), isbn varchar2(50), author varchar2(500),
  publisher varchar2(200), pubdate varchar2(50), classno varchar2(50), subject varchar2(500), price varchar2(50),
  isprelend number(1) default 0, vendorcode varchar2(50), reason varchar2(2000), state number(2) default 0,
  regdate date default sysdate, processtime date, fail_message varchar2(500), reply varchar2(2000)
);
create table if not exists commend_rdid (
  commend_id number(12),
  book_commend_id number(12),
  rdid varchar2(50),
  regdate date default sysdate,
  isprelend number(1) default 0,
  bvrecno number(12)
);
create table if not exists book_commend (
  id number(12) primary key,
  rowid varchar2(36) default cast(random_uuid() as varchar2(36)),
  rdid varchar2(50), bookrecno number(12), bvrecno number(12), svrecno number(12), libcode varchar2(20),
  isprelend number(1) default 0, state number(2) default 1, regdate date default sysdate
);
-- vendor lists (batches of type 3 with sign 0 are open for suggestions) and their titles
create table if not exists p_batch (
  batchno varchar2(50) primary key, type number(2), sign number(2) default 0, libcode varchar2(20), vendorno varchar2(50),
  budgetno varchar2(50), memoinfo varchar2(500), createdate timestamp default sysdate, createman varchar2(50)
);
create table if not exists book_vendor (
  recno number(12) primary key,
  batchno varchar2(50), vendorno varchar2(50), title varchar2(500), author varchar2(500), isbn varchar2(50),
  publisher varchar2(200), pubdate varchar2(50), classno varchar2(50), price varchar2(50), booktype number(3),
  marcformat varchar2(20), booksign number(2), createman varchar2(50), createtime date default sysdate, address varchar2(200),
  ordercount number(10) default 0, holdcount number(10) default 0
);
-- covers / selected titles
create table if not exists b_s_cover (
  bookrecno number(12),
  is_quintessential number(1) default 0,
  regdate date default sysdate
);

-- book showcases and activities
create sequence if not exists bookspecial_sq start with 1000;
create table if not exists bookspecial_new (
  recno number(10) primary key,
  title varchar2(500),
  introduction varchar2(2000),
  regtime date default sysdate,
  showorder number(5) default 0,
  customsql varchar2(4000),
  hits number(12) default 0,
  pid number(10) default 0,
  detail clob
);
create table if not exists opac_activity_kind (
  id number(10) primary key,
  name varchar2(200),
  show_order number(5) default 0
);
create table if not exists opac_activity (
  id number(10) primary key,
  kind_id number(10),
  title varchar2(500),
  content clob,
  place varchar2(500),
  start_time date,
  end_time date,
  status number(1) default 0,
  create_time date default sysdate
);

-- postal loans: orders, their books, couriers and the delivery rules per library
create table if not exists express_order (
  id varchar2(64) primary key,
  createdate date default sysdate, create_man varchar2(50), state number(3) default 0, send_address varchar2(500),
  receive_address varchar2(500), duetime date, express_no varchar2(100), express_id varchar2(20), libcode varchar2(20),
  order_type number(2), mailno varchar2(100), paymentmode varchar2(20), ismakebill varchar2(2), printflag number(1) default 0,
  source varchar2(20), usedpaytype varchar2(20), sendsite varchar2(500), offshelf_sign varchar2(2)
);
create sequence if not exists express_orderdetail_seq start with 1;
create table if not exists express_orderdetail (
  id number(12) primary key,
  express_id varchar2(64), barcode varchar2(50), bookrecno number(12), title varchar2(500), loandate date,
  returndate date, isbn varchar2(50), remark varchar2(500)
);
create table if not exists express (
  id number(10) primary key,
  name varchar2(100),
  phone varchar2(50)
);
create table if not exists p_lib_express (
  libcode varchar2(20), type number(2), express_id number(10), books_count number(5), delivery_fee number(10,2),
  error_prompt_email varchar2(200), nopayday number(5), loanbook_address varchar2(500), returnbook_address varchar2(500)
);
create table if not exists express_config (
  libcode varchar2(20), express_id number(10), type number(2), books_count number(5), delivery_fee number(10,2)
);

-- reservation limits by location, location groups
create table if not exists forbid_reserve_curlocal (
  localcode varchar2(50),
  libcode varchar2(20)
);
create table if not exists localgroup (
  groupid number(10) primary key,
  name varchar2(200),
  locals varchar2(2000)
);

-- registrations paid through xmapp, managed cards
create sequence if not exists xmapp_register_info_seq start with 1;
create table if not exists xmapp_register_info (
  id number(12) primary key,
  orderno varchar2(64), remark varchar2(500), addorupdateflag number(2), haspay number(2) default 0, rdname varchar2(100),
  rdphone varchar2(50), rdid varchar2(50), mchntorderno varchar2(64), payscene varchar2(50), rdcentify varchar2(50),
  rdtype varchar2(20), deposit varchar2(20), rdaddress varchar2(500), createtime date default sysdate, updatetime date default sysdate
);
create table if not exists rd_cardinfo_manage (
  cardid varchar2(100) primary key,
  rdcertify varchar2(50),
  isauth number(2),
  cardstate number(2),
  duetime timestamp,
  createtime timestamp default sysdate
);

-- vendors, serial batches and titles, publishers
create table if not exists p_serbatch (
  batchno varchar2(50) primary key, type number(2), sign number(2) default 0, libcode varchar2(20), vendorno varchar2(50),
  budgetno varchar2(50), memoinfo varchar2(500), createdate timestamp default sysdate, createman varchar2(50)
);
create table if not exists ser_vendor (
  recno number(12) primary key, batchno varchar2(50), vendorno varchar2(50), title varchar2(500), issn varchar2(50),
  publisher varchar2(200), price varchar2(50), frequency varchar2(20), classno varchar2(50)
);
create table if not exists p_vendor (
  vendorno varchar2(50) primary key, name varchar2(200), libcode varchar2(20)
);
create table if not exists p_publisher (
  name varchar2(200), isbn_prefix varchar2(50), address varchar2(500)
);

-- serial check-in, subject categories, readers' shortcut menus (also the MyBatis-Plus tables of RdNavigate(Manage))
create table if not exists ser_check (
  checkrecno number(12) primary key, seqnum number(12,2), orderrecno number(12), checktype number(2), bookrecno number(12),
  volrecno number(12), regyear varchar2(10), libcode varchar2(20), vendorno varchar2(50), orderno varchar2(50),
  batchno varchar2(50), regstate number(2), currency varchar2(10), curprice number(10,2), singleprice number(10,2),
  ordernum number(5), copies number(5), "YEAR" varchar2(10), vol varchar2(20), serno varchar2(20), nosum varchar2(20),
  liblocal varchar2(50), volnum number(5), memoinfo varchar2(500), finsource varchar2(50), regdate date default sysdate
);
create table if not exists book_dw_category (
  id number(12) primary key, name varchar2(200), parentid number(12), libcode varchar2(20), showorder number(5),
  categorydesc varchar2(500)
);
create table if not exists rd_navigate_manage (
  id number(10) generated by default as identity primary key, name varchar2(100), i18key varchar2(100), link varchar2(500),
  icon varchar2(200), show_order number(5), update_time date default sysdate
);
create table if not exists rd_navigate (
  id number(10) generated by default as identity primary key, rdid varchar2(50), navigateid number(10), show_order number(5),
  update_time date default sysdate
);

-- government service items (AHItemJob)
create table if not exists ah_item (
  createtime date default sysdate,
  status varchar2(2) default '0',
  unid varchar2(500),
  projid varchar2(500),
  belongsystem varchar2(500),
  result varchar2(500),
  apas_info_xml clob,
  projpwd varchar2(500),
  servicecode varchar2(500),
  serviceversion varchar2(500),
  servicename varchar2(500),
  projectname varchar2(500),
  infotype varchar2(500),
  infotype_code varchar2(500),
  is_multi varchar2(500),
  multi_id varchar2(500),
  applyname varchar2(500),
  apply_cardtype varchar2(500),
  apply_cardnumber varchar2(500),
  contactman varchar2(500),
  contactman_cardtype varchar2(500),
  contactman_cardnumber varchar2(500),
  telphone varchar2(500),
  postcode varchar2(500),
  address varchar2(500),
  legalman varchar2(500),
  deptid varchar2(500),
  deptname varchar2(500),
  receive_useid varchar2(500),
  receive_name varchar2(500),
  applyfrom varchar2(500),
  addtype varchar2(500),
  handlestate varchar2(500),
  belongto varchar2(500),
  areacode varchar2(500),
  datastate varchar2(500),
  sbkh varchar2(500)
);
create table if not exists book_new (
  id number(12) primary key, cataname varchar2(200), bookrecno number(12), title varchar2(500), author varchar2(500),
  isbn varchar2(50), publisher varchar2(200), regdate date default sysdate
);
create sequence if not exists mtc_wxmsg_logcir_seq start with 1;
create table if not exists mtc_wxmsg_logcir (
  id number(12) primary key, type varchar2(50), remark varchar2(500), rdid varchar2(50), barcode varchar2(50),
  appid varchar2(100), bookrecno varchar2(50), create_time date default sysdate, openid varchar2(100), tranid varchar2(100)
);
create table if not exists weixin_auto_reply_rule (
  id number(10) primary key, rule_name varchar2(200), msg_type number(2), keyword varchar2(200), reply_text varchar2(4000),
  reply_text_pic_title varchar2(500), reply_text_pic_cover_url varchar2(500), reply_text_pic_url varchar2(500),
  reply_text_pic_content clob, create_time date default sysdate, last_modify_time date default sysdate,
  create_user varchar2(50), libcode varchar2(20), power varchar2(50)
);

-- biblios: the columns of the Biblios entity (MyBatis-Plus) missing from circulation-schema.sql
alter table biblios add column if not exists marccontent clob;
alter table biblios add column if not exists bibstate number(2);
alter table biblios add column if not exists productmodel varchar2(200);
alter table biblios add column if not exists toybrand varchar2(200);
-- resource showcases (MyBatis-Plus entity ResourceMsgShow)
create table if not exists resource_msg_show (
  id number(12) generated by default as identity primary key,
  categor varchar2(100),
  img_url varchar2(500),
  update_time date default sysdate
);

-- postal-loan order remarks and fees, monthly best sellers from the big-data service
alter table express_order add column if not exists remark varchar2(2000);
create sequence if not exists m_finance_orderdeail_seq start with 1;
create table if not exists m_finance_orderdeail (
  id number(12) primary key, fee number(10,2), feetype varchar2(20), order_id varchar2(64), createdate date default sysdate,
  tranid varchar2(64), regtime date default sysdate, freetype number(2)
);
create table if not exists bigdata_hotbook (
  yearmonth_tag varchar2(10), bigdate_regtime date, isbn varchar2(50), title varchar2(500), author varchar2(500),
  publisher varchar2(200), ranking number(5), loancount number(10)
);

-- readers' serial orders, branch host addresses, uploaded pictures (as FaqImageDAOImpl)
create table if not exists ser_reader_order (
  orderno varchar2(64) primary key, rdid varchar2(50), rdname varchar2(100), rdphone varchar2(50), createman varchar2(50),
  createtime date default sysdate, state number(2) default 0
);
create table if not exists lib_local_navigator (
  id number(10) primary key, libcode varchar2(20), localcode varchar2(50), httpurl varchar2(500)
);
create sequence if not exists opac_faq_image_seq start with 1;
create table if not exists opac_faq_image (
  id number(10) primary key,
  image blob,
  create_time date default sysdate
);


-- tables of the MyBatis-Plus entities whose BaseMapper methods the services call
-- MyBatis-Plus entity PushBookBeforedue
create table if not exists push_book_beforedue (
  id number(19) primary key,
  rdid varchar2(500),
  rdlib varchar2(500),
  userid varchar2(500),
  userlib varchar2(500),
  barno number(19),
  barcode varchar2(500),
  bookrecno number(19),
  title varchar2(500),
  regtime date,
  loan_time date,
  return_time date,
  due_day number(10),
  status number(10),
  op_time date,
  version number(10),
  remark varchar2(500),
  job_type varchar2(500)
);
-- MyBatis-Plus entity PushCirculationNotice
create table if not exists push_circulation_notice (
  id number(19) generated by default as identity primary key,
  rdid varchar2(500),
  rdlib varchar2(500),
  userid varchar2(500),
  userlib varchar2(500),
  barno number(19),
  barcode varchar2(500),
  bookrecno number(19),
  title varchar2(500),
  logtype varchar2(500),
  regtime date,
  loan_time date,
  return_time date,
  status number(10),
  op_time date,
  remark varchar2(500),
  version number(10),
  job_type varchar2(500)
);
-- MyBatis-Plus entity LibEnquirie
create table if not exists lib_enquirie (
  id number(19) generated by default as identity primary key,
  libcode varchar2(500),
  tenant varchar2(500),
  enquirie number(10),
  with_child_library varchar2(500),
  localcode varchar2(500),
  update_time date
);
-- MyBatis-Plus entity ShelfPosition
create table if not exists shelf_position (
  id number(19) generated by default as identity primary key,
  curlocal varchar2(500),
  show_order number(10),
  update_time date
);
-- MyBatis-Plus entity BookMeta
create table if not exists book_meta (
  recno number(19) primary key,
  bookrecno number(19),
  title varchar2(500),
  dcdate varchar2(500),
  creator varchar2(500),
  subject varchar2(500),
  publisher varchar2(500),
  type varchar2(500),
  description varchar2(4000),
  contributor varchar2(500),
  format varchar2(500),
  source varchar2(500),
  rights varchar2(500),
  identifier varchar2(500),
  language varchar2(500),
  relation varchar2(500),
  coverage varchar2(500),
  vendorno varchar2(500),
  orglib varchar2(500),
  openurl varchar2(500),
  pdfaddress varchar2(500),
  isonline number(10),
  weburl varchar2(500),
  mobileurl varchar2(500),
  ceateuser varchar2(500),
  ceatedate date,
  updateuser varchar2(500),
  updatedate date,
  copies number(10),
  showcount number(19),
  webcount number(19),
  mobiecount number(19),
  attachmentpath varchar2(500)
);
-- MyBatis-Plus entity Prelendbookshelf
create table if not exists prelendbookshelf (
  id number(10) generated by default as identity primary key,
  rdid varchar2(500),
  bookrecno number(19),
  libcode varchar2(500),
  update_time date
);
-- p_integral (MyBatis-Plus entity PIntegral): columns missing from circulation-schema.sql
alter table p_integral add column if not exists libcode varchar2(500);
alter table p_integral add column if not exists state number(10);
alter table p_integral add column if not exists original_scores number(19);
alter table p_integral add column if not exists freeze_scores number(19);
alter table p_integral add column if not exists freeze_days_scores number(19);
alter table p_integral add column if not exists loan_scores number(19);
alter table p_integral add column if not exists loan_limit_scores number(19);
alter table p_integral add column if not exists loan_add_scores_type number(10);
alter table p_integral add column if not exists overdue_scores number(19);
alter table p_integral add column if not exists overdue_limit_scores number(19);
alter table p_integral add column if not exists lost_scores number(19);
alter table p_integral add column if not exists damage_scores number(19);
alter table p_integral add column if not exists freeze_days number(19);
alter table p_integral add column if not exists overdue_scores_type number(10);
alter table p_integral add column if not exists overdue_copy_scores number(10);
alter table p_integral add column if not exists loan_month_max_score number(19);
alter table p_integral add column if not exists lost_card_scores number(19);
alter table p_integral add column if not exists is_open_rdtype number(10);
alter table p_integral add column if not exists is_exchange_arrearage number(10);
alter table p_integral add column if not exists exchange_money number(12,2);
alter table p_integral add column if not exists unlock_original_scores number(19);
alter table p_integral add column if not exists is_home_show number(10);
alter table p_integral add column if not exists home_show_order number(19);
alter table p_integral add column if not exists reading_sign_scores number(19);
alter table p_integral add column if not exists reading_sign_limit_scores number(19);
alter table p_integral add column if not exists return_on_time_scores number(19);
alter table p_integral add column if not exists renew_scores number(19);
alter table p_integral add column if not exists unlock_scores number(19);
alter table p_integral add column if not exists is_open_worksite number(10);
alter table p_integral add column if not exists unfreeze_type number(10);
alter table p_integral add column if not exists is_overdue_freeze number(10);
alter table p_integral add column if not exists overdue_freeze_days number(19);
alter table p_integral add column if not exists overdue_copy_freeze_days number(19);
alter table p_integral add column if not exists overdue_max_freeze_days number(19);
alter table p_integral add column if not exists overdue_limit_freeze_days number(19);
alter table p_integral add column if not exists overdue_max_scores number(19);
alter table p_integral add column if not exists date_act_max_score number(19);
alter table p_integral add column if not exists date_sign_score number(19);
alter table p_integral add column if not exists date_sign_times number(19);
alter table p_integral add column if not exists serious_damage_scores number(19);
alter table p_integral add column if not exists is_date_sign_increase number(10);
alter table p_integral add column if not exists res_not_get_scores number(19);
alter table p_integral add column if not exists year_add_score number(19);
alter table p_integral add column if not exists date_share_score number(19);
alter table p_integral add column if not exists share_view_score number(19);
alter table p_integral add column if not exists share_view_max_score number(19);
alter table p_integral add column if not exists reading_sign_month_scores number(19);
alter table p_integral add column if not exists is_auto_rdtype number(10);
alter table p_integral add column if not exists birthday_times number(19);
alter table p_integral add column if not exists out_lend_times number(19);
alter table p_integral add column if not exists is_zero_delay_freezing number(10);
alter table p_integral add column if not exists ex_freeze_score number(19);
alter table p_integral add column if not exists is_loan_limit_local number(10);
alter table p_integral add column if not exists loss_book_score number(19);
alter table p_integral add column if not exists is_rank_group number(10);
alter table p_integral add column if not exists freeze_period_type number(10);
alter table p_integral add column if not exists rdscore_login_limit_ip varchar2(500);
alter table p_integral add column if not exists loan_back_limit_scores number(19);
alter table p_integral add column if not exists loan_back_month_limit_scores number(19);
alter table p_integral add column if not exists overdue_month_limit_scores number(19);
alter table p_integral add column if not exists birth_add_type number(10);
-- MyBatis-Plus entity LogMethodReq
create table if not exists log_method_req (
  id varchar2(500) primary key,
  pid varchar2(500),
  url varchar2(500),
  method varchar2(500),
  header varchar2(4000),
  param varchar2(4000),
  result varchar2(4000),
  remark varchar2(500),
  regtime date,
  timecost number(19)
);

-- government service items (Hubei platform, JsonHBLibController)
create table if not exists hb_item (
  bsnum varchar2(100), qhdm varchar2(50), blr varchar2(100), jgdm varchar2(50), jgmc varchar2(200), slsj varchar2(50),
  blrbm varchar2(100), slzt varchar2(50), flag varchar2(20), slyj varchar2(2000), bljg varchar2(2000),
  status varchar2(2) default '0', createtime date default sysdate
);

-- bibliographic types read by BooktypeDAOImpl (book pages)
create table if not exists p_booktype (
  typeno number(3) primary key,
  typename varchar2(100)
);

-- svc-order: payment orders (FinanceDAOImpl/OrderDAOImpl/OrderServiceImpl) and WeChat bindings (WeixinReaderDAOImpl)
create table if not exists m_finance_order (
  id varchar2(64) primary key, create_man varchar2(50), state number(2) default 0, createdate date default sysdate,
  fee number(10,2), refer varchar2(200), type varchar2(10), libcode varchar2(50), openid varchar2(100),
  duetime date, transaction_id varchar2(100)
);
create table if not exists weixin_reader (
  weixin_id varchar2(100), rdid varchar2(50), reg_time date, last_modify_time date, flag number(1),
  data1 varchar2(200), data2 varchar2(200), data3 varchar2(200), data4 varchar2(200), libcode varchar2(50), wxaccount varchar2(100)
);
create table if not exists weixin_subscribe (
  weixin_id varchar2(100), wxaccount varchar2(100), libcode varchar2(50), flag number(2), end_time date
);
-- svc-book: custom notices, current contents / RSS cache, related subjects (CustomNoticeDAOImpl, CurrentContentDAOImpl, BibliosDAOImpl)
create sequence if not exists custom_notice_seq start with 1;
create table if not exists custom_notice (
  id number(12) primary key, title varchar2(500), content clob, publish_date timestamp,
  author varchar2(200), catalogueId number(12)
);
create sequence if not exists c_notice_catalogue_seq start with 1;
create table if not exists c_notice_catalogue (
  id number(12) primary key, name varchar2(200), show_order number(6), describe varchar2(1000)
);
create sequence if not exists current_content_seq start with 1;
create table if not exists current_content (
  id number(12) primary key, parentid number(12), title varchar2(500), url varchar2(1000)
);
create sequence if not exists rss_data_seq start with 1;
create table if not exists rss_data (
  id number(12) primary key, url varchar2(1000), json_rss_data clob, last_update_time date
);
create table if not exists subject (
  classno varchar2(100), subject varchar2(500)
);
-- marcUtil reads marccontent with getObject and casts it to String (Oracle LONG): a character column, not a CLOB
alter table biblios alter column marccontent set data type varchar2(1000000);
create table if not exists page_clicks (
  bookrecno number(12), clickcount number(10), page varchar2(200), date_year number(4), date_month number(2),
  date_day number(2), classno varchar2(100), booktype number(3), rdid varchar2(50)
);
create table if not exists ebook (
  bookrecno number(12), dcurl varchar2(1000)
);
-- opac-rest: reader rows as ReaderInfoDaoImpl reads them (photo length via Oracle's dbms_lob, the five reader sort lists)
alter table reader add column if not exists rdphoto blob;
create schema if not exists dbms_lob;
create alias if not exists dbms_lob.getlength as 'Long getlength(java.sql.Blob b) throws java.sql.SQLException { return b == null ? null : b.length(); }';
create table if not exists rdsort1 (rdsort1 varchar2(100));
create table if not exists rdsort2 (rdsort2 varchar2(100));
create table if not exists rdsort3 (rdsort3 varchar2(100));
create table if not exists rdsort4 (rdsort4 varchar2(100));
create table if not exists rdsort5 (rdsort5 varchar2(100));
-- svc-reader: FzAuthCodeDAOImpl
create table if not exists fz_authcode (rdid varchar2(50), payto varchar2(100), authcode varchar2(200), ydate varchar2(20));
-- svc-reader: ReaderDAOImpl.isAllowReportLoss (online card loss report allowed per library)
alter table p_libpara add column if not exists isreportloss number(1);
-- coordinator: columns the reader notices and location lists read; the Groovy scripts DynamicDeployBean loads
alter table reader add column if not exists receiveMobileNotifies number(1) default 0;
alter table p_local add column if not exists show_order number(10);
create sequence if not exists dynamic_script_seq start with 1;
create table if not exists dynamic_script (
  id number(12) primary key, script_name varchar2(200) unique, script_source clob, last_updated timestamp
);

-- main: the admin list pages (FAQ, FAQ images, mobile number areas, WeChat raffles)
create sequence if not exists opac_faq_seq start with 1;
create table if not exists opac_faq (
  id number(10) primary key, title varchar2(500), content clob, create_time date, last_modified_time date,
  status number(2), show_order number(10)
);
create sequence if not exists opac_faq_image_seq start with 1;
create table if not exists opac_faq_image (id number(10) primary key, image blob, create_time date);
create table if not exists t_mobilearea (
  id number(10) primary key, province varchar2(100), cityname varchar2(100), minpre varchar2(20), maxpre varchar2(20),
  createtime date, updatetime date, state number(2)
);
create sequence if not exists weixin_raffle_seq start with 1;
create table if not exists weixin_raffle (
  id number(10) primary key, name varchar2(200), totalTimesInEach number(10), totalTimesInEachEveryday number(10),
  maxCountEveryDay number(10), firstPrize varchar2(200), firstPrizeTotal number(10), firstPrizeRate number(10),
  secondPrize varchar2(200), secondPrizeTotal number(10), secondPrizeRate number(10), thirdPrize varchar2(200),
  thirdPrizeTotal number(10), thirdPrizeRate number(10), regtime date, duetime date, startTime date, endTime date,
  flag varchar2(2), type varchar2(20), recommendStartTime date, recommendEndTime date
);
create sequence if not exists weixin_raffle_rdid_seq start with 1;
create table if not exists weixin_raffle_rdid (
  id number(10) primary key, rdid varchar2(50), weixinId varchar2(100), mobilePhone varchar2(30), name varchar2(100),
  raffleId number(10), rank number(5), prize varchar2(200), regTime date
);
-- main: tables and columns the ranking, new-arrival, shelf, subject, ISBN, express, alipay and reader-type paths read
create sequence if not exists rankexception_seq start with 1;
create table if not exists rankexception (id number(12) primary key, bookrecno number(12), type varchar2(10));
create table if not exists catalog_new (cataname varchar2(200) primary key, createdate date default sysdate);
alter table book_new add column if not exists issn varchar2(50);
alter table book_new add column if not exists pubdate varchar2(50);
alter table book_new add column if not exists subject varchar2(500);
alter table book_new add column if not exists booktype number(5);
create table if not exists hold_shelf_info (szlibcd varchar2(20), szbookcaseno varchar2(50), szcasenotrans varchar2(200));
create table if not exists book_xueke_category (
  id number(10) primary key, parentid number(10) default 0, name varchar2(200), categorydesc varchar2(500),
  showorder number(10), libcode varchar2(20)
);
create table if not exists bib_isbnidx (bookrecno number(12), isbn varchar2(50));
alter table express add column if not exists website varchar2(200);
create table if not exists alipay_cir (
  id varchar2(64) primary key, trade_no varchar2(64), gmt_payment varchar2(50), buyer_email varchar2(100), state varchar2(5),
  name varchar2(100), certify varchar2(50), depoist varchar2(20), remark varchar2(500), rdid varchar2(50),
  newRdType varchar2(20), regtime timestamp default sysdate
);
alter table p_rctype add column if not exists maxresnum number(10);
alter table p_rctype add column if not exists resreturndate number(5);
alter table p_rctype add column if not exists prelendsign number(2) default 0;
alter table p_rctype add column if not exists ressign number(2) default 0;
alter table p_rctype add column if not exists is_can_add_reader number(2) default 0;
alter table p_rctype add column if not exists rctypes varchar2(200);
alter table p_rctype add column if not exists bookCanloan_opac number(2) default 0;
alter table p_rctype add column if not exists seriesCanloan_opac number(2) default 0;
alter table p_rctype add column if not exists cdCanloan_opac number(2) default 0;
-- opac-search: what the Solr indexer (solr/dao BibliosDAO, MarcIndexParamDAO) reads
alter table biblios add column if not exists libcode varchar2(20);
alter table biblios add column if not exists isdcsource number(2);
create table if not exists p_marc (
  marcname varchar2(20), booktype number(10), language varchar2(20), titidx varchar2(100), autidx varchar2(100),
  claidx varchar2(100), ctrlidx varchar2(100), isbnidx varchar2(100), ordidx varchar2(100), pubidx varchar2(100),
  subidx varchar2(100), uniidx varchar2(100)
);
-- opac-jobs2: WeChat accounts and SMTP server the notice jobs read, the columns of the recommendation-arrival notice
create table if not exists weixin_config (
  account varchar2(100), appid varchar2(100), libcode varchar2(50), libname varchar2(200), passwd varchar2(200),
  reservationTemplate varchar2(100), buforeDueTemplate varchar2(100), flag varchar2(10), consulttemplate varchar2(100),
  paykey varchar2(200), mchid varchar2(100), reservationtemplatealipay varchar2(100), buforeduetemplatealipay varchar2(100),
  sendHour varchar2(200), token varchar2(200), uwid varchar2(100), uPwd varchar2(100), borrowUrl varchar2(500),
  bookUrl varchar2(500), borrowRemark varchar2(500), bookRemark varchar2(500), regman varchar2(50),
  loanTemplate varchar2(100), periodValidityDays varchar2(50), periodValidityTypes varchar2(50),
  periodValidityTemplate varchar2(100), prelendTemplate varchar2(100), bookOverdueReminderTemplate varchar2(100),
  bookReturnTemplate varchar2(100), selectLoanTemplate varchar2(10), selectBeforeDueTemplate varchar2(10),
  selectReservationTemplate varchar2(10)
);
create table if not exists smtpserver (
  smtpserver varchar2(200), sendport varchar2(10), pop3server varchar2(200), userid varchar2(200), password varchar2(200),
  auth number(1), defvalue number(1), description varchar2(500)
);
alter table holding add column if not exists datasource number(2);
alter table book_commend add column if not exists processtime date;
-- main: the library parameters the holdings, reservation, loan and express paths read; locations closed to reservation
alter table p_libpara add column if not exists barcodeurl varchar2(500);
alter table p_libpara add column if not exists forbiddenrdtype varchar2(200);
alter table p_libpara add column if not exists islocalgroupnotprelend number(1) default 0;
alter table p_libpara add column if not exists noloanlocal varchar2(200);
alter table p_libpara add column if not exists resdistbycallno varchar2(10);
alter table p_libpara add column if not exists iswebregister number(1) default 0;
alter table p_libpara add column if not exists returnbook_address varchar2(500);
alter table p_libpara add column if not exists expressbooks_enabletime varchar2(50);
alter table p_libpara add column if not exists expressbooks_rdtype varchar2(200);
alter table p_libpara add column if not exists expressbooks_bctype varchar2(200);
alter table p_libpara add column if not exists expressbooks_local varchar2(200);
alter table p_libpara add column if not exists is_allow_expressbooks number(1) default 0;
alter table p_libpara add column if not exists expressbooks_defaultnum number(5);
alter table p_libpara add column if not exists is_allow_expressloan number(1) default 0;
alter table p_libpara add column if not exists expressloan_defaultnum number(5);
alter table p_libpara add column if not exists expressloan_rdtype varchar2(200);
alter table p_libpara add column if not exists expressloan_bctype varchar2(200);
alter table p_libpara add column if not exists expressloan_local varchar2(200);
alter table p_libpara add column if not exists loanbook_address varchar2(500);
create table if not exists forbidreservelocal (localcode varchar2(20) primary key);
alter table p_libcode add column if not exists deferdate number(5) default 0;
-- opac-schema: the tables, columns and sequences the JdbcTemplate SQL of the DAOs names (Java SQL as written is the
-- authority; the columns are those the statements and the row mappers read, typed as the mappers read them)
-- circulation: columns of 009's tables the OPAC's own SQL reads and writes
alter table log_cir add column if not exists data5 varchar2(200);
alter table cir_fin add column if not exists orderno varchar2(100);
alter table reader add column if not exists notgetbooknum number(5) default 0;
alter table reader add column if not exists notgetresbooknum number(5) default 0;
alter table reader add column if not exists isregistertofslib varchar2(2);
alter table reader_cardinfo add column if not exists isusable number(1) default 1;
alter table reader_cardinfo add column if not exists lastusedtime date;
alter table reader_cardinfo add column if not exists totalofused number(10) default 0;
alter table reader_cardinfo add column if not exists type varchar2(20);
alter table p_rctype add column if not exists borrowmoney number(10,2) default 0;
alter table p_rctype add column if not exists cancelresnum number(5) default 0;
alter table p_rctype add column if not exists cancelprelendnum number(5) default 0;
alter table p_rctype add column if not exists iscommunitychildcard number(1) default 0;
alter table p_rctype add column if not exists isoverdateborrow number(1) default 0;
alter table p_rctype add column if not exists isoverdaterenew number(1) default 0;
alter table p_rctype add column if not exists overdateborrow number(1) default 0;
alter table p_libcode add column if not exists booklocalcanrenew varchar2(500);
alter table p_libcode add column if not exists libsendbooksign number(1) default 0;
alter table p_libcode add column if not exists sendbooksign number(1) default 0;
alter table p_libcode add column if not exists prelendgetbook number(1) default 0;
alter table p_libcode add column if not exists prelendwholesign number(1) default 0;
alter table p_libcode add column if not exists resservice number(1) default 0;
alter table p_libcode add column if not exists orgcode varchar2(50);
alter table p_libpara add column if not exists isautocreaterdid number(1) default 0;
alter table p_libpara add column if not exists startrdid varchar2(50);
alter table p_libpara add column if not exists startrdid_hand varchar2(50);
alter table p_libpara add column if not exists endrdid varchar2(50);
alter table p_libpara add column if not exists endrdid_hand varchar2(50);
alter table p_serloan add column if not exists borrowdate number(5);
alter table p_serloan add column if not exists renewnum number(5);
alter table p_serloan add column if not exists renew_type number(2);
alter table p_serloan add column if not exists spdesc varchar2(200);
alter table p_serloan add column if not exists rdtype varchar2(20);
alter table p_cluster_libcode add column if not exists name varchar2(200);
alter table p_cluster_libcode add column if not exists simplename varchar2(100);
alter table p_booktype add column if not exists icon blob;
alter table b_s_cover add column if not exists cover blob;
alter table ser_loanwork add column if not exists recno number(12);
alter table biblios_tags add column if not exists recno number(12);
alter table ser_vendor add column if not exists isbn varchar2(50);
alter table book_vendor add column if not exists bookrecno number(12);
alter table book_vendor add column if not exists marccontent varchar2(32000);
alter table book_vendor add column if not exists marcformat varchar2(20);
alter table book_vendor add column if not exists libholdcount number(10);
alter table book_vendor add column if not exists libordercount number(10);
alter table express_order add column if not exists score number(3);
alter table express_order add column if not exists sf_response varchar2(4000);
alter table express_order add column if not exists station varchar2(200);
create sequence if not exists biblios_sq start with 1000;
create sequence if not exists biblios_tags_sq start with 1;
create sequence if not exists book_vendor_sq start with 1000;
create sequence if not exists ser_vendor_sq start with 1000;
create sequence if not exists middles_sq start with 1000;
create sequence if not exists holding_sq start with 1000;
create sequence if not exists book_commend_seq start with 1000;
create sequence if not exists zj_tmprdid_sq start with 1;
create sequence if not exists t_mobilearea_seq start with 1000;
create table if not exists library_config (
  id number(10) primary key, isencrypt number(1) default 0, oppwdencrypttype varchar2(20), isrdinfoencrypt number(1) default 0,
  rdencrypttype varchar2(20), rdencryptkey varchar2(200), sm4encryptkey varchar2(200), avoidoverafterdate number(1) default 0,
  isallowlibresallot number(1) default 0, isautobacklib number(1) default 0
);
create table if not exists log_cirtype (logtype varchar2(20) primary key, typename varchar2(200));
create table if not exists overdate_fin (rdid varchar2(50), fee number(10,2), paysign number(1) default 0);
create table if not exists underlease_history (
  id number(12), from_rdid varchar2(50), to_rdid varchar2(50), from_rdtype varchar2(20), to_rdtype varchar2(20), duetime date,
  num number(5), bookrecno number(12), barcode varchar2(50)
);
create sequence if not exists violation_records_seq start with 1;
create table if not exists violation_records (
  id number(12) primary key, rdid varchar2(50), libcode varchar2(20), code varchar2(20), remark varchar2(500), createtime date
);
create table if not exists loan_work_ebook (
  bookrecno number(12), rdid varchar2(50), ebookid varchar2(100), loancount number(5) default 0, loandate timestamp, returndate timestamp
);
create table if not exists p_elereading (rdid varchar2(50), states number(2) default 0);
-- readers: check of online registrations, security questions, FZ platform binding, registration confirmations
create table if not exists reader_check (
  rdcertify varchar2(50), checkstate number(2), reglib varchar2(20), regtime date, checktime date, checker varchar2(50), content varchar2(2000)
);
create sequence if not exists reader_questions_sq start with 1;
create table if not exists reader_questions (
  recno number(12) primary key, rdid varchar2(50), question1 varchar2(500), answer1 varchar2(500), question2 varchar2(500), answer2 varchar2(500)
);
create table if not exists rd_fzbinding (rdid varchar2(50), rdcertify varchar2(50));
create table if not exists rd_fzauthcode (mobile varchar2(50), userplatauthcode varchar2(200));
create table if not exists opac_register_confirm (
  id number(10) primary key, parentid number(10) default 0, is_show_checkbox number(1) default 0, content varchar2(4000), show_order number(5) default 0
);
create table if not exists migrant_worker (name varchar2(100), idnumber varchar2(50));
create table if not exists native_phone (phone varchar2(50));
-- operators: roles and competences
create sequence if not exists p_operator_sq start with 1000;
alter table p_operator add column if not exists rdphototimeout number(10,1);
alter table p_operator add column if not exists style varchar2(50);
alter table p_operator add column if not exists sign number(1);
alter table p_operator add column if not exists isshowworksite number(1);
create table if not exists p_op_compets (operatorrecno number(12), competno varchar2(20));
create table if not exists p_op_roles (operatorrecno number(12), roleno varchar2(20));
-- OPAC settings, per-IP libraries, page layouts, resource links, log of vendor changes
create table if not exists opac_settings (
  prop_name varchar2(100) primary key, prop_value varchar2(4000), introduction varchar2(1000), show_order number(10) default 0
);
create sequence if not exists opac_syslib_seq start with 1;
create table if not exists opac_syslib (
  id number(10) primary key, ipaddress varchar2(100), libcode varchar2(20), localcode varchar2(50), create_time timestamp, last_modified_time timestamp
);
create sequence if not exists opac_config_seq start with 1;
create table if not exists opac_config (id number(12) primary key, rdid varchar2(50), layout_config varchar2(4000));
create table if not exists resource_link (
  recno number(12) primary key, link_name varchar2(200), link_desc varchar2(1000), link_url varchar2(1000), link_image blob,
  show_image number(1) default 0, search_mod number(1) default 0, is_remove_xg number(1) default 0, show_order number(5) default 0,
  is_encode number(1) default 0, charset varchar2(50)
);
create table if not exists log_vendor (
  logtype varchar2(20), libcode varchar2(20), ipaddr varchar2(50), tablename varchar2(100), vendorno varchar2(50), regtime timestamp default sysdate,
  data1 number(12), data2 varchar2(200), data3 varchar2(200), data4 varchar2(200)
);
-- catalogue: index tables the MARC utility writes and the indexer reads, acquisitions and serial logs, orders, categories
create table if not exists bib_autidx (bookrecno number(12), marcformat varchar2(20), booktype number(3), fieldtype varchar2(20), author varchar2(1000));
create table if not exists bib_claidx (bookrecno number(12), marcformat varchar2(20), booktype number(3), fieldtype varchar2(20), classno varchar2(200));
create table if not exists bib_ctrlidx (bookrecno number(12), marcformat varchar2(20), booktype number(3), fieldtype varchar2(20), ctrlno varchar2(200));
create table if not exists bib_ordidx (bookrecno number(12), marcformat varchar2(20), booktype number(3), fieldtype varchar2(20), orderno varchar2(200));
create table if not exists bib_pubidx (bookrecno number(12), marcformat varchar2(20), booktype number(3), fieldtype varchar2(20), publisher varchar2(500));
create table if not exists bib_subidx (bookrecno number(12), marcformat varchar2(20), booktype number(3), fieldtype varchar2(20), subject varchar2(1000));
create table if not exists bib_titidx (bookrecno number(12), marcformat varchar2(20), booktype number(3), fieldtype varchar2(20), title varchar2(1000));
create table if not exists bib_uniidx (bookrecno number(12), marcformat varchar2(20), booktype number(3), fieldtype varchar2(20), unionno varchar2(200));
alter table bib_isbnidx add column if not exists marcformat varchar2(20);
alter table bib_isbnidx add column if not exists booktype number(3);
alter table bib_isbnidx add column if not exists fieldtype varchar2(20);
create table if not exists mid_isbnidx (bookrecno number(12), marcformat varchar2(20), booktype number(3), fieldtype varchar2(20), isbn varchar2(100));
create table if not exists middles (
  bookrecno number(12) primary key, marccontent varchar2(32000), marcformat varchar2(20), booktype number(3), entryman varchar2(50),
  title varchar2(1000), author varchar2(1000), isbn varchar2(100), publisher varchar2(500), pubdate varchar2(50), classno varchar2(200)
);
create table if not exists p_m_unifield (marcname varchar2(20), booktype number(3), name varchar2(100), idx varchar2(100), "VALUE" varchar2(200));
create table if not exists p_version (version number(5), subversion number(5), updversion number(5));
create table if not exists log_acq (logtype varchar2(20), libcode varchar2(20), userid varchar2(50), regtime timestamp default sysdate, data1 varchar2(200));
create table if not exists log_ser (logtype varchar2(20), libcode varchar2(20), userid varchar2(50), regtime timestamp default sysdate, data1 varchar2(200));
create table if not exists bookrecnosign (libcode varchar2(20), oldbookrecno number(12), newbookrecno number(12));
create table if not exists book_order (
  recno number(12) primary key, bookrecno number(12), libcode varchar2(20), copies number(5), price number(10,2), ordertime date,
  volinfo varchar2(200), ordertype number(2)
);
create table if not exists book_check (recno number(12) primary key, bookrecno number(12), orderrecno number(12));
create table if not exists ser_order (
  orderrecno number(12) primary key, ordertype number(2), bookrecno number(12), libcode varchar2(20), ordyear varchar2(10),
  vendorno varchar2(50), orderno varchar2(50), batchno varchar2(50), currency varchar2(20), curprice number(10,2),
  singleprice number(10,2), wholeprice number(10,2), cyclecode varchar2(20), seriesnum number(5), copies number(5),
  local varchar2(50), memoinfo varchar2(500), finsource varchar2(50), booksource varchar2(50), seriestype varchar2(50),
  status number(2), bindinfo varchar2(200), orderman varchar2(50), ordertime date, mediatype varchar2(50), shelfno varchar2(50)
);
create table if not exists ser_bind (
  bookrecno number(12), barcode varchar2(50), libcode varchar2(20), local varchar2(50), cirtype varchar2(20), callno varchar2(100),
  volinfo varchar2(200), bindstat number(2)
);
create table if not exists p_sertype (sertype varchar2(20) primary key, serdesc varchar2(200));
create table if not exists p_cycle (cyclecode varchar2(20) primary key, cyclenum number(5), descripe varchar2(200), serchecksign number(1));
create table if not exists book_stat_category (
  id number(10) primary key, parentid number(10) default 0, name varchar2(100), categorydesc varchar2(500), showorder number(5) default 0,
  libcode varchar2(20) default '999', categorydesc_language varchar2(100)
);
create table if not exists book_sci_category (
  id number(10) primary key, parentid number(10) default 0, name varchar2(100), categorydesc varchar2(500), showorder number(5) default 0,
  libcode varchar2(20) default '999'
);
create table if not exists hot_label_category (hot_label_id number(10), book_class varchar2(100));
create table if not exists hot_lable_name (
  id number(10) primary key, p_id number(10) default 0, name varchar2(200), content varchar2(1000), show_order number(5) default 0
);
create table if not exists integral_act_special (id varchar2(50) primary key, name varchar2(500), act_start_time date, action_site varchar2(500));
-- purchase recommendations: library and reader quotas, recommending readers
create table if not exists lib_recommend_config (libcode varchar2(20), start_time date, end_time date, recommend_num number(5));
create table if not exists reader_recommend_config (rdid varchar2(50) primary key, amount number(10,2) default 0);
create table if not exists recommend_rdid (rdid varchar2(50), regdate date default sysdate);
alter table commend_rdid add column if not exists svrecno number(12);
-- postal loans: fees, complaints, couriers per library, assistant orders, free-delivery rules
create table if not exists expressfee (expressid varchar2(20), type number(2), copies number(5), fee number(10,2));
create sequence if not exists complain_seq start with 1;
create table if not exists complain (
  id number(12) primary key, express_id varchar2(64), complain_man varchar2(50), complain_time timestamp, complain_content varchar2(2000),
  complain_phone varchar2(50), state number(2) default 0, dueman varchar2(50), dueresult varchar2(2000), duetime timestamp
);
create table if not exists p_expressage (
  feeno varchar2(20), libcode varchar2(20), company varchar2(200), fee number(10), address varchar2(500), phone varchar2(50), remark varchar2(500)
);
create sequence if not exists express_order_assistant_seq start with 1;
create table if not exists express_order_assistant (
  id number(12) primary key, tranid varchar2(100), createdate date, rdid varchar2(50), barcode varchar2(50), bookrecno number(12),
  title varchar2(500), memo varchar2(500)
);
create table if not exists express_free_config (express_type number(10), free_num number(5), start_time date, end_time date);
-- toys: opening times, loan rules, reservations, loans, items put up for loan
create table if not exists p_toys_opening_time (
  time_no varchar2(20), type number(2), type_content varchar2(200), libcode varchar2(20), time_content varchar2(200)
);
create table if not exists p_toys_loan (
  rule_no varchar2(20), libcode varchar2(20), daily_lend_times number(5), each_lend_num number(5), each_enter_num number(5),
  damage_magnification number(10,2), lost_magnification number(10,2), is_can_change number(1), is_timeout_can_lend number(1),
  clear_advance_time number(5), is_can_reservations number(1), reservations_times number(5), is_lib_can_reservations number(1),
  is_lib_can_loan number(1), times_lend_limit number(5), holiday_times_limit number(5), advance_res_days number(5)
);
create table if not exists toys_reservation (
  rowid varchar2(36) default random_uuid(), bookrecno number(12), rdlib varchar2(20), notifynum number(5), resdate date,
  canceldate date, duetime date, reslib varchar2(20), rdid varchar2(50), state number(2), resday varchar2(20), res_time varchar2(50),
  barcode varchar2(50)
);
create table if not exists toys_loanwork (
  rdid varchar2(50), bookrecno number(12), toys_times varchar2(50), loan_date date, due_time date, libcode varchar2(20),
  barcode varchar2(50), timesno varchar2(20)
);
create table if not exists toys_up_loan (libcode varchar2(20), barcode varchar2(50), bookrecno number(12), up_man varchar2(50));
-- WeChat / Alipay: Alipay bindings, shelf subscriptions, consultations, call log; keyword subscriptions
create table if not exists alipay_reader (
  weixin_id varchar2(100), rdid varchar2(50), reg_time date, last_modify_time date, flag number(1),
  data1 varchar2(200), data2 varchar2(200), data3 varchar2(200), data4 varchar2(200), libcode varchar2(50), wxaccount varchar2(100)
);
create table if not exists weixin_subscription (rdid varchar2(50), bookshelfno varchar2(50), subscriptiondate date);
create table if not exists weixin_subscription_history (rdid varchar2(50), title varchar2(500), subscriptdate date, bookshelfno varchar2(50));
create table if not exists weixin_consult (
  id number(12) primary key, openid varchar2(100), parent_id number(12) default 0, submit_time date, reply_time date,
  last_reply_time date, need_reply number(1) default 0
);
create table if not exists weixin_call_log (
  weixin_id varchar2(100), rdid varchar2(50), request_type varchar2(50), request_content varchar2(2000), keyword varchar2(200), request_time date
);
create sequence if not exists keyword_subscription_seq start with 1;
create table if not exists keyword_subscription (
  id number(12) primary key, rdid varchar2(50), keyword varchar2(500), searchway varchar2(50), description varchar2(1000), create_time date
);
-- statements built from several literals: rowid of readers waiting for registration and of recommendations,
-- serial vendor titles, WeChat payer, cataloguing control numbers and class counters, card-bound holdings
alter table tmp_reader add column if not exists rowid varchar2(36) default random_uuid();
alter table reader add column if not exists rowid varchar2(36) default random_uuid();
alter table commend add column if not exists rowid varchar2(36) default random_uuid();
alter table ser_vendor add column if not exists bookrecno number(12);
alter table express_order add column if not exists wechatopenid varchar2(100);
create table if not exists p_ctrlno (areano varchar2(20) primary key, curctrlno varchar2(20));
create table if not exists kindno (libcode varchar2(20), marcformat varchar2(20), booktype number(3), classno varchar2(200), kindnum number(10));
create table if not exists holding_cardinfo (barcode varchar2(50), uid number(12));
alter table book_commend add column if not exists fail_message varchar2(500);
alter table ser_vendor add column if not exists author varchar2(500);
-- columns the row mappers of select * statements read: vendor titles, serial check-in, barcode structures
alter table book_vendor add column if not exists attachment varchar2(500);
alter table book_vendor add column if not exists orderfor varchar2(200);
alter table book_vendor add column if not exists booksize varchar2(50);
alter table book_vendor add column if not exists type varchar2(50);
alter table book_vendor add column if not exists unionno varchar2(100);
alter table book_vendor add column if not exists edition varchar2(100);
alter table book_vendor add column if not exists notes varchar2(2000);
alter table book_vendor add column if not exists summary varchar2(4000);
alter table book_vendor add column if not exists orglocals varchar2(500);
alter table book_vendor add column if not exists seriesname varchar2(500);
alter table ser_check add column if not exists bindinfo varchar2(200);
alter table ser_check add column if not exists mergesign number(1) default 0;
alter table ser_check add column if not exists checkdate date;
alter table ser_check add column if not exists intenddate date;
alter table p_barstru add column if not exists id number(10);
-- library parameters ReservationDAOImpl.getColumnValueFromPlibpara reads by name
alter table p_libpara add column if not exists resbycallnoloanall varchar2(10);
alter table p_libpara add column if not exists resappointexcludelocal varchar2(500);
-- holding and vendor-title columns the toy reservation list and the recommendation lists select (SQL built in pieces)
alter table holding add column if not exists eliminate_sign number(1) default 0;
alter table holding add column if not exists booklocation varchar2(200);
alter table holding add column if not exists isattachmentlost number(1) default 0;
alter table holding add column if not exists datatypeid number(5);
alter table holding add column if not exists ser_checkrecno number(12);
alter table holding add column if not exists batchno varchar2(50);
alter table holding add column if not exists acqprice number(10,2);
alter table holding add column if not exists discount number(5,2);
alter table book_vendor add column if not exists issn varchar2(50);
alter table book_vendor add column if not exists frequency varchar2(50);
alter table ser_vendor add column if not exists pubdate varchar2(50);
alter table ser_vendor add column if not exists page varchar2(50);
alter table ser_vendor add column if not exists ordercount number(10);
alter table ser_vendor add column if not exists libordercount number(10);
alter table ser_vendor add column if not exists controlno varchar2(100);
alter table ser_vendor add column if not exists subject varchar2(500);
alter table ser_vendor add column if not exists orderno varchar2(100);
alter table ser_vendor add column if not exists unionno varchar2(100);
-- translated category descriptions (H2 reads the column names value/key/year of the given SQL with NON_KEYWORDS in the URL)
create table if not exists language_key_value ("KEY" varchar2(200), "VALUE" varchar2(1000), language varchar2(20));
alter table rd_navigate_manage add column if not exists status varchar2(2) default '1';
-- opac-soap: holding has no title of its own (HoldingDAOImpl's holding-by-barcode query joins holding and biblios and
-- selects title unqualified, so one of the two may carry it)
alter table holding drop column if exists title;
-- the hold-registration defer days LibcodeDAOImpl reads; auto-reply rule ids from a sequence (Oracle's trigger)
alter table p_libcode add column if not exists hold_reg_deferdate number(5) default 0;
create sequence if not exists weixin_auto_reply_rule_seq start with 1;
alter table weixin_auto_reply_rule alter column id set default weixin_auto_reply_rule_seq.nextval;
alter table weixin_auto_reply_rule alter column id set default on null;
