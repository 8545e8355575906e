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
INSERT INTO level (level, levelname, min, max) VALUES ('1', '初学者', '0', '99'), ('2', '进步者', '100', '499'), ('3', '达人', '500', '');
INSERT INTO pointcase (pointcaseid, casetype, minscore, maxscore, point, emoney, description) VALUES
  (1, 1, 30, 79.99, 1, 0, '课文 30-80'), (2, 1, 80, 100, 2, 1, '课文 80-100'),
  (3, 2, 30, 79.99, 1, 0, '句子 30-80'), (4, 2, 80, 100, 2, 1, '句子 80-100'),
  (5, 3, 30, 79.99, 1, 0, '单词 30-80'), (6, 3, 80, 100, 2, 1, '单词 80-100');
INSERT INTO badgecase (badgecaseid, badgetype, badgename, casetype, minscore, maxscore) VALUES
  (1, 1, '金牌', 0, 95, 100), (2, 1, '银牌', 0, 90, 94.99), (3, 1, '铜牌', 0, 85, 89.99),
  (6, 2, '铜杯', 0, 0, 0), (7, 2, '银杯', 0, 0, 0), (8, 2, '金杯', 0, 0, 0);

-- sequences continue after the seeded ids
SELECT setval('seq_studentid', 1000000150), setval('seq_teacherid', 1000000250), setval('seq_schoolid', 100), setval('seq_classesid', 100);

-- 3e-dao2
-- parameter rows: province/city (24), exam pay switch (22) and pay QR code (23) of area 0, default module pop-up auth (44),
-- a join-class application (20) of STU002 to class 1; the apps' versions as in data.sql
INSERT INTO parameter (paraid, paratype, paraint, paralong, valueint, valuelong, valuestr, created, status, description) VALUES
  (1, 24, 100000, 0, 0, 0, '示例省', now(), 1, NULL), (2, 24, 100100, 0, 0, 0, '示例市', now(), 1, NULL),
  (3, 23, 0, 0, 0, 0, 'pay/qr.png', now(), 1, NULL),
  (4, 44, 10001, 0, 0, 0, '配音', now(), 1, '{"isopen":0}'),
  (5, 20, 0, 1000000102, 0, 1, 'STU002', now(), 1, '{"schoolId":"1","schoolName":"示例第一中学","className":"初一(1)班","teacherId":"1000000201"}');
SELECT setval('seq_parameterid', 100);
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
