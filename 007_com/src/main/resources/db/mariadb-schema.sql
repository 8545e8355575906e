-- MariaDB schema of the 3E vocabulary-homework / AI word-correction store (com._3e.mysqldao, MyBatis mappers in mapper/mysql/).
-- Column names are snake_case; the mappers alias them to the Java property names.

CREATE TABLE IF NOT EXISTS vocabulary_unit (
  unit_id INT PRIMARY KEY,
  lesson_id INT NOT NULL,
  unit_name VARCHAR(255),
  order_id INT DEFAULT 0,
  unit_url VARCHAR(1024)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS words (
  word_id INT PRIMARY KEY,
  unit_id INT,
  order_id INT DEFAULT 0,
  content VARCHAR(255) NOT NULL,
  phonetic VARCHAR(255),
  picture VARCHAR(1024),
  translate VARCHAR(1024),
  example1 VARCHAR(1024),
  phonics_voice VARCHAR(1024),
  example_voice VARCHAR(1024)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS word_exercise (
  exercise_id INT AUTO_INCREMENT PRIMARY KEY,
  word_id INT NOT NULL,
  question VARCHAR(1024),
  answer VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS words_homework (
  words_homework_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  creator_id BIGINT,
  classes_id BIGINT,
  homework_description VARCHAR(1024),
  homework_content TEXT,
  homework_type INT,
  study_type VARCHAR(64),
  homework_words TEXT,
  homework_words_brief VARCHAR(1024),
  words_count INT DEFAULT 0,
  exercise_count INT DEFAULT 0,
  homework_start_time DATETIME,
  homework_end_time DATETIME,
  delay_time DATETIME,
  homework_platform_type INT,
  words_homework_status INT DEFAULT 0,
  creat_time DATETIME,
  update_time DATETIME,
  is_aborted INT DEFAULT 0,
  assign_time INT DEFAULT 0,
  number INT DEFAULT 1
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vocavulary_word_achive (
  word_achive_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  uid BIGINT NOT NULL,
  point_case_type INT DEFAULT 0,
  words_id BIGINT NOT NULL,
  score DOUBLE DEFAULT 0,
  accuracy DOUBLE DEFAULT 0,
  fluent DOUBLE DEFAULT 0,
  integrity DOUBLE DEFAULT 0,
  content TEXT,
  created DATETIME,
  area_id BIGINT DEFAULT 0,
  KEY idx_vwa_uid_word (uid, words_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS vocavulary_finish_assign_stat (
  uid BIGINT NOT NULL,
  assignment_id INT NOT NULL,
  content VARCHAR(1024),
  lesson_count INT DEFAULT 0,
  complete_count INT DEFAULT 0,
  created DATETIME,
  how_much INT DEFAULT 0,
  avg_accuracy DOUBLE DEFAULT 0,
  avg_fluent DOUBLE DEFAULT 0,
  avg_integrity DOUBLE DEFAULT 0,
  max_score DOUBLE DEFAULT 0,
  avg_score DOUBLE DEFAULT 0,
  area_id INT DEFAULT 0,
  uuid VARCHAR(255),
  is_sign INT DEFAULT 0,
  KEY idx_vfas (assignment_id, uid)
) DEFAULT CHARSET=utf8mb4;

-- AI word-dictation correction (WordCorrectionDao) and the developer test table (WcjTestDao)
CREATE TABLE IF NOT EXISTS vocabulary_book (
  book_id INT PRIMARY KEY,
  book_name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS offline_assign (
  assignment_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  decision_id BIGINT,
  decision_type INT,
  memo VARCHAR(1024),
  created DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS offline_assign_detail (
  detail_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  assignment_id BIGINT NOT NULL,
  word_id BIGINT,
  content VARCHAR(255),
  KEY idx_oad_assign (assignment_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS offline_assign_to_class (
  assignment_id BIGINT NOT NULL,
  classes_id BIGINT NOT NULL,
  PRIMARY KEY (assignment_id, classes_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS offline_assign_answer (
  answer_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  assignment_id BIGINT NOT NULL,
  uid BIGINT NOT NULL,
  picture TEXT,
  status INT DEFAULT 1,
  j_content TEXT,
  is_watch INT DEFAULT 0,
  created DATETIME,
  KEY idx_oaa (assignment_id, uid)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS offline_assign_pic (
  pic_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  assignment_id BIGINT NOT NULL,
  picture TEXT,
  created DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS offline_assign_vocabulary_answer (
  answer_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  assignment_id BIGINT NOT NULL,
  uid BIGINT NOT NULL,
  picture TEXT,
  status INT DEFAULT 1,
  j_content TEXT,
  created DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dictation_homework_result (
  dictation_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  words_homework_id BIGINT,
  student_id BIGINT,
  accuracy_rate DOUBLE DEFAULT 0,
  correct_words TEXT,
  wrong_words TEXT,
  un_done_words TEXT,
  done_time DATETIME,
  correct_count INT DEFAULT 0,
  wrong_count INT DEFAULT 0,
  un_done_count INT DEFAULT 0,
  dictation_result TEXT,
  picture TEXT,
  status INT DEFAULT 0
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS wcj_test (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  num INT DEFAULT 0,
  created DATETIME
) DEFAULT CHARSET=utf8mb4;
