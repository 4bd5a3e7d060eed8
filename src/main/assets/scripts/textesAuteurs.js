// Shared by every author text (GestionTextes.loadTexteAuteur): each li element is a page, page 0 holds
// the chapter menu; the page itself sets numCourant, langue1/2 and texteLangue1/2.
function cacheLangue(n) {
    var pages = document.getElementsByTagName('li');
    if (n < 0 || n >= pages.length) return;
    numCourant = n;
    for (var i = 0; i < pages.length; i++) pages[i].style.display = (i == n) ? '' : 'none';
    var p = document.querySelectorAll('.' + langue1 + ',.' + langue2);
    for (i = 0; i < p.length; i++) p[i].style.display = p[i].classList.contains(langue1) ? '' : 'none';
    window.scrollTo(0, 0);
    JSInterface.getChapitre(n);
}
function enAvant() { cacheLangue(numCourant + 1); }
// Page 0 is skipped when it shows nothing (phone: menu hidden, no preface).
function enArriere() {
    if (numCourant > 1 || document.getElementsByTagName('li')[0].querySelector('.marge,.GR')) cacheLangue(numCourant - 1);
}
function changeLangue() {
    var l = langue1; langue1 = langue2; langue2 = l;
    l = texteLangue1; texteLangue1 = texteLangue2; texteLangue2 = l;
    cacheLangue(numCourant);
}
