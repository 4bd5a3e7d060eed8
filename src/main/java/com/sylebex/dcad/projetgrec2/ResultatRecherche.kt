package com.sylebex.dcad.projetgrec2

//--------------------------------------------------------------------------------------
//  Classe ResultatRecherche
//--------------------------------------------------------------------------------------
//  Résultat brut de la recherche dans le dictionnaire des entrées
data class ResultatRecherche(
    var entree : EntreeGrec = EntreeGrec(),
    var inflexion : Inflexion = Inflexion()
)
