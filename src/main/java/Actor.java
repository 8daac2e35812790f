public final class Actor
{
    static int swingCooldown;
    static int respawnTimer;
    static int queuedDelay;
    static int gameSpeed;
    static boolean actionReady;
    static boolean aerialMode;
    static int altDir;
    static int ammo;
    static Actor anchor;
    static int attackAngle;
    static int attackDistance;
    static int attackHeightStep;
    static int attackMoveSteps;
    static int attackSlideSteps;
    static Object attackTarget;
    static int baseCameraScale;
    static int blockId;
    static int blockReason;
    static boolean blocked;
    static boolean bossTriggered;
    static Actor cameraActor;
    static int cameraDelay;
    static int cameraMode;
    static int cameraScale;
    static int cameraState;
    static int cameraX;
    static int cameraY;
    static Actor chaseTarget;
    static boolean comboQueued;
    static int comboTotal;
    static boolean controlEnabled;
    static int controlMode;
    static int curDir;
    static Actor currentVehicle;
    static boolean dashAvailable;
    static boolean deathBlock;
    static int defaultCameraMode;
    static boolean diedWhileFlying;
    static int[] dirX;
    static int[] dirY;
    static boolean facingLeft;
    static int fallTicks;
    static boolean fatalHit;
    static boolean flipped;
    static int[] flyKeys;
    static int flyTimer;
    static Actor focusActor;
    static Object focusTarget;
    static Object fontCache;
    static boolean forceMove;
    static boolean freeMove;
    static Actor groundActor;
    static int groundZ;
    static boolean heavyHit;
    static boolean hintA;
    static boolean hintB;
    static boolean hitRegistered;
    static int holdTimer;
    static int idleTimer;
    static int idleTurn;
    static boolean inputEnabled;
    static boolean inputLocked;
    static boolean jumpLocked;
    static boolean jumpQueued;
    static int[] keyCodes;
    static int[] keyDeltas;
    static boolean killRequested;
    static boolean landed;
    static int lastCommand;
    static Actor lastVehicle;
    static int levelCount;
    static int levelTimer;
    static int liftThreshold;
    static Actor[] lists;
    static int lives;
    static boolean[] loaded;
    static Object mapData;
    static int maxFlyZ;
    static int messageArg;
    static boolean moving;
    static int nearbyCount;
    static Actor nearestTarget;
    static int nextState;
    static Object objectData;
    static int orbitAngle;
    static Actor orbitCenter;
    static int orbitCooldown;
    static int orbitRadius;
    static int orbitSpin;
    static int orbitStage;
    static Object palette;
    static boolean paused;
    static Object pendingActor;
    static int pendingCmd;
    static Actor pendingTarget;
    static int prevOrbitX;
    static int pushVelX;
    static int pushVelY;
    static boolean[] ready;
    static int recoveryTimer;
    static Actor respawnGround;
    static int respawnX;
    static int respawnY;
    static int respawnZ;
    static int savedX;
    static int savedY;
    static boolean scriptOverride;
    static int scriptOverrideValue;
    static Object soundData;
    static int spawnGraceTimer;
    static Object spriteData;
    static TextBox[] sprites;
    static int stepX;
    static int stepY;
    static boolean swingBlocked;
    static boolean swingReady;
    static Object swingTarget;
    static int targetX;
    static int targetY;
    static Object tileSet;
    static TextBox[] tileSets;
    static int tryDir;
    static boolean tutorialDone;
    static int weaponLevel;
    static int zoneSlotA;
    static int zoneSlotB;
    static int zoneState;
    int action;
    boolean active;
    int altitude;
    boolean animPaused;
    int animTimer;
    TileAnimation animation;
    int arg;
    boolean attackDone;
    boolean blink;
    boolean blocking;
    int[] bounds;
    int cachedDist;
    Actor carried;
    int cinematicFrame;
    int cinematicIndex;
    int comboCount;
    int comboStep;
    boolean commandSet;
    int cooldown;
    boolean dead;
    int deathTimer;
    int destX;
    int destY;
    boolean disabled;
    boolean done;
    Object dustEffect;
    int facing;
    int flags;
    boolean frozen;
    int groundId;
    int[] groundPos;
    int health;
    int height;
    boolean hidden;
    int hitCooldown;
    Object hitEffect;
    boolean hitFlag;
    int id;
    boolean inactive;
    int invulnTimer;
    boolean isRemoved;
    int kind;
    int lastX;
    int lastY;
    int linkedSpriteId;
    int listId;
    boolean locked;
    int maxHealth;
    int mmap;
    int moveX;
    int moveY;
    Actor next;
    Actor owner;
    int[] params;
    Actor parent;
    Object path;
    int pauseCount;
    int pauseTimer;
    int pendingDelay;
    int phase;
    int[] polygon;
    Actor prev;
    int prevX;
    int prevY;
    Actor profile;
    int recoverTimer;
    boolean retired;
    boolean reversed;
    int savedSpeed;
    int screenY;
    boolean scriptLocked;
    int sideDistance;
    int speedX;
    int speedY;
    int spriteId;
    int state;
    int stateArg;
    int stateTimer;
    int stunTimer;
    int subState;
    int timer;
    boolean turning;
    int verticalSpeed;
    int waitTimer;
    int walkSpeed;
    int x;
    int y;
    static void applyImpulse(int p0, int p1, int p2) {
    }
    static boolean canSeeTile(int p0, int p1) {
        return false;
    }
    static void clearActors() {
    }
    static Actor create(int[] p0) {
        return null;
    }
    static Object createEffect(int p0, int p1) {
        return null;
    }
    static Actor findActor(int p0) {
        return null;
    }
    static Actor findActor(int p0, int p1) {
        return null;
    }
    static void finishActors() {
    }
    static void initActorStep(int p0) {
    }
    static void initActors() {
    }
    static boolean isAttackable(int p0) {
        return false;
    }
    static boolean isPlayingLevel() {
        return false;
    }
    static boolean isSpecial(int p0) {
        return false;
    }
    static boolean isTargetKind(int p0) {
        return false;
    }
    static void loadSprite(int p0) {
    }
    static boolean overlaps(int[] p0, int[] p1) {
        return false;
    }
    static boolean pointInBounds(int p0, int p1, int[] p2) {
        return false;
    }
    static void resetActors() {
    }
    static void resetInput() {
    }
    static void setBounds(int[] p0) {
    }
    static int sideFactor() {
        return 0;
    }
    static void updateList(int p0) {
    }
    void activate() {
    }
    void applyDamage(int p0, int p1, int p2, boolean p3) {
    }
    void applyHit(int p0, int p1, int p2) {
    }
    void applyInput(int p0, int p1) {
    }
    void attackNow() {
    }
    boolean canAttack() {
        return false;
    }
    boolean canSwing() {
        return false;
    }
    void changeState(int p0) {
    }
    boolean checkHit(boolean p0, boolean p1) {
        return false;
    }
    void clearMotion() {
    }
    void clearPath() {
    }
    void damage(int p0) {
    }
    void dash(int p0, int p1, boolean p2) {
    }
    void destroy() {
    }
    void forceAction(int p0) {
    }
    int[] getBox() {
        return null;
    }
    int[] getHitBox() {
        return null;
    }
    int[] getShape() {
        return null;
    }
    int getTileX() {
        return 0;
    }
    int getTileY() {
        return 0;
    }
    boolean isActive() {
        return false;
    }
    boolean isAlive() {
        return false;
    }
    boolean isBlockedAt(int p0, int p1) {
        return false;
    }
    boolean isDead() {
        return false;
    }
    boolean isDying() {
        return false;
    }
    boolean isReady() {
        return false;
    }
    void moveTowards(int p0, int p1, int p2) {
    }
    void playAnim(int p0, int p1) {
    }
    void queueState(int p0) {
    }
    void refresh() {
    }
    void releaseCarried() {
    }
    void releaseControl() {
    }
    void resetAnim(int p0) {
    }
    void resetCooldown(int p0) {
    }
    void resetCounter(int p0) {
    }
    void resetCounters() {
    }
    void resetDelays() {
    }
    void resetHitState() {
    }
    void resetPose() {
    }
    void resetTimers() {
    }
    void setCooldown(int p0) {
    }
    void setDelay(int p0) {
    }
    void setMode(int p0) {
    }
    void setState(int p0) {
    }
    int sortKey() {
        return 0;
    }
    void stop() {
    }
    void stopMovement() {
    }
    void switchState(int p0) {
    }
    void takeDamage(int p0) {
    }
    boolean updateFrame(boolean p0) {
        return false;
    }
    void updateHeight() {
    }
}
