// The app's selection script, for author texts, documents and the PDF text layer.
// A tap on a word (or on a selection) wraps it in <span id="highlight32">, which the Java
// unhighlight() removes at the next touch, and sends it to Java through channel.getText.
(function () {
    var lettre = /[\p{L}\p{M}'\u2019\u1FBD\u1FBF]/u;

    function motAuPoint(x, y) {
        var r = document.caretRangeFromPoint(x, y);
        if (!r || r.startContainer.nodeType !== Node.TEXT_NODE) return null;
        var t = r.startContainer.data, debut = r.startOffset, fin = debut;
        while (debut > 0 && lettre.test(t[debut - 1])) debut--;
        while (fin < t.length && lettre.test(t[fin])) fin++;
        if (debut === fin) return null;
        r.setStart(r.startContainer, debut);
        r.setEnd(r.startContainer, fin);
        return r;
    }

    document.addEventListener('click', function (e) {
        var sel = window.getSelection();
        var r = (sel.rangeCount && !sel.isCollapsed) ? sel.getRangeAt(0) : motAuPoint(e.clientX, e.clientY);
        if (!r) return;
        var mot = r.toString().trim();
        try {
            var span = document.createElement('span');
            span.id = 'highlight32';
            span.style.backgroundColor = '#BFF9FD';
            r.surroundContents(span);
        } catch (err) { /* a selection across elements is looked up without the highlight */ }
        channel.getText(mot);
    });
})();
