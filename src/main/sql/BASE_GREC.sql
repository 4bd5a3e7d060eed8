-- BASE_GREC.db (asset), built by: sqlite3 target/assets/BASE_GREC.db < src/main/sql/BASE_GREC.sql
-- Opened by DB_BaseGrec at version 2. LiddellScottInd (fts4) is built by the app from LSG_DEF_FTS.txt.
PRAGMA user_version = 2;

-- Headwords: mot = Beta with accents, motsimple = Beta letters only, motGR = Unicode, dico = L / B / LB.
CREATE TABLE EntreesGR (ID INTEGER PRIMARY KEY, numString TEXT, mot TEXT, motsimple TEXT, motGR TEXT, dico TEXT);
-- Liddell-Scott: numString = EntreesGR.numString without its "n"; def in the markup Grec_Utiles.metEnFormeDef renders.
CREATE TABLE LiddellScottGreek (ID INTEGER PRIMARY KEY, numString TEXT, motsimple TEXT, motFull TEXT, def TEXT);

INSERT INTO EntreesGR VALUES (1, 'n1001', 'a)/batos', 'abatos', 'ἄβατος', 'LB');
INSERT INTO EntreesGR VALUES (2, 'n1002', 'a)be/baios', 'abebaios', 'ἀβέβαιος', 'LB');
INSERT INTO EntreesGR VALUES (3, 'n1003', 'a)blabh/s', 'ablabhs', 'ἀβλαβής', 'LB');
INSERT INTO EntreesGR VALUES (4, 'n1004', 'a)gaqo/s', 'agaqos', 'ἀγαθός', 'LB');
INSERT INTO EntreesGR VALUES (5, 'n1005', 'a)gapa/w', 'agapaw', 'ἀγαπάω', 'LB');
INSERT INTO EntreesGR VALUES (6, 'n1006', 'a)/ggelos', 'aggelos', 'ἄγγελος', 'LB');
INSERT INTO EntreesGR VALUES (7, 'n1007', 'a)/gw', 'agw', 'ἄγω', 'LB');
INSERT INTO EntreesGR VALUES (8, 'n1008', 'le/gw', 'legw', 'λέγω', 'LB');
INSERT INTO EntreesGR VALUES (9, 'n1009', 'li/qos', 'liqos', 'λίθος', 'LB');
INSERT INTO EntreesGR VALUES (10, 'n1010', 'lo/gios', 'logios', 'λόγιος', 'LB');
INSERT INTO EntreesGR VALUES (11, 'n1011', 'lo/gos', 'logos', 'λόγος', 'LB');
INSERT INTO EntreesGR VALUES (12, 'n1012', 'lu/kos', 'lukos', 'λύκος', 'LB');
INSERT INTO EntreesGR VALUES (13, 'n1013', 'lu/w', 'luw', 'λύω', 'LB');
INSERT INTO EntreesGR VALUES (14, 'n1014', 'lu/tron', 'lutron', 'λύτρον', 'LB');
INSERT INTO EntreesGR VALUES (15, 'n1015', 'i)atro/s', 'iatros', 'ἰατρός', 'LB');

INSERT INTO LiddellScottGreek VALUES (1, '1001', 'abatos', 'a)/batos', '<f>a)/batos</f>, <g>on</g>, <s1><tr>untrodden, impassable</tr>; of holy places, <tr>not to be trodden, inaccessible</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (2, '1002', 'abebaios', 'a)be/baios', '<f>a)be/baios</f>, <g>on</g>, <s1><tr>unstable, uncertain, insecure</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (3, '1003', 'ablabhs', 'a)blabh/s', '<f>a)blabh/s</f>, <g>e/s</g>, <s1><b>I</b> act., <tr>harmless, innocent</tr>.</s><s1><b>II</b> pass., <tr>unharmed</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (4, '1004', 'agaqos', 'a)gaqo/s', '<f>a)gaqo/s</f>, <g>h/, o/n</g>, <s1><b>A</b> <tr>good, well-born, gentle</tr>; <tr>brave, noble</tr>.</s><s1><b>II</b> <tr>good at, fit for</tr> a thing.</s><s1><b>III</b> of things, <tr>good, serviceable</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (5, '1005', 'agapaw', 'a)gapa/w', '<f>a)gapa/w</f>, <s1><b>I</b> <tr>greet with affection, show affection for, love</tr>; <tr>be fond of, prize</tr>.</s><s1><b>II</b> <tr>be contented, acquiesce</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (6, '1006', 'aggelos', 'a)/ggelos', '<f>a)/ggelos</f>, <g>o(, h(</g>, <s1><tr>messenger, envoy</tr>.</s><s1><b>II</b> <tr>angel</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (7, '1007', 'agw', 'a)/gw', '<f>a)/gw</f>, <s1><b>I</b> <tr>lead, carry, convey, bring</tr>.</s><s1><b>II</b> <tr>lead towards, guide</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (8, '1008', 'legw', 'le/gw', '<f>le/gw</f>, <s1><b>A</b> <tr>pick up, gather</tr>; <tr>count, reckon</tr>.</s><s1><b>B</b> <tr>say, speak, tell</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (9, '1009', 'liqos', 'li/qos', '<f>li/qos</f>, <g>o(</g>, <s1><tr>stone</tr>.</s><s1><b>II</b> <tr>precious stone</tr>; <tr>marble</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (10, '1010', 'logios', 'lo/gios', '<f>lo/gios</f>, <g>on</g>, <s1><b>I</b> <tr>versed in tales or stories, learned</tr>.</s><s1><b>II</b> <tr>eloquent</tr>.</s><s1><b>III</b> <tr>oracular</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (11, '1011', 'logos', 'lo/gos', '<f>lo/gos</f>, <g>o(</g>, verbal noun of <f>le/gw</f>: <s1><b>A</b> <tr>computation, reckoning, account</tr>.</s><s1><b>II</b> <tr>relation, proportion</tr>.</s><s1><b>III</b> <tr>explanation, statement, word, speech</tr>; <tr>reason</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (12, '1012', 'lukos', 'lu/kos', '<f>lu/kos</f>, <g>o(</g>, <s1><tr>wolf</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (13, '1013', 'luw', 'lu/w', '<f>lu/w</f>, <s1><b>I</b> <tr>loose, unbind, unfasten</tr>; <tr>release, set free</tr>.</s><s1><b>II</b> <tr>dissolve, break up</tr>.</s><s1><b>III</b> Med., <tr>ransom</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (14, '1014', 'lutron', 'lu/tron', '<f>lu/tron</f>, <g>to/</g>, <s1><tr>price of release, ransom</tr>.</s>');
INSERT INTO LiddellScottGreek VALUES (15, '1015', 'iatros', 'i)atro/s', '<f>i)atro/s</f>, <g>o(</g>, <s1><tr>physician, surgeon</tr>.</s>');
