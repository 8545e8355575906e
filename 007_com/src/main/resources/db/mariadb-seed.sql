-- Small made-up seed of the vocabulary store, matching postgres-seed.sql (book 1001, unit 1002, class 1, teacher 1000000201).
INSERT INTO vocabulary_unit (unit_id, lesson_id, unit_name, order_id, unit_url) VALUES (1002, 1001, 'Unit 1 Hello', 1, 'units/EN7A-U1.zip');
INSERT INTO words (word_id, unit_id, order_id, content, phonetic, picture, translate, example1, phonics_voice, example_voice) VALUES
  (1, 1002, 1, 'hello', 'həˈləʊ', '', '你好', 'Hello, Tom!', 'voice/hello.mp3', ''),
  (2, 1002, 2, 'morning', 'ˈmɔːnɪŋ', '', '早晨', 'Good morning.', 'voice/morning.mp3', '');
INSERT INTO word_exercise (word_id, question, answer) VALUES (1, 'h_llo', 'e'), (2, 'mor_ing', 'n');
INSERT INTO words_homework (creator_id, classes_id, homework_description, homework_type, study_type, homework_words, homework_words_brief, words_count,
  exercise_count, homework_start_time, homework_end_time, words_homework_status, creat_time, is_aborted, assign_time, number)
VALUES (1000000201, 1, 'Unit 1 单词', 1, '1', '1,2', '1,2', 2, 2, NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 7 DAY, 1, NOW(), 0, 0, 1);

-- the book of unit 1002, and a dictation of its two words set by teacher 1000000201 for class 1:
-- STU001 (1000000101) corrected by the AI (hello right, morning wrong), STU002 (1000000102) still waiting (rows keyed, loaded once)
INSERT IGNORE INTO vocabulary_book (book_id, book_name) VALUES (1001, '七年级英语上册');
INSERT IGNORE INTO offline_assign (assignment_id, decision_id, decision_type, memo, created) VALUES (1, 1000000201, 2, '老师批量批改单词听写', NOW() - INTERVAL 1 HOUR);
INSERT IGNORE INTO offline_assign_detail (detail_id, assignment_id, word_id, content) VALUES (1, 1, 1, 'hello'), (2, 1, 2, 'morning');
INSERT IGNORE INTO offline_assign_to_class (assignment_id, classes_id) VALUES (1, 1);
INSERT IGNORE INTO offline_assign_answer (answer_id, assignment_id, uid, picture, status, j_content, is_watch, created) VALUES
  (1, 1, 1000000101, 'dictation/1-101.jpg', 2, '{"check_results":[{"is_correct":true},{"is_correct":false}]}', 0, NOW() - INTERVAL 30 MINUTE),
  (2, 1, 1000000102, '', 1, '', 0, NOW() - INTERVAL 1 HOUR);
