-- PostgreSQL schema of the 3E main store (007_com). Tables follow the entities' @Table/@PK/@Field names
-- (unquoted, so PostgreSQL folds them to lower case); sequences are the entities' @PK(genMode="seq_*").
-- Tables the DAO SQL reads without an entity, and the views v_baseuser / v_univbaseuser / v_userownbook, follow the entity tables.
CREATE SEQUENCE IF NOT EXISTS seq_achivementid;
CREATE SEQUENCE IF NOT EXISTS seq_areaid;
CREATE SEQUENCE IF NOT EXISTS seq_assigncommid;
CREATE SEQUENCE IF NOT EXISTS seq_assigndetailid;
CREATE SEQUENCE IF NOT EXISTS seq_assignmentid;
CREATE SEQUENCE IF NOT EXISTS seq_badgecaseid;
CREATE SEQUENCE IF NOT EXISTS seq_badgelogid;
CREATE SEQUENCE IF NOT EXISTS seq_classesid;
CREATE SEQUENCE IF NOT EXISTS seq_classmessageid;
CREATE SEQUENCE IF NOT EXISTS seq_connectlogid;
CREATE SEQUENCE IF NOT EXISTS seq_deviceuselogid;
CREATE SEQUENCE IF NOT EXISTS seq_dubuservoice;
CREATE SEQUENCE IF NOT EXISTS seq_examanswerid;
CREATE SEQUENCE IF NOT EXISTS seq_examid;
CREATE SEQUENCE IF NOT EXISTS seq_hearanswerid;
CREATE SEQUENCE IF NOT EXISTS seq_leavemessageid;
CREATE SEQUENCE IF NOT EXISTS seq_lessonpartid;
CREATE SEQUENCE IF NOT EXISTS seq_orderinfoid;
CREATE SEQUENCE IF NOT EXISTS seq_orderowngoodsid;
CREATE SEQUENCE IF NOT EXISTS seq_pointcaseid;
CREATE SEQUENCE IF NOT EXISTS seq_pointlogid;
CREATE SEQUENCE IF NOT EXISTS seq_privatemessageid;
CREATE SEQUENCE IF NOT EXISTS seq_raceid;
CREATE SEQUENCE IF NOT EXISTS seq_racescoreid;
CREATE SEQUENCE IF NOT EXISTS seq_replymessageid;
CREATE SEQUENCE IF NOT EXISTS seq_schoolid;
CREATE SEQUENCE IF NOT EXISTS seq_schooluserid;
CREATE SEQUENCE IF NOT EXISTS seq_studentid;
CREATE SEQUENCE IF NOT EXISTS seq_suggestionid;
CREATE SEQUENCE IF NOT EXISTS seq_teacherid;
CREATE SEQUENCE IF NOT EXISTS seq_univachivementid;
CREATE SEQUENCE IF NOT EXISTS seq_univassigndetailid;
CREATE SEQUENCE IF NOT EXISTS seq_univbadgelogid;
CREATE SEQUENCE IF NOT EXISTS seq_univclassesid;
CREATE SEQUENCE IF NOT EXISTS seq_univconnectlogid;
CREATE SEQUENCE IF NOT EXISTS seq_univdeviceuselogid;
CREATE SEQUENCE IF NOT EXISTS seq_univemoneylogid;
CREATE SEQUENCE IF NOT EXISTS seq_univexamanswerid;
CREATE SEQUENCE IF NOT EXISTS seq_wordachiveid;
CREATE TABLE IF NOT EXISTS orderinfo (
  orderinfoid integer,
  uid bigint DEFAULT 0,
  ispayed integer DEFAULT 0,
  isdeleted integer DEFAULT 0,
  payway integer DEFAULT 0,
  description varchar(4000),
  amount integer DEFAULT 0,
  created timestamp,
  paytime timestamp,
  areaid integer DEFAULT 0,
  paynumber varchar(4000),
  channel integer DEFAULT 0,
  orderno varchar(4000),
  gains double precision DEFAULT 0,
  fees double precision DEFAULT 0,
  PRIMARY KEY (orderinfoid)
);
CREATE TABLE IF NOT EXISTS wrongbook (
  uid bigint,
  guid varchar(4000),
  parttype integer DEFAULT 0,
  exampaperid integer DEFAULT 0,
  isoral integer DEFAULT 0,
  examanswerid bigint DEFAULT 0,
  examid integer DEFAULT 0,
  examtype varchar(4000),
  origiscore integer DEFAULT 0,
  truescore integer DEFAULT 0,
  multiques varchar(4000),
  iscorrect integer DEFAULT 0,
  created timestamp,
  content varchar(4000)
);
CREATE TABLE IF NOT EXISTS assigndetail (
  assigndetailid integer,
  assignmentid integer DEFAULT 0,
  assigntype varchar(4000),
  unitid integer DEFAULT 0,
  lessonid integer DEFAULT 0,
  title varchar(4000),
  areaid integer DEFAULT 0,
  number integer DEFAULT 0,
  medias text,
  PRIMARY KEY (assigndetailid)
);
CREATE TABLE IF NOT EXISTS achivement (
  achivementid bigint,
  uid bigint DEFAULT 0,
  achivetype varchar(4000),
  pointcasetype integer DEFAULT 0,
  objectid integer DEFAULT 0,
  score double precision DEFAULT 0,
  accuracy double precision DEFAULT 0,
  fluent double precision DEFAULT 0,
  integrity double precision DEFAULT 0,
  content varchar(4000),
  created timestamp,
  uuid varchar(4000),
  areaid bigint DEFAULT 0,
  jcontent varchar(4000),
  PRIMARY KEY (achivementid)
);
CREATE TABLE IF NOT EXISTS app_infoversioninfo (
  apkurl varchar(4000),
  downloadtype varchar(4000),
  remark varchar(4000),
  updateurl varchar(4000),
  version varchar(4000)
);
CREATE TABLE IF NOT EXISTS area (
  areaid integer,
  areaname varchar(4000),
  fees double precision DEFAULT 0,
  parentid integer DEFAULT 0,
  PRIMARY KEY (areaid)
);
CREATE TABLE IF NOT EXISTS assignanswer (
  created timestamp,
  uid bigint DEFAULT 0,
  assignmentid integer DEFAULT 0,
  medias text
);
CREATE TABLE IF NOT EXISTS assigncomm (
  assigncommid integer,
  assignmentid integer DEFAULT 0,
  badge integer DEFAULT 0,
  created timestamp,
  description varchar(4000),
  medias varchar(4000),
  objectid bigint DEFAULT 0,
  status integer DEFAULT 0,
  teacherid bigint DEFAULT 0,
  tier integer DEFAULT 0,
  toobject integer DEFAULT 0,
  voice varchar(4000),
  voicelen integer DEFAULT 0,
  PRIMARY KEY (assigncommid)
);
CREATE TABLE IF NOT EXISTS assignment (
  assignmentid integer,
  teacherid bigint DEFAULT 0,
  content varchar(4000),
  description varchar(4000),
  created timestamp,
  starttime timestamp,
  endtime timestamp,
  status integer DEFAULT 0,
  areaid integer DEFAULT 0,
  packagename varchar(4000),
  assigntype varchar(4000),
  pointcasetypesstr varchar(4000),
  assigntime integer DEFAULT 0,
  pointcasetypes smallint[],
  PRIMARY KEY (assignmentid)
);
CREATE TABLE IF NOT EXISTS assigntoclass (
  classesid bigint DEFAULT 0,
  assignmentid integer DEFAULT 0,
  areaid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS badgecase (
  badgecaseid integer,
  badgetype integer DEFAULT 0,
  badgename varchar(4000),
  casetype integer DEFAULT 0,
  minscore double precision DEFAULT 0,
  maxscore double precision DEFAULT 100,
  PRIMARY KEY (badgecaseid)
);
CREATE TABLE IF NOT EXISTS badgelog (
  badgelogid bigint,
  userid bigint DEFAULT 0,
  badgetype integer DEFAULT 0,
  objectid integer DEFAULT 0,
  badgecaseid integer DEFAULT 0,
  created timestamp,
  areaid integer DEFAULT 0,
  pointcasetype integer DEFAULT 0,
  source integer DEFAULT 0,
  sourceid bigint DEFAULT 0,
  PRIMARY KEY (badgelogid)
);
CREATE TABLE IF NOT EXISTS classownexam (
  classesid bigint DEFAULT 0,
  examid integer DEFAULT 0,
  areaid integer DEFAULT 0,
  objecttype integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS classownhear (
  classesid bigint DEFAULT 0,
  examid integer DEFAULT 0,
  areaid integer DEFAULT 0,
  objecttype integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS classownmessage (
  classesid bigint DEFAULT 0,
  classmessageid integer DEFAULT 0,
  areaid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS classownsouth (
  classesid bigint DEFAULT 0,
  examid integer DEFAULT 0,
  areaid integer DEFAULT 0,
  objecttype integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS classes (
  classesid bigint,
  classlevel integer DEFAULT 0,
  classname varchar(4000),
  description varchar(4000),
  schoolyear integer DEFAULT 0,
  classorder integer DEFAULT 0,
  schoolid bigint DEFAULT 0,
  areaid integer DEFAULT 0,
  teacherid bigint DEFAULT 0,
  classtype integer DEFAULT 0,
  status integer DEFAULT 0,
  source integer DEFAULT 0,
  PRIMARY KEY (classesid)
);
CREATE TABLE IF NOT EXISTS classmessage (
  areaid integer DEFAULT 0,
  classmessageid integer,
  content varchar(4000),
  created timestamp,
  endtime timestamp,
  isexam integer DEFAULT 0,
  isread integer DEFAULT 0,
  starttime timestamp,
  status integer DEFAULT 0,
  teacherid bigint DEFAULT 0,
  PRIMARY KEY (classmessageid)
);
CREATE TABLE IF NOT EXISTS connectlog (
  areaid integer DEFAULT 0,
  connectlogid integer,
  endtime timestamp,
  starttime timestamp,
  timelength integer DEFAULT 0,
  uid bigint DEFAULT 0,
  PRIMARY KEY (connectlogid)
);
CREATE TABLE IF NOT EXISTS contrast (
  source integer DEFAULT 0,
  sourceid varchar(4000),
  targetid bigint DEFAULT 0,
  type integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS deviceuselog (
  deviceuselogid bigint,
  uid bigint DEFAULT 0,
  devicecode varchar(4000),
  devicecodechivox varchar(4000),
  created timestamp,
  areaid integer DEFAULT 0,
  engine varchar(4000),
  PRIMARY KEY (deviceuselogid)
);
CREATE TABLE IF NOT EXISTS emoneylog (
  areaid integer DEFAULT 0,
  created timestamp,
  description varchar(4000),
  howmuch integer DEFAULT 0,
  source integer DEFAULT 0,
  sourceid bigint DEFAULT 0,
  uid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS essayassign (
  areaid integer DEFAULT 0,
  assigntime integer DEFAULT 0,
  assignmentid integer DEFAULT 0,
  created timestamp,
  demand varchar(4000),
  description varchar(4000),
  endtime timestamp,
  essaybaseid integer DEFAULT 0,
  essaytype integer DEFAULT 0,
  picture varchar(4000),
  starttime timestamp,
  status integer DEFAULT 0,
  style integer DEFAULT 0,
  teacherid bigint DEFAULT 0,
  title varchar(4000),
  totalscore integer DEFAULT 0,
  type integer DEFAULT 0,
  wordcount integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS exam (
  assigntime integer DEFAULT 0,
  created timestamp,
  description varchar(4000),
  endtime timestamp,
  examid integer,
  exampapercount integer DEFAULT 0,
  exampapers varchar(4000),
  examtype varchar(4000),
  isnetexam integer DEFAULT 0,
  isoral integer DEFAULT 0,
  isrecommend integer DEFAULT 0,
  starttime timestamp,
  status integer DEFAULT 0,
  teacherid bigint DEFAULT 0,
  title varchar(4000),
  type integer DEFAULT 0,
  PRIMARY KEY (examid)
);
CREATE TABLE IF NOT EXISTS examanswer (
  examanswerid bigint,
  userid bigint DEFAULT 0,
  examid integer DEFAULT 0,
  examtype varchar(4000),
  exampaperid integer DEFAULT 0,
  part1origiscore integer DEFAULT 0,
  part1score integer DEFAULT 0,
  part1truescore integer DEFAULT 0,
  accuracy integer DEFAULT 0,
  fluent integer DEFAULT 0,
  integrity integer DEFAULT 0,
  part1content varchar(4000),
  part2origiscore integer DEFAULT 0,
  part2score integer DEFAULT 0,
  part2truescore integer DEFAULT 0,
  part2content varchar(4000),
  origiscore double precision DEFAULT 0,
  score double precision DEFAULT 0,
  truescore double precision DEFAULT 0,
  created timestamp,
  areaid integer DEFAULT 0,
  machinescore double precision DEFAULT 0,
  humanscore double precision DEFAULT 0,
  paperfile varchar(4000),
  md5code varchar(4000),
  content varchar(4000),
  PRIMARY KEY (examanswerid)
);
CREATE TABLE IF NOT EXISTS exampaper (
  exampaperid integer,
  authortype varchar(4000),
  teacherid bigint DEFAULT 0,
  examlevel integer DEFAULT 0,
  title varchar(4000),
  isrecommend integer DEFAULT 0,
  part1text varchar(4000),
  part1voice varchar(4000),
  part1origiscore integer DEFAULT 0,
  part2text varchar(4000),
  part2voice varchar(4000),
  part2question varchar(4000),
  part2eachorigiscore integer DEFAULT 0,
  totalscore double precision DEFAULT 0,
  status integer DEFAULT 0,
  areaid integer DEFAULT 0,
  machinescore double precision DEFAULT 0,
  humanscore double precision DEFAULT 0,
  usedarea integer DEFAULT 0,
  paperfile varchar(4000),
  md5code varchar(4000),
  content varchar(4000),
  isoral integer DEFAULT 0,
  assigntime integer DEFAULT 0,
  PRIMARY KEY (exampaperid)
);
CREATE TABLE IF NOT EXISTS finishlessonstat (
  uid bigint,
  unitid integer DEFAULT 0,
  content varchar(4000),
  lessoncount integer DEFAULT 0,
  completecount integer DEFAULT 0,
  created timestamp,
  howmuch integer DEFAULT 0,
  maxscore double precision DEFAULT 0,
  avgscore double precision DEFAULT 0,
  areaid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS finishwordsstat (
  uid bigint,
  unitid integer DEFAULT 0,
  content varchar(4000),
  wordscount integer DEFAULT 0,
  completecount integer DEFAULT 0,
  created timestamp,
  howmuch integer DEFAULT 0,
  maxscore double precision DEFAULT 0,
  avgscore double precision DEFAULT 0,
  areaid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS followship (
  befollower bigint,
  follower bigint DEFAULT 0,
  isclassmate integer DEFAULT 0,
  areaid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS goods (
  goodsid integer,
  goodsname varchar(4000),
  lessonid integer DEFAULT 0,
  goodslevel integer DEFAULT 0,
  wordcount integer DEFAULT 0,
  price integer DEFAULT 0,
  description varchar(4000),
  isrecomm integer DEFAULT 0,
  goodspic varchar(4000),
  memo varchar(4000),
  rebate integer DEFAULT 0,
  tradeprice integer DEFAULT 0,
  trymonths integer DEFAULT 0,
  out_of_school integer DEFAULT 0,
  PRIMARY KEY (goodsid)
);
CREATE TABLE IF NOT EXISTS goodsauthlog (
  adminid bigint DEFAULT 0,
  authtype integer DEFAULT 0,
  description varchar(4000),
  endtime timestamp,
  goods varchar(4000),
  objectid bigint DEFAULT 0,
  objecttype integer DEFAULT 0,
  starttime timestamp,
  uid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS goodsownpackage (
  goodsid bigint DEFAULT 0,
  lessonid bigint DEFAULT 0,
  coursetype varchar(4000)
);
CREATE TABLE IF NOT EXISTS hearanswer (
  examanswerid bigint,
  userid bigint DEFAULT 0,
  examid integer DEFAULT 0,
  examtype varchar(4000),
  hearpaperid integer DEFAULT 0,
  score double precision DEFAULT 0,
  answerdetail varchar(4000),
  created timestamp,
  areaid integer DEFAULT 0,
  origiscore double precision DEFAULT 0,
  truescore double precision DEFAULT 0
);
CREATE TABLE IF NOT EXISTS hearexam (
  created timestamp,
  description varchar(4000),
  endtime timestamp,
  examid integer DEFAULT 0,
  examtype varchar(4000),
  hearpaperid integer DEFAULT 0,
  isnetexam integer DEFAULT 0,
  isrecommend integer DEFAULT 0,
  starttime timestamp,
  teacherid bigint DEFAULT 0,
  title varchar(4000)
);
CREATE TABLE IF NOT EXISTS v_hearpaperall (
  hearpaperid integer DEFAULT 0,
  teacherid varchar(4000),
  examlevel integer DEFAULT 0,
  title varchar(4000),
  subtitle varchar(4000),
  memo varchar(4000),
  content varchar(4000),
  status integer DEFAULT 0,
  areaid integer DEFAULT 0,
  isoral integer DEFAULT 0,
  totalscore double precision DEFAULT 0,
  machinescore double precision DEFAULT 0,
  humanscore double precision DEFAULT 0,
  paperfile varchar(4000),
  md5code varchar(4000)
);
CREATE TABLE IF NOT EXISTS leavemessmaster (
  uid bigint,
  welcome varchar(4000),
  visitcount integer DEFAULT 0,
  messagecount integer DEFAULT 0,
  quietcount integer DEFAULT 0,
  areaid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS leavemessage (
  leavemessageid integer,
  uid bigint DEFAULT 0,
  toperson bigint DEFAULT 0,
  created timestamp,
  isquiet integer DEFAULT 0,
  content varchar(4000),
  areaid integer DEFAULT 0,
  PRIMARY KEY (leavemessageid)
);
CREATE TABLE IF NOT EXISTS lesson (
  lessonid integer,
  lessontype varchar(4000),
  lessonname varchar(4000),
  parentid integer DEFAULT 0,
  coursecode varchar(4000),
  description varchar(4000),
  orderid integer DEFAULT 0,
  status integer DEFAULT 0,
  bigicon varchar(4000),
  version varchar(4000),
  versionno integer DEFAULT 0,
  url varchar(4000),
  isrecommend integer DEFAULT 0,
  assigntime integer DEFAULT 0,
  gradeid integer DEFAULT 0,
  term varchar(4000),
  PRIMARY KEY (lessonid)
);
CREATE TABLE IF NOT EXISTS lessonpart (
  lessonpartid integer,
  PRIMARY KEY (lessonpartid)
);
CREATE TABLE IF NOT EXISTS lessonrole (
  lessonroleid integer,
  lessonid integer DEFAULT 0,
  name varchar(4000),
  usedgif varchar(4000),
  status integer DEFAULT 0,
  PRIMARY KEY (lessonroleid)
);
CREATE TABLE IF NOT EXISTS level (
  level varchar(4000),
  levelname varchar(4000),
  max varchar(4000),
  min varchar(4000)
);
CREATE TABLE IF NOT EXISTS offlineassignanswer (
  answerid bigint DEFAULT 0,
  assignmentid bigint DEFAULT 0,
  created timestamp,
  iswatch integer DEFAULT 0,
  jcontent varchar(4000),
  picture varchar(4000),
  status integer DEFAULT 0,
  uid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS offlineassignpic (
  assignmentid bigint DEFAULT 0,
  created timestamp,
  picture varchar(4000)
);
CREATE TABLE IF NOT EXISTS offlineassignvocabularyanswer (
  answerid bigint DEFAULT 0,
  assignmentid bigint DEFAULT 0,
  created timestamp,
  jcontent varchar(4000),
  picture varchar(4000),
  status integer DEFAULT 0,
  uid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS orderowngoods (
  amount integer DEFAULT 0,
  areaid integer DEFAULT 0,
  endtime timestamp,
  goodsid integer DEFAULT 0,
  orderinfoid integer DEFAULT 0,
  orderowngoodsid bigint,
  price integer DEFAULT 0,
  starttime timestamp,
  years integer DEFAULT 0,
  PRIMARY KEY (orderowngoodsid)
);
CREATE TABLE IF NOT EXISTS parameter (
  paraid integer DEFAULT 0,
  paratype integer DEFAULT 0,
  paraint integer DEFAULT 0,
  paralong bigint DEFAULT 0,
  valueint integer DEFAULT 0,
  valuelong bigint DEFAULT 0,
  valuestr varchar(4000),
  starttime timestamp,
  created timestamp,
  status integer DEFAULT 0,
  description varchar(4000),
  memo varchar(4000)
);
CREATE TABLE IF NOT EXISTS phonetic (
  aispeech varchar(4000),
  content varchar(4000),
  origivoice varchar(4000),
  description varchar(4000),
  status integer DEFAULT 0,
  phonetype integer DEFAULT 0,
  orderid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS pointcase (
  emoney integer DEFAULT 0,
  point integer DEFAULT 0,
  pointcaseid integer,
  casetype integer DEFAULT 0,
  minscore double precision DEFAULT 0,
  maxscore double precision DEFAULT 100,
  description varchar(4000),
  PRIMARY KEY (pointcaseid)
);
CREATE TABLE IF NOT EXISTS pointlog (
  pointlogid bigint,
  uid bigint DEFAULT 0,
  pointcasetype integer DEFAULT 0,
  objectid integer DEFAULT 0,
  pointcaseid integer DEFAULT 0,
  point integer DEFAULT 0,
  created timestamp,
  areaid integer DEFAULT 0,
  source integer DEFAULT 0,
  sourceid bigint DEFAULT 0,
  PRIMARY KEY (pointlogid)
);
CREATE TABLE IF NOT EXISTS privatemessage (
  areaid integer DEFAULT 0,
  content varchar(4000),
  created timestamp,
  isread integer DEFAULT 0,
  memo varchar(4000),
  privatemessageid integer,
  status integer DEFAULT 0,
  teacherid bigint DEFAULT 0,
  type integer DEFAULT 0,
  uid bigint DEFAULT 0,
  PRIMARY KEY (privatemessageid)
);
CREATE TABLE IF NOT EXISTS pronostat (
  uid bigint,
  aispeech varchar(4000),
  totalscore double precision DEFAULT 0,
  totalnum integer DEFAULT 0,
  areaid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS race (
  raceid integer,
  racename varchar(4000),
  holder varchar(4000),
  racetype integer DEFAULT 0,
  description varchar(4000),
  starttime timestamp,
  endtime timestamp,
  joinrace varchar(4000),
  credential varchar(4000),
  badge varchar(4000),
  reward varchar(4000),
  timelength integer DEFAULT 0,
  content varchar(4000),
  status integer DEFAULT 0,
  created timestamp,
  raceareaid integer DEFAULT 0,
  origivoice varchar(4000),
  banner varchar(4000),
  title varchar(4000),
  grouplevel integer DEFAULT 0,
  way integer DEFAULT 0,
  wayid bigint DEFAULT 0,
  maxcount integer DEFAULT 0,
  prepeople integer DEFAULT 0,
  PRIMARY KEY (raceid)
);
CREATE TABLE IF NOT EXISTS racemaxscore (
  raceid integer DEFAULT 0,
  uid bigint DEFAULT 0,
  maxscore double precision DEFAULT 0,
  created timestamp,
  racescoreid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS racescore (
  racescoreid bigint,
  uid bigint DEFAULT 0,
  raceid integer DEFAULT 0,
  score double precision DEFAULT 0,
  ismax integer DEFAULT 0,
  accuracy double precision DEFAULT 0,
  fluent double precision DEFAULT 0,
  integrity double precision DEFAULT 0,
  content varchar(4000),
  created timestamp,
  areaid integer DEFAULT 0,
  uuid varchar(4000),
  PRIMARY KEY (racescoreid)
);
CREATE TABLE IF NOT EXISTS register (
  cellphone varchar(4000),
  isfirstlogin integer DEFAULT 0,
  passcode varchar(4000),
  password varchar(4000),
  recognizecode varchar(4000),
  source integer DEFAULT 0,
  truename varchar(4000),
  usertype integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS replymessage (
  replymessageid integer,
  uid bigint DEFAULT 0,
  leavemessageid integer DEFAULT 0,
  created timestamp,
  isquiet integer DEFAULT 0,
  content varchar(4000),
  areaid integer DEFAULT 0,
  PRIMARY KEY (replymessageid)
);
CREATE TABLE IF NOT EXISTS respackage (
  lessonid integer DEFAULT 0,
  coursetype varchar(4000),
  coursecode varchar(4000),
  version varchar(4000),
  versionno integer DEFAULT 0,
  packagepic varchar(4000),
  packagename varchar(4000),
  packagetitle varchar(4000),
  mobilpic varchar(4000),
  iscn integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS school (
  areaid integer DEFAULT 0,
  schoolid bigint,
  schoolname varchar(4000),
  servicefee integer DEFAULT 0,
  status integer DEFAULT 0,
  PRIMARY KEY (schoolid)
);
CREATE TABLE IF NOT EXISTS schooluser (
  padactivity integer DEFAULT 0,
  padactivtime timestamp,
  padcode varchar(4000),
  schooluserid bigint,
  type integer DEFAULT 0,
  usercode varchar(4000),
  schoolid bigint DEFAULT 0,
  PRIMARY KEY (schooluserid)
);
CREATE TABLE IF NOT EXISTS sentence (
  sentenceid bigint DEFAULT 0,
  lessonid integer DEFAULT 0,
  orderid integer DEFAULT 0,
  content varchar(4000),
  translation varchar(4000)
);
CREATE TABLE IF NOT EXISTS southactive (
  activecode varchar(4000),
  activetime timestamp,
  endtime timestamp,
  lessonid integer DEFAULT 0,
  memo varchar(4000),
  type integer DEFAULT 0,
  years integer DEFAULT 0,
  uid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS southexam (
  assigntime integer DEFAULT 0,
  created timestamp,
  description varchar(4000),
  endtime timestamp,
  examid integer DEFAULT 0,
  exampapercount integer DEFAULT 0,
  exampapers varchar(4000),
  examtype varchar(4000),
  isnetexam integer DEFAULT 0,
  isoral integer DEFAULT 0,
  isrecommend integer DEFAULT 0,
  starttime timestamp,
  status integer DEFAULT 0,
  teacherid bigint DEFAULT 0,
  title varchar(4000)
);
CREATE TABLE IF NOT EXISTS student (
  address varchar(4000),
  areaid integer DEFAULT 0,
  avatar varchar(4000),
  cellphone varchar(4000),
  code varchar(4000),
  created timestamp DEFAULT now(),
  email varchar(4000),
  gender integer DEFAULT 0,
  goldmedalcount integer DEFAULT 0,
  lastsignin timestamp,
  nickname varchar(4000),
  password varchar(4000),
  recognizecode varchar(4000),
  signature varchar(4000),
  source integer DEFAULT 0,
  status integer DEFAULT 0,
  studentid bigint,
  telephone varchar(4000),
  truename varchar(4000),
  userlevel varchar(4000),
  welcome varchar(4000),
  PRIMARY KEY (studentid)
);
CREATE TABLE IF NOT EXISTS studentownclass (
  studentid bigint,
  classesid bigint DEFAULT 0,
  isdelegate integer DEFAULT 0,
  status integer DEFAULT 0,
  areaid integer DEFAULT 0,
  created timestamp DEFAULT now(),
  PRIMARY KEY (studentid)
);
CREATE TABLE IF NOT EXISTS suggestion (
  cellphone varchar(4000),
  content varchar(4000),
  created timestamp,
  picture varchar(4000),
  suggestionid integer,
  type integer DEFAULT 0,
  uid bigint DEFAULT 0,
  PRIMARY KEY (suggestionid)
);
CREATE TABLE IF NOT EXISTS systemmessage (
  jcontent varchar(4000),
  messagetype integer DEFAULT 0,
  mobilpic varchar(4000),
  mobilurl varchar(4000),
  starttime timestamp,
  sysmesspic varchar(4000),
  title varchar(4000),
  url varchar(4000),
  endtime timestamp,
  systemmessageid integer DEFAULT 0,
  status integer DEFAULT 1
);
CREATE TABLE IF NOT EXISTS teacher (
  address varchar(4000),
  areaid integer DEFAULT 0,
  avatar varchar(4000),
  cellphone varchar(4000),
  created timestamp DEFAULT now(),
  email varchar(4000),
  gender integer DEFAULT 0,
  issuper integer DEFAULT 0,
  lastsignin timestamp,
  loginno varchar(4000),
  nickname varchar(4000),
  password varchar(4000),
  recognizecode varchar(4000),
  schoolid bigint DEFAULT 0,
  signature varchar(4000),
  source integer DEFAULT 0,
  status integer DEFAULT 0,
  teacherid bigint,
  telephone varchar(4000),
  truename varchar(4000),
  welcome varchar(4000),
  PRIMARY KEY (teacherid)
);
CREATE TABLE IF NOT EXISTS teacherownexam (
  teacherid bigint DEFAULT 0,
  examid integer DEFAULT 0,
  areaid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS userhonor (
  uid bigint,
  totalpoint integer DEFAULT 0,
  userlevel varchar(4000),
  levelname varchar(4000),
  totalmoney integer DEFAULT 0,
  goldmedalcount integer DEFAULT 0,
  silvermedalcount integer DEFAULT 0,
  bronzemedalcount integer DEFAULT 0,
  cupcount integer DEFAULT 0,
  flowercount integer DEFAULT 0,
  totalscore double precision DEFAULT 0,
  howmuch integer DEFAULT 0,
  studyduration integer DEFAULT 0,
  studynum integer DEFAULT 0,
  befollowcount integer DEFAULT 0,
  areaid integer DEFAULT 0,
  PRIMARY KEY (uid)
);
CREATE TABLE IF NOT EXISTS userownlesson (
  areaid integer DEFAULT 0,
  endtime timestamp,
  goodsid integer DEFAULT 0,
  starttime timestamp,
  status integer DEFAULT 0,
  uid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS v_userownmaterial (
  uid bigint DEFAULT 0,
  materialid bigint DEFAULT 0,
  title varchar(4000),
  teacherid bigint DEFAULT 0,
  origivoice varchar(4000),
  isnetmate integer DEFAULT 0,
  picture varchar(4000)
);
CREATE TABLE IF NOT EXISTS version (
  description varchar(4000),
  version varchar(4000),
  jfield varchar(4000)
);
CREATE TABLE IF NOT EXISTS wordachive (
  wordachiveid bigint,
  uid bigint DEFAULT 0,
  pointcasetype integer DEFAULT 0,
  wordsid bigint DEFAULT 0,
  score double precision DEFAULT 0,
  accuracy double precision DEFAULT 0,
  fluent double precision DEFAULT 0,
  integrity double precision DEFAULT 0,
  content varchar(4000),
  created timestamp,
  areaid bigint DEFAULT 0,
  PRIMARY KEY (wordachiveid)
);
CREATE TABLE IF NOT EXISTS words (
  wordsid bigint DEFAULT 0,
  lessonid integer DEFAULT 0,
  word varchar(4000),
  phonetic varchar(4000),
  meaning varchar(4000)
);
CREATE TABLE IF NOT EXISTS univachivement (
  achivementid bigint,
  uid bigint DEFAULT 0,
  achivetype varchar(4000),
  pointcasetype integer DEFAULT 0,
  objectid integer DEFAULT 0,
  score double precision DEFAULT 0,
  accuracy double precision DEFAULT 0,
  fluent double precision DEFAULT 0,
  integrity double precision DEFAULT 0,
  content varchar(4000),
  created timestamp,
  uuid varchar(4000),
  areaid bigint DEFAULT 0,
  PRIMARY KEY (achivementid)
);
CREATE TABLE IF NOT EXISTS univassigncomm (
  assigncommid integer DEFAULT 0,
  assignmentid integer DEFAULT 0,
  created timestamp,
  description varchar(4000),
  objectid bigint DEFAULT 0,
  status integer DEFAULT 0,
  teacherid bigint DEFAULT 0,
  toobject integer DEFAULT 0,
  voice varchar(4000),
  voicelen integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univassigndetail (
  assigndetailid integer,
  assignmentid integer DEFAULT 0,
  assigntype varchar(4000),
  unitid integer DEFAULT 0,
  lessonid integer DEFAULT 0,
  title varchar(4000),
  areaid integer DEFAULT 0,
  PRIMARY KEY (assigndetailid)
);
CREATE TABLE IF NOT EXISTS univassignment (
  areaid integer DEFAULT 0,
  assignmentid integer DEFAULT 0,
  assigntype varchar(4000),
  content varchar(4000),
  created timestamp,
  description varchar(4000),
  endtime timestamp,
  packagename varchar(4000),
  starttime timestamp,
  status integer DEFAULT 0,
  teacherid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univassigntoclass (
  classesid bigint DEFAULT 0,
  assignmentid integer DEFAULT 0,
  areaid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univbadgelog (
  badgelogid integer,
  userid bigint DEFAULT 0,
  badgetype integer DEFAULT 0,
  objectid integer DEFAULT 0,
  badgecaseid integer DEFAULT 0,
  created timestamp,
  areaid integer DEFAULT 0,
  pointcasetype integer DEFAULT 0,
  PRIMARY KEY (badgelogid)
);
CREATE TABLE IF NOT EXISTS univcateowngoods (
  cateid integer DEFAULT 0,
  goodsid integer DEFAULT 0,
  ishot integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univclassownexam (
  classesid bigint,
  examid integer DEFAULT 0,
  areaid integer DEFAULT 0,
  objecttype integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univclassownhear (
  classesid bigint DEFAULT 0,
  examid integer DEFAULT 0,
  areaid integer DEFAULT 0,
  objecttype integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univclassownmessage (
  classesid bigint DEFAULT 0,
  classmessageid integer DEFAULT 0,
  areaid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univclasses (
  classesid bigint,
  classlevel integer DEFAULT 0,
  classname varchar(4000),
  description varchar(4000),
  schoolyear integer DEFAULT 0,
  classorder integer DEFAULT 0,
  schoolid bigint DEFAULT 0,
  areaid integer DEFAULT 0,
  teacherid bigint DEFAULT 0,
  classtype integer DEFAULT 0,
  status integer DEFAULT 0,
  source integer DEFAULT 0,
  PRIMARY KEY (classesid)
);
CREATE TABLE IF NOT EXISTS univclassmessage (
  areaid integer DEFAULT 0,
  classmessageid integer DEFAULT 0,
  content varchar(4000),
  created timestamp,
  endtime timestamp,
  starttime timestamp,
  status integer DEFAULT 0,
  teacherid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univconnectlog (
  connectlogid integer,
  uid bigint DEFAULT 0,
  created timestamp,
  endtime timestamp,
  timelength integer DEFAULT 0,
  areaid integer DEFAULT 0,
  PRIMARY KEY (connectlogid)
);
CREATE TABLE IF NOT EXISTS univdaysent (
  theday varchar(4000),
  sentence varchar(4000),
  translate varchar(4000),
  origivoice varchar(4000),
  annotation varchar(4000),
  example1 varchar(4000),
  translate1 varchar(4000),
  example2 varchar(4000),
  translate2 varchar(4000),
  example3 varchar(4000),
  translate3 varchar(4000)
);
CREATE TABLE IF NOT EXISTS univdeviceuselog (
  deviceuselogid integer,
  uid bigint DEFAULT 0,
  devicecode varchar(4000),
  devicecodechivox varchar(4000),
  created timestamp,
  areaid integer DEFAULT 0,
  engine varchar(4000),
  PRIMARY KEY (deviceuselogid)
);
CREATE TABLE IF NOT EXISTS univemoneylog (
  emoneylogid integer,
  uid bigint DEFAULT 0,
  howmuch integer DEFAULT 0,
  description varchar(4000),
  created timestamp,
  areaid integer DEFAULT 0,
  PRIMARY KEY (emoneylogid)
);
CREATE TABLE IF NOT EXISTS university (
  areaid integer DEFAULT 0,
  schoolid bigint DEFAULT 0,
  schoolname varchar(4000)
);
CREATE TABLE IF NOT EXISTS univexam (
  created timestamp,
  description varchar(4000),
  endtime timestamp,
  examid integer DEFAULT 0,
  exampapercount integer DEFAULT 0,
  exampapers varchar(4000),
  examtype varchar(4000),
  isnetexam integer DEFAULT 0,
  isoral integer DEFAULT 0,
  isrecommend integer DEFAULT 0,
  starttime timestamp,
  teacherid bigint DEFAULT 0,
  title varchar(4000)
);
CREATE TABLE IF NOT EXISTS univexamanswer (
  examanswerid integer,
  userid bigint DEFAULT 0,
  examid integer DEFAULT 0,
  examtype varchar(4000),
  exampaperid integer DEFAULT 0,
  part1origiscore integer DEFAULT 0,
  part1score integer DEFAULT 0,
  part1truescore integer DEFAULT 0,
  accuracy integer DEFAULT 0,
  fluent integer DEFAULT 0,
  integrity integer DEFAULT 0,
  part1content varchar(4000),
  part2origiscore integer DEFAULT 0,
  part2score integer DEFAULT 0,
  part2truescore integer DEFAULT 0,
  part2content varchar(4000),
  origiscore double precision DEFAULT 0,
  score double precision DEFAULT 0,
  truescore double precision DEFAULT 0,
  created timestamp,
  areaid integer DEFAULT 0,
  content varchar(4000),
  machinescore double precision DEFAULT 0,
  humanscore double precision DEFAULT 0,
  paperfile varchar(4000),
  md5code varchar(4000),
  PRIMARY KEY (examanswerid)
);
CREATE TABLE IF NOT EXISTS univfinishlessonstat (
  avgscore double precision DEFAULT 0,
  completecount integer DEFAULT 0,
  lessoncount integer DEFAULT 0,
  unitid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univfollowship (
  areaid integer DEFAULT 0,
  befollower bigint DEFAULT 0,
  follower bigint DEFAULT 0,
  isclassmate integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univhearanswer (
  answerdetail varchar(4000),
  areaid integer DEFAULT 0,
  created timestamp,
  examanswerid integer DEFAULT 0,
  examid integer DEFAULT 0,
  examtype varchar(4000),
  hearpaperid integer DEFAULT 0,
  origiscore double precision DEFAULT 0,
  score double precision DEFAULT 0,
  truescore double precision DEFAULT 0,
  userid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univhearexam (
  created timestamp,
  description varchar(4000),
  endtime timestamp,
  examid integer DEFAULT 0,
  examtype varchar(4000),
  hearpaperid integer DEFAULT 0,
  isnetexam integer DEFAULT 0,
  isrecommend integer DEFAULT 0,
  starttime timestamp,
  teacherid bigint DEFAULT 0,
  title varchar(4000)
);
CREATE TABLE IF NOT EXISTS univownlesson (
  endtime timestamp
);
CREATE TABLE IF NOT EXISTS univpointlog (
  areaid integer DEFAULT 0,
  created timestamp,
  objectid integer DEFAULT 0,
  point integer DEFAULT 0,
  pointcaseid integer DEFAULT 0,
  pointcasetype integer DEFAULT 0,
  uid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univpronostat (
  aispeech varchar(4000),
  totalnum integer DEFAULT 0,
  totalscore double precision DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univrace (
  endtime timestamp,
  grouplevel integer DEFAULT 0,
  isplay integer DEFAULT 0,
  raceareaid integer DEFAULT 0,
  raceid integer DEFAULT 0,
  racename varchar(4000),
  racetype integer DEFAULT 0,
  starttime timestamp
);
CREATE TABLE IF NOT EXISTS univracemaxscore (
  created timestamp,
  maxscore double precision DEFAULT 0,
  raceid integer DEFAULT 0,
  racescoreid integer DEFAULT 0,
  uid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univracescore (
  accuracy double precision DEFAULT 0,
  areaid integer DEFAULT 0,
  content varchar(4000),
  created timestamp,
  fluent double precision DEFAULT 0,
  integrity double precision DEFAULT 0,
  ismax integer DEFAULT 0,
  raceid integer DEFAULT 0,
  racescoreid integer DEFAULT 0,
  score double precision DEFAULT 0,
  uid bigint DEFAULT 0,
  uuid varchar(4000)
);
CREATE TABLE IF NOT EXISTS univstudent (
  areaid integer DEFAULT 0,
  avatar varchar(4000),
  cellphone varchar(4000),
  department varchar(4000),
  email varchar(4000),
  gender integer DEFAULT 0,
  nickname varchar(4000),
  password varchar(4000),
  recognizecode varchar(4000),
  schoolid bigint DEFAULT 0,
  signature varchar(4000),
  source integer DEFAULT 0,
  status integer DEFAULT 0,
  studentid bigint DEFAULT 0,
  telephone varchar(4000),
  truename varchar(4000)
);
CREATE TABLE IF NOT EXISTS univstudentownclass (
  areaid integer DEFAULT 0,
  classesid bigint DEFAULT 0,
  isdelegate integer DEFAULT 0,
  status integer DEFAULT 0,
  studentid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univsystemmessage (
  content varchar(4000),
  created timestamp,
  sysmesspic varchar(4000),
  title varchar(4000)
);
CREATE TABLE IF NOT EXISTS univteacher (
  areaid integer DEFAULT 0,
  avatar varchar(4000),
  cellphone varchar(4000),
  email varchar(4000),
  gender integer DEFAULT 0,
  loginno varchar(4000),
  nickname varchar(4000),
  password varchar(4000),
  signature varchar(4000),
  teacherid bigint DEFAULT 0,
  telephone varchar(4000),
  truename varchar(4000)
);
CREATE TABLE IF NOT EXISTS univteacherownexam (
  areaid integer DEFAULT 0,
  examid integer DEFAULT 0,
  teacherid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS univuserhonor (
  areaid integer DEFAULT 0,
  befollowcount integer DEFAULT 0,
  cupcount integer DEFAULT 0,
  flowercount integer DEFAULT 0,
  goldmedalcount integer DEFAULT 0,
  howmuch integer DEFAULT 0,
  levelname varchar(4000),
  silvermedalcount integer DEFAULT 0,
  studyduration integer DEFAULT 0,
  studynum integer DEFAULT 0,
  totalmoney integer DEFAULT 0,
  totalpoint integer DEFAULT 0,
  totalscore integer DEFAULT 0,
  uid bigint DEFAULT 0,
  userlevel varchar(4000)
);
CREATE TABLE IF NOT EXISTS univwordachive (
  accuracy double precision DEFAULT 0,
  areaid integer DEFAULT 0,
  content varchar(4000),
  created timestamp,
  fluent double precision DEFAULT 0,
  integrity double precision DEFAULT 0,
  pointcasetype integer DEFAULT 0,
  score double precision DEFAULT 0,
  uid bigint DEFAULT 0,
  wordachiveid bigint DEFAULT 0,
  wordsid integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS v_univcategoodspack (
  schoolid bigint DEFAULT 0,
  goodsid integer DEFAULT 0,
  starttime timestamp,
  endtime timestamp,
  status integer DEFAULT 0,
  goodsname varchar(4000),
  goodslevel integer DEFAULT 0,
  goodspic varchar(4000),
  lessonid integer DEFAULT 0,
  coursetype varchar(4000),
  coursecode varchar(4000),
  version varchar(4000),
  versionno integer DEFAULT 0,
  packagepic varchar(4000),
  packagename varchar(4000),
  packagetitle varchar(4000),
  cateid integer DEFAULT 0,
  ishot integer DEFAULT 0,
  catename varchar(4000),
  description varchar(4000),
  mobilpic varchar(4000),
  language varchar(4000)
);
CREATE TABLE IF NOT EXISTS v_univhearpaper (
  examlevel integer DEFAULT 0,
  hearpaperid integer DEFAULT 0,
  title varchar(4000)
);
CREATE TABLE IF NOT EXISTS api_cache (
  cachekey varchar(4000),
  classname varchar(4000),
  duration bigint DEFAULT 0,
  methodname varchar(4000),
  packagename varchar(4000),
  params varchar(4000),
  prefix varchar(4000),
  returntype varchar(4000)
);
CREATE TABLE IF NOT EXISTS api_controller (
  classname varchar(4000),
  disabled varchar(4000),
  id varchar(4000),
  methodname varchar(4000),
  packagename varchar(4000),
  params varchar(4000),
  returntype varchar(4000)
);
CREATE TABLE IF NOT EXISTS app_blackwhite (
  id varchar(4000),
  appcode varchar(4000),
  userblacklist varchar(4000),
  userwhitelist varchar(4000),
  mobileblacklist varchar(4000),
  mobilewhitelist varchar(4000),
  deviceblacklist varchar(4000),
  devicewhitelist varchar(4000),
  remarks varchar(4000),
  PRIMARY KEY (id)
);
CREATE TABLE IF NOT EXISTS app_devices (
  appcode varchar(4000),
  appversion varchar(4000),
  createby varchar(4000),
  createdate timestamp,
  delflag varchar(4000),
  devicemodel varchar(4000),
  devicetype varchar(4000),
  disabled varchar(4000),
  firstuse timestamp,
  identifier varchar(4000),
  latestuse timestamp,
  sys varchar(4000),
  sysversion varchar(4000),
  updateby varchar(4000),
  updatedate timestamp,
  usetime integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS app_log (
  action varchar(4000),
  appcode varchar(4000),
  appversion varchar(4000),
  createdate timestamp,
  device varchar(4000),
  exception varchar(4000),
  id varchar(4000),
  method varchar(4000),
  reqbody varchar(4000),
  reqheader varchar(4000),
  service varchar(4000),
  status varchar(4000),
  sysversion varchar(4000)
);
CREATE TABLE IF NOT EXISTS app_loginlog (
  delflag varchar(4000),
  id varchar(4000),
  logindate timestamp
);
CREATE TABLE IF NOT EXISTS app_pushlog (
  createby varchar(4000),
  createdate timestamp,
  delflag varchar(4000),
  pushtype varchar(4000),
  returndata varchar(4000),
  updateby varchar(4000),
  updatedate timestamp
);
CREATE TABLE IF NOT EXISTS app_smslog (
  createby varchar(4000),
  createdate timestamp,
  delflag varchar(4000),
  updateby varchar(4000),
  updatedate timestamp
);
CREATE TABLE IF NOT EXISTS app_user (
  appcode varchar(4000),
  delflag varchar(4000),
  mobile varchar(4000),
  password varchar(4000),
  status integer DEFAULT 0,
  userid varchar(4000)
);
CREATE TABLE IF NOT EXISTS jsonaccesstokenout (
  access_token varchar(4000),
  expires_in integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS dubcritic (
  aim bigint DEFAULT 0,
  areaid integer DEFAULT 0,
  commentid bigint DEFAULT 0,
  commenttype integer DEFAULT 0,
  content varchar(4000),
  created timestamp,
  dubid bigint DEFAULT 0,
  isquiet integer DEFAULT 0,
  uid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS dubfavorite (
  created timestamp,
  dubid bigint DEFAULT 0,
  type varchar(4000),
  uid bigint DEFAULT 0
);
CREATE TABLE IF NOT EXISTS dubregion (
  platetype integer DEFAULT 0,
  title varchar(4000),
  type varchar(4000)
);
CREATE TABLE IF NOT EXISTS dubsupport (
  voiceid bigint,
  uid bigint DEFAULT 0,
  islike integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS dubuservoice (
  voiceid bigint,
  uid bigint DEFAULT 0,
  videoid bigint DEFAULT 0,
  voicename varchar(4000),
  isshare integer DEFAULT 0,
  playcount integer DEFAULT 0,
  isdelete integer DEFAULT 0,
  thirdpartylink varchar(4000),
  production varchar(4000),
  isrecommend integer DEFAULT 0,
  recommendtime timestamp,
  award varchar(4000),
  created timestamp,
  areaid integer DEFAULT 0,
  draft varchar(4000),
  likecount integer DEFAULT 0,
  score double precision DEFAULT 0,
  accuracy double precision DEFAULT 0,
  fluent double precision DEFAULT 0,
  integrity double precision DEFAULT 0,
  assignmentid integer DEFAULT 0,
  PRIMARY KEY (voiceid)
);
CREATE TABLE IF NOT EXISTS dubvideodynamic (
  videoid bigint,
  playcount integer DEFAULT 0,
  dubcount integer DEFAULT 0,
  PRIMARY KEY (videoid)
);
CREATE TABLE IF NOT EXISTS dubvideoeditor (
  studentid bigint,
  recognizecode varchar(4000)
);
CREATE TABLE IF NOT EXISTS dubvideostatic (
  copyrighter varchar(4000),
  crowd varchar(4000),
  description varchar(4000),
  difficulty integer DEFAULT 0,
  keyword varchar(4000),
  label varchar(4000),
  playcount integer DEFAULT 0,
  sound varchar(4000),
  soundeffect varchar(4000),
  source varchar(4000),
  starttime timestamp,
  subtitle varchar(4000),
  summary varchar(4000),
  video varchar(4000),
  videopic varchar(4000)
);

-- read by AchivementDao (extra content of a score, and the sentence of the day)
CREATE TABLE IF NOT EXISTS achivementmore (
  achivementid bigint DEFAULT 0,
  areaid bigint DEFAULT 0,
  created timestamp,
  content varchar(4000),
  jcontent text,
  contenturl varchar(4000)
);
-- read by PhoneticDao.getPhoneticCompare
CREATE TABLE IF NOT EXISTS phoneticcompare (
  phonetic varchar(4000),
  compare varchar(4000),
  memo varchar(4000)
);
CREATE TABLE IF NOT EXISTS dailysentence (
  month integer DEFAULT 0,
  day integer DEFAULT 0,
  original varchar(4000),
  translation varchar(4000)
);
-- read by StudentDao (school name given when signing up for races/essays)
CREATE TABLE IF NOT EXISTS signupadditionalinfo (
  uid bigint DEFAULT 0,
  schoolname varchar(4000),
  classesid bigint DEFAULT 0,
  classtype integer DEFAULT 0,
  created timestamp DEFAULT now()
);

-- students and teachers in one view; usertype 0 student, 1 teacher (a teacher's loginno is its recognizecode)
CREATE OR REPLACE VIEW v_baseuser AS
  SELECT studentid, recognizecode, password, truename, nickname, avatar, cellphone, areaid, lastsignin,
         cast(source as varchar) AS source, status, gender, email, telephone, 0 AS usertype FROM student
  UNION ALL
  SELECT teacherid, loginno, password, truename, nickname, avatar, cellphone, areaid, lastsignin,
         cast(source as varchar), status, gender, email, telephone, 1 FROM teacher;

CREATE OR REPLACE VIEW v_univbaseuser AS
  SELECT studentid, recognizecode, password, truename, nickname, avatar, areaid, schoolid, 0 AS usertype FROM univstudent
  UNION ALL
  SELECT teacherid, loginno, password, truename, nickname, avatar, areaid, 0, 1 FROM univteacher;

-- the books (ResPackage rows) a user owns through userownlesson/goodsownpackage
CREATE OR REPLACE VIEW v_userownbook AS
  SELECT DISTINCT u.uid, r.lessonid, r.packagetitle AS lessonname, r.coursetype, r.coursecode, 0 AS orderid, r.packagepic,
         r.mobilpic, r.version, cast(r.versionno as varchar) AS versionno, r.packagename AS url, '0' AS isrecommend,
         r.packagetitle AS bookname, 0 AS isout, 'en' AS language, 0 AS cateid, '' AS category, 0 AS ispicture, r.iscn
  FROM userownlesson u JOIN goodsownpackage g ON g.goodsid = u.goodsid JOIN respackage r ON r.lessonid = g.lessonid
  WHERE u.status = 1 AND (u.endtime IS NULL OR u.endtime > now());

-- 3e-dao2
-- parameter ids (ParameterDao.getSeqParameter); the portal reads version by its app code number (AppVersionDao)
CREATE SEQUENCE IF NOT EXISTS seq_parameterid;
ALTER TABLE version ADD COLUMN IF NOT EXISTS appcode_num integer;
CREATE UNIQUE INDEX IF NOT EXISTS version_appcode_num ON version (appcode_num);
-- the video columns the dubbing DAO reads (DubVideo), and each racer's average score (RaceDao.doSaveAvgScore)
ALTER TABLE dubvideostatic ADD COLUMN IF NOT EXISTS videoid bigint, ADD COLUMN IF NOT EXISTS videoname varchar(4000),
  ADD COLUMN IF NOT EXISTS producer varchar(4000), ADD COLUMN IF NOT EXISTS uploader varchar(4000), ADD COLUMN IF NOT EXISTS created timestamp,
  ADD COLUMN IF NOT EXISTS interpreter varchar(4000), ADD COLUMN IF NOT EXISTS reviser varchar(4000), ADD COLUMN IF NOT EXISTS type varchar(4000),
  ADD COLUMN IF NOT EXISTS status integer DEFAULT 1, ADD COLUMN IF NOT EXISTS priority integer DEFAULT 0,
  ADD COLUMN IF NOT EXISTS timelength integer DEFAULT 0, ADD COLUMN IF NOT EXISTS sentcount integer DEFAULT 0,
  ADD COLUMN IF NOT EXISTS knowledge varchar(4000), ADD COLUMN IF NOT EXISTS assigntime integer DEFAULT 0;
ALTER TABLE racemaxscore ADD COLUMN IF NOT EXISTS avgscore double precision DEFAULT 0;
-- goods prices per class / school / area (or global, schoolid 0) over a period (GoodsPriceDefiDao)
CREATE SEQUENCE IF NOT EXISTS seq_goodspricedefiid;
CREATE TABLE IF NOT EXISTS goodspricedefi (
  goodspricedefiid bigint PRIMARY KEY DEFAULT nextval('seq_goodspricedefiid'),
  schoolid bigint DEFAULT 0,
  classesid bigint DEFAULT 0,
  areaid integer DEFAULT 0,
  goodsname varchar(4000),
  amount integer DEFAULT 0,
  price integer DEFAULT 0,
  years integer DEFAULT 1,
  defaultselected integer DEFAULT 0,
  jcontent varchar(4000),
  starttime timestamp,
  endtime timestamp,
  status integer DEFAULT 1
);

-- 3e-univ: what the Univ (university edition) DAOs read beyond the entity tables above
CREATE SEQUENCE IF NOT EXISTS seq_univstudentid;
CREATE SEQUENCE IF NOT EXISTS seq_univclassmessageid;
CREATE SEQUENCE IF NOT EXISTS seq_univassignmentid;
CREATE SEQUENCE IF NOT EXISTS seq_univassigncommid;
CREATE SEQUENCE IF NOT EXISTS seq_univexamid;
CREATE SEQUENCE IF NOT EXISTS seq_univhearexamid;
CREATE SEQUENCE IF NOT EXISTS seq_univhearanswerid;
CREATE SEQUENCE IF NOT EXISTS seq_univracescoreid;
CREATE SEQUENCE IF NOT EXISTS seq_univwordachiveid;
-- last sign-in (UpdateLastLoginTask), bronze medals (UnivUserHonorDao.doUpdateHonor), each racer's average (UnivRaceDao.doSaveAvgScore)
ALTER TABLE univstudent ADD COLUMN IF NOT EXISTS lastsignin timestamp;
ALTER TABLE univteacher ADD COLUMN IF NOT EXISTS lastsignin timestamp;
ALTER TABLE univuserhonor ADD COLUMN IF NOT EXISTS bronzemedalcount integer DEFAULT 0;
ALTER TABLE univracemaxscore ADD COLUMN IF NOT EXISTS avgscore double precision DEFAULT 0;
-- per-user pronunciation totals (UnivPronoStatDao)
ALTER TABLE univpronostat ADD COLUMN IF NOT EXISTS uid bigint;
-- courses (goods) a university has opened for its users, with their period (VUnivBaseUserDao.findUserGoodsDate)
ALTER TABLE univownlesson ADD COLUMN IF NOT EXISTS schoolid bigint, ADD COLUMN IF NOT EXISTS goodsid integer,
  ADD COLUMN IF NOT EXISTS starttime timestamp, ADD COLUMN IF NOT EXISTS status integer DEFAULT 1;
-- material a university student or teacher uploaded (UnivAchivementDao.find*SelfUploadCourse)
CREATE TABLE IF NOT EXISTS univmaterial (
  materialid bigint,
  uid bigint DEFAULT 0,
  teacherid bigint DEFAULT 0,
  title varchar(4000),
  url varchar(4000),
  created timestamp
);
-- course material content (MaterialDao), a question's sub-type in the wrong book and each revision of a wrong question
-- (WrongBookDao), a private message's extra JSON (PrivateMessageDao), the reading-plan books and units (ReadPlanRaceDao)
CREATE TABLE IF NOT EXISTS material (
  materialid integer PRIMARY KEY,
  content text
);
ALTER TABLE wrongbook ADD COLUMN IF NOT EXISTS questype integer DEFAULT 0;
CREATE SEQUENCE IF NOT EXISTS seq_wrongbookrecoid;
CREATE TABLE IF NOT EXISTS wrongbookreco (
  wrongbookrecoid bigint PRIMARY KEY,
  uid bigint DEFAULT 0,
  guid varchar(4000),
  examid integer DEFAULT 0,
  iscorrect integer DEFAULT 0,
  origiscore integer DEFAULT 0,
  truescore integer DEFAULT 0,
  multiques varchar(4000),
  created timestamp
);
ALTER TABLE privatemessage ADD COLUMN IF NOT EXISTS jfield varchar(4000);
CREATE TABLE IF NOT EXISTS readplanbook (
  bookid integer PRIMARY KEY,
  bookname varchar(4000),
  bookpic varchar(4000),
  description varchar(4000),
  unitcount integer DEFAULT 0,
  status integer DEFAULT 1
);
CREATE TABLE IF NOT EXISTS readplanunit (
  unitid integer PRIMARY KEY,
  bookid integer DEFAULT 0,
  unitname varchar(4000),
  orderid integer DEFAULT 0,
  url varchar(4000)
);
-- dub comments take their ids from a sequence (DubCriticDao); the plate filters of a dubbing material (DubVideoDao)
CREATE SEQUENCE IF NOT EXISTS seq_dubcriticid;
ALTER TABLE dubvideostatic ADD COLUMN IF NOT EXISTS isteach integer DEFAULT 0, ADD COLUMN IF NOT EXISTS gradetype integer DEFAULT 0,
  ADD COLUMN IF NOT EXISTS themetype integer DEFAULT 0, ADD COLUMN IF NOT EXISTS knowledgetype integer DEFAULT 0;
-- Beijing gaokao (south) books: a unit's papers, the students' answer sheets, the teachers' trainings and per-question analyses
-- (SouthLessonDao, SouthExamDao); southactive.uid stays NULL until a code is used
CREATE SEQUENCE IF NOT EXISTS seq_southanswerid;
CREATE SEQUENCE IF NOT EXISTS seq_southexamid;
ALTER TABLE southactive ALTER COLUMN uid DROP DEFAULT;
CREATE TABLE IF NOT EXISTS southpaper (
  exampaperid integer PRIMARY KEY,
  lessonid integer DEFAULT 0,
  examlevel integer DEFAULT 0,
  title varchar(4000),
  totalscore double precision DEFAULT 0,
  areaid integer DEFAULT 0,
  machinescore double precision DEFAULT 0,
  humanscore double precision DEFAULT 0,
  paperfile varchar(4000),
  md5code varchar(4000),
  content text,
  papertype integer DEFAULT 0,
  status integer DEFAULT 1
);
CREATE TABLE IF NOT EXISTS southanswer (
  examanswerid integer PRIMARY KEY,
  uid bigint DEFAULT 0,
  exampaperid integer DEFAULT 0,
  devicetype varchar(4000),
  origiscore double precision DEFAULT 0,
  score double precision DEFAULT 0,
  truescore double precision DEFAULT 0,
  created timestamp,
  areaid integer DEFAULT 0,
  machinescore double precision DEFAULT 0,
  humanscore double precision DEFAULT 0,
  paperfile varchar(4000),
  md5code varchar(4000),
  content text
);
CREATE TABLE IF NOT EXISTS southansweranaly (
  classesid bigint DEFAULT 0,
  examid integer DEFAULT 0,
  guid varchar(4000),
  exampaperid integer DEFAULT 0,
  parttype integer DEFAULT 0,
  totalperson integer DEFAULT 0,
  totalscore double precision DEFAULT 0,
  avgscore double precision DEFAULT 0,
  analysis text,
  created timestamp
);
-- XKW (学科网) question-bank practice: grades, books, catalogues (units parentid 0, lessons under a unit), questions (hearread 1 listening/
-- reading, pointids comma-separated), free-practice answers, teachers' practice assignments with their answers, results, comments and
-- analyses (PracticeDao, XKWAnswerDao, XKWAssignmentDao, XKWAssignCommDao)
CREATE SEQUENCE IF NOT EXISTS seq_xkwanswerid;
CREATE SEQUENCE IF NOT EXISTS seq_xkwassignmentid;
CREATE SEQUENCE IF NOT EXISTS seq_xkwassigncommid;
CREATE TABLE IF NOT EXISTS xkwgrade (id integer PRIMARY KEY, grade varchar(4000), isdefault integer DEFAULT 0, orderid integer DEFAULT 0);
CREATE TABLE IF NOT EXISTS xkwbook (bookid bigint PRIMARY KEY, gradeid integer DEFAULT 0, bookname varchar(4000), versionid bigint DEFAULT 0,
  isdefault integer DEFAULT 0, orderid integer DEFAULT 0);
CREATE TABLE IF NOT EXISTS xkwcatalog (id integer PRIMARY KEY, bookid bigint DEFAULT 0, parentid integer DEFAULT 0, name varchar(4000),
  orderid integer DEFAULT 0, status integer DEFAULT 1);
CREATE TABLE IF NOT EXISTS xkwquestiontype (typeid integer PRIMARY KEY, typename varchar(4000));
CREATE TABLE IF NOT EXISTS xkwdifficulty (difficultyid integer PRIMARY KEY, difficultyname varchar(4000));
CREATE TABLE IF NOT EXISTS xkwquestion (
  id varchar(64) PRIMARY KEY,
  catalogid integer DEFAULT 0,
  typeid integer DEFAULT 0,
  difficultylevel integer DEFAULT 0,
  difficulty numeric(4,2) DEFAULT 0,
  status integer DEFAULT 1,
  isedit integer DEFAULT 0,
  media integer DEFAULT 0,
  answerscoreable integer DEFAULT 0,
  courseid integer DEFAULT 0,
  createdate timestamp,
  created timestamp,
  truestem text,
  stem text,
  explanation text,
  answer text,
  pointids varchar(4000),
  hearread integer DEFAULT 0,
  assigntime integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS xkwanswer (xkwanswerid bigint PRIMARY KEY, uid bigint DEFAULT 0, questionid varchar(64), answer text, created timestamp,
  areaid integer DEFAULT 0, isright integer DEFAULT 0, bookid bigint DEFAULT 0, unitid bigint DEFAULT 0, lessonid bigint DEFAULT 0);
CREATE TABLE IF NOT EXISTS xkwlastanswer (uid bigint, questionid varchar(64), answer text, created timestamp, areaid integer DEFAULT 0,
  isright integer DEFAULT 0, PRIMARY KEY (uid, questionid));
CREATE TABLE IF NOT EXISTS xkwassignment (assignmentid integer PRIMARY KEY, teacherid bigint DEFAULT 0, content text, description varchar(4000),
  starttime timestamp, endtime timestamp, status integer DEFAULT 1, assigntime integer DEFAULT 0, created timestamp, areaid integer DEFAULT 0);
CREATE TABLE IF NOT EXISTS xkwassigntoclass (classesid bigint, assignmentid integer, areaid integer DEFAULT 0);
CREATE TABLE IF NOT EXISTS xkwassigndetail (assigndetailid serial PRIMARY KEY, assignmentid integer, questionid varchar(64), areaid integer DEFAULT 0,
  orderid integer DEFAULT 0, bookid bigint DEFAULT 0, unitid bigint DEFAULT 0, lessonid bigint DEFAULT 0);
CREATE TABLE IF NOT EXISTS xkwassignanswer (uid bigint, assignmentid bigint, questionid varchar(64), answer text, created timestamp,
  areaid integer DEFAULT 0, isright integer DEFAULT 0, PRIMARY KEY (uid, assignmentid, questionid));
CREATE TABLE IF NOT EXISTS finishxkwassignstat (uid bigint, assignmentid integer, content varchar(4000), questioncount integer DEFAULT 0,
  completecount integer DEFAULT 0, created timestamp, howmuch integer DEFAULT 0, areaid integer DEFAULT 0, rightcount integer DEFAULT 0,
  wrongcount integer DEFAULT 0, PRIMARY KEY (uid, assignmentid));
CREATE TABLE IF NOT EXISTS xkwassigncomm (assigncommid integer PRIMARY KEY, teacherid bigint DEFAULT 0, assignmentid integer DEFAULT 0,
  toobject integer DEFAULT 0, objectid bigint DEFAULT 0, created timestamp, voice varchar(4000), description varchar(4000), status integer DEFAULT 1,
  memo varchar(4000), voicelen integer DEFAULT 0, tier integer DEFAULT 0, badge integer DEFAULT 0, medias varchar(4000));
CREATE TABLE IF NOT EXISTS xkwassignanaly (classesid bigint, assignmentid integer, totalperson integer DEFAULT 0, totalscore double precision DEFAULT 0,
  avgscore double precision DEFAULT 0, analysis text, created timestamp);
-- lessons, exams, essays, comments
-- a lesson's parts and the sentences on them (LessonDao), the words' order in a unit
ALTER TABLE lessonpart ADD COLUMN IF NOT EXISTS lessonid integer DEFAULT 0, ADD COLUMN IF NOT EXISTS partname varchar(4000),
  ADD COLUMN IF NOT EXISTS orderid integer DEFAULT 0;
ALTER TABLE sentence ADD COLUMN IF NOT EXISTS lessonpartid integer DEFAULT 0, ADD COLUMN IF NOT EXISTS lessonroleid integer DEFAULT 0,
  ADD COLUMN IF NOT EXISTS translate varchar(4000), ADD COLUMN IF NOT EXISTS origivoice varchar(4000);
ALTER TABLE words ADD COLUMN IF NOT EXISTS orderid integer DEFAULT 0;
-- back-office operation log (AdminOperLogDao)
CREATE SEQUENCE IF NOT EXISTS seq_adminoperlogid;
CREATE TABLE IF NOT EXISTS adminoperlog (
  logid bigint PRIMARY KEY,
  type integer DEFAULT 0,
  adminid bigint DEFAULT 0,
  created timestamp,
  description varchar(4000),
  orderno varchar(4000)
);
-- exam papers' tags, exam comments, hear exam ids (ExamDao, ExamCommDao, HearexamDao)
CREATE TABLE IF NOT EXISTS examtag (
  exampaperid integer DEFAULT 0,
  tagid integer DEFAULT 0,
  valuestr varchar(4000)
);
CREATE SEQUENCE IF NOT EXISTS seq_examcommid;
CREATE TABLE IF NOT EXISTS examcomm (
  assigncommid integer PRIMARY KEY,
  teacherid bigint DEFAULT 0,
  examid integer DEFAULT 0,
  toobject integer DEFAULT 0,
  objectid bigint DEFAULT 0,
  created timestamp,
  voice varchar(4000),
  description varchar(4000),
  status integer DEFAULT 0,
  memo varchar(4000),
  voicelen integer DEFAULT 0,
  tier integer DEFAULT 0,
  badge integer DEFAULT 0,
  medias varchar(4000)
);
CREATE SEQUENCE IF NOT EXISTS seq_hearexamid;
-- each student's result of an assignment (FinishAssignStatDao)
CREATE TABLE IF NOT EXISTS finishassignstat (
  uid bigint,
  assignmentid integer DEFAULT 0,
  content varchar(4000),
  lessoncount integer DEFAULT 0,
  completecount integer DEFAULT 0,
  created timestamp,
  howmuch integer DEFAULT 0,
  maxscore double precision DEFAULT 0,
  avgscore double precision DEFAULT 0,
  areaid integer DEFAULT 0,
  uuid varchar(4000),
  issign integer DEFAULT 0,
  lessoncountstat integer DEFAULT 0
);
-- essays: topics, model essays, answers, assignments to classes, comments, graded words (Essay*Dao)
CREATE TABLE IF NOT EXISTS essaybase (
  essaybaseid integer PRIMARY KEY,
  wordcount integer DEFAULT 0,
  essaytype integer DEFAULT 0,
  style integer DEFAULT 0,
  themeid integer DEFAULT 0,
  versionid integer DEFAULT 0,
  source varchar(4000),
  properties integer DEFAULT 0,
  classlevel integer DEFAULT 0,
  essayyear integer DEFAULT 0,
  grade integer DEFAULT 0,
  created timestamp,
  demand varchar(4000),
  difficulty integer DEFAULT 0,
  entitle varchar(4000),
  cntitle varchar(4000),
  description varchar(4000),
  demandpic varchar(4000),
  encontent text,
  cncontent text,
  status integer DEFAULT 1,
  setscore integer DEFAULT 0
);
CREATE SEQUENCE IF NOT EXISTS seq_essaybasemodelid;
CREATE TABLE IF NOT EXISTS essaybasemodel (
  essaybasemodelid integer PRIMARY KEY,
  essaybaseid integer DEFAULT 0,
  wordcount integer DEFAULT 0,
  created timestamp,
  demand varchar(4000),
  entitle varchar(4000),
  cntitle varchar(4000),
  description varchar(4000),
  demandpic varchar(4000),
  encontent text,
  cncontent text,
  status integer DEFAULT 1,
  type integer DEFAULT 0,
  assignmentid integer DEFAULT 0
);
CREATE SEQUENCE IF NOT EXISTS seq_essayanswerid;
CREATE TABLE IF NOT EXISTS essayanswer (
  essayanswerid integer PRIMARY KEY,
  uid bigint DEFAULT 0,
  answertype integer DEFAULT 0,
  assignmentid integer DEFAULT 0,
  raceid integer DEFAULT 0,
  essaybaseid integer DEFAULT 0,
  score double precision,
  origiscore double precision,
  humanscore double precision,
  truescore double precision,
  areaid integer DEFAULT 0,
  created timestamp,
  content text,
  language text,
  structure text,
  overall text,
  correct text,
  steponecorrect text,
  picture varchar(4000),
  pictext text,
  usewords text,
  isexpire integer DEFAULT 1,
  userexpirationtime timestamp,
  answercreatedtime timestamp
);
CREATE SEQUENCE IF NOT EXISTS seq_essayassignid;
CREATE TABLE IF NOT EXISTS classownessay (
  classesid bigint DEFAULT 0,
  assignmentid integer DEFAULT 0,
  areaid integer DEFAULT 0
);
CREATE SEQUENCE IF NOT EXISTS seq_essayassigncommid;
CREATE TABLE IF NOT EXISTS essayassigncomm (
  assigncommid integer PRIMARY KEY,
  teacherid bigint DEFAULT 0,
  assignmentid integer DEFAULT 0,
  toobject integer DEFAULT 0,
  objectid bigint DEFAULT 0,
  created timestamp,
  voice varchar(4000),
  description varchar(4000),
  status integer DEFAULT 0,
  memo varchar(4000),
  voicelen integer DEFAULT 0,
  tier integer DEFAULT 0,
  badge integer DEFAULT 0,
  medias varchar(4000)
);
CREATE TABLE IF NOT EXISTS levelword (
  content varchar(4000)
);
-- 3e-dto: the voice and picture of a university user's uploaded material (UnivAchivementServiceImpl.findMySelfUploadCourse reads them)
ALTER TABLE univmaterial ADD COLUMN IF NOT EXISTS origivoice varchar(4000), ADD COLUMN IF NOT EXISTS picture varchar(4000);
-- 3e-dto2: a student applies to a teacher's team while in a class (StudentOwnClass rows per student and class)
ALTER TABLE studentownclass DROP CONSTRAINT IF EXISTS studentownclass_pkey, ADD PRIMARY KEY (studentid, classesid);
-- 3e-fix: homework the teacher gives without point-case types (assignment/v1) gets _3EReqAssignment's default types
ALTER TABLE assignment ALTER COLUMN pointcasetypes SET DEFAULT '{4,5,7}';
-- 3e-dao-fix: the developer test table StudentDao.doSaveWcjTest writes to, as its MySQL twin (WcjTestDao)
CREATE TABLE IF NOT EXISTS wcj_test (
  id bigserial PRIMARY KEY,
  num integer DEFAULT 0,
  created timestamp
);
-- marks of the south-lesson side kept with the honour row (_3ESouthLessonServiceImpl.doSouthLastSign: southLastSign)
ALTER TABLE userhonor ADD COLUMN IF NOT EXISTS jmark varchar(4000);
-- the goods (courses) an area offers to its users and those of the areas under it (AchivementDao.findCourseOfAreaByAreaId)
CREATE TABLE IF NOT EXISTS areaowngoods (areaid integer, goodsid integer);
