// Onglets Definition / Analyse du resultat X : l'onglet touche montre sa section (defX ou anaX) et
// cache l'autre. PresenteVues2 remplace X par le numero du resultat.
(function () {
    var def = document.getElementById("defX"), ana = document.getElementById("anaX");
    var liDef = document.getElementById("definitionX"), liAna = document.getElementById("analyseX");
    if (!def || !ana || !liDef || !liAna) return;
    function montre(definition) {
        def.style.display = definition ? "" : "none";
        ana.style.display = definition ? "none" : "";
        liDef.className = definition ? "defanalyse1G" : "defanalyse2G";
        liAna.className = definition ? "defanalyse2D" : "defanalyse1D";
    }
    liDef.onclick = function () { montre(true); };
    liAna.onclick = function () { montre(false); };
    montre(true);
})();
