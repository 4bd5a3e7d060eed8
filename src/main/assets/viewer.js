// The app's PDF page: pdf.js renders the page channel.getPage() of placeholder.pdf, which
// LocalContentWebViewClient answers with the picked file. Java calls onRenderPage(zoom).
// viewer.html loads pdf.worker.min.js itself, so pdf.js works on the page's thread.

var pdfDoc = null;
var tache = null;
var canvas = document.getElementById('canvas');
var texte = document.getElementById('texte');

// zoom: 0 re-renders the current page; 1 and 2 (zoom steps) re-render at channel.getZoomRatio().
function onRenderPage(zoom) {
    if (!pdfDoc) return;
    var num = channel.getPage();
    pdfDoc.getPage(num).then(function (page) {
        var rotation = (page.rotate + channel.getDocumentOrientationDegrees()) % 360;
        var largeur = page.getViewport({ scale: 1, rotation: rotation }).width;
        var viewport = page.getViewport({
            scale: document.body.clientWidth / largeur * channel.getZoomRatio(), rotation: rotation });
        var ratio = window.devicePixelRatio || 1;
        if (tache) tache.cancel();
        canvas.width = Math.floor(viewport.width * ratio);
        canvas.height = Math.floor(viewport.height * ratio);
        canvas.style.width = Math.floor(viewport.width) + 'px';
        canvas.style.height = Math.floor(viewport.height) + 'px';
        document.getElementById('page').style.width = canvas.style.width;
        tache = page.render({ canvasContext: canvas.getContext('2d'), viewport: viewport,
            transform: ratio !== 1 ? [ratio, 0, 0, ratio, 0, 0] : null });
        tache.promise.then(function () {
            window.scrollTo(0, 0);
            return page.getTextContent();
        }).then(function (contenu) {
            texte.innerHTML = '';
            texte.style.setProperty('--scale-factor', viewport.scale);
            pdfjsLib.renderTextLayer({ textContentSource: contenu, container: texte,
                viewport: viewport, textDivs: [] });
        }).catch(function (e) { channel.debugJS('render: ' + e); });
    });
}

document.body.style.paddingTop = channel.getWindowInsetTop() + 'px';
pdfjsLib.getDocument('placeholder.pdf').promise.then(function (doc) {
    pdfDoc = doc;
    channel.setNumPages(doc.numPages);
    doc.getMetadata().then(function (meta) {
        channel.setDocumentProperties(JSON.stringify(meta.info));
    });
    onRenderPage(0);
}).catch(function (e) { channel.debugJS('pdf: ' + e); });
