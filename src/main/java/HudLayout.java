/**
 * HUD top row: screen height minus 258, fixed at interface initialisation.
 */
interface HudLayout {
    int hudTopY = GameState.screenHeight - 258;
}
