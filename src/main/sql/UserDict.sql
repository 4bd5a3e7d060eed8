-- UserDict.sqlite (asset), built by: sqlite3 target/assets/UserDict.sqlite < src/main/sql/UserDict.sql
-- Opened by BaseDict_User and BaseDict_User_Helper at version 2. Grec_lemmes, Grec_lemmesSupp, Bailly and
-- BaillyInd are built by the app; listeDict is only inserted into / deleted from, so it ships empty.
PRAGMA user_version = 2;

CREATE TABLE listeDict (nom TEXT, auteur TEXT, licence TEXT, nomFichier TEXT);
