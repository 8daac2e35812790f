interface ViewLayout {
    /**
     * Fields of an interface are static constants, fixed from the screen size the first time the
     * interface is used. The box is 200 by 180 around the center.
     */
    int centerX = GameState.screenWidth >> 1;
    int topY = GameState.screenHeight - 180 >> 1;
    int leftX = GameState.screenWidth - 200 >> 1;
    int startY = topY;
    int rightX = GameState.screenWidth + 200 >> 1;
    int endY = topY;
    int bottomY = GameState.screenHeight + 180 >> 1;
    int leftEdge = leftX;
    int rightEdge = bottomY;
    int midY = rightX;
    int innerRight = bottomY;
    int innerLeft = leftX;
    int centerY = GameState.screenHeight >> 1;
    int midRow = rightX;
}
