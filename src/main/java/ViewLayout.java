/**
 * Screen-derived constants for a 200 by 180 panel centred on screen. Several names repeat the same
 * edge value, e.g. fontHeight and innerLeft equal the left edge.
 */
interface ViewLayout {
    int centerX = GameState.screenWidth >> 1;
    int panelTop = GameState.screenHeight - 180 >> 1;
    int panelMargin = GameState.screenWidth - 200 >> 1;
    int labelY = panelTop;
    int panelRight = GameState.screenWidth + 200 >> 1;
    int endY = panelTop;
    int panelBottom = GameState.screenHeight + 180 >> 1;
    int fontHeight = panelMargin;
    int rightEdge = panelBottom;
    int lineWidth = panelRight;
    int innerRight = panelBottom;
    int innerLeft = panelMargin;
    int centerY = GameState.screenHeight >> 1;
    int textOffsetY = panelRight;
}
