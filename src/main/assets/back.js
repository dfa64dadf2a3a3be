(() => {
    // Tells the page of the back press as MainActivity tells it of media keys.
    const t = document.activeElement || document.body;
    if (!t.dispatchEvent(new KeyboardEvent('keydown', { key: 'GoBack', bubbles: true, cancelable: true }))) return 'handled';
    return history.length <= 1 && !document.fullscreenElement ? 'top' : 'back';
})()
