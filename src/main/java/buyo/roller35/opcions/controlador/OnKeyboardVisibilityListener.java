/*
 * Callback for the soft keyboard showing or hiding; true means shown.
 */
package buyo.roller35.opcions.controlador;

interface OnKeyboardVisibilityListener {

    void onVisibilityKeyBoardChanged(boolean visible);
}
