/**
 * Holds one constant, dialogWidth, which is 50 pixels narrower than the screen.
 */
interface ScreenOffsets {
    static final int dialogWidth = GameState.screenWidth - 50;
}
