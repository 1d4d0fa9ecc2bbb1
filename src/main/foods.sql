-- The foods database (R.raw.foods), built into raw/foods.db by build/aapt.py.
-- disease: foods to eat and avoid (饮食宜忌); types holds categories joined by "/".
CREATE TABLE disease (diseasename TEXT NOT NULL, types TEXT NOT NULL DEFAULT '');
-- diseaseinfo: the cookbook (食疗养生); type holds categories joined by "/".
CREATE TABLE diseaseinfo (id INTEGER PRIMARY KEY, diseasename TEXT NOT NULL, type TEXT NOT NULL DEFAULT '');
-- info: the effects (sub-types) of a diseaseinfo row; an empty classtype means 全部.
CREATE TABLE info (disID TEXT NOT NULL, classtype TEXT NOT NULL DEFAULT '');

INSERT INTO disease VALUES ('感冒', '常见病症');
INSERT INTO diseaseinfo VALUES (1, '痛经', '女性保健');
INSERT INTO info VALUES ('1', '');
