// Onglets Definition / Declinaison (Conjugaison) de l'entree X : l'onglet touche montre sa section
// (defX ou declX) et cache l'autre. PresenteVues2 remplace X par le numero de l'entree.
(function () {
    var def = document.getElementById("defX"), decl = document.getElementById("declX");
    var liDef = document.getElementById("definitionX"), liDecl = document.getElementById("conjugaisonX");
    if (!def || !decl || !liDef || !liDecl) return;
    function montre(definition) {
        def.style.display = definition ? "" : "none";
        decl.style.display = definition ? "none" : "";
        liDef.className = definition ? "conjdef1G" : "conjdef2G";
        liDecl.className = definition ? "conjdef2D" : "conjdef1D";
    }
    liDef.onclick = function () { montre(true); };
    liDecl.onclick = function () { montre(false); };
    montre(true);
})();
