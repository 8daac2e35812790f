interface ScreenCenter {
    /**
     * Holds the full screen size, not half of it.
     */
    int centerX = GameState.screenWidth;
    int centerY = GameState.screenHeight;
}
