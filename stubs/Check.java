/**
 * Stand-in for the "more games" promotion and ownership service that the phone build linked in.
 * It has nothing to offer and reports that nothing is owned.
 */
final class Check
{
    // Nothing to set up: there is no catalogue to load.
    static void init(GloftSPDN midlet, Object layout, int width, int height) {
    }

    // -1: no promotion slot, so the menu drops its "more games" item.
    static int getSlot() {
        return -1;
    }

    static int choose() {
        return -1;
    }

    static boolean isOwned() {
        return false;
    }

    // No promotion waits after the last level.
    static boolean isClear() {
        return false;
    }
}
