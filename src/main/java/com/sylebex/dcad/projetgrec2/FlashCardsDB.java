package com.sylebex.dcad.projetgrec2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of flash cards and their cards, in flashCards.db, whose tables are created here.
 * Lists are read through the handle openDataBase opens (read-only with true, as DialogueAjouteCarte
 * asks); lists and cards are written through the helper's writable database.
 */
public class FlashCardsDB extends SQLiteOpenHelperCustom {

    public FlashCardsDB(Context context) {
        super(context, "flashCards.db", 1);
        DB_PATH = context.getDatabasePath("flashCards.db").getPath();
        // creates the file and its tables (onCreate) before openDataBase opens it
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE listes (id INTEGER PRIMARY KEY, nom TEXT)");
        db.execSQL("CREATE TABLE cartes (numId INTEGER PRIMARY KEY, liste INTEGER, entree TEXT, pos TEXT, customDef TEXT)");
    }

    /** Names of the lists, oldest first. The type is not stored: every list is returned. */
    public List<String> listeListes(int type) {
        List<String> ls = new ArrayList<>();
        Cursor c = myDataBase.rawQuery("SELECT nom FROM listes ORDER BY id", null);
        while (c.moveToNext()) ls.add(c.getString(0));
        c.close();
        return ls;
    }

    public void addListeFC(String nomListe) {
        getWritableDatabase().execSQL("INSERT INTO listes (nom) VALUES (?)", new Object[]{nomListe});
    }

    public void ajouteCarteAListe(Carte carte, String nomListe) {
        getWritableDatabase().execSQL("INSERT INTO cartes (liste, entree, pos, customDef) SELECT id, ?, ?, ? FROM listes WHERE nom = ?",
                new Object[]{carte.entree, carte.pos, carte.customDef, nomListe});
    }
}
