-- The question bank the backend stand-in serves (GET /tk/question.db, named by A001704's
-- download_url). Made with: sqlite3 question.db < question.sql
-- The question column holds bytes, as the real bank's DES-encrypted text: random bytes here, no text.
-- Pictures (file_type 1) are small PNGs; file_type 2 stands for a video. question_type 1 is
-- 科目一 and 4 科目三; option_type 1 true/false, 2 choice, 3 multiple choice (answer digits).
-- TheoryLearningActivity counts a bank only when it is 2 MB or more (length/1024/1024 > 1), so
-- the file is padded with free pages (a dropped table).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE question (id INTEGER PRIMARY KEY, question_type INTEGER, option_type INTEGER,
	file_type INTEGER, file_content BLOB, question BLOB, optiona TEXT, optionb TEXT, optionc TEXT,
	optiond TEXT, answer INTEGER);
WITH RECURSIVE n(id) AS (SELECT 1 UNION ALL SELECT id + 1 FROM n WHERE id < 20)
INSERT INTO question SELECT id, 1, CASE WHEN id <= 12 THEN 1 ELSE 2 END, 0, NULL,
	randomblob(8 * (2 + id % 6)), NULL, NULL, NULL, NULL, 0 FROM n;
WITH RECURSIVE n(id) AS (SELECT 101 UNION ALL SELECT id + 1 FROM n WHERE id < 115)
INSERT INTO question SELECT id, 4, CASE WHEN id <= 106 THEN 1 WHEN id <= 111 THEN 2 WHEN id <= 114 THEN 3 ELSE 2 END,
	0, NULL, randomblob(8 * (2 + id % 6)), NULL, NULL, NULL, NULL, 0 FROM n;
UPDATE question SET optiona = '正确', optionb = '错误', answer = 2 - id % 2 WHERE option_type = 1;
UPDATE question SET optiona = '第一项', optionb = '第二项', optionc = '第三项', optiond = '第四项',
	answer = 1 + id % 4 WHERE option_type = 2;
UPDATE question SET optiona = '第一项', optionb = '第二项', optionc = '第三项', optiond = '第四项',
	answer = CASE id WHEN 112 THEN 134 WHEN 113 THEN 24 ELSE 123 END WHERE option_type = 3;
UPDATE question SET file_type = 1, file_content = X'89504e470d0a1a0a0000000d49484452000000a00000006401030000003b78a9cc00000006504c5445dfe8f03366cc5f9594ff000000224944415448c763601805a3600000ff7f14f0635470547054904a82a36014d00e000031786600b843a7790000000049454e44ae426082' WHERE id IN (5, 103);
UPDATE question SET file_type = 1, file_content = X'89504e470d0a1a0a0000000d49484452000000a00000006401030000003b78a9cc00000006504c5445f0e8dfcc33330568ee05000000224944415448c7636018ae80ff3f10fc18151c151c151c151c151c151c84824312000010ac9603d6a868d70000000049454e44ae426082' WHERE id = 15;
UPDATE question SET file_type = 2, file_content = randomblob(4096) WHERE id = 115;
CREATE TABLE pad (b BLOB);
INSERT INTO pad VALUES (zeroblob(2200000));
DROP TABLE pad;
