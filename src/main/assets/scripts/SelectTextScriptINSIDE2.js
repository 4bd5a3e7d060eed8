// The app's selection script, for author texts, documents and the PDF text layer.
// A tap on a word (or on a selection) wraps it in <span id="highlight32">, which the Java
// unhighlight() removes at the next touch, and sends it to Java through channel.getText.
(function () {
    var lettre = /[\p{L}\p{M}'\u2019\u1FBD\u1FBF]/u;

    // Moves from (n, o) to the word's edge (pas -1 back, +1 forward), crossing into the
    // neighbouring text nodes (a PDF text layer splits words into several spans).
    function bord(n, o, pas) {
        var w = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT), p;
        w.currentNode = n;
        for (;;) {
            var t = n.data;
            if (pas < 0) {
                while (o > 0 && lettre.test(t[o - 1])) o--;
                if (o > 0 || !(p = w.previousNode()) || !lettre.test(p.data.slice(-1))) return [n, o];
                n = p; o = p.data.length;
            } else {
                while (o < t.length && lettre.test(t[o])) o++;
                if (o < t.length || !(p = w.nextNode()) || !lettre.test(p.data.charAt(0))) return [n, o];
                n = p; o = 0;
            }
        }
    }

    function motAuPoint(x, y) {
        var r = document.caretRangeFromPoint(x, y);
        if (!r || r.startContainer.nodeType !== Node.TEXT_NODE) return null;
        var debut = bord(r.startContainer, r.startOffset, -1), fin = bord(r.startContainer, r.startOffset, 1);
        r.setStart(debut[0], debut[1]);
        r.setEnd(fin[0], fin[1]);
        return r.collapsed ? null : r;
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
