/*
 * Builds the dialogs that add flash cards to a list the user picks in the flash-card database.
 * Each of the three public entry points opens the database, reads the list names into a list that
 * its click handlers share, and shows a chooser. Picking a name turns the entry or entries into
 * cards through creeCarte and stores them. "New List" asks for a name, creates it through
 * creeNewListe, then reopens the same chooser so the names are read again and the new list can be
 * picked. Cards are always built with an empty custom definition.
 */
package com.sylebex.dcad.projetgrec2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

///////////////////////////////////////////////////////////////////////////////////////////
// CLASSE DialogueAjouteCarte // Classe pour construire un dialogue d'ajout de carte     //
///////////////////////////////////////////////////////////////////////////////////////////
public class DialogueAjouteCarte {

	Context mContext;
	Activity activite;


	
	DialogueAjouteCarte(Context c, Activity a) {
		mContext = c;
		activite = a;
	}
	
	
	/**
	 * Adds one card for a single entry; FCdb and ls are final because the anonymous listeners
	 * still use them after this method has returned.
	 */
	public void createDial (final EntreeGrec entreeGrec) {
		final FlashCardsDB FCdb = new FlashCardsDB(mContext);
		FCdb.openDataBase(true);
		// The names, in this order, become the chooser items, so the clicked index which maps
		// straight back into ls.
		final List<String> ls = FCdb.listeListes(1);
		String[] array = new String[ls.size()];
		ls.toArray(array);  
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activite);
		builder.setTitle("Select a list : ");
		builder.setItems(array,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String nomListe = ls.get(which);

				Carte carte = creeCarte(entreeGrec.getMot(), entreeGrec.getPos(), "");
				FCdb.ajouteCarteAListe(carte, nomListe);

				dialog.dismiss();
			}
		});  
		builder.setNegativeButton("Close", null);
		builder.setPositiveButton("New List", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final EditText et= new EditText(mContext);
						final AlertDialog.Builder alert = new AlertDialog.Builder(activite);  
						alert.setView(et);  
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String nomListe = et.getText().toString();
								// An empty name creates nothing, and the chooser is not reopened.
								if (!nomListe.isEmpty()) {
									creeNewListe(nomListe, ls, FCdb);
									// on reaffiche un dialogue pour ajouter le mot a la nouvelle liste
									createDial(entreeGrec);
								}
							}
						});  
						alert.setNegativeButton("Cancel", null);
						AlertDialog alertDialog = alert.create();
						alertDialog.setTitle("New list :");
						alertDialog.show();
					}
				});
		builder.show();
	};



	/**
	 * Adds at most one card per grammatical category, keeping the first result of each category in
	 * iteration order.
	 */
	public void createDialPourResultatsRecherches(final ArrayList<ResultatRecherche> rr) {
		// ajoute les entrees trouvees a une liste (creation possible), une seule carte par categorie grammaticale
		final FlashCardsDB FCdb = new FlashCardsDB(mContext);
		FCdb.openDataBase(true);
		final List<String> ls = FCdb.listeListes(1);
		String[] array = new String[ls.size()];
		ls.toArray(array);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activite);
		builder.setTitle("Select a list : ");
		builder.setItems(array,new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// recupere le nom de la liste choisie
				String nomListe = ls.get(which);
				// parcourir les resultats et les ajouter a la liste choisie (VPAR compte comme ADJ) :
				List<String> listeAjoutees = new ArrayList<String>();
				// VPAR counts as ADJ only for the duplicate check; the stored card keeps its own
				// pos. Example: results ordered VPAR, ADJ, NOUN store the VPAR and NOUN cards and
				// skip the ADJ one.
				for (ResultatRecherche resultIterRecherche: rr) {
					Carte carte = creeCarte(resultIterRecherche.getEntree().getMot(), resultIterRecherche.getEntree().getPos(), "");
					String pos = carte.pos;
					if (carte.pos.equals("VPAR"))
						pos = "ADJ";
					
					if (!listeAjoutees.contains(pos)) {
						FCdb.ajouteCarteAListe(carte, nomListe);
						listeAjoutees.add(pos);
					}
					
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Close", null);
		builder.setPositiveButton("New List", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Log.d("===", "new list");
						final EditText et= new EditText(mContext);
						final AlertDialog.Builder alert = new AlertDialog.Builder(activite);  
						alert.setView(et);  
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String nomListe = et.getText().toString();
								if (!nomListe.isEmpty()){
									creeNewListe(nomListe, ls, FCdb);
									
									// Reopening creates a fresh FCdb and reads the list names
									// again, so the list just created appears among the items.
									createDialPourResultatsRecherches(rr);
								}
							}
						});  
						alert.setNegativeButton("Cancel", null);
						AlertDialog alertDialog = alert.create();
						alertDialog.setTitle("New list :");
						alertDialog.show();
					}
				});
		builder.show();
	};






	/**
	 * Adds a single card for the entry, like createDial, with the same path for creating a new
	 * list.
	 */
	public void createDialPourEntreeEN_LAT (final EntreeGrec resultat) {

		final FlashCardsDB FCdb = new FlashCardsDB(mContext);
		FCdb.openDataBase(true);
		final List<String> ls = FCdb.listeListes(1);
		String[] array = new String[ls.size()];
		ls.toArray(array);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activite);
		builder.setTitle("Select a list : ");
		builder.setItems(array,new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// recupere le nom de la liste choisie
				String nomListe = ls.get(which);
				
				Carte carte = creeCarte(resultat.getMot(), resultat.getPos(), "");
				
				String pos = carte.pos;
				if (carte.pos.equals("VPAR"))
					pos = "ADJ";
				Log.d("Dialogue", "ajoute carte : " + carte.entree + " -" + carte.pos+"-");
				FCdb.ajouteCarteAListe(carte, nomListe);


				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Close", null);
		builder.setPositiveButton("New list", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Log.d("===", "new list");
						final EditText et= new EditText(mContext);
						final AlertDialog.Builder alert = new AlertDialog.Builder(activite);  
						alert.setView(et);  
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String nomListe = et.getText().toString();
								if (!nomListe.isEmpty()){
									creeNewListe(nomListe, ls, FCdb);
									
									createDialPourEntreeEN_LAT(resultat);
								}
							}
						});  
						alert.setNegativeButton("Cancel", null);
						AlertDialog alertDialog = alert.create();
						alertDialog.setTitle("New list :");
						alertDialog.show();
					}
				});
		builder.show();
	
		};
		
		
		
		//////////////////////////////////////////
		// creation d'une carte avec le mot, la position et une possible definition custom
	Carte creeCarte(String mot, String position, String defCustom){
		
		// Fields are set directly with no checks, so the arguments are stored as given.
		Carte carte = new Carte();
		carte.entree = mot;
		carte.pos = position;
		carte.customDef = defCustom;
		
		return carte;
	}
	
	
	
	//////////////////////////////////////////////////////
		// creation d'une nouvelle liste :
		// ajout d'un suffixe numerique si le nom de liste existe deja
	void creeNewListe(String nomListe, List<String> ls, FlashCardsDB FCdb) {
		// ls is the set of names read when the dialog opened, so the name is checked only against
		// those.
		if (!ls.contains(nomListe)){
			FCdb.addListeFC(nomListe);
		}else {
			String nomUnique = nomListe;
			// Each candidate adds a counter to the original name, not to the previous candidate.
			// Example: with "Verbs" and "Verbs_1" present, the loop tries Verbs_1, then Verbs_2,
			// and creates "Verbs_2".
			int i = 1;
			while (ls.contains(nomUnique)) {
				nomUnique = nomListe + "_" + String.valueOf(i);
				i++;
			}				
			FCdb.addListeFC(nomUnique);
		}
	}


	
}
