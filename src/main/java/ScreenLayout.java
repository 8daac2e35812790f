// Values built with "<< 8" are fixed-point numbers with 8 fractional bits.
interface ScreenLayout {
    static final int hudRightX = GameState.screenWidth - 20;
    static final int centerX = GameState.screenWidth / 2;
    /**
     * With a 320-pixel-high screen this is 160 - 35 = 125, and dialogBottomOffset is 160 + 90 =
     * 250.
     */
    static final int dialogTopOffset = (GameState.screenHeight >> 1) - 35;
    static final int dialogBottomOffset = (GameState.screenHeight >> 1) + 90;
    /**
     * halfScreenWidth, menuCenterX and centerXBase always hold the same value. centerX, which uses
     * / 2, matches them for any non-negative width.
     */
    static final int halfScreenWidth = GameState.screenWidth >> 1;
    static final int menuCenterX = GameState.screenWidth >> 1;
    static final int centerXBase = GameState.screenWidth >> 1;
    static final int hudCenterY = (GameState.screenHeight >> 1) + 40;
    static final int menuCenterY = (GameState.screenHeight / 2) + 9;

    /**
     * These are constants too, despite the missing modifiers. They are computed in declaration
     * order when the interface initializes. For example, startDelay is 225 << 8 = 57600, which is
     * 225.0 in 8.8 fixed point.
     */
    int startDelay = computeStartDelay();
    int endDelay = computeEndDelay();
    int maxHealth = computeMaxHealth();
    int maxEnergy = computeMaxEnergy();
    int maxScore = computeMaxScore();
    /**
     * This is a snapshot of GameState.screenWidth, which tileColumns below reads through
     * ScreenLayout.
     */
    int screenWidth = GameState.screenWidth;
    int screenHeight = GameState.screenHeight;
    // Number of 16-pixel tiles needed to cover the screen, plus a margin.
    int tileColumns = (ScreenLayout.screenWidth + 16 - 1) / 16 + 2;
    /**
     * Adding 15 before dividing rounds a partial tile up. A height of 320 gives 20 rows plus 4 =
     * 24, and a width of 240 gives 15 + 2 = 17 columns.
     */
    int tileRows = (ScreenLayout.screenHeight + 16 - 1) / 16 + 4;
    int initialGravity = computeInitialGravity();
    int gravity = computeGravity();
    int fixed20 = computeFixed20();
    int fixed15 = computeFixed15();
    int fixed25 = computeFixed25();
    int fixed10 = computeFixed10();
    int originX = computeOriginX();
    int fixed7 = computeFixed7();
    int fixed2 = computeFixed2();
    int fixed2Second = computeFixed2Second();
    /**
     * Shifting keeps the sign, so this is -512, which is -2.0 in fixed point.
     */
    int fixedMinus2 = computeFixedMinus2();
    int fixedMinus2Second = computeFixedMinus2Second();
    int fixed3 = computeFixed3();
    int fixed2Third = computeFixed2Third();
    int fixed2Fourth = computeFixed2Fourth();
    int fixed140 = computeFixed140();
    int fixed85 = computeFixed85();
    int fixed30 = computeFixed30();
    int fixed200 = computeFixed200();
    int fixed14 = computeFixed14();
    int fixed15Second = computeFixed15Second();
    int fixed25Second = computeFixed25Second();
    int fixed16 = computeFixed16();
    int fixed20Second = computeFixed20Second();
    int fixed95 = computeFixed95();
    int fixed32 = computeFixed32();
    int fixed100 = computeFixed100();
    int fixed50 = computeFixed50();
    int fixed250 = computeFixed250();
    int fixed20Third = computeFixed20Third();
    int fixed40 = computeFixed40();
    int fixed30Second = computeFixed30Second();
    int fixedMinus12 = computeFixedMinus12();
    int fixed40Second = computeFixed40Second();
    int fixed10Second = computeFixed10Second();
    int fixed40Third = computeFixed40Third();
    int fixed20Fourth = computeFixed20Fourth();
    int fixed150 = computeFixed150();
    int fixed80 = computeFixed80();
    int fixed100Second = computeFixed100Second();
    int fixed150Second = computeFixed150Second();
    int fixed30Third = computeFixed30Third();
    int fixed50Second = computeFixed50Second();
    int fixed10Third = computeFixed10Third();
    int fixed10Fourth = computeFixed10Fourth();
    int fixed60 = computeFixed60();
    int fixed45 = computeFixed45();
    int fixed40Fourth = computeFixed40Fourth();
    int fixed200Second = computeFixed200Second();
    int fixed150Third = computeFixed150Third();
    int fixed100Third = computeFixed100Third();
    int fixed75 = computeFixed75();
    int fixed10Fifth = computeFixed10Fifth();
    int fixed250Second = computeFixed250Second();
    int fixed25Third = computeFixed25Third();
    int fixed5 = computeFixed5();
    int fixed200Third = computeFixed200Third();
    int fixed20Fifth = computeFixed20Fifth();
    int fixed60Second = computeFixed60Second();
    int fixed30Fourth = computeFixed30Fourth();
    /**
     * With 8 fractional bits a 32-bit int holds whole parts only up to about 8388607. 700 << 8 =
     * 179200 fits comfortably.
     */
    int fixed700 = computeFixed700();
    int fixed450 = computeFixed450();
    /**
     * insetWidth and descriptionWidth are the same value, screenWidth - 60.
     */
    int insetWidth = GameState.screenWidth - 60;
    int shiftedCenterX = (GameState.screenWidth >> 1) + 3;
    int panelCenterX = GameState.screenWidth / 2;
    int panelCenterY = GameState.screenHeight / 2;
    int descriptionWidth = GameState.screenWidth - 60;
    int levelMenuCenterY = GameState.screenHeight / 2;
    int levelDescriptionWidth = GameState.screenWidth - 40;
    int bottomY = GameState.screenHeight - 20;

    static int computeStartDelay() {
        return 225 << 8;
    }

    static int computeEndDelay() {
        return 480 << 8;
    }

    static int computeMaxHealth() {
        return 60 << 8;
    }

    static int computeMaxEnergy() {
        return 80 << 8;
    }

    static int computeMaxScore() {
        return 120 << 8;
    }

    static int computeInitialGravity() {
        return 48 << 8;
    }

    static int computeGravity() {
        return 50 << 8;
    }

    static int computeFixed20() {
        return 20 << 8;
    }

    static int computeFixed15() {
        return 15 << 8;
    }

    static int computeFixed25() {
        return 25 << 8;
    }

    static int computeFixed10() {
        return 10 << 8;
    }

    /**
     * This is 0 in any fixed-point scale.
     */
    static int computeOriginX() {
        return 0 << 8;
    }

    static int computeFixed7() {
        return 7 << 8;
    }

    static int computeFixed2() {
        return 2 << 8;
    }

    static int computeFixed2Second() {
        return 2 << 8;
    }

    static int computeFixedMinus2() {
        return -2 << 8;
    }

    static int computeFixedMinus2Second() {
        return -2 << 8;
    }

    static int computeFixed3() {
        return 3 << 8;
    }

    static int computeFixed2Third() {
        return 2 << 8;
    }

    static int computeFixed2Fourth() {
        return 2 << 8;
    }

    static int computeFixed140() {
        return 140 << 8;
    }

    static int computeFixed85() {
        return 85 << 8;
    }

    static int computeFixed30() {
        return 30 << 8;
    }

    static int computeFixed200() {
        return 200 << 8;
    }

    static int computeFixed14() {
        return 14 << 8;
    }

    static int computeFixed15Second() {
        return 15 << 8;
    }

    static int computeFixed25Second() {
        return 25 << 8;
    }

    static int computeFixed16() {
        return 16 << 8;
    }

    static int computeFixed20Second() {
        return 20 << 8;
    }

    static int computeFixed95() {
        return 95 << 8;
    }

    static int computeFixed32() {
        return 32 << 8;
    }

    static int computeFixed100() {
        return 100 << 8;
    }

    static int computeFixed50() {
        return 50 << 8;
    }

    static int computeFixed250() {
        return 250 << 8;
    }

    static int computeFixed20Third() {
        return 20 << 8;
    }

    static int computeFixed40() {
        return 40 << 8;
    }

    static int computeFixed30Second() {
        return 30 << 8;
    }

    static int computeFixedMinus12() {
        return -12 << 8;
    }

    static int computeFixed40Second() {
        return 40 << 8;
    }

    static int computeFixed10Second() {
        return 10 << 8;
    }

    static int computeFixed40Third() {
        return 40 << 8;
    }

    static int computeFixed20Fourth() {
        return 20 << 8;
    }

    static int computeFixed150() {
        return 150 << 8;
    }

    static int computeFixed80() {
        return 80 << 8;
    }

    static int computeFixed100Second() {
        return 100 << 8;
    }

    static int computeFixed150Second() {
        return 150 << 8;
    }

    static int computeFixed30Third() {
        return 30 << 8;
    }

    static int computeFixed50Second() {
        return 50 << 8;
    }

    static int computeFixed10Third() {
        return 10 << 8;
    }

    static int computeFixed10Fourth() {
        return 10 << 8;
    }

    static int computeFixed60() {
        return 60 << 8;
    }

    static int computeFixed45() {
        return 45 << 8;
    }

    static int computeFixed40Fourth() {
        return 40 << 8;
    }

    static int computeFixed200Second() {
        return 200 << 8;
    }

    static int computeFixed150Third() {
        return 150 << 8;
    }

    static int computeFixed100Third() {
        return 100 << 8;
    }

    static int computeFixed75() {
        return 75 << 8;
    }

    static int computeFixed10Fifth() {
        return 10 << 8;
    }

    static int computeFixed250Second() {
        return 250 << 8;
    }

    static int computeFixed25Third() {
        return 25 << 8;
    }

    static int computeFixed5() {
        return 5 << 8;
    }

    static int computeFixed200Third() {
        return 200 << 8;
    }

    static int computeFixed20Fifth() {
        return 20 << 8;
    }

    static int computeFixed60Second() {
        return 60 << 8;
    }

    static int computeFixed30Fourth() {
        return 30 << 8;
    }

    static int computeFixed700() {
        return 700 << 8;
    }

    static int computeFixed450() {
        return 450 << 8;
    }
}
