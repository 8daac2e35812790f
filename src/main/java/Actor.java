/**
 * Everything in a level that has a place: the player (kind 5), enemies (6), the camera (3),
 * triggers, walls and platforms (4), battle zones (7), ground markers (19), objects, and the
 * polygons (11) and enemy templates (20) other records name by id. Positions and heights are 8.8
 * fixed point, y is the ground line and the sprite is drawn height above it.
 *
 * Actors sit in seven doubly linked lists: list 1 is the world, kept in ascending y (sortKey), list
 * 3 the battle zones, list 4 what is never updated (templates, effects). updateList runs every
 * actor but the player, whose frame GameState runs.
 */
public final class Actor {
    // "None" in the unsigned 16-bit level data, where -1 reads as 65535.
    static final int NONE = 65535;
    // The player's walk and run speeds in 8.8 per 1024 ms, the upward speed of a jump from the
    // ground, and how long a walk must go on in one direction before it turns into a run (ms).
    private static final int WALK_SPEED = 80 << 8;
    private static final int RUN_SPEED = 150 << 8;
    private static final int JUMP_SPEED = 4352;
    private static final int RUN_DELAY = 600;
    // How long an enemy cannot be hit again after a hit (ms).
    private static final int HIT_GUARD = 450;

    /**
     * The player's states: state, animation, repeats (1 once, -1 loop). The animation played is
     * the pair member animation + facing; states that wait for "animation finished" play once.
     * Animations 96, 123-129, 137-145, 148 and 164 are the ones PlayerStateMachine names itself.
     */
    private static final int[] PLAYER_ANIMS = {
        0, 0, -1, 1, 2, -1, 11, 4, -1, 2, 6, 1, 4, 8, 1, 5, 128, 1, 60, 96, -1, 61, 10, 1,
        62, 12, 1, 63, 14, 1, 64, 16, 1, 65, 18, 1, 104, 20, 1, 103, 22, 1, 111, 24, 1, 67, 26, 1,
        68, 28, 1, 69, 30, 1, 70, 32, 1, 12, 34, 1, 29, 36, 1, 33, 38, 1, 13, 40, 1, 14, 42, -1,
        19, 44, -1, 15, 46, 1, 16, 48, -1, 22, 50, -1, 23, 52, -1, 27, 54, 1, 80, 56, -1, 82, 58, -1,
        35, 60, 1, 36, 62, 1, 71, 64, 1, 72, 66, 1, 73, 68, 1, 84, 70, -1, 85, 72, 1, 86, 74, -1,
        87, 76, 1, 88, 78, 1, 89, 80, 1, 92, 82, 1, 98, 84, 1, 99, 126, -1, 100, 86, 1, 101, 164, 1,
        102, 88, 1, 107, 90, 1, 108, 92, 1, 113, 94, 1, 59, 148, 1
    };
    /**
     * The enemies' states, as PLAYER_ANIMS. A state not listed keeps the animation it has; the
     * commands of UnitAi.setCommand (7, 20, 22, 28, 61, 107) and MonsterAi's walks (4, 5, 7, 9,
     * 113) are played by those files.
     */
    private static final int[] ENEMY_ANIMS = {
        0, 1, -1, 1, 7, -1, 71, 7, -1, 2, 11, 1, 3, 61, 1, 21, 61, 1, 4, 61, 1, 5, 1, -1, 6, 20, 1,
        9, 13, 1, 10, 15, 1, 20, 17, 1, 35, 24, -1, 36, 26, 1, 37, 7, -1, 38, 30, 1, 46, 1, -1,
        73, 32, -1, 74, 34, 1, 98, 1, -1, 99, 32, -1, 100, 98, 1
    };
    /**
     * The built-in enemy template: behaviour weights 0-2, attack weights 3-7, 10-15 (MonsterAi),
     * and index 7 also the wait between decisions in ms. Its 1000 at 7 makes every roll past the
     * band-0 attacks a wait.
     */
    private static final int[] DEFAULT_TEMPLATE = {
        40, 30, 20, 50, 20, 10, 0, 1000, 0, 0, 60, 0, 20, 60, 20, 10
    };

    static int swingCooldown;
    static int respawnTimer;
    static int queuedDelay = -1;
    static int gameSpeed;
    static boolean actionReady;
    static boolean aerialMode;
    static int altDir = -1;
    static int ammo;
    static Actor anchor;
    static int attackAngle;
    static int attackDistance;
    static int attackHeightStep;
    static int attackMoveSteps;
    static int attackSlideSteps;
    static Actor attackTarget;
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
    static int cameraDistance;
    static int cameraAngle;
    static Actor chaseTarget;
    static boolean comboQueued;
    static int comboTotal;
    static boolean controlEnabled = true;
    static int controlMode;
    static int curDir;
    static Actor currentVehicle;
    static boolean dashAvailable;
    static boolean deathBlock;
    static int defaultCameraMode;
    static boolean diedWhileFlying;
    // Walk directions 0 up, 1 down, 2 left, 3 right.
    static int[] dirX = {0, 0, -1, 1};
    static int[] dirY = {-1, 1, 0, 0};
    static boolean facingLeft;
    static int fallTicks;
    static boolean fatalHit;
    static boolean flipped;
    // Flight keys: up, down, left, right.
    static int[] flyKeys = {1, 2, 3, 4};
    static int flyTimer;
    static Actor focusActor;
    static Actor focusTarget;
    // Released by ObjectBehavior.releaseAssets; nothing loads them any more.
    static Object fontCache;
    static boolean airTurned;
    static boolean freeMove;
    static Actor groundActor;
    static int groundZ;
    static boolean heavyHit;
    static boolean ratedPerfect;
    static boolean ratedWellDone;
    static boolean hitRegistered;
    static int holdTimer;
    static int idleTimer;
    static int idleTurn;
    static boolean inputEnabled = true;
    static boolean inputLocked;
    static boolean jumpLocked;
    static boolean jumpQueued;
    // Air steering: left, left, right, right and the step each gives.
    static int[] keyCodes = {3, 10, 4, 12};
    static int[] keyDeltas = {-1, -1, 1, 1};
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
    static boolean airAttackUsed;
    static int nearbyCount;
    static Actor nearestTarget;
    static int nextState = -1;
    static Object objectData;
    static int orbitAngle;
    static Actor orbitCenter;
    static int orbitCooldown;
    static int orbitRadius;
    static int orbitSpin;
    static int orbitStage;
    static Object palette;
    static boolean paused;
    static Actor pendingActor;
    static int pendingCmd;
    static Actor pendingTarget;
    static int prevOrbitX;
    static int pushVelX;
    static int pushVelY;
    // Character sets the level needs: 0 the player, 1 the enemies, 3 kinds 1 and 2.
    static boolean[] charSetUsed;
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
    // Object sprite slots ("/8" chunks) the level needs.
    static boolean[] slotUsed;
    static int stepX;
    static int stepY;
    static boolean swingBlocked;
    static boolean swingReady;
    static Actor swingTarget;
    static int targetX;
    static int targetY;
    static Object tileSet;
    static TextBox[] charSets;
    static int tryDir = -1;
    static boolean tutorialDone;
    static int weaponLevel;
    static int zoneSlotA;
    static int zoneSlotB;
    static int zoneState;
    // Whether the level has ground markers (kind 19), and how long the player has walked one way.
    private static boolean groundMarked;
    private static int runTime;

    int action;
    boolean active;
    int rightEdgeDist;
    boolean animPaused;
    int animTimer;
    TileAnimation animation;
    int arg;
    boolean attackDone;
    boolean blink;
    boolean pit;
    int[] bounds = new int[4];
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
    Actor dustEffect;
    int facing;
    int flags;
    boolean frozen;
    int groundId;
    int[] groundPos;
    int health;
    int height;
    boolean hidden;
    int hitCooldown;
    Actor hitEffect;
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
    int[] params = new int[30];
    Actor waitProfile;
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
    boolean playOnce;
    int savedSpeed;
    int screenY;
    boolean scriptLocked;
    int screenX;
    int speedX;
    int speedY;
    int spriteId;
    int bubbleText;
    int bubbleSide;
    int stateTimer;
    int stunTimer;
    int subState;
    int timer;
    boolean turning;
    int verticalSpeed;
    int waitTimer;
    int deathSlideSpeed;
    int x;
    int y;

    // ---- Loading and unloading (GameFlow loader phases 1 and 2) ----

    /**
     * Loader step 0: empty lists and sprite tables. The player's set (charSets[0]) stays from the
     * last level.
     */
    static void initActors() {
        lists = new Actor[7];
        sprites = new TextBox[43];
        slotUsed = new boolean[43];
        // charSets survives from the last level, which keeps set 0 loaded.
        if (charSets == null) {
            charSets = new TextBox[4];
        }
        loaded = new boolean[4];
        charSetUsed = new boolean[4];
        groundMarked = false;
    }

    /**
     * One record of the level script: rec[0] kind, rec[1] id (65535 or -1 none), rec[2], rec[3]
     * x and y in px, rec[4] the count N, then N params as read (unsigned, 65535 for -1). Params
     * past N take their kind's defaults (defaultParam), so there are always at least 30.
     * Rectangles are {left, top, right, bottom} in 8.8 with x, y the top-left corner:
     * <ul>
     * <li>3 camera: no params. 5 player: no params. 1, 2 characters drawn from set 3.
     * <li>4 trigger: [0] subtype (ObjectBehavior.activateTrigger; 0 wall, 12 wall for enemies,
     * 13 platform), [1], [2] width and height px, [3] bit 0 starts disabled, bit 1 one-shot,
     * [5] actor to send event [6] with arg [7] (0 runs script opcode [6] with [7]-[9]),
     * [7] damage (9) or platform height px (13), [11] polygon actor id (0 the rectangle),
     * [12] 1 airborne actors pass, [13] actor a platform follows.
     * <li>6 enemy: [0] health (40), [1] template id for the attack profile (0 built-in), [2]
     * template id for the wait (0 as [1]), [7] damage (8), [9] frames before repositioning (10),
     * [10] x tolerance 8.8 (2560), [11] keep-away 8.8, [20] range band, [21] battle zone id
     * (65535 none: active at once), [22] cinematic when its group is gone (65535), [23], [24]
     * hit and dust effect slots that ObjectBehavior.selectEffectSlots sets from the variant [28]
     * (0-11; 23 and 26-28 have special deaths), [25] combo step, [26] speed 8.8 per 1024 ms (10240),
     * [27] mode for [22], [29] 1 stays frozen after a track.
     * <li>7 battle zone (list 3): [0] cinematic when cleared (65535), [1] its mode, [2], [3]
     * zoneSlotB and zoneSlotA, [4], [5] width and height px (240, 320); its id is the zone id.
     * <li>8 zone object: [0] zone id, [2] health (30), [10] next cinematic (65535).
     * <li>31 drone: [0] zone id, [1] next cinematic (65535), [2] health (30).
     * <li>11 polygon: the params are signed px offsets x0, y0, x1, y1... from x, y, clockwise.
     * <li>13 carryable: [0] base animation.
     * <li>19 ground marker: [0] width px, [1], [2] y limits for opcode 125 in 8.8 (0 none), [3] 1
     * a pit.
     * <li>20 template (list 4): [0]-[15] as DEFAULT_TEMPLATE.
     * </ul>
     * Other kinds below 43 are objects drawn from "/8" chunk kind.
     */
    static Actor create(int[] rec) {
        if (lists == null) {
            initActors();
        }
        Actor a = new Actor();
        a.kind = rec[0];
        // A record id of 65535 is stored as -1.
        a.id = rec[1] == NONE ? -1 : rec[1];
        a.x = rec[2] << 8;
        a.y = rec[3] << 8;
        int count = rec[4];
        // A record with more than 30 params gets an array of its own length. The loop below fills
        // every slot, so params is never shorter than 30.
        if (count > a.params.length) {
            a.params = new int[count];
        }
        int[] p = a.params;
        for (int i = 0; i < p.length; i++) {
            p[i] = i < count ? rec[5 + i] : defaultParam(a.kind, i);
        }
        a.hidden = isHiddenKind(a.kind);
        a.active = true;
        switch (a.kind) {
            case 1:
            case 2:
                charSetUsed[3] = true;
                break;
            case 3:
                GameState.cameraActor = cameraActor = a;
                break;
            case 4:
                a.setRect(p[1], p[2]);
                // Bit 0 of p[3] clear enables the trigger (0x1000); bit 1 marks it one-shot
                // (0x2000).
                a.flags = ((p[3] & 1) == 0 ? 0x1000 : 0) | ((p[3] & 2) != 0 ? 0x2000 : 0);
                break;
            case 5:
                GameState.player = a;
                // The player starts facing right.
                a.facing = 1;
                charSetUsed[0] = true;
                break;
            case 6:
                charSetUsed[1] = true;
                ObjectBehavior.selectEffectSlots(a, p[28]);
                useSlot(p[23]);
                useSlot(p[24]);
                // An enemy tied to a zone waits disabled until the zone wakes it.
                a.disabled = isZoneId(p[21]);
                // Commands play once: the attacks must finish, and a walk that is asked for every
                // frame restarts when it ends.
                a.playOnce = true;
                break;
            case 7:
                a.setRect(p[4], p[5]);
                break;
            case 8:
            case 31:
                a.hidden = a.disabled = isZoneId(p[0]);
                break;
            case 11:
                // Odd counts drop the last param, so every vertex has both coordinates. Offsets
                // are cast to short to undo the unsigned read: a param of 65526 becomes -10, so at
                // x = 100 px the vertex lands at 90 px.
                a.polygon = new int[count & ~1];
                for (int i = 0; i < a.polygon.length; i++) {
                    a.polygon[i] = ((i & 1) == 0 ? a.x : a.y) + ((short) p[i] << 8);
                }
                break;
            case 19:
                // A marker is a line: top and bottom are both y.
                a.bounds = new int[] {a.x, a.y, a.x + (p[0] << 8), a.y};
                a.groundPos = new int[] {a.x, a.y};
                a.pit = p[3] != 0;
                groundMarked = true;
                break;
        }
        // Kinds at or past 43 are ignored by useSlot.
        if (a.kind != 1 && a.kind != 2 && a.kind != 5 && a.kind != 6 && !a.hidden) {
            useSlot(a.kind);
        }
        // Zones go to list 3 and templates to list 4; everything else goes to the world list.
        BattlezoneManager.insertIntoList(a, a.kind == 7 ? 3 : a.kind == 20 ? 4 : 1);
        return a;
    }

    // The value of a param the record leaves out.
    private static int defaultParam(int kind, int index) {
        // Kind and index are packed as kind * 100 + index, so 621 is enemy param 21. Defaults are
        // only asked for past the record's count, and always below 30, so no two keys collide.
        switch (kind * 100 + index) {
            case 600:
                return 40;
            case 607:
                return 8;
            case 609:
                return 10;
            case 610:
                return 2560;
            case 626:
                return 10240;
            case 621: case 622: case 700: case 800: case 810: case 3100: case 3101:
                return NONE;
            case 704:
                return 240;
            case 705:
                return 320;
            case 802: case 3102:
                return 30;
        }
        return 0;
    }

    // The camera, triggers, zones, polygons, ground markers and templates are never drawn.
    private static boolean isHiddenKind(int kind) {
        return kind == 3 || kind == 4 || kind == 7 || kind == 11 || kind == 19 || kind == 20;
    }

    private static boolean isZoneId(int id) {
        // Params are read unsigned but scripts may store -1, so 0, -1 and 65535 all mean "no
        // zone".
        return id != 0 && id != -1 && id != NONE;
    }

    private static void useSlot(int slot) {
        if (slot >= 0 && slot < 43) {
            slotUsed[slot] = true;
        }
    }

    private void setRect(int width, int height) {
        bounds = new int[] {x, y, x + (width << 8), y + (height << 8)};
    }

    /**
     * Loader steps 6-48 with "/8" open: object sprite slot i, when the level uses it. Slot 14 is
     * made by GameFlow itself.
     */
    static void loadObjectSprite(int slot) {
        // A slot is built once, and only when some actor asked for it.
        if (slotUsed[slot] && sprites[slot] == null) {
            sprites[slot] = GameState.createTextBox(slot, 3, false, false);
        }
    }

    /**
     * Loader steps 49-52: character set i from chunk 0 of the pack GameFlow opened. The player's
     * set 0 is loaded once and kept (then no pack is open); sets 1 and 3 only when needed.
     */
    static void loadCharSet(int set) {
        // Set 0 survives clearActors, so after the first level it is only marked loaded.
        if (set == 0 && charSets[0] != null) {
            loaded[0] = true;
            return;
        }
        if (set == 0 || charSetUsed[set]) {
            charSets[set] = GameState.createTextBox(0, 3, false, false);
            loaded[set] = true;
        }
    }

    /**
     * Loader step 57, first half: the statics of a fresh level, health, and the respawn point at
     * the player's start.
     */
    static void resetActors() {
        nextState = queuedDelay = -1;
        curDir = 0;
        altDir = tryDir = -1;
        stepX = stepY = pushVelX = pushVelY = 0;
        groundZ = 0;
        pendingCmd = 0;
        ammo = 0;
        swingCooldown = respawnTimer = spawnGraceTimer = orbitCooldown = recoveryTimer = idleTimer = 0;
        orbitStage = orbitSpin = 0;
        runTime = 0;
        maxFlyZ = 200 << 8;
        dashAvailable = swingReady = actionReady = true;
        killRequested = diedWhileFlying = airAttackUsed = airTurned = jumpQueued = comboQueued = false;
        aerialMode = landed = false;
        chaseTarget = nearestTarget = focusActor = pendingTarget = pendingActor = null;
        currentVehicle = lastVehicle = groundActor = respawnGround = null;
        openZone();
        for (int list = 0; list < 7; list++) {
            for (Actor a = lists[list]; a != null; a = a.next) {
                if (a.kind == 5) {
                    // Difficulty adds 60 health per full 30: 45 gives 180, and 60 gives 240.
                    a.health = 120 + 60 * (GameState.difficultyLevel / 30);
                    respawnX = a.x;
                    respawnY = a.y;
                    respawnZ = 0;
                } else if (isTargetKind(a.kind)) {
                    int index = a.kind == 6 ? 0 : 2;
                    // A health param of 0 or less falls back to the kind's default (40 for
                    // enemies, 30 otherwise).
                    a.health = a.params[index] > 0 ? a.params[index] : defaultParam(a.kind, index);
                }
                // Every actor gets maxHealth, so those outside these kinds keep 0.
                a.maxHealth = a.health;
            }
        }
    }

    // No battle zone: the player may walk the whole level.
    static void openZone() {
        GameState.zoneId = -1;
        GameState.activeZone = null;
        GameState.zoneMinX = 0;
        GameState.zoneMaxX = TileAnimation.layerState[1][4] << 8;
    }

    /**
     * Loader step 57, second half: every actor gets its animation on its sheet, enemies their
     * templates (enemy params 1 and 2, else the built-in one), and all enter state 0.
     */
    static void finishActors() {
        Actor builtIn = null;
        for (int list = 0; list < 7; list++) {
            for (Actor a = lists[list]; a != null; a = a.next) {
                // The animation is made before setState, which plays nothing without one.
                a.animation = new TileAnimation(sheetFor(a.kind), 0, 0);
                if (a.kind == 6) {
                    a.profile = findActor(a.params[1]);
                    if (a.profile == null) {
                        // One built-in template is shared by every enemy that names none, or names
                        // a missing one. Only its params are set.
                        if (builtIn == null) {
                            builtIn = new Actor();
                            System.arraycopy(DEFAULT_TEMPLATE, 0, builtIn.params, 0, DEFAULT_TEMPLATE.length);
                        }
                        a.profile = builtIn;
                    }
                    a.waitProfile = findActor(a.params[2]);
                    if (a.waitProfile == null) {
                        a.waitProfile = a.profile;
                    }
                }
                a.setState(0);
                a.updateScreenPos();
            }
        }
        orbitCenter = new Actor();
    }

    // Kind 5 the player's set, 6 the enemies', 1 and 2 the spare set, others their "/8" slot.
    private static TextBox sheetFor(int kind) {
        TextBox sheet = null;
        if (kind == 5) {
            sheet = charSets[0];
        } else if (kind == 6) {
            sheet = charSets[1];
        } else if (kind == 1 || kind == 2) {
            sheet = charSets[3];
        } else if (kind >= 0 && kind < 43 && !isHiddenKind(kind) && sprites != null) {
            sheet = sprites[kind];
        }
        // An unknown or unloaded sheet becomes an empty TextBox, so every actor has an animation.
        return sheet != null ? sheet : new TextBox(null);
    }

    /**
     * Unload: forgets the lists and every reference into them. The sprite tables stay for
     * ObjectBehavior.releaseAssets, and set 0 for the next level.
     */
    static void clearActors() {
        // With lists null, updateList does nothing until the next level loads.
        lists = null;
        cameraActor = orbitCenter = anchor = null;
        chaseTarget = nearestTarget = focusActor = pendingTarget = pendingActor = null;
        attackTarget = focusTarget = swingTarget = null;
        currentVehicle = lastVehicle = groundActor = respawnGround = null;
        GameState.player = GameState.cameraActor = GameState.scriptActor = GameState.activeZone = null;
        GameState.orbitAnchor = GameState.focusActor = GameState.cameraTarget = null;
    }

    // ---- The frame ----

    /**
     * One frame of list i, from BattlezoneManager.updateAll: removes actors of negative kind and
     * runs the others but the player (GameState runs it). While a cinematic plays only
     * animations move, so the extra updateAll calls of CinematicManager change nothing else.
     * List 1 is also re-sorted by y, and carries the player's timers.
     */
    static void updateList(int list) {
        if (lists == null) {
            return;
        }
        boolean cinematic = GameState.isCinematic();
        // Timers count once per frame, with list 1, and stand still during cinematics.
        if (list == 1 && !cinematic) {
            updateTimers();
        }
        for (Actor a = lists[list]; a != null; ) {
            // next is read before the update, so an actor that is removed or reinserted does not
            // change where the walk goes on.
            Actor following = a.next;
            if (a.kind < 0) {
                a.destroy();
            } else if (a.kind != 5) {
                a.update(cinematic);
            }
            a = following;
        }
        if (list == 1) {
            // A single pass: only an actor that now sorts below its predecessor is taken out and
            // put back. The others keep their place.
            for (Actor a = lists[1]; a != null; ) {
                Actor following = a.next;
                if (a.prev != null && a.sortKey() < a.prev.sortKey()) {
                    a.unlink();
                    BattlezoneManager.insertIntoList(a, 1);
                }
                a = following;
            }
        }
    }

    // The timers the state machines set but never count down, and the latches a landing frees.
    private static void updateTimers() {
        int dt = GameState.frameDelta;
        levelTimer += dt;
        if (spawnGraceTimer > 0) {
            spawnGraceTimer -= dt;
        }
        if (orbitCooldown > 0) {
            orbitCooldown -= dt;
        }
        if (recoveryTimer > 0) {
            recoveryTimer -= dt;
        }
        Actor p = GameState.player;
        if (p == null) {
            return;
        }
        // PlayerStateMachine counts pauseTimer down only in state 106.
        if (p.action == 4 && p.pauseTimer > 0) {
            p.pauseTimer -= dt;
        }
        if (p.hitCooldown > 0) {
            p.hitCooldown -= dt;
        }
        if (p.stunTimer > 0) {
            p.stunTimer -= dt;
        }
        if (p.recoverTimer > 0) {
            p.recoverTimer -= dt;
        }
        // The air latches are freed on every frame spent on the ground, not only on the landing
        // frame.
        if (p.height <= groundZ) {
            dashAvailable = actionReady = true;
            airAttackUsed = airTurned = false;
        }
    }

    // One frame of an actor other than the player.
    private void update(boolean cinematic) {
        // tryMoveTo asks active of walls; events 20 and 21 set inactive.
        active = !inactive;
        // active is refreshed even for disabled or retired actors, so wall checks see the current
        // value.
        if (disabled || retired) {
            return;
        }
        int dt = GameState.frameDelta;
        // Frozen actors are the ones a cinematic track moves, so they still animate.
        if (animation != null && !animPaused) {
            animation.advance(dt);
        }
        if (frozen || inactive || cinematic) {
            return;
        }
        // lastX and lastY hold the position before this frame's move.
        lastX = x;
        lastY = y;
        if (pendingDelay > 0) {
            pendingDelay -= dt;
        }
        if (waitTimer > 0) {
            waitTimer -= dt;
        }
        if (owner != null) {
            // Held in the owner's hands, where ObjectBehavior picks it up.
            x = owner.x - (owner.facing == 0 ? 3072 : 0);
            y = owner.y;
            height = owner.height + 17408;
        }
        switch (kind) {
            case 6:
                ActorUpdater.updateActor(this);
                break;
            case 4:
                touch();
                break;
            default:
                // Script impulses (opcode 122).
                x += speedX * dt >> 10;
                y += speedY * dt >> 10;
                break;
        }
        updateScreenPos();
    }

    /**
     * An enabled trigger fires while the player stands inside it. activateTrigger then holds it
     * with 0x4000 (subtypes 0 and 2 free themselves); it is freed again once the player has left.
     */
    private void touch() {
        Actor p = GameState.player;
        // Platforms (subtype 13) and disabled triggers (no 0x1000) are not touched.
        if (p == null || (flags & 0x1000) == 0 || params[0] == 13) {
            return;
        }
        boolean inside;
        // A polygon id that finds no polygon counts as outside.
        if (params[11] > 0) {
            Actor shape = findActor(params[11]);
            inside = shape != null && shape.polygon != null
                    && BattlezoneManager.insidePolygon(p.x, p.y, shape.polygon);
        } else {
            inside = pointInBounds(p.x, p.y, bounds);
        }
        if (inside) {
            ObjectBehavior.activateTrigger(this);
        } else {
            flags &= ~0x4000;
        }
    }

    // Takes this actor out of its list; its own links stay, so a walk standing on it goes on.
    void unlink() {
        // An actor with no prev that is not the head of its list leaves the list as it is.
        if (prev != null) {
            prev.next = next;
        } else if (lists != null && lists[listId] == this) {
            lists[listId] = next;
        }
        if (next != null) {
            next.prev = prev;
        }
    }

    /**
     * Removes the actor (and its effects) from the game.
     */
    void destroy() {
        // retired makes a second destroy, e.g. of a shared effect, do nothing.
        if (retired) {
            return;
        }
        unlink();
        retired = isRemoved = true;
        if (hitEffect != null) {
            hitEffect.destroy();
        }
        if (dustEffect != null) {
            dustEffect.destroy();
        }
    }

    /**
     * After a move: the screen position again. A battle zone is refreshed when it has been
     * cleared (UnitAi), and then goes, so it cannot start again under the player.
     */
    void refresh() {
        // A zone removes itself when refreshed, so clearing it is final.
        if (kind == 7) {
            destroy();
        } else {
            updateScreenPos();
        }
    }

    /**
     * The screen position: screenX the column, screenY the row of the feet, and rightEdgeDist
     * the distance from the right edge (enemy state 5 keeps it between 20 and 220).
     */
    void updateScreenPos() {
        Actor camera = GameState.cameraActor;
        // The shift floors, so actors left of or above the camera get negative columns and rows.
        screenX = (x - (camera == null ? 0 : camera.x)) >> 8;
        screenY = (y - (camera == null ? 0 : camera.y)) >> 8;
        // For example, screenX 20 gives 220.
        rightEdgeDist = 240 - screenX;
    }

    // ---- Lookup and geometry ----

    /**
     * By id in any list; 0 and -1 (65535) are "none". Ids compare in 16 bits, as cinematic data
     * gives them as shorts.
     */
    static Actor findActor(int id) {
        for (int list = 0; list < 7; list++) {
            Actor a = findActor(id, list);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    static Actor findActor(int id, int list) {
        // Ids compare in 16 bits, so -1 and 65535 are the same id, and both are "none" here.
        id &= 0xFFFF;
        if (lists == null || id == 0 || id == NONE) {
            return null;
        }
        for (Actor a = lists[list]; a != null; a = a.next) {
            if ((a.id & 0xFFFF) == id) {
                return a;
            }
        }
        return null;
    }

    /**
     * An effect actor on object sprite slot, hidden, in the given list (4: never updated).
     */
    static Actor createEffect(int slot, int list) {
        Actor e = new Actor();
        e.hidden = true;
        // A missing slot gets an empty sheet rather than null.
        e.animation = new TileAnimation(slot >= 0 && slot < 43 && sprites != null && sprites[slot] != null
                ? sprites[slot] : new TextBox(null), 0, 0);
        if (lists != null) {
            BattlezoneManager.insertIntoList(e, list);
        }
        return e;
    }

    /**
     * Script opcode 122: a velocity in 8.8 per 1024 ms. The player takes it as a push each frame
     * until it lands; other actors keep moving by it.
     */
    static void applyImpulse(int id, int velX, int velY) {
        Actor a = findActor(id);
        if (a == null) {
            return;
        }
        if (a.kind == 5) {
            // The player's push is fixed for the frame delta at the time of the call, e.g. 2560 *
            // 40 >> 10 = 100.
            pushVelX = velX * GameState.frameDelta >> 10;
            pushVelY = velY * GameState.frameDelta >> 10;
        } else {
            a.speedX = velX;
            a.speedY = velY;
        }
    }

    // Rectangles are {left, top, right, bottom}; an empty or inverted one meets nothing.
    static boolean overlaps(int[] a, int[] b) {
        // Edges that only touch do not overlap. pointInBounds below is inclusive, so a point on an
        // edge is inside.
        return a[0] < a[2] && a[1] < a[3] && b[0] < b[2] && b[1] < b[3]
                && a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    static boolean pointInBounds(int px, int py, int[] r) {
        return px >= r[0] && px <= r[2] && py >= r[1] && py <= r[3];
    }

    /**
     * Whether a tile is within the player's reach: two tiles across, one in depth.
     */
    static boolean isTileInReach(int tileX, int tileY) {
        Actor p = GameState.player;
        // x >> 12 is the 8.8 value divided by 16 px, so tiles are 16 px.
        return p != null && Math.abs(tileX - p.getTileX()) <= 2 && Math.abs(tileY - p.getTileY()) <= 1;
    }

    int getTileX() {
        return x >> 12;
    }

    int getTileY() {
        return y >> 12;
    }

    int sortKey() {
        return y;
    }

    // Levels have flat ground, so nothing is projected along the depth axis.
    static int sideFactor() {
        return 0;
    }

    /**
     * Kinds the player's attacks hit and aims at.
     */
    static boolean isTargetKind(int kind) {
        return kind == 6 || kind == 8 || kind == 31;
    }

    /**
     * Kinds a type-2 cinematic track freezes besides 1, 2, 3, 5 and 6: those with logic of their
     * own (27 is reset when unfrozen).
     */
    static boolean isSpecial(int kind) {
        return kind == 8 || kind == 13 || kind == 27 || kind == 31;
    }

    /**
     * Whether enemies can fall (ActorUpdater state 86): in play, out of cinematics, and only in a
     * level with ground markers, which must then cover the ground (non-blocking) and the pits.
     */
    static boolean canEnemiesFall() {
        return groundMarked && GameState.inGame && !GameState.isCinematic();
    }

    // Opcode 149: the player's box for the scripted phase 6.
    static void setBounds(int[] limits) {
        GameState.player.bounds = limits;
    }

    /**
     * Clears the combo input the attack states gather.
     */
    static void resetInput() {
        pendingCmd = 0;
        comboQueued = false;
    }

    /**
     * The attack box of the animation's cell, in px around the drawn point.
     */
    int[] getAttackBox() {
        return BattlezoneManager.getBounds(this, x >> 8, y >> 8, 0);
    }

    /**
     * The body box, in px around the drawn point.
     */
    int[] getHitBox() {
        return BattlezoneManager.getBounds(this, x >> 8, y >> 8, 1);
    }

    /**
     * The body box of kinds 12 and 13 in px from the feet; getBounds moves the copy it gets.
     */
    int[] getShape() {
        return new int[] {-10, -10, 10, 10};
    }

    /**
     * Whether another live enemy stands there and this one would come closer to it, so that
     * enemies do not pile up on one spot.
     */
    boolean isBlockedAt(int px, int py) {
        for (Actor e = lists[1]; e != null; e = e.next) {
            // Another live enemy within 16 px across (4096) and 6 px in depth (1536) blocks a spot
            // only if this move would bring this enemy nearer to it.
            if (e != this && e.kind == 6 && e.health > 0 && !e.disabled && !e.hidden
                    && Math.abs(e.x - px) < 4096 && Math.abs(e.y - py) < 1536
                    && Math.abs(e.x - px) < Math.abs(e.x - x)) {
                return true;
            }
        }
        return false;
    }

    // ---- States ----

    /**
     * Enters a state: its clock starts, the player's and enemies' entry work is done, and the
     * state's animation plays (PLAYER_ANIMS, ENEMY_ANIMS; objects play their base + state). An
     * animation already playing is not restarted, but the clock and the entry work are.
     */
    void setState(int s) {
        action = s;
        stateTimer = 0;
        if (kind == 5) {
            enterPlayerState(s);
            playStateAnim();
            return;
        }
        // An enemy keeps its steering speed only in the states that steer or fly; ActorUpdater
        // would otherwise carry a waiting or hurt enemy on at its last speed.
        if (kind == 6 && s != 1 && s != 5 && s != 29 && s != 35 && s != 37 && s != 71 && s != 73
                && s != 74 && s != 99 && s != 100) {
            stop();
        }
        if (kind == 6 && (s == 3 || s == 4 || s == 21)) {
            if (s == 3) {
                // The slide goes away from the facing: facing 1 (right) gives -60.
                deathSlideSpeed = 60 * (facing == 1 ? -1 : 1);
            } else if (s == 4) {
                deathTimer = 1000;
            }
            // A dying animation already showing stays (ActorUpdater plays 107 before state 3).
            if (isDyingAnim()) {
                return;
            }
        }
        playStateAnim();
    }

    private void enterPlayerState(int s) {
        // On the ground a new state stops the walk step and pushes; a jump keeps its drift.
        if (height <= groundZ && s != 5) {
            stepX = stepY = pushVelX = pushVelY = 0;
        }
        switch (s) {
            case 2:
                respawnTimer = 2000;
                moveX = 0;
                break;
            case 4:
                pauseTimer = 500;
                break;
            case 5:
                // A jump gets its upward speed only from the ground. Re-entering state 5 in the
                // air keeps the current vertical speed.
                if (height <= groundZ) {
                    verticalSpeed = JUMP_SPEED;
                }
                break;
            case 15:
                releaseCarried();
                break;
            case 67:
                savedSpeed = 3072;
                break;
            case 70:
                savedSpeed = 2560;
                break;
            case 84:
                // The orbit's pivot is set up from where the player starts it.
                orbitStage = orbitSpin = 0;
                GameState.orbitAnchor = this;
                break;
            case 86:
                // The flying kick: four 24 px steps ahead in six frames. Gravity brings it down
                // (GameState), so the steps take no height of their own and never go below ground.
                attackAngle = facing == 1 ? 0 : GameState.fullCircle / 2;
                attackSlideSteps = 4;
                attackMoveSteps = 6;
                attackHeightStep = 0;
                attackDistance = attackSlideSteps * 6144;
                chaseTarget = null;
                verticalSpeed = 0;
                break;
            case 88:
                // The dive's fall speed, which PlayerStateMachine copies every frame.
                savedSpeed = -1536;
                break;
            case 92:
                // The wall stops the jump's drift and what is left of a swing's momentum.
                jumpQueued = false;
                stepX = pushVelX = 0;
                break;
            case 98:
                // Ammo is spent here without a check; the caller must see there are 1000.
                ammo -= 1000;
                break;
            case 101:
                GameState.flyMode = true;
                break;
        }
    }

    private void playStateAnim() {
        if (animation == null) {
            return;
        }
        int[] table = animTable();
        if (table == null) {
            // Objects have no table and loop base + state; only kind 13 has a base, params[0].
            animation.play((kind == 13 ? params[0] : 0) + action, -1);
            return;
        }
        // Rows are {state, first animation of the pair, repeats}. Facing (0 or 1) picks the
        // member. An enemy in a state not listed keeps its animation; the player falls back to
        // animation 0 or 1, the idle pair.
        int i = find(table, action);
        if (i >= 0) {
            animation.play(table[i + 1] + facing, table[i + 2]);
        } else if (kind == 5) {
            animation.play(facing, -1);
        }
    }

    private int[] animTable() {
        return kind == 5 ? PLAYER_ANIMS : kind == 6 ? ENEMY_ANIMS : null;
    }

    private static int find(int[] table, int s) {
        for (int i = 0; i < table.length; i += 3) {
            if (table[i] == s) {
                return i;
            }
        }
        return -1;
    }

    // After a turn: a state animation facing the old way is swapped for its pair member.
    private void faceAnim() {
        int[] table = animTable();
        int i = table == null ? -1 : find(table, action);
        // Only the old-facing member of this state's pair is swapped. An animation the caller
        // chose itself is left alone.
        if (i >= 0 && animation != null && animation.animIndex == table[i + 1] + (facing ^ 1)) {
            animation.play(table[i + 1] + facing, table[i + 2]);
        }
    }

    /**
     * The state changes without a new animation: the caller plays its own.
     */
    void switchState(int s) {
        action = s;
        stateTimer = 0;
    }

    /**
     * MonsterAi's change: at once, but only a different state restarts anything; the same state
     * just turns its animation to the facing.
     */
    void changeState(int s) {
        if (s != action) {
            setState(s);
        } else {
            faceAnim();
        }
    }

    void queueState(int s) {
        nextState = s;
    }

    /**
     * A script's state change, dropping any queued one.
     */
    void forceAction(int s) {
        nextState = -1;
        setState(s);
    }

    /**
     * Objects keep their mode in action: 0 lying (can be picked up), 1 being picked up, 2 in
     * hand. The player's mode 5 is the airborne state. The animation is the caller's.
     */
    void setMode(int mode) {
        switchState(mode);
    }

    void playAnim(int index, int repeats) {
        animation.play(index, repeats);
    }

    void resetAnim(int cell) {
        if (animation != null) {
            animation.seek(cell);
        }
    }

    /**
     * ActorUpdater's "is the state's animation done": animations are advanced by updateList, and
     * enemy commands play once (playOnce), so the flag captured there is the answer.
     */
    boolean animDone(boolean finished) {
        return finished;
    }

    void setDelay(int ms) {
        pendingDelay = ms;
    }

    boolean isReady() {
        return pendingDelay <= 0;
    }

    void resetDelays() {
        pendingDelay = 0;
        waitTimer = 0;
    }

    // Kind 31: frames before a drone acts again.
    void setCooldown(int frames) {
        cooldown = frames;
    }

    /**
     * An enemy woken by its zone: the retreat frames given and a decision at once.
     */
    void resetCooldown(int frames) {
        cooldown = frames;
        timer = 0;
    }

    void resetCounter(int value) {
        comboCount = value;
        stateTimer = 0;
    }

    void resetCounters() {
        comboStep = comboCount = 0;
        stateTimer = 0;
    }

    void resetTimers() {
        stateTimer = animTimer = pauseTimer = waitTimer = 0;
    }

    /**
     * Before a scripted hit: the flags it may set start clear.
     */
    void resetHitState() {
        hitFlag = false;
        hitRegistered = fatalHit = heavyHit = false;
    }

    /**
     * Control modes 2 and 3 do not walk: stand still.
     */
    void resetPose() {
        stepX = stepY = 0;
        moveX = 0;
        setState(0);
    }

    // ---- Player input and movement ----

    /**
     * The player's walk: reads the direction keys into curDir and altDir (0 up, 1 down, 2 left, 3
     * right; -1 none), the step GameState applies this frame (stepX, stepY; depth at half speed)
     * and the facing, and queues moveState or, with no key, the idle state for MonsterAi's end.
     * Holding an object walks in 19 and stands in 14; walking one way for RUN_DELAY runs (11),
     * and letting go of a run queues 0, which MonsterAi turns into the skid or the running attack.
     * A stun (stunTimer) holds the state without a step.
     */
    void applyInput(int moveState, int idleState) {
        if (stunTimer > 0) {
            // Stunned (opcode 137): no step, and the state holds until the stun is over.
            stepX = stepY = 0;
            nextState = action;
            return;
        }
        if (carried != null) {
            moveState = 19;
            idleState = 14;
            // Back to holding after a hurt or a landing.
            if (action == 0 || action == 1) {
                changeState(14);
            }
        }
        // Arrows, 2/4/6/8, and the diagonals 1, 3, 7, 9.
        boolean up = held(1, 8, 7, 9);
        boolean down = held(2, 14, 13, 15);
        boolean left = held(3, 10, 7, 13);
        boolean right = held(4, 12, 9, 15);
        // Left and right held together cancel, as do up and down.
        int across = left == right ? -1 : left ? 2 : 3;
        int along = up == down ? -1 : up ? 0 : 1;
        if (across == -1 && along == -1) {
            stepX = stepY = 0;
            tryDir = -1;
            runTime = 0;
            // With no key, a carrier queues holding (14) and a runner queues 0 for MonsterAi's
            // skid or running attack. Otherwise nothing is queued.
            nextState = carried != null ? 14 : action == 11 ? 0 : -1;
            // A run is not dropped here. It ends through the queued 0.
            if (action == moveState && moveState != 11) {
                changeState(idleState);
            }
            return;
        }
        int oldFacing = facing;
        if (across != -1) {
            facing = across == 3 ? 1 : 0;
        }
        curDir = across != -1 ? across : along;
        altDir = across != -1 ? along : -1;
        // Run time only builds while walking (state 1) straight across with no depth key and no
        // turn. At 50 ms frames, the 13th such frame passes RUN_DELAY.
        boolean straight = action == 1 && moveState == 1 && along == -1 && facing == oldFacing;
        runTime = straight ? runTime + GameState.frameDelta : 0;
        if (runTime > RUN_DELAY) {
            moveState = 11;
        }
        // Walk: 20480 * 50 >> 10 = 1000, about 3.9 px for a 50 ms frame. Run: 1875, about 7.3 px.
        // Depth takes half of either.
        int step = (moveState == 11 ? RUN_SPEED : WALK_SPEED) * GameState.frameDelta >> 10;
        stepX = across == -1 ? 0 : across == 3 ? step : -step;
        stepY = along == -1 ? 0 : along == 1 ? step >> 1 : -(step >> 1);
        nextState = moveState;
        // From idle the move state starts. From a walk only the switch to a run restarts anything.
        // Any other state just has the move queued in nextState.
        if (action == idleState || action == 1 && moveState == 11) {
            changeState(moveState);
        }
        if (facing != oldFacing) {
            faceAnim();
        }
    }

    private static boolean held(int a, int b, int c, int d) {
        return GameState.isKeyHeld(a) || GameState.isKeyHeld(b) || GameState.isKeyHeld(c) || GameState.isKeyHeld(d);
    }

    /**
     * Homes on a point at speed (8.8 per 1024 ms), facing it.
     */
    void moveTowards(int toX, int toY, int speed) {
        int step = speed * GameState.frameDelta >> 10;
        int dx = toX - x;
        int dy = toY - y;
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        // This is an octagonal distance, max + min / 2, which never underestimates. For offsets of
        // 3 and 4 px it gives 5.5 px against a true 5, so each step comes out slightly short of
        // speed.
        int dist = Math.max(ax, ay) + (Math.min(ax, ay) >> 1);
        if (dx != 0) {
            facing = dx > 0 ? 1 : 0;
        }
        // Within one step the actor snaps onto the point instead of overshooting it.
        if (dist <= step) {
            x = toX;
            y = toY;
        } else {
            // The product is taken in long, so a far target times a large step cannot overflow
            // int.
            x += (int) ((long) dx * step / dist);
            y += (int) ((long) dy * step / dist);
        }
    }

    // Enemy steering speed only.
    void stop() {
        speedX = speedY = 0;
    }

    void stopMovement() {
        stop();
        moveX = moveY = 0;
    }

    /**
     * All motion, the player's step and pushes too.
     */
    void clearMotion() {
        stopMovement();
        verticalSpeed = savedSpeed = 0;
        if (this == GameState.player) {
            stepX = stepY = pushVelX = pushVelY = 0;
        }
    }

    void clearPath() {
        path = null;
    }

    // The web swing needs free hands.
    boolean canSwing() {
        return carried == null;
    }

    /**
     * Drops the carried object where it is, back to the ground and free to pick up. A player
     * left standing in a holding state goes back to idle.
     */
    void releaseCarried() {
        Actor held = carried;
        if (held == null) {
            return;
        }
        // carried is cleared before the object's state changes, so a second call during the drop
        // returns at once. A release from state 15's own entry leaves the player in 15, since only
        // 14 and 19 are reset.
        carried = null;
        held.owner = null;
        held.height = 0;
        held.setState(0);
        if (action == 14 || action == 19) {
            setState(0);
        }
    }

    /**
     * State 98, the special move bought with 1000 ammo: it hits whatever its animation touches
     * and ends with the animation.
     */
    void updateSpecialMove() {
        checkHit(true, true);
        if (animation.isFinished()) {
            setState(0);
        }
    }

    // ---- Combat ----

    /**
     * The player's attack this frame: targets whose body meets the animation's attack box (or,
     * without attackBox, the player's body) are hit, when hurt, unless hit just before. The
     * finishers, dives and specials throw them. Fills ammo up to the web gauge's segments, and leaves chaseTarget on the
     * nearest target ahead when nothing was hit (dives home on it). True when something was hit.
     */
    boolean checkHit(boolean attackBox, boolean hurt) {
        int[] box = attackBox ? getAttackBox() : getHitBox();
        boolean heavy = action == 65 || action == 104 || action == 67 || action == 70 || action == 86
                || action == 88 || action == 98 || action == 113;
        boolean hit = false;
        Actor nearest = null;
        // Only targets less than 80 px ahead count for chaseTarget. One at the same x counts as
        // ahead.
        int best = 80 << 8;
        for (Actor e = lists[1]; e != null; e = e.next) {
            if (!isTargetKind(e.kind) || e.hidden || e.disabled || e.retired || e.health <= 0
                    || Math.abs(e.y - y) >= 5888) {
                continue;
            }
            // With hurt false, the pass only looks for chaseTarget.
            if (hurt && e.invulnTimer <= 0 && overlaps(box, e.getHitBox())) {
                // Damage is 10 + 5 per weapon level: 20 at level 2. Only heavy actions knock,
                // toward the side the player faces.
                e.applyHit(10 + 5 * weaponLevel, 13, heavy ? (facing == 1 ? 1 : -1) : 0);
                hit = true;
            }
            int ahead = (e.x - x) * (facing == 1 ? 1 : -1);
            if (ahead >= 0 && ahead < best) {
                best = ahead;
                nearest = e;
            }
        }
        if (hit) {
            // The cap is 1000 per full 30 points of currentPower, and at most 3000. At power 65 it
            // is 2000. Below 30 the cap is 0, so a hit leaves ammo at 0.
            ammo = Math.min(ammo + 50, 1000 * Math.min(3, GameState.currentPower / 30));
        }
        // After a hit no dive target is kept.
        chaseTarget = hit ? null : nearest;
        return hit;
    }

    /**
     * A hit on an enemy (or drone, or zone object): health, a short guard against the next hit, and
     * the sound (a clip of the bank). A live enemy turns to the blow and is hurt (2), or thrown (9)
     * away from the side knock gives; a dead one dies (3, or 35 in the air). Other kinds just go,
     * doing their zone's bookkeeping.
     */
    void applyHit(int amount, int sound, int knock) {
        health -= amount;
        dead = health <= 0;
        invulnTimer = HIT_GUARD;
        hitFlag = true;
        MenuScreens.playEffect(sound, false);
        // Drones and zone objects have no hurt states. A dead one gets kind -1, and updateList
        // destroys it in its next pass.
        if (kind != 6) {
            if (dead) {
                UnitAi.updateBattlezones(this);
                kind = -1;
            }
            return;
        }
        if (knock != 0) {
            // A knock from the right-facing player (positive) turns the enemy left, toward the
            // blow.
            facing = knock > 0 ? 0 : 1;
        } else if (GameState.player != null) {
            facing = GameState.player.x > x ? 1 : 0;
        }
        if (dead) {
            // Ten points for the upgrade panel; no retreat frames either, ActorUpdater would send
            // it chasing again.
            GameState.currentScore += 10;
            cooldown = 0;
            // An enemy killed above the ground takes the airborne death, 35.
            setState(height > 0 ? 35 : 3);
        } else {
            setState(knock != 0 ? 9 : 2);
        }
        // setState does not restart an animation already playing, so a second hit in the same
        // state starts it from its first cell.
        animation.seek(0);
    }

    /**
     * Whether this enemy's blow can land on the player now: not while the player is down, hurt,
     * respawning or otherwise guarded.
     */
    boolean canAttack() {
        Actor p = GameState.player;
        return p != null && !disabled && !hidden && health > 0 && p.health > 0 && !p.frozen
                && p.hitCooldown <= 0 && p.recoverTimer <= 0 && recoveryTimer <= 0 && spawnGraceTimer <= 0
                && p.action != 2 && p.action != 4 && p.action != 35 && p.action != 36;
    }

    /**
     * This enemy's blow on the player: damage, a push of push px, heavy knocks down.
     */
    void hitPlayer(int amount, int push, boolean heavy) {
        if (GameState.player != null) {
            GameState.player.applyDamage(amount, push, 0, heavy);
        }
    }

    /**
     * Damage to the player: health (reaching 0 asks for death, which PlayerStateMachine takes up
     * at its next idle), a push (px), facing the blow, and state 35 (knocked back) when heavy,
     * else 4 (hurt). Other actors take it as a hit.
     */
    void applyDamage(int amount, int pushX, int pushY, boolean heavy) {
        if (kind != 5) {
            applyHit(amount, 13, pushX);
            return;
        }
        // A player respawning (state 2) or already at 0 health takes no further damage.
        if (action == 2 || health <= 0) {
            return;
        }
        health -= amount;
        if (health <= 0) {
            health = 0;
            killRequested = true;
        }
        if (pushX != 0) {
            facing = pushX > 0 ? 0 : 1;
        }
        // A depth push is applied only where tryMoveTo allows the spot.
        if (pushY != 0 && BattlezoneManager.tryMoveTo(this, x, y + (pushY << 8), false)) {
            y += pushY << 8;
        }
        setState(heavy ? 35 : 4);
        // State 4 keeps moveX until it ends: the push spread over the hurt.
        moveX = heavy ? 0 : pushX * 3;
        animation.seek(0);
    }

    // A trigger's damage (ObjectBehavior, subtype 9).
    void damage(int amount) {
        applyDamage(amount, 0, 0, false);
    }

    /**
     * A script's damage (opcode 137), heavy when the script set heavyHit.
     */
    void takeDamage(int amount) {
        applyDamage(amount, 0, 0, heavyHit);
        // heavyHit is spent by one scripted hit.
        heavyHit = false;
    }

    /**
     * The end of the player's scatter (113): this enemy attacks at once with the first blow of its
     * combo.
     */
    void attackNow() {
        // The combo restarts at its first blow, and timer 1000 makes the next decision due at
        // once.
        params[25] = 0;
        timer = 1000;
        setState(6);
        UnitAi.setCommand(this, 20);
    }

    /**
     * Script opcode 151 (kind 8): shows and wakes the object.
     */
    void activate() {
        hidden = disabled = inactive = done = false;
        setState(0);
    }

    boolean isActive() {
        return !inactive && !frozen && !disabled && !retired;
    }

    boolean isAlive() {
        // Removed actors (negative kind) are not alive even with health left.
        return health > 0 && kind >= 0;
    }

    boolean isDead() {
        return health <= 0;
    }

    /**
     * Dying (3 or 21) without a dying animation showing; ActorUpdater then plays one.
     */
    boolean isDying() {
        return (action == 3 || action == 21) && !isDyingAnim();
    }

    // 61 the state-3 animation, 107 the landing one, 137 one on the spot, each with its pair.
    private boolean isDyingAnim() {
        int anim = animation == null ? -1 : animation.animIndex;
        return anim == 61 || anim == 62 || anim == 107 || anim == 108 || anim == 137 || anim == 138;
    }
}
