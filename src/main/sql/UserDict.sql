-- UserDict.sqlite (asset), built by: sqlite3 target/assets/UserDict.sqlite < src/main/sql/UserDict.sql
-- Opened by BaseDict_User and BaseDict_User_Helper at version 2. The lemma tables ship empty and Bailly,
-- BaillyInd are built by the app; listeDict is only inserted into / deleted from, so it ships empty.

PRAGMA user_version = 2;

CREATE TABLE listeDict (nom TEXT, auteur TEXT, licence TEXT, nomFichier TEXT);

-- Read as soon as the full version is owned; the app fills them (BaseDict_User.installeTable_Analyse_*).
CREATE VIRTUAL TABLE Grec_lemmes USING fts4 (mot, num, formes);
CREATE TABLE Grec_lemmesSupp (mot text, motsimple text, pos text, formes text);
