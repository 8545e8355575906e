-- Small made-up seed for the 3E main store: one area tree, a school, a class, a teacher, two students,
-- a book (lesson) with sentences and words, an exam, and the point/level/badge rules scoring reads.
-- Passwords are MD5 of "123456" (MD5Util/Tool.md5 form); ids follow _3EUtil.isStudent: digits 7-8 of a
-- user id are "01" for a student, "02" for a teacher (ids stay within int: getSeqStudent returns int).

INSERT INTO area (areaid, areaname, fees, parentid) VALUES (100000, '示例省', 0, 0), (100100, '示例市', 0, 100000), (100101, '示例区', 0, 100100);

INSERT INTO school (schoolid, schoolname, areaid, servicefee, status) VALUES (1, '示例第一中学', 100101, 0, 1);

INSERT INTO teacher (teacherid, loginno, recognizecode, password, truename, nickname, avatar, cellphone, areaid, schoolid,
                     issuper, gender, source, status, created)
VALUES (1000000201, 'TEA001', 'TEA001', 'e10adc3949ba59abbe56e057f20f883e', '王老师', '王老师', '', '13900000001',
        100101, 1, 0, 2, 1, 1, now());

INSERT INTO classes (classesid, classname, description, classlevel, schoolyear, classorder, schoolid, areaid, teacherid, classtype, status, source)
VALUES (1, '初一(1)班', '示例班级', 2025, 2025, 1, 1, 100101, 1000000201, 1, 1, 1);

INSERT INTO student (studentid, recognizecode, password, truename, nickname, avatar, cellphone, areaid, gender, source, status, created, userlevel)
VALUES (1000000101, 'STU001', 'e10adc3949ba59abbe56e057f20f883e', '李明', '小明', '', '13800000001', 100101, 1, 1, 1, now(), '1'),
       (1000000102, 'STU002', 'e10adc3949ba59abbe56e057f20f883e', '张华', '小华', '', '13800000002', 100101, 2, 1, 1, now(), '1');

INSERT INTO studentownclass (studentid, classesid, isdelegate, status, areaid) VALUES
  (1000000101, 1, 1, 1, 100101), (1000000102, 1, 0, 1, 100101);

INSERT INTO userhonor (uid, totalpoint, userlevel, levelname, totalmoney, areaid) VALUES
  (1000000101, 0, '1', '初学者', 0, 100101), (1000000102, 0, '1', '初学者', 0, 100101), (1000000201, 0, '1', '初学者', 0, 100101);

INSERT INTO leavemessmaster (uid, welcome, visitcount, messagecount, quietcount, areaid) VALUES
  (1000000101, '欢迎来访', 0, 0, 0, 100101), (1000000102, '欢迎来访', 0, 0, 0, 100101), (1000000201, '欢迎来访', 0, 0, 0, 100101);

-- a book: lesson 1001 (book) with unit lesson 1002, its sentences and words, sold as goods 1 and owned by both students
INSERT INTO lesson (lessonid, lessontype, lessonname, parentid, coursecode, description, orderid, status, version, versionno, url, isrecommend)
VALUES (1001, 1, '七年级英语上册', 0, 'EN7A', '示例教材', 1, 1, '1.0', 1, 'books/EN7A.zip', '0'),
       (1002, 2, 'Unit 1 Hello', 1001, 'EN7A-U1', '第一单元', 1, 1, '1.0', 1, '', '0');
INSERT INTO sentence (sentenceid, lessonid, orderid, content, translation) VALUES
  (1, 1002, 1, 'Good morning, class.', '同学们早上好。'), (2, 1002, 2, 'How are you today?', '你今天好吗？');
INSERT INTO words (wordsid, lessonid, word, phonetic, meaning) VALUES
  (1, 1002, 'hello', 'həˈləʊ', '你好'), (2, 1002, 'morning', 'ˈmɔːnɪŋ', '早晨');
INSERT INTO respackage (lessonid, coursetype, coursecode, version, versionno, packagepic, packagename, packagetitle, mobilpic, iscn)
VALUES (1001, '1', 'EN7A', '1.0', 1, 'pic/EN7A.png', 'books/EN7A.zip', '七年级英语上册', '', 0);
INSERT INTO goods (goodsid, goodsname, lessonid, goodslevel, price, description, trymonths, out_of_school)
VALUES (1, '七年级英语上册', 1001, 1, 0, '示例商品', 12, 0);
INSERT INTO goodsownpackage (goodsid, lessonid, coursetype) VALUES (1, 1001, '1');
INSERT INTO userownlesson (uid, goodsid, areaid, starttime, endtime, status) VALUES
  (1000000101, 1, 100101, now() - interval '1 day', now() + interval '365 days', 1),
  (1000000102, 1, 100101, now() - interval '1 day', now() + interval '365 days', 1),
  (1000000201, 1, 100101, now() - interval '1 day', now() + interval '365 days', 1);

-- an exam set by the teacher
INSERT INTO exam (examid, title, description, examtype, type, teacherid, status, isoral, isnetexam, isrecommend, exampapercount, exampapers,
                  created, assigntime, starttime, endtime)
VALUES (1, '第一单元测验', '示例考试', '1', 1, 1000000201, 1, 0, 1, 0, 1, '1', now(), 0, now(), now() + interval '7 days');

-- scoring rules: levels by points, points/e-money by score band, medals (badgetype 1: 1 gold, 2 silver, 3 bronze) and cups (6/7/8)
INSERT INTO level (level, levelname, min, max) VALUES ('1', '初学者', '0', '99'), ('2', '进步者', '100', '499'), ('3', '达人', '500', '2147483647');
INSERT INTO pointcase (pointcaseid, casetype, minscore, maxscore, point, emoney, description) VALUES
  (1, 1, 30, 79.99, 1, 0, '课文 30-80'), (2, 1, 80, 100, 2, 1, '课文 80-100'),
  (3, 2, 30, 79.99, 1, 0, '句子 30-80'), (4, 2, 80, 100, 2, 1, '句子 80-100'),
  (5, 3, 30, 79.99, 1, 0, '单词 30-80'), (6, 3, 80, 100, 2, 1, '单词 80-100');
INSERT INTO badgecase (badgecaseid, badgetype, badgename, casetype, minscore, maxscore) VALUES
  (1, 1, '金牌', 0, 95, 100), (2, 1, '银牌', 0, 90, 94.99), (3, 1, '铜牌', 0, 85, 89.99),
  (6, 2, '铜杯', 0, 0, 0), (7, 2, '银杯', 0, 0, 0), (8, 2, '金杯', 0, 0, 0);

-- sequences continue after the seeded ids; the student and teacher sequences stay below 10^8, as Ids.getUid adds them to the
-- area and type digits (the seeded user ids above are made up by hand)
SELECT setval('seq_studentid', 150), setval('seq_teacherid', 250), setval('seq_schoolid', 100), setval('seq_classesid', 100);

-- 3e-dao2
-- parameter rows: province/city (24), exam pay switch (22) and pay QR code (23) of area 0, default module pop-up auth (44),
-- a join-class application (20) of STU002 to class 1; the apps' versions as in data.sql
INSERT INTO parameter (paraid, paratype, paraint, paralong, valueint, valuelong, valuestr, created, status, description) VALUES
  (1, 24, 100000, 0, 0, 0, '示例省', now(), 1, NULL), (2, 24, 100100, 0, 0, 0, '示例市', now(), 1, NULL),
  (3, 23, 0, 0, 0, 0, 'pay/qr.png', now(), 1, NULL),
  (4, 44, 10001, 0, 0, 0, '配音', now(), 1, '{"isopen":0}'),
  (5, 20, 0, 1000000102, 0, 1, 'STU002', now(), 1, '{"schoolId":"1","schoolName":"示例第一中学","className":"初一(1)班","teacherId":"1000000201"}');
SELECT setval('seq_parameterid', 100);
-- pay orders (payOrder/v1): the default cost price (parameter 1 of area 0: valueint a year, valuelong a year when 3 years or more),
-- the global price page (its picture) and 1-year / 3-year prices for everyone (schoolid 0) and for school 1 (no class: classesid NULL,
-- as classesid 0 is what a user without a class looks up)
INSERT INTO parameter (paraid, paratype, paraint, paralong, valueint, valuelong, valuestr, created, status, memo) VALUES
  (6, 1, 0, 0, 60, 50, '默认出货价', now(), 1, '{}');
INSERT INTO goodspricedefi (schoolid, classesid, areaid, goodsname, amount, price, years, jcontent, starttime, endtime, status) VALUES
  (0, 0, 0, '3E会员一年', 98, 98, 1, '{"mobilpic":"pay/mobil.png"}', now() - interval '1 day', now() + interval '365 days', 1),
  (0, 0, 0, '3E会员三年', 268, 268, 3, '{"mobilpic":"pay/mobil.png"}', now() - interval '1 day', now() + interval '365 days', 1),
  (1, NULL, 0, '3E会员一年(示例第一中学)', 88, 88, 1, '{}', now() - interval '1 day', now() + interval '365 days', 1),
  (1, NULL, 0, '3E会员三年(示例第一中学)', 238, 238, 3, '{}', now() - interval '1 day', now() + interval '365 days', 1);
INSERT INTO version (appcode_num, version, description, jfield) VALUES
 (2001, '3_5_0__C', '{"version":"0----0----3e_and_pho_3.5.0.apk----2024-06-01","examine":"1"}', 'market://details?id=com.threee'),
 (3001, '3_5_0__C', '{"version":"0----0----3e_ios_pho_3.5.0.apk----2024-06-01","examine":"1"}', '')
ON CONFLICT (appcode_num) DO NOTHING;

-- 3e-univ
-- the university edition: a university, its teacher UTEA001 (id digits 7-8 "05"), a class with students UNI001 and UNI002
-- (digits "04"), their honor rows, a class notice, and a course (goods 1, book 1001) the university has opened for a year
INSERT INTO university (schoolid, schoolname, areaid) VALUES (1, '示例大学', 100101);
INSERT INTO univteacher (teacherid, loginno, password, truename, nickname, avatar, cellphone, areaid, gender, signature)
VALUES (1000000501, 'UTEA001', 'e10adc3949ba59abbe56e057f20f883e', '赵老师', '赵老师', '', '13900000501', 100101, 2, '');
INSERT INTO univclasses (classesid, classname, description, classlevel, schoolyear, classorder, schoolid, areaid, teacherid, classtype, status, source)
VALUES (1, '英语2025级1班', '示例大学班级', 4, 2025, 1, 1, 100101, 1000000501, 1, 1, 1);
INSERT INTO univstudent (studentid, recognizecode, password, truename, nickname, avatar, cellphone, areaid, gender, schoolid, department, source, status, signature)
VALUES (1000000401, 'UNI001', 'e10adc3949ba59abbe56e057f20f883e', '周一', '小周', '', '13800000401', 100101, 1, 1, '外国语学院', 1, 1, '好好学习'),
       (1000000402, 'UNI002', 'e10adc3949ba59abbe56e057f20f883e', '吴二', '小吴', '', '13800000402', 100101, 2, 1, '外国语学院', 1, 1, '');
INSERT INTO univstudentownclass (studentid, classesid, isdelegate, status, areaid) VALUES (1000000401, 1, 1, 1, 100101), (1000000402, 1, 0, 1, 100101);
INSERT INTO univuserhonor (uid, totalpoint, userlevel, levelname, totalmoney, areaid) VALUES
  (1000000401, 0, '1', '初学者', 0, 100101), (1000000402, 0, '1', '初学者', 0, 100101), (1000000501, 0, '1', '初学者', 0, 100101);
INSERT INTO leavemessmaster (uid, welcome, visitcount, messagecount, quietcount, areaid) VALUES
  (1000000401, '欢迎来访', 0, 0, 0, 100101), (1000000402, '欢迎来访', 0, 0, 0, 100101), (1000000501, '欢迎来访', 0, 0, 0, 100101);
INSERT INTO univclassmessage (classmessageid, teacherid, content, created, starttime, endtime, status, areaid)
VALUES (1, 1000000501, '本周五英语角', now(), now(), now() + interval '7 days', 1, 100101);
INSERT INTO univclassownmessage (classesid, classmessageid, areaid) VALUES (1, 1, 100101);
INSERT INTO univownlesson (schoolid, goodsid, starttime, endtime, status) VALUES (1, 1, now() - interval '1 day', now() + interval '365 days', 1);
INSERT INTO v_univcategoodspack (schoolid, goodsid, starttime, endtime, status, goodsname, goodslevel, lessonid, coursetype, coursecode, version, versionno,
  packagepic, packagename, packagetitle, cateid, ishot, catename, language)
VALUES (1, 1, now() - interval '1 day', now() + interval '365 days', 1, '七年级英语上册', 1, 1001, 'L', 'EN7A', '1.0', 1, 'pic/EN7A.png',
  'books/EN7A.zip', '七年级英语上册', 1, 1, '英语', 'en');
SELECT setval('seq_univstudentid', 1000000450), setval('seq_univclassesid', 100), setval('seq_univclassmessageid', 100);
-- the university app's version (app code 3E_UNIV_AND, number 2004), which the portal checks for each request
INSERT INTO version (appcode_num, version, description, jfield) VALUES
 (2004, '3_5_0__C', '{"version":"0----0----3e_univ_and_3.5.0.apk----2024-06-01","examine":"1"}', '')
ON CONFLICT (appcode_num) DO NOTHING;
-- 3e-remote2: partner accounts that sign in through the partner stand-ins (password 123456): ShanXi HuanShuo student
-- S000000000001 and XiaoXinTong student A00000001 in class 2 of ShengXueJiaoYu teacher 110000000000000001; the Henan
-- sign-in's links (contrast source 3): its user STU001 is student 1000000101 (type 1), its area HNA01 is area 100101 (type 5)
INSERT INTO student (studentid, recognizecode, password, truename, nickname, avatar, cellphone, areaid, gender, source, status, created, userlevel)
VALUES (1000000103, 'S000000000001', 'e10adc3949ba59abbe56e057f20f883e', '赵晋', '小晋', '', '13800000003', 100101, 1, 1, 1, now(), '1'),
       (1000000104, 'A00000001', 'e10adc3949ba59abbe56e057f20f883e', '钱新', '小新', '', '13800000004', 100101, 1, 1, 1, now(), '1');
INSERT INTO teacher (teacherid, loginno, recognizecode, password, truename, nickname, avatar, cellphone, areaid, schoolid,
                     issuper, gender, source, status, created)
VALUES (1000000202, '110000000000000001', '110000000000000001', 'e10adc3949ba59abbe56e057f20f883e', '孙老师', '孙老师', '',
        '13900000002', 100101, 1, 0, 2, 10, 1, now());
INSERT INTO classes (classesid, classname, description, classlevel, schoolyear, classorder, schoolid, areaid, teacherid, classtype, status, source)
VALUES (2, '初一(2)班', '示例班级', 2025, 2025, 2, 1, 100101, 1000000202, 1, 1, 10);
INSERT INTO studentownclass (studentid, classesid, isdelegate, status, areaid) VALUES (1000000103, 2, 0, 1, 100101), (1000000104, 2, 0, 1, 100101);
INSERT INTO userhonor (uid, totalpoint, userlevel, levelname, totalmoney, areaid) VALUES
  (1000000103, 0, '1', '初学者', 0, 100101), (1000000104, 0, '1', '初学者', 0, 100101), (1000000202, 0, '1', '初学者', 0, 100101);
INSERT INTO leavemessmaster (uid, welcome, visitcount, messagecount, quietcount, areaid) VALUES
  (1000000103, '欢迎来访', 0, 0, 0, 100101), (1000000104, '欢迎来访', 0, 0, 0, 100101), (1000000202, '欢迎来访', 0, 0, 0, 100101);
INSERT INTO contrast (source, sourceid, targetid, type) VALUES (3, 'STU001', 1000000101, 1), (3, 'HNA01', 100101, 5);
-- the XinHua pass code XH2024 (parameter type 26; paraint 900000 marks XinHua, source 12, and is the area whose cities,
-- districts and schools getEditionAndSchool lists; valueint the goods it opens) for self-registration
INSERT INTO parameter (paraid, paratype, paraint, paralong, valueint, valuelong, valuestr, created, status, description) VALUES
  (90, 26, 900000, 0, 1, 0, 'XH2024', now(), 1, NULL);
-- STU001's wrong book: two wrong questions of exam 1 (a listening one, parttype 1, not yet revised; a reading one,
-- parttype 20001 questype 2, revised); a material; a reading-plan book with a unit
INSERT INTO wrongbook (uid, guid, parttype, exampaperid, isoral, examanswerid, examid, examtype, origiscore, truescore, multiques, iscorrect,
                       created, content, questype) VALUES
  (1000000101, 'Q-0001', 1, 1, 1, 1, 1, '1', 10, 4, '', 0, now() - interval '2 days', '{"question":"Listen and repeat: Good morning."}', 0),
  (1000000101, 'Q-0002', 20001, 1, 0, 1, 1, '1', 5, 0, '', 1, now() - interval '1 day', '{"question":"Choose: How ___ you?"}', 2);
INSERT INTO material (materialid, content) VALUES (1, '{"title":"Hello song","sentences":["Hello, hello!","How are you?"]}');
INSERT INTO readplanbook (bookid, bookname, bookpic, description, unitcount, status) VALUES (1, '英语阅读计划 第一册', 'readplan/1.png', '示例阅读计划', 1, 1);
INSERT INTO readplanunit (unitid, bookid, unitname, orderid, url) VALUES (1, 1, 'A Day at School', 1, 'readplan/1-1.zip');
-- dubbing: the plates of the dub home page, one material (video 1) with its play counts, an editor (STU002),
-- and STU002's shared dub of it that STU001 comments on
INSERT INTO dubregion (platetype, title, type) VALUES (1, '热门', 'hot'), (1, '最新', 'new'), (2, '简单', '1'), (3, '一分钟内', '1');
-- copyrighter is the author's user id (DubUtils.getAuthorInfo): teacher TEA001
INSERT INTO dubvideostatic (videoid, videoname, video, sound, soundeffect, subtitle, description, summary, producer, uploader, created, starttime,
                            difficulty, source, copyrighter, crowd, type, label, videopic, keyword, status, priority, timelength, sentcount,
                            knowledge, isteach, gradetype, themetype, knowledgetype)
VALUES (1, 'Good Morning Song', 'dub/1.mp4', 'dub/1.mp3', 'dub/1-bg.mp3', 'dub/1.srt', '晨间问候', '一首问候歌', '示例制作', '王老师', now(), now(),
        1, '示例', '1000000201', '初一', 'song', '问候', 'dub/1.png', 'morning hello', 1, 1, 45, 6, '问候语', 1, 7, 1, 1);
INSERT INTO dubvideodynamic (videoid, playcount, dubcount) VALUES (1, 10, 1);
INSERT INTO dubvideoeditor (studentid, recognizecode) VALUES (1000000102, 'STU002');
INSERT INTO dubuservoice (voiceid, uid, videoid, voicename, isshare, playcount, isdelete, production, isrecommend, created, areaid, likecount, score)
VALUES (1, 1000000102, 1, 'Good Morning Song', 1, 3, 0, 'dub/voice-1.mp3', 0, now() - interval '1 hour', 100101, 0, 88);
INSERT INTO dubcritic (commentid, dubid, uid, aim, commenttype, content, isquiet, created, areaid)
VALUES (1, 1, 1000000101, 0, 1, '配得真好!', 0, now() - interval '30 minutes', 100101);
SELECT setval('seq_dubcriticid', 100), setval('seq_dubuservoice', greatest(100, (select last_value from seq_dubuservoice)));
-- a south book (lesson 2001, unit 2002) with one paper, and two unused activation codes for it (type 1 gaokao, 1 year)
INSERT INTO lesson (lessonid, lessontype, lessonname, parentid, coursecode, description, orderid, status, bigicon, version, versionno, url, isrecommend)
VALUES (2001, 3, '北京高考英语听说', 0, 'BJGK', '示例高考书', 1, 1, 'south/2001.png', '1.0', 1, '', '0'),
       (2002, 4, '模拟一', 2001, 'BJGK-1', '第一套', 1, 1, '', '1.0', 1, '', '0');
INSERT INTO southpaper (exampaperid, lessonid, examlevel, title, totalscore, areaid, paperfile, md5code, content, papertype, status)
VALUES (1, 2002, 1, '听说模拟卷一', 40, 100101, 'south/paper-1.zip', 'd41d8cd98f00b204e9800998ecf8427e', '<paper/>', 1, 1);
INSERT INTO southactive (activecode, lessonid, memo, type, years, uid) VALUES ('SOUTH-0001', 2001, '示例激活码', 1, 1, NULL), ('SOUTH-0002', 2001, '示例激活码', 1, 1, NULL);
SELECT setval('seq_southanswerid', 100), setval('seq_southexamid', 100);
-- XKW practice: grade 7 with one book, unit 11 (lesson 12), three questions (one listening), and a practice of two of them set by
-- the teacher for class 1 and running for a week
INSERT INTO xkwgrade (id, grade, isdefault, orderid) VALUES (7, '七年级', 1, 1);
INSERT INTO xkwbook (bookid, gradeid, bookname, versionid, isdefault, orderid) VALUES (1, 7, '七年级英语上册 (学科网)', 1, 1, 1);
INSERT INTO xkwcatalog (id, bookid, parentid, name, orderid, status) VALUES (11, 1, 0, 'Unit 1 Hello', 1, 1), (12, 1, 11, 'Section A', 1, 1);
INSERT INTO xkwquestiontype (typeid, typename) VALUES (1, '单项选择'), (2, '听力');
INSERT INTO xkwdifficulty (difficultyid, difficultyname) VALUES (1, '容易'), (2, '较易');
INSERT INTO xkwquestion (id, catalogid, typeid, difficultylevel, difficulty, status, created, truestem, stem, explanation, answer, pointids, hearread)
VALUES ('XQ-1', 12, 1, 1, 0.9, 1, now(), 'How ___ you?', 'How ___ you? A. is B. are', '主语 you 用 are', 'B', '101,102', 0),
       ('XQ-2', 12, 1, 2, 0.7, 1, now(), 'Good ___!', 'Good ___! A. morning B. mornings', '问候语用单数', 'A', '101', 0),
       ('XQ-3', 11, 2, 1, 0.8, 1, now(), 'Listen and choose.', 'Listen and choose.', '', 'A', '103', 1);
INSERT INTO xkwassignment (assignmentid, teacherid, content, description, starttime, endtime, status, assigntime, created, areaid)
VALUES (1, 1000000201, 'Unit 1 练习', '示例练习作业', now() - interval '1 day', now() + interval '7 days', 1, 10, now() - interval '1 day', 100101);
INSERT INTO xkwassigntoclass (classesid, assignmentid, areaid) VALUES (1, 1, 100101);
INSERT INTO xkwassigndetail (assignmentid, questionid, areaid, orderid, bookid, unitid, lessonid) VALUES
  (1, 'XQ-1', 100101, 1, 1, 11, 12), (1, 'XQ-2', 100101, 2, 1, 11, 12);
SELECT setval('seq_xkwanswerid', 100), setval('seq_xkwassignmentid', 100), setval('seq_xkwassigncommid', 100);
-- a second book 7001 (B) - unit 7002 (U) - lesson 7003 (L) with two parts, two roles, the sentences on the parts and the unit's words
INSERT INTO lesson (lessonid, lessontype, lessonname, parentid, coursecode, description, orderid, status, version, versionno, url, isrecommend, assigntime)
VALUES (7001, 'B', '八年级英语上册', 0, 'EN8A', '示例教材', 2, 1, '1.0', 1, 'books/EN8A.zip', 0, 0),
       (7002, 'U', 'Unit 1 My school', 7001, 'EN8A-U1', '第一单元', 1, 1, '1.0', 1, 'books/EN8A/u1.mp3', 0, 0),
       (7003, 'L', 'Lesson 1 Good morning', 7002, 'EN8A-U1-L1', '第一课', 1, 1, '1.0', 1, 'books/EN8A/u1l1.mp3', 0, 5);
INSERT INTO lessonpart (lessonpartid, lessonid, partname, orderid) VALUES (7001, 7003, 'Part A', 1), (7002, 7003, 'Part B', 2);
INSERT INTO lessonrole (lessonroleid, lessonid, name, usedgif, status) VALUES (7001, 7003, 'Teacher', '', 1), (7002, 7003, 'Li Ming', '', 1);
INSERT INTO sentence (sentenceid, lessonid, orderid, content, translation, lessonpartid, lessonroleid, translate, origivoice) VALUES
  (7003, 7003, 1, 'Good morning, class.', '同学们早上好。', 7001, 7001, '同学们早上好。', 'voice/s7003.mp3'),
  (7004, 7003, 2, 'Good morning, Miss Wang.', '王老师早上好。', 7001, 7002, '王老师早上好。', 'voice/s7004.mp3'),
  (7005, 7003, 1, 'Nice to meet you.', '很高兴见到你。', 7002, 7002, '很高兴见到你。', 'voice/s7005.mp3');
INSERT INTO words (wordsid, lessonid, word, phonetic, meaning, orderid) VALUES (7003, 7002, 'school', 'skuːl', '学校', 1), (7004, 7002, 'teacher', 'ˈtiːtʃə', '老师', 2);
-- STU001's progress in unit 7002 (lessons and words)
INSERT INTO finishlessonstat (uid, unitid, content, lessoncount, completecount, created, howmuch, maxscore, avgscore, areaid)
VALUES (1000000101, 7002, 'Unit 1 My school', 1, 1, now(), 2, 92, 88.5, 100101);
INSERT INTO finishwordsstat (uid, unitid, content, wordscount, completecount, created, howmuch, maxscore, avgscore, areaid)
VALUES (1000000101, 7002, 'Unit 1 My school', 2, 1, now(), 1, 80, 80, 100101);
-- exam 1's papers in the form the exam list reads ([{"paperId":n}]), its paper, and exam 1 set to class 1;
-- a listening paper and listening exam 1 set to class 1
UPDATE exam SET exampapers = '[{"paperId":1}]' WHERE examid = 1 AND exampapers = '1';
INSERT INTO exampaper (exampaperid, authortype, teacherid, examlevel, title, isrecommend, part1text, part1voice, part1origiscore, totalscore,
                       status, areaid, usedarea, paperfile, content, isoral, assigntime)
VALUES (1, 'T', 1000000201, 1, '第一单元测验卷', 1, 'Read the passage aloud.', 'papers/p1.mp3', 20, 100, 1, 100101, 0, 'papers/p1.zip', '{}', 0, 20);
INSERT INTO examtag (exampaperid, tagid, valuestr) VALUES (1, 1, '七年级');
INSERT INTO classownexam (classesid, examid, areaid, objecttype) VALUES (1, 1, 100101, 1);
INSERT INTO v_hearpaperall (hearpaperid, teacherid, examlevel, title, subtitle, memo, content, status, areaid, isoral, totalscore, paperfile)
VALUES (1, '1000000201', 1, '听力练习一', '', '', '{}', 1, 100101, 2, 30, 'papers/h1.zip');
INSERT INTO hearexam (examid, title, description, examtype, hearpaperid, teacherid, isnetexam, isrecommend, created, starttime, endtime)
VALUES (1, '听力练习一', '示例听力', 'M', 1, 1000000201, 1, 0, now(), now(), now() + interval '7 days');
INSERT INTO classownhear (classesid, examid, areaid, objecttype) VALUES (1, 1, 100101, 1);
-- an essay topic, its model essay, the essay years (parameter 38) and two graded words
INSERT INTO essaybase (essaybaseid, wordcount, essaytype, style, themeid, versionid, source, classlevel, essayyear, grade, created, demand, difficulty,
                       entitle, cntitle, description, encontent, cncontent, status, setscore)
VALUES (1, 80, 1, 1, 1, 1, '示例', 2025, 2025, 7, now(), 'Write about your school.', 1, 'My School', '我的学校', '写一写你的学校',
        'My school is big and beautiful.', '我的学校又大又美。', 1, 15);
INSERT INTO essaybasemodel (essaybasemodelid, essaybaseid, wordcount, created, entitle, cntitle, encontent, status, type, assignmentid)
VALUES (1, 1, 60, now(), 'My School', '我的学校', 'My school is big and beautiful. I love it.', 1, 1, 0);
INSERT INTO parameter (paraid, paratype, paraint, paralong, valueint, valuelong, valuestr, created, status, description)
VALUES (60, 38, 2025, 0, 0, 0, '2025', now(), 1, NULL);
INSERT INTO levelword (content) VALUES ('beautiful'), ('school');
-- a message from STU002 on STU001's board with a reply
INSERT INTO leavemessage (leavemessageid, uid, toperson, created, isquiet, content, areaid) VALUES (1, 1000000102, 1000000101, now(), 0, '你好！', 100101);
INSERT INTO replymessage (replymessageid, uid, leavemessageid, created, isquiet, content, areaid) VALUES (1, 1000000101, 1, now(), 0, '谢谢来访', 100101);
SELECT setval('seq_examid', 100), setval('seq_examanswerid', 100), setval('seq_hearexamid', 100), setval('seq_hearanswerid', 100),
       setval('seq_leavemessageid', 100), setval('seq_replymessageid', 100), setval('seq_lessonpartid', 7100), setval('seq_essaybasemodelid', 100);
-- 3e-svc: system messages for the student home, one running (phone apps open its mobile URL) and one not started yet
INSERT INTO systemmessage (systemmessageid, title, jcontent, messagetype, url, mobilurl, sysmesspic, mobilpic, starttime, endtime, status) VALUES
 (1, '期末口语测试安排', '{}', 0, 'http://127.0.0.1:8090/news/1', 'http://127.0.0.1:8090/m/news/1', '', '', now() - interval '1 day', now() + interval '30 days', 1),
 (2, '寒假作业预告', '{}', 0, 'http://127.0.0.1:8090/news/2', 'http://127.0.0.1:8090/m/news/2', '', '', now() + interval '10 days', now() + interval '40 days', 1);
-- 3e-dto2: a notice TEA001 published to class 1 (teacher's and class's message lists)
INSERT INTO classmessage (areaid, classmessageid, content, created, endtime, isexam, isread, starttime, status, teacherid)
VALUES (100101, 1, '周五口语测验，请准备第一单元。', now(), now() + interval '30 days', 0, 0, now() - interval '1 day', 1, 1000000201);
INSERT INTO classownmessage (classesid, classmessageid, areaid) VALUES (1, 1, 100101);
SELECT setval('seq_classmessageid', 100);
-- second items for the lists whose answers were filled in (a second free mock exam, two running and two finished races
-- with their best scores, a message from TEA001 on STU001's board, two essay and a second practice assignment for class 1, two
-- customized homeworks (type S) for class 1, book 7001 as a course (goods 2) owned by TEA001,
-- two recommended courses, two unpaid orders of STU001, a second dub video, two self-uploaded materials, two answers of exam 2,
-- a second south unit with its paper, a daily sentence for every day of the year, and two platform users of the phone app,
-- APP002 locked (status 2); password 123456)
INSERT INTO exam (examid, title, description, examtype, type, teacherid, status, isoral, isnetexam, isrecommend, exampapercount, exampapers,
                  created, starttime, endtime)
VALUES (2, '第二单元测验', '示例考试二', '1', 1, 1000000201, 1, 0, 1, 0, 1, '[{"paperId":1}]', now(), now(), now() + interval '7 days');
INSERT INTO race (raceid, racename, holder, racetype, description, starttime, endtime, badge, reward, status, created, raceareaid, banner, title, grouplevel)
VALUES (1, '春季朗读大赛', '示例教育局', 1, '朗读一段课文', now() - interval '1 day', now() + interval '20 days', 'race/b1.png', '100', 1, now(), 100101, 'race/1.png', '春季朗读', 2),
       (2, '英语歌曲大赛', '示例教育局', 1, '演唱一首英文歌', now() - interval '2 days', now() + interval '10 days', 'race/b2.png', '50', 1, now(), 100101, 'race/2.png', '英文歌曲', 3),
       (3, '冬季朗读大赛', '示例教育局', 1, '上一届朗读赛', now() - interval '60 days', now() - interval '30 days', 'race/b3.png', '100', 1, now(), 100101, 'race/3.png', '冬季朗读', 2),
       (4, '秋季配音大赛', '示例教育局', 2, '上一届配音赛', now() - interval '90 days', now() - interval '70 days', 'race/b4.png', '80', 1, now(), 100101, 'race/4.png', '秋季配音', 2);
INSERT INTO racescore (racescoreid, uid, raceid, score, ismax, created, areaid) VALUES
  (1, 1000000101, 1, 86, 1, now(), 100101), (2, 1000000101, 2, 90, 1, now(), 100101), (3, 1000000101, 3, 92.5, 1, now() - interval '40 days', 100101);
INSERT INTO racemaxscore (raceid, uid, maxscore, created, racescoreid) VALUES (3, 1000000101, 92.5, now() - interval '40 days', 3), (4, 1000000102, 78, now() - interval '80 days', 0);
INSERT INTO leavemessage (leavemessageid, uid, toperson, created, isquiet, content, areaid) VALUES (2, 1000000201, 1000000101, now() - interval '1 hour', 1, '作业完成得很好！', 100101);
-- STU001's space counts its two seeded messages (one quiet) and two visits
UPDATE leavemessmaster SET visitcount = 2, messagecount = 2, quietcount = 1 WHERE uid = 1000000101;
INSERT INTO essayassign (assignmentid, teacherid, essaybaseid, title, wordcount, essaytype, style, demand, picture, description, created, starttime, endtime,
                         status, areaid, assigntime, totalscore, type)
VALUES (1, 1000000201, 1, 'My School', 80, 1, 1, 'Write about your school.', '', '写一写你的学校', now() - interval '1 day', now() - interval '1 day', now() + interval '7 days', 1, 100101, 20, 15, 1),
       (2, 1000000201, 1, 'My Weekend', 60, 1, 1, 'Write about your weekend.', '', '写一写你的周末', now(), now(), now() + interval '7 days', 1, 100101, 20, 15, 1);
INSERT INTO classownessay (classesid, assignmentid, areaid) VALUES (1, 1, 100101), (1, 2, 100101);
INSERT INTO xkwassignment (assignmentid, teacherid, content, description, starttime, endtime, status, assigntime, created, areaid)
VALUES (2, 1000000201, 'Unit 1 听力练习', '示例练习作业二', now(), now() + interval '7 days', 1, 5, now(), 100101);
INSERT INTO xkwassigntoclass (classesid, assignmentid, areaid) VALUES (1, 2, 100101);
INSERT INTO xkwassigndetail (assignmentid, questionid, areaid, orderid, bookid, unitid, lessonid) VALUES (2, 'XQ-3', 100101, 1, 1, 11, 11);
INSERT INTO assignment (assignmentid, teacherid, content, description, created, starttime, endtime, status, areaid, assigntype, assigntime) VALUES
  (1, 1000000201, '朗读并拍照上传', '定制作业一', now() - interval '1 day', now() - interval '1 day', now() + interval '7 days', 1, 100101, 'S', 10),
  (2, 1000000201, '录一段自我介绍', '定制作业二', now(), now(), now() + interval '7 days', 1, 100101, 'S', 10);
INSERT INTO assigntoclass (classesid, assignmentid, areaid) VALUES (1, 1, 100101), (1, 2, 100101);
INSERT INTO assigndetail (assigndetailid, assignmentid, assigntype, unitid, lessonid, title, areaid, number, medias) VALUES
  (1, 1, 'S', 0, 0, '朗读并拍照上传', 100101, 1, '{"pictures":[{"address":"assign/1.png","address_thumb":"assign/1-s.png"}]}'),
  (2, 2, 'S', 0, 0, '录一段自我介绍', 100101, 1, '{"audios":[{"address":"assign/2.mp3"}]}');
INSERT INTO respackage (lessonid, coursetype, coursecode, version, versionno, packagepic, packagename, packagetitle, mobilpic, iscn)
VALUES (7001, 'L', 'EN8A', '1.0', 1, 'pic/EN8A.png', 'books/EN8A.zip', '八年级英语上册', '', 0);
INSERT INTO goods (goodsid, goodsname, lessonid, goodslevel, price, tradeprice, description, isrecomm, goodspic, trymonths, out_of_school)
VALUES (2, '八年级英语上册', 7001, 1, 30, 50, '示例商品二', 1, 'goods/2.png', 12, 0);
UPDATE goods SET isrecomm = 1, goodspic = 'goods/1.png' WHERE goodsid = 1;
INSERT INTO goodsownpackage (goodsid, lessonid, coursetype) VALUES (2, 7001, 'L');
INSERT INTO userownlesson (uid, goodsid, areaid, starttime, endtime, status) VALUES (1000000201, 2, 100101, now() - interval '1 day', now() + interval '365 days', 1);
INSERT INTO orderinfo (orderinfoid, uid, ispayed, isdeleted, payway, description, amount, created, areaid, paynumber, channel, orderno) VALUES
  (1, 1000000101, 0, 0, 1, '七年级英语上册 一年', 30, now() - interval '2 days', 100101, 'P-0001', 1, 'NO-0001'),
  (2, 1000000101, 0, 0, 2, '八年级英语上册 一年', 30, now() - interval '1 day', 100101, 'P-0002', 1, 'NO-0002');
INSERT INTO orderowngoods (orderowngoodsid, orderinfoid, goodsid, years) VALUES (1, 1, 1, 1), (2, 2, 2, 1);
INSERT INTO dubvideostatic (videoid, videoname, video, sound, soundeffect, subtitle, description, summary, producer, uploader, created, starttime,
                            difficulty, source, copyrighter, crowd, type, label, videopic, keyword, status, priority, timelength, sentcount,
                            knowledge, isteach, gradetype, themetype, knowledgetype)
VALUES (2, 'At the Zoo', 'dub/2.mp4', 'dub/2.mp3', 'dub/2-bg.mp3', 'dub/2.srt', '动物园对话', '两人对话', '示例制作', '王老师', now(), now(),
        2, '示例', '1000000201', '初一', 'dialog', '动物', 'dub/2.png', 'zoo animals', 1, 1, 200, 8, '动物名称', 1, 7, 1, 1);
INSERT INTO dubvideodynamic (videoid, playcount, dubcount) VALUES (2, 5, 0);
INSERT INTO material (materialid, content) VALUES (3, '{"title":"My family","sentences":["This is my father.","This is my mother."]}');
INSERT INTO v_userownmaterial (uid, materialid, title, teacherid, origivoice, isnetmate, picture) VALUES
  (1000000101, 1, 'Hello song', 1000000201, 'material/1.mp3', 0, 'material/1.png'),
  (1000000101, 3, 'My family', 1000000201, 'material/3.mp3', 0, 'material/3.png');
INSERT INTO examanswer (examanswerid, userid, examid, examtype, exampaperid, origiscore, score, truescore, created, areaid) VALUES
  (1, 1000000102, 2, '1', 1, 40, 34, 34, now() - interval '1 hour', 100101), (2, 1000000103, 2, '1', 1, 40, 30, 30, now(), 100101);
INSERT INTO lesson (lessonid, lessontype, lessonname, parentid, coursecode, description, orderid, status, bigicon, version, versionno, url, isrecommend)
VALUES (2003, 4, '模拟二', 2001, 'BJGK-2', '第二套', 2, 1, '', '1.0', 1, '', '0');
INSERT INTO southpaper (exampaperid, lessonid, examlevel, title, totalscore, areaid, paperfile, md5code, content, papertype, status)
VALUES (2, 2003, 1, '听说模拟卷二', 40, 100101, 'south/paper-2.zip', 'd41d8cd98f00b204e9800998ecf8427e', '<paper/>', 1, 1);
INSERT INTO dailysentence (month, day, original, translation)
SELECT cast(extract(month from d) as integer), cast(extract(day from d) as integer),
       (array['Practice makes perfect.', 'Every day is a new beginning.', 'Knowledge is power.'])[1 + cast(extract(day from d) as integer) % 3],
       (array['熟能生巧。', '每一天都是新的开始。', '知识就是力量。'])[1 + cast(extract(day from d) as integer) % 3]
FROM generate_series(date '2024-01-01', date '2024-12-31', interval '1 day') d;
INSERT INTO app_user (appcode, userid, password, mobile, status, delflag) VALUES
  ('3E_AND_PHO', 'APP001', 'e10adc3949ba59abbe56e057f20f883e', '13800000009', 0, '0'), ('3E_AND_PHO', 'APP002', 'e10adc3949ba59abbe56e057f20f883e', '13800000010', 2, '0');
SELECT setval('seq_raceid', 100), setval('seq_racescoreid', 100), setval('seq_essayassignid', 100), setval('seq_assignmentid', 100),
       setval('seq_assigndetailid', 100), setval('seq_orderinfoid', 100), setval('seq_orderowngoodsid', 100);
-- XinHua area 900000's city and district with a school and its stand-in class (classtype 3, no teacher, source 12)
-- that doSaveVirtualClass puts a registered student in; race scores (point case type 5); STU001's best scores of races 1 and 2
INSERT INTO area (areaid, areaname, fees, parentid) VALUES (900000, '新华示例省', 0, 0), (900100, '新华示例市', 0, 900000), (900101, '新华示例区', 0, 900100);
INSERT INTO school (schoolid, schoolname, areaid, servicefee, status) VALUES (2, '新华示例小学', 900101, 0, 1);
INSERT INTO classes (classesid, classname, description, classlevel, schoolyear, classorder, schoolid, areaid, teacherid, classtype, status, source)
VALUES (3, '新华注册班', '自注册学生', 2025, 2025, 1, 2, 900101, 0, 3, 1, 12);
INSERT INTO pointcase (pointcaseid, casetype, minscore, maxscore, point, emoney, description) VALUES
  (7, 5, 0, 59.99, 1, 0, '比赛 0-60'), (8, 5, 60, 100, 3, 2, '比赛 60-100');
INSERT INTO racemaxscore (raceid, uid, maxscore, created, racescoreid) VALUES (1, 1000000101, 86, now(), 1), (2, 1000000101, 90, now(), 2);
-- the 初一 classes and the essay topic are junior (classlevel 3); essay labels (parameter 38): junior grades (paraint 9),
-- the versions of goods 1 and 2 (paraint 4, valueint the class level), the 真题 node (paraint 7) and topic 68 (paraint 3, the 话题 tab);
-- books 1001 and 7001 in grades 7 and 8 (the teacher's book picker); the province offers goods 1 and the district goods 2
UPDATE classes SET classlevel = 3 WHERE classesid IN (1, 2);
UPDATE essaybase SET classlevel = 3, themeid = 68 WHERE essaybaseid = 1;
INSERT INTO parameter (paraid, paratype, paraint, paralong, valueint, valuelong, valuestr, created, status) VALUES
  (61, 38, 9, 0, 0, 7, '七年级上', now(), 1), (62, 38, 9, 0, 0, 7, '七年级下', now(), 1), (63, 38, 9, 0, 0, 8, '八年级上', now(), 1),
  (64, 38, 9, 0, 0, 8, '八年级下', now(), 1), (65, 38, 4, 0, 3, 1, '示例版', now(), 1), (66, 38, 4, 0, 3, 2, '示例新版', now(), 1),
  (67, 38, 7, 0, 0, 1, '真题', now(), 1), (68, 38, 3, 0, 0, 0, '校园生活', now(), 1);
UPDATE lesson SET gradeid = 7 WHERE lessonid = 1001;
UPDATE lesson SET gradeid = 8 WHERE lessonid = 7001;
INSERT INTO xkwgrade (id, grade, isdefault, orderid) VALUES (8, '八年级', 0, 2);
INSERT INTO areaowngoods (areaid, goodsid) VALUES (100000, 1), (100101, 2);
-- the Henan WeChat pay notice reads the payer's type from its uid (area * 10^10 + type * 10^8 + number, Ids.getUsertype)
-- and posts the Henan ids of the student and its teacher: Henan student HN0001 in class 2, whose teacher's Henan id is HNT001
INSERT INTO student (studentid, recognizecode, password, truename, nickname, avatar, cellphone, areaid, gender, source, status, created, userlevel)
VALUES (1001010100000001, 'HN0001', 'e10adc3949ba59abbe56e057f20f883e', '周河', '小河', '', '13800000011', 100101, 1, 3, 1, now(), '1');
INSERT INTO studentownclass (studentid, classesid, isdelegate, status, areaid) VALUES (1001010100000001, 2, 0, 1, 100101);
INSERT INTO userhonor (uid, totalpoint, userlevel, levelname, totalmoney, areaid) VALUES (1001010100000001, 0, '1', '初学者', 0, 100101);
INSERT INTO userownlesson (uid, goodsid, areaid, starttime, endtime, status) VALUES (1001010100000001, 1, 100101, now() - interval '1 day', now() + interval '365 days', 1);
INSERT INTO contrast (source, sourceid, targetid, type) VALUES (3, 'HN0001', 1001010100000001, 1), (3, 'HNT001', 1000000202, 2);
