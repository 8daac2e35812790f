// Values built with "<< 8" are fixed-point numbers with 8 fractional bits.
interface ScreenLayout {
    static final int hudRightX = GameState.screenWidth - 20;
    static final int centerX = GameState.screenWidth / 2;
    /**
     * With a 320-pixel-high screen this is 160 - 35 = 125, and dialogBottomOffset is 160 + 90 =
     * 250.
     */
    static final int titleY = (GameState.screenHeight >> 1) - 35;
    static final int dialogBottomOffset = (GameState.screenHeight >> 1) + 90;
    /**
     * halfScreenWidth, menuCenterX and centerXBase always hold the same value. centerX, which uses
     * / 2, matches them for any non-negative width.
     */
    static final int halfScreenWidth = GameState.screenWidth >> 1;
    static final int menuCenterX = GameState.screenWidth >> 1;
    static final int centerXBase = GameState.screenWidth >> 1;
    static final int textY = (GameState.screenHeight >> 1) + 40;
    static final int menuCenterY = (GameState.screenHeight / 2) + 9;

    /**
     * These are constants too, despite the missing modifiers. They are computed in declaration
     * order when the interface initializes. For example, startDelay is 225 << 8 = 57600, which is
     * 225.0 in 8.8 fixed point.
     */
    int startDelay = Values.computeStartDelay();
    int endDelay = Values.computeEndDelay();
    int maxHealth = Values.computeMaxHealth();
    int maxEnergy = Values.computeMaxEnergy();
    int maxScore = Values.computeMaxScore();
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
    int initialGravity = Values.computeInitialGravity();
    int gravity = Values.computeGravity();
    int swingSpeed = Values.computeFixed20();
    int hardSwingSpeed = Values.computeFixed15();
    int orbitExitSpeed = Values.computeFixed25();
    int bounceSpeed = Values.computeFixed10();
    int originX = Values.computeOriginX();
    int riseSpeedMax = Values.computeFixed7();
    int riseSpeedMin = Values.computeFixed2();
    int peakSpeedMax = Values.computeFixed2Second();
    /**
     * Shifting keeps the sign, so this is -512, which is -2.0 in fixed point.
     */
    int peakSpeedMin = Values.computeFixedMinus2();
    int fallSpeedThreshold = Values.computeFixedMinus2Second();
    int bounceHeight = Values.computeFixed3();
    int fixed2Third = Values.computeFixed2Third();
    int fixed2Fourth = Values.computeFixed2Fourth();
    int fixed140 = Values.computeFixed140();
    int climbSpeed = Values.computeFixed85();
    int exitHeight = Values.computeFixed30();
    int fixed200 = Values.computeFixed200();
    int exitSpeed = Values.computeFixed14();
    int approachSpeed = Values.computeFixed15Second();
    int fixed25Second = Values.computeFixed25Second();
    int fixed16 = Values.computeFixed16();
    int fixed20Second = Values.computeFixed20Second();
    int fixed95 = Values.computeFixed95();
    int fixed32 = Values.computeFixed32();
    int fixed100 = Values.computeFixed100();
    int fixed50 = Values.computeFixed50();
    int fixed250 = Values.computeFixed250();
    int margin = Values.computeFixed20Third();
    int edgeMargin = Values.computeFixed40();
    int fixed30Second = Values.computeFixed30Second();
    int fixedMinus12 = Values.computeFixedMinus12();
    int fixed40Second = Values.computeFixed40Second();
    int nearRange = Values.computeFixed10Second();
    int fixed40Third = Values.computeFixed40Third();
    int fixed20Fourth = Values.computeFixed20Fourth();
    int fixed150 = Values.computeFixed150();
    int fixed80 = Values.computeFixed80();
    int fixed100Second = Values.computeFixed100Second();
    int fixed150Second = Values.computeFixed150Second();
    int fixed30Third = Values.computeFixed30Third();
    int fixed50Second = Values.computeFixed50Second();
    int fixed10Third = Values.computeFixed10Third();
    int fixed10Fourth = Values.computeFixed10Fourth();
    int fixed60 = Values.computeFixed60();
    int fixed45 = Values.computeFixed45();
    int fixed40Fourth = Values.computeFixed40Fourth();
    int fixed200Second = Values.computeFixed200Second();
    int fixed150Third = Values.computeFixed150Third();
    int fixed100Third = Values.computeFixed100Third();
    int fixed75 = Values.computeFixed75();
    int fixed10Fifth = Values.computeFixed10Fifth();
    int fixed250Second = Values.computeFixed250Second();
    int fixed25Third = Values.computeFixed25Third();
    int fixed5 = Values.computeFixed5();
    int fixed200Third = Values.computeFixed200Third();
    int fixed20Fifth = Values.computeFixed20Fifth();
    int fixed60Second = Values.computeFixed60Second();
    int fixed30Fourth = Values.computeFixed30Fourth();
    /**
     * With 8 fractional bits a 32-bit int holds whole parts only up to about 8388607. 700 << 8 =
     * 179200 fits comfortably.
     */
    int fixed700 = Values.computeFixed700();
    int fixed450 = Values.computeFixed450();
    /**
     * insetWidth and descriptionWidth are the same value, screenWidth - 60.
     */
    int insetWidth = GameState.screenWidth - 60;
    int textX = (GameState.screenWidth >> 1) + 3;
    int hudX = GameState.screenWidth / 2;
    int hudY = GameState.screenHeight / 2;
    int descriptionWidth = GameState.screenWidth - 60;
    int levelMenuCenterY = GameState.screenHeight / 2;
    int levelDescriptionWidth = GameState.screenWidth - 40;
    int bottomY = GameState.screenHeight - 20;

    /**
     * The values above come from here: an interface of this age holds no methods of its own.
     */
    final class Values {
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
}
