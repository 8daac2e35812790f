interface ViewLayout {
    /**
     * Fields of an interface are static constants, fixed from the screen size the first time the
     * interface is used. The box is 200 by 180 around the center.
     */
    int centerX = GameState.screenWidth >> 1;
    int headerY = GameState.screenHeight - 180 >> 1;
    int sizeY = GameState.screenWidth - 200 >> 1;
    int labelY = headerY;
    int textX = GameState.screenWidth + 200 >> 1;
    int endY = headerY;
    int bottomY = GameState.screenHeight + 180 >> 1;
    int fontHeight = sizeY;
    int rightEdge = bottomY;
    int lineWidth = textX;
    int innerRight = bottomY;
    int innerLeft = sizeY;
    int baseX = GameState.screenHeight >> 1;
    int textOffsetY = textX;
}
