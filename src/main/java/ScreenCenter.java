interface ScreenCenter {
    /**
     * The full screen size.
     */
    int screenWidth = GameState.screenWidth;
    int screenHeight = GameState.screenHeight;
}
