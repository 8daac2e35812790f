// Values built with "<< 8" are fixed-point numbers with 8 fractional bits.
interface ScreenLayout {
    /**
     * With a 240-pixel width, hudRightX is 220 and centerX is 120.
     */
    static final int hudRightX = GameState.screenWidth - 20;
    static final int centerX = GameState.screenWidth / 2;
    /**
     * With a 320-pixel height, introLogoY is 160 - 35 = 125 and dialogBottomOffset is 160 + 90 =
     * 250.
     */
    static final int introLogoY = (GameState.screenHeight >> 1) - 35;
    static final int dialogBottomOffset = (GameState.screenHeight >> 1) + 90;
    /**
     * halfScreenWidth, listCenterX and centerXBase always hold the same value. centerX, which uses
     * / 2, matches them for any non-negative width.
     */
    static final int halfScreenWidth = GameState.screenWidth >> 1;
    static final int listCenterX = GameState.screenWidth >> 1;
    static final int centerXBase = GameState.screenWidth >> 1;
    static final int introTextY = (GameState.screenHeight >> 1) + 40;
    /**
     * statsListBottom sits 9 pixels below the vertical center, which is 169 for a 320-pixel
     * height.
     */
    static final int statsListBottom = (GameState.screenHeight / 2) + 9;

    /**
     * These are constants too, despite the missing modifiers. For example, startDelay is 225 << 8 =
     * 57600, which is 225.0 in 8.8 fixed point.
     */
    int startDelay = 225 << 8;
    /**
     * endDelay is 480 << 8 = 122880.
     */
    int endDelay = 480 << 8;
    int maxHealth = 60 << 8;
    int maxEnergy = 80 << 8;
    int maxScore = 120 << 8;
    int screenWidth = GameState.screenWidth;
    int screenHeight = GameState.screenHeight;
    // Number of 16-pixel tiles needed to cover the screen, plus a margin.
    int tileColumns = (ScreenLayout.screenWidth + 16 - 1) / 16 + 2;
    /**
     * For a 240 by 320 screen, there are 255 / 16 + 2 = 17 columns and 335 / 16 + 4 = 24 rows.
     */
    int tileRows = (ScreenLayout.screenHeight + 16 - 1) / 16 + 4;
    /**
     * creditsScrollSpeed is the base speed that the scrolling credits text multiplies by
     * frameDelta.
     */
    int creditsScrollSpeed = 48 << 8;
    int gravity = 50 << 8;
    int swingSpeed = 20 << 8;
    int hardSwingSpeed = 15 << 8;
    int orbitExitSpeed = 25 << 8;
    int bounceSpeed = 10 << 8;
    int originX = 0 << 8;
    int riseSpeedMax = 7 << 8;
    int riseSpeedMin = 2 << 8;
    int peakSpeedMax = 2 << 8;
    /**
     * Shifting a negative number keeps its sign, so -2 << 8 is -512, which is -2.0 in fixed point.
     */
    int peakSpeedMin = -2 << 8;
    int fallSpeedThreshold = -2 << 8;
    int bounceHeight = 3 << 8;
    int fixed2Third = 2 << 8;
    int fixed2Fourth = 2 << 8;
    int fixed140 = 140 << 8;
    int climbSpeed = 85 << 8;
    int exitHeight = 30 << 8;
    int fixed200 = 200 << 8;
    int exitSpeed = 14 << 8;
    int approachSpeed = 15 << 8;
    int fixed25Second = 25 << 8;
    int fixed16 = 16 << 8;
    int fixed20Second = 20 << 8;
    int fixed95 = 95 << 8;
    int fixed32 = 32 << 8;
    int fixed100 = 100 << 8;
    int fixed50 = 50 << 8;
    int fixed250 = 250 << 8;
    int margin = 20 << 8;
    int edgeMargin = 40 << 8;
    int fixed30Second = 30 << 8;
    /**
     * fixedMinus12 is -12 << 8 = -3072.
     */
    int fixedMinus12 = -12 << 8;
    int fixed40Second = 40 << 8;
    int nearRange = 10 << 8;
    int fixed40Third = 40 << 8;
    int fixed20Fourth = 20 << 8;
    int fixed150 = 150 << 8;
    int fixed80 = 80 << 8;
    int fixed100Second = 100 << 8;
    int fixed150Second = 150 << 8;
    int fixed30Third = 30 << 8;
    int fixed50Second = 50 << 8;
    int fixed10Third = 10 << 8;
    int fixed10Fourth = 10 << 8;
    int fixed60 = 60 << 8;
    int fixed45 = 45 << 8;
    int fixed40Fourth = 40 << 8;
    int fixed200Second = 200 << 8;
    int fixed150Third = 150 << 8;
    int fixed100Third = 100 << 8;
    int fixed75 = 75 << 8;
    int fixed10Fifth = 10 << 8;
    int fixed250Second = 250 << 8;
    int fixed25Third = 25 << 8;
    int fixed5 = 5 << 8;
    int fixed200Third = 200 << 8;
    int fixed20Fifth = 20 << 8;
    int fixed60Second = 60 << 8;
    int fixed30Fourth = 30 << 8;
    int fixed700 = 700 << 8;
    int fixed450 = 450 << 8;
    /**
     * insetWidth and statsDescriptionWidth are the same value, screenWidth - 60.
     */
    int insetWidth = GameState.screenWidth - 60;
    /**
     * introTextX sits 3 pixels right of center, which is 123 for a 240-pixel width.
     */
    int introTextX = (GameState.screenWidth >> 1) + 3;
    int panelCenterX = GameState.screenWidth / 2;
    int panelCenterY = GameState.screenHeight / 2;
    int statsDescriptionWidth = GameState.screenWidth - 60;
    int bonusListBottom = GameState.screenHeight / 2;
    /**
     * bonusDescriptionWidth leaves 20 pixels on each side, 200 for a 240-pixel width, against 180
     * for statsDescriptionWidth.
     */
    int bonusDescriptionWidth = GameState.screenWidth - 40;
    /**
     * bottomY is 20 pixels above the bottom edge, which is 300 for a 320-pixel height.
     */
    int bottomY = GameState.screenHeight - 20;
}
