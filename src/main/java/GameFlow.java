/*
 * Runs the game's screen flow. updateState switches on GameState.stateId and a phase argument (0
 * enter, 1 update, 2 draw, 3 exit) to run boot, splash, title, a loader that does one step per
 * frame, the main, options, sound and pause menus, and gameplay. It hands the remaining states to
 * other classes. Menu states leave by setting targetState and transitionStyle and playing a
 * closing menuAnim animation, or by calling ScreenController.requestState; moveSelection steps
 * those animations and moves the cursor. loadCinematics must run before startTrack, stopTrack and
 * controlCinematic, which all work on the per-track arrays it builds in GameState.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

/**
 * Holds only static methods; every value they read or write lives in GameState and the other
 * static classes.
 */
public final class GameFlow {

    /**
     * Tests whether tile (tx, ty) of layer 1, the layer the level loader fills, has any of the
     * flag bits in flags set. It returns a result for every coordinate, so callers can probe past
     * the map edge without their own bounds check.
     */
    public static boolean isTileBlocked(int tx, int ty, int flags) {
        // layerState[1][2] and layerState[1][3] are the exclusive upper limits for tx and ty, so
        // tx equal to layerState[1][2] already counts as outside.
        if (tx < 0 || ty < 0 || tx >= TileAnimation.layerState[1][2] || ty >= TileAnimation.layerState[1][3]) {
            // Off the map only bits 4 and 8 (mask 12) count as set. Flags 4 or 8 report blocked
            // outside the map, and flags 1 reports open.
            return (flags & 12) != 0;
        }
        // tileAt returns the tile index used as the subscript into GameState.tileFlags.
        int tile = TileAnimation.tileAt(1, tx, ty);
        // An index of 255 or more has no tileFlags entry and reports blocked only for flags 0. For
        // an in-range tile, flags 0 always gives false.
        if (tile >= 255) {
            return flags == 0;
        }
        // Example: tileFlags[tile] = 5 with flags 4 gives 5 & 4 = 4, so the tile is blocked; with
        // flags 2 it gives 0, so it is open.
        return (GameState.tileFlags[tile] & flags) != 0;
    }

    /**
     * Drives the screen state machine for GameState.stateId. Phase 0 runs on entry, 1 is the
     * per-frame update, 2 draws, and 3 runs on exit. States not handled here are handed
     * to GameStates, MenuScreens, GameState or the screen object.
     */
    public static void updateState(GameState screen, int phase) {
        // Nearly every case ends in return. The break statements in states 6 and 10 leave this
        // switch, which ends the method and skips that state's remaining per-frame work,
        // updateInput included.
        switch (GameState.stateId) {
            case 1:
            {
                // Boot state, entered first. resetSaveData runs before readSaveData, so defaults
                // are in place before the stored save is read.
                if (phase == 0) {
                    MenuScreens.resetSaveData();
                    MenuScreens.readSaveData();
                    // Loads string table data from resource "/1". The splash and title states then
                    // read these strings through getString.
                    GameState.loadStrings("/1", 0, 1);
                    GameState.encoding = "UTF-8";
                    // Only two image slots exist: the splash and the arrow.
                    GameState.images = new Image[2];
                    // Fourteen slots cover the highest index used in this file, textBoxes[13];
                    // slots are filled and nulled by the loader steps below.
                    GameState.textBoxes = new TextBox[14];
                    // Sound stays off until the title dialog answer in state 3 turns it on.
                    MenuScreens.setSoundFlag(false);
                    GameState.pauseRequested = false;
                }
                if (phase == 1) {
                    // Boot lasts a single update. The first phase-1 call moves on to the splash
                    // state 2.
                    ScreenController.requestState(2);
                    return;
                }
                return;
            }
            case 2:
            {
                // Each box is built from a chunk of the resource opened just before and must exist
                // before releaseCache. The same open, create, release order is kept in every
                // loader step below.
                if (phase == 0) {
                    GameState.loadResource("/4");
                    GameState.textBoxes[0] = GameState.createTextBox(0, 1, true, true);
                    GameState.textBoxes[12] = GameState.createTextBox(1, 1, true, true);
                    // Releases the resource that createTextBox has just read from.
                    GameState.releaseCache();
                    // stateTime restarts here, so every threshold in this state is measured from
                    // splash entry.
                    GameState.stateTime = 0;
                    GameState.introPending = true;
                    GameState.needsRedraw = true;
                }
                if (phase == 1) {
                    // The splash ends 5500 ms after entry, and only if consumePending returns
                    // false. It then goes to the loader with loadingType 0, the full boot load.
                    if (GameState.stateTime > 4000 + 1500 && !ScreenController.consumePending()) {
                        // Once the loader has run, it ends with the title state 3 as its target.
                        GameState.targetState = 3;
                        GameState.loadingType = 0;
                        ScreenController.requestState(4);
                    }
                    // loadFonts fires only once, on the first frame after more than one frame
                    // delta has passed. fontsLoaded prevents a repeat.
                    if (GameState.stateTime > GameState.frameDelta + 1 && !GameState.fontsLoaded) {
                        screen.loadFonts();
                        GameState.fontsLoaded = true;
                    }
                }
                // Phase 3 drops the first splash box so it can be collected. textBoxes[12] is
                // dropped later, in loader phase 0.
                if (phase != 2) {
                    if (phase == 3) {
                        GameState.textBoxes[0] = null;
                    }
                    return;
                }
                // Below 3500 ms the whole 240x320 screen is cleared and textBoxes[0] is drawn
                // centred at x 120, y 140 on every draw call.
                if (GameState.stateTime < 3500) {
                    // In the MIDP Graphics API, setColor with -1 keeps the low 24 bits, so every
                    // colour channel is at its maximum.
                    GameState.screenGraphics.setColor(-1);
                    GameState.fillRect(0, 0, 240, 320);
                    GameState.textBoxes[0].draw(GameState.screenGraphics, 0, 120, 140, 0, 0, 0);
                    GameState.needsRedraw = false;

                } else if (GameState.stateTime < 7000 && GameState.introPending) {
                    // Clearing introPending first makes this branch draw only once between 3500
                    // and 7000 ms. Later frames leave the intro on screen without redrawing it.
                    GameState.introPending = false;
                    GameState.screenGraphics.setColor(-1);
                    GameState.fillRect(0, 0, 240, 320);

                    // dialogId is used as a cache tag: the intro text is fetched, measured and
                    // wrapped only while dialogId is not 33, and after that the stored line breaks
                    // are reused.
                    if (GameState.dialogId != 33) {
                        GameState.dialogId = 33;
                        GameState.introText = GameState.getString(27);
                        GameState.textBoxes[3].setText(GameState.introText, null);
                        GameState.textWidth = GameState.textBoxes[3].measureText();
                        // Wraps at 240 - 30 = 210 pixels, which leaves a 15-pixel margin on each
                        // side of a centred line.
                        GameState.introLineBreaks = GameState.textBoxes[3].wrapLines(GameState.introText, 240 - 30);
                    }
                    // The second splash box is drawn at the centre x, 120, and at the layout's
                    // intro logo height.
                    GameState.textBoxes[12].draw(GameState.screenGraphics, 0, 120, ScreenLayout.introLogoY, 0, 0, 0);
                    GameState.textBoxes[3].setPalette(1);
                    // The repeated spacing writes leave textBoxes[3] with lineSpacing 4 and
                    // charSpacing 2. textBoxes[2] also gets charSpacing 4 here.
                    GameState.textBoxes[3].lineSpacing = 4;
                    GameState.textBoxes[3].lineSpacing = 4;
                    GameState.textBoxes[3].charSpacing = 3;
                    GameState.textBoxes[2].charSpacing = 4;
                    GameState.textBoxes[3].charSpacing = 2;
                    // Draws the wrapped intro with the spacing values just set, at the layout's
                    // intro text position.
                    GameState.textBoxes[3].drawLines(GameState.screenGraphics, GameState.introText, GameState.introLineBreaks, ScreenLayout.introTextX, ScreenLayout.introTextY, 0, 9999, 3, -1);
                }
                return;
            }
            case 3:
            {
                // Title state. Dialog 13 asks the sound question with transition style 2; the HUD
                // stays hidden, so the blinking prompts do not show while the dialog runs.
                if (phase == 0) {
                    ScreenController.setPrompts(-1, -1, false);
                    GameState.transitionStyle = 2;
                    ScreenController.showDialog(13, 0, false);
                    GameState.hudHidden = true;
                    GameState.inputMode = 1;
                }
                if (phase == 1) {
                    // A dialog answer arrives as actionPending plus actionId and actionArg. The
                    // flag is cleared first so the answer is handled on one frame only.
                    if (GameState.actionPending) {
                        GameState.actionPending = false;
                        // Answer 1 to dialog 13 turns sound on and starts music 0 in a loop; any
                        // other answer leaves sound off.
                        if (GameState.actionId == 13) {
                            if (GameState.actionArg == 1) {
                                MenuScreens.setSoundFlag(true);
                                MenuScreens.playSound(0, true);
                            } else {
                                MenuScreens.setSoundFlag(false);
                            }
                        }
                    }
                    // Keys 5 and 11 are the confirm keys throughout this file, and here they open
                    // the main menu, state 6.
                    int key = GameState.pollKey();
                    if (key == 5 || key == 11) {
                        ScreenController.requestState(6);
                    }
                }
                if (phase == 2) {
                    // images[0] is the splash decoded in loader step 42, used as the full-screen
                    // background.
                    GameState.screenGraphics.drawImage(GameState.images[0], 0, 0, 0);
                    // Bit 9 of the clock flips every 512 ms, so the two prompt strings blink with
                    // a period of about one second.
                    if (!GameState.hudHidden && (System.currentTimeMillis() & 512L) != 0x0L) {
                        ScreenController.drawText(3, 0, GameState.getString(24), 240 / 2, 284, 3);
                        ScreenController.drawText(3, 0, GameState.getString(29), 240 / 2, 302, 3);
                    }
                }
                return;
            }
            case 4:
            {
                // Loader state. Phase 0 picks the job from loadingType: 0 is the boot load, 1
                // loads a level, 2 and 3 unload a level, and 5 reloads menu assets. Phase 1 then
                // runs one numbered step per frame.
                if (phase == 0) {
                    ScreenController.setPrompts(-1, -1, false);
                    GameState.loadDone = false;
                    GameState.loadActive = true;
                    GameState.loadStep = 0;
                    // loadPhase is a copy of loadingType. Phase 3 of this state resets loadingType
                    // to 4, while unload phase 3 rewrites loadPhase to 1 without touching
                    // loadingType.
                    GameState.loadPhase = GameState.loadingType;
                    GameState.statusText = "";
                    // loadStepCount is the number of steps, and the last step run is loadStepCount
                    // - 1. The boot load runs steps 0 to 43 and the level load runs steps 0 to 58.
                    switch (GameState.loadPhase) {
                        case 0:
                            // The boot load no longer needs the second splash box.
                            GameState.textBoxes[12] = null;
                            GameState.loadStepCount = 11 + 33;
                            GameState.clearBackground = true;
                            break;
                        case 1:
                            // A level load drops the splash image. Unload step 2 (when returning
                            // to the menu) and phase 5 step 1 decode it again.
                            GameState.images[0] = null;
                            GameState.textBoxes[13] = null;
                            GameState.loadStepCount = 20 + 39;
                            GameState.clearBackground = false;
                            break;
                        case 2:
                            // Unload and menu-reload jobs have four steps, 0 to 3; for unload
                            // phase 3 this block leaves loadStepCount and clearBackground as they
                            // were.
                            GameState.loadStepCount = 4;
                            GameState.clearBackground = true;
                            break;
                        case 5:
                            GameState.loadStepCount = 4;
                            GameState.clearBackground = true;
                            break;
                        default:
                            break;
                    }
                    // The draw branch below shows nothing while loaderVisible is false.
                    GameState.loaderVisible = true;
                    // Any playing sound is stopped before loading begins.
                    SoundManager.stopSound();
                    SoundManager.stopSound();
                    // Palette 0 for the shared text box, which the splash set to palette 1.
                    GameState.textBoxes[3].setPalette(0);
                }

                if (phase == 3) {
                    // On leaving the loader loadingType becomes 4, the same value state 14 sets on
                    // entry.
                    GameState.loadingType = 4;
                }
                if (phase == 1) {

                    // Boot load: step 0 text, 1 opens "/5", 2 creates sprite boxes, 3 particles, 4
                    // closes "/5" and builds effects, 5 sound engine, 6 to 41 preload sounds, 42
                    // splash and arrow, 43 final setup.
                    if (GameState.loadPhase == 0) {
                        // Java matches case labels by value, so the default label in the middle
                        // still only catches steps 6 to 41 here, the numbers no case names.
                        switch (GameState.loadStep) {
                            case 0:
                                GameState.statusText = "COMMON TEXT --";
                                // The path depends on save byte 0, and a failure is swallowed so
                                // the remaining boot steps still run.
                                try {
                                    // Load the common text
                                    GameState.loadStrings("/" + GameState.getPath(GameState.saveData[0]), 1);
                                } catch (Exception e) {
                                }
                                break;
                            case 1:
                                // "/5" stays open across steps 2 and 3 and is released in step 4.
                                GameState.statusText = "OPEN SYSTEM PACK --";
                                // Open the System Pack
                                GameState.loadResource("/5");
                                break;
                            case 2:
                                GameState.statusText = "SPRITES --";
                                // These five boxes come from chunks 0, 1, 2, 4 and 5 of "/5". The
                                // later steps need textBoxes[4], [5] and [10], so this step must
                                // run before steps 3 and 4.
                                GameState.textBoxes[4] = GameState.createTextBox(0, 1, true, true);
                                GameState.textBoxes[5] = GameState.createTextBox(1, 1, false, false);
                                GameState.textBoxes[7] = GameState.createTextBox(2, 1, true, true);
                                GameState.textBoxes[9] = GameState.createTextBox(4, 1, true, true);
                                GameState.textBoxes[10] = GameState.createTextBox(5, 1, true, true);
                                break;
                            case 3:
                                GameState.statusText = "PARTICLES TABLE --";
                                // Both particle animations draw with textBoxes[10] from step 2,
                                // centred at (120, 160).
                                GameState.particleA = new TileAnimation(GameState.textBoxes[10], 120, 160);
                                GameState.particleB = new TileAnimation(GameState.textBoxes[10], 120, 160);
                                // Chunk 8 is read here because "/5" is still open until step 4.
                                GameState.loadTable(GameState.readChunk(8));
                                break;
                            case 4:
                                GameState.statusText = "CLOSE SYSTEM PACK --";
                                // Close the system pack
                                GameState.releaseCache();

                                // Create some effects and effect animations
                                GameState.menuAnim = new TileAnimation(GameState.textBoxes[5], 120, 160);
                                // The effect animations use sprite box 5 and start looping at once
                                // with count -1. menuAnim and levelScrollAnim are created but not
                                // started here.
                                GameState.effectA = new TileAnimation(GameState.textBoxes[5], 120, 160);
                                // Animation 15 runs on effectA, 20 on effectB and 11 on effectD;
                                // effectD is placed at (0, 0) instead of the screen centre.
                                GameState.effectA.play(15, -1);
                                GameState.effectB = new TileAnimation(GameState.textBoxes[5], 120, 160);
                                GameState.effectB.play(20, -1);
                                // levelScrollAnim is created here but not started in this file.
                                GameState.levelScrollAnim = new TileAnimation(GameState.textBoxes[5], 120, 160);
                                // effectD is anchored at (0, 0), unlike the other animations
                                // created in this step.
                                GameState.effectD = new TileAnimation(GameState.textBoxes[5], 0, 0);
                                GameState.effectD.play(11, -1);
                                break;
                            case 5:
                                GameState.statusText = "-- LOAD SOUND ENGINE --";
                                try {
                                    // Both arrays get 37 entries, one per index of the loop that
                                    // follows, and currentSoundIndex -1 means no sound is current.
                                    // Any exception stops the loop and is swallowed.
                                    GameState.loadSounds("/0");
                                    SoundManager.currentSoundIndex = -1;
                                    // These arrays must have 37 entries because the loop below
                                    // fills index 0 to 36.
                                    SoundManager.soundStreams = new ByteArrayInputStream[37];
                                    SoundManager.soundTypes = new int[37];
                                    for (int i = 0; i < 37; ++i) {
                                        // Registers sound i from "/3" for each i from 0 to 36.
                                        SoundManager.loadSound("/3", i);
                                    }
                                } catch (Exception e2) {
                                }
                                break;

                            // For steps 6 to 41 this preloads sound loadStep - 5, so sounds 1 to
                            // 36 are preloaded, one per frame. Example: step 6 preloads sound 1
                            // and step 41 preloads sound 36.
                            default:
                                try {
                                    new StringBuffer().append("********* LOAD SOUND ").append(GameState.loadStep - 5);
                                    // A failing preload is swallowed so the loader still advances
                                    // to the next step.
                                    TileAnimation.preloadSound("/3", GameState.loadStep - 5, true);
                                } catch (Exception e3) {
                                }
                                break;

                            // Opens "/6", decodes chunk 0 with MIDP Image.createImage from a byte
                            // array and loads the arrow before releasing the resource.
                            case 42: {
                                GameState.statusText = "LOAD SPLASH IMAGE --";
                                // Load splash image
                                GameState.loadResource("/6");
                                // The chunk's whole length is passed to createImage, so the chunk
                                // must hold exactly one encoded image.
                                byte[] splash = GameState.readChunk(0);
                                GameState.images[0] = Image.createImage(splash, 0, splash.length);
                                // Load arrow image
                                GameState.statusText = "LOAD ARROW IMAGE --";
                                // loadArrow runs while "/6" is still open; releaseCache follows
                                // only after it.
                                GameState.loadArrow();
                                // Closes "/6", the last resource opened by the boot load.
                                GameState.releaseCache();
                                break;
                            }
                            case 43:
                                // Last boot step: Check is initialised with the layout data and
                                // the 240x320 screen size, then the menu order table is filled.
                                GameState.statusText = "INITIALIZE IGP --";
                                // The first argument is the application instance held in a static
                                // field.
                                Check.init(GloftSPDN.instance, GameState.layoutData, 240, 320);
                                // Twenty entries; the indices not written here (6 to 15 and 17)
                                // keep the Java default 0.
                                GameState.menuOrder = new int[20];
                                GameState.menuOrder[0] = 0;
                                GameState.menuOrder[1] = 21;
                                GameState.menuOrder[2] = 32;
                                GameState.menuOrder[3] = 23;
                                GameState.menuOrder[4] = 24;
                                GameState.menuOrder[5] = 25;
                                GameState.menuOrder[16] = 0;
                                GameState.menuOrder[18] = 25;
                                GameState.menuOrder[19] = 26;
                                // Here the flag is only ever set to 1; the main menu's phase 0
                                // writes it again, to 1 or 0.
                                if (Check.isOwned()) {
                                    GameState.saveData[48] = 1;
                                }
                                break;

                        }

                    }

                    // Loading the game map
                    else if (GameState.loadPhase == 1) {

                        // Level load: 0 actors, 1 tile sheet, 2 map, 3 script, 4 cinematics, 5
                        // upgrade animation, 6 to 48 object sprites, 49 to 52 character sets, 53
                        // to 56 character maps, 57 state reset, 58 level text.
                        switch (GameState.loadStep) {
                            case 0:
                                // Actors are initialised before any sprite or map data is loaded.
                                Actor.initActors();
                                break;
                            case 1:
                            {
                                // "/7" holds the level tile sheets; levelSheetChunks picks one
                                // chunk per level.
                                GameState.loadResource("/7");
                                // The level sprite sheet is chosen by levelSheetChunks[levelIndex]
                                // and must be created before the cache is released.
                                GameState.sheetBox = GameState.createTextBox(GameState.levelSheetChunks[GameState.levelIndex], 1, true, false);
                                // The sheet box stays on palette 0; it is used by loadLayer in
                                // step 2 and released in unload step 2.
                                GameState.sheetBox.setPalette(0);
                                new StringBuffer().append("Gamelevel is ").append(GameState.levelIndex);
                                // Closes "/7"; sheetBox already holds what it needs from it.
                                GameState.releaseCache();
                                break;
                            }
                            case 2:
                                // Two collections before the map is read give the largest level
                                // data the most free heap.
                                System.gc();
                                System.gc();
                                // Find the level data resource id
                                GameState.loadResource(GameState.levelResource[GameState.levelIndex]);
                                // Load the level data
                                try {
                                    // Screen size and scroll are reset for every level. Step 2 is
                                    // the only step that sets them.
                                    GameState.screenWidth = 240;
                                    GameState.screenHeight = 320;
                                    // (240 >> 1) << 8 = 120 * 256 = 30720: the scroll starts at
                                    // the screen centre in 8.8 fixed point.
                                    GameState.scrollX = GameState.screenWidth >> 1 << 8;
                                    // (320 >> 1) << 8 = 160 * 256 = 40960, the vertical centre in
                                    // the same fixed-point form.
                                    GameState.scrollY = GameState.screenHeight >> 1 << 8;
                                    // The clip rectangle keeps a 5-pixel border on all four sides:
                                    // origin (5, 5), size 230 x 310.
                                    GameState.clipBounds[0] = 5;
                                    GameState.clipBounds[1] = 5;
                                    GameState.clipBounds[2] = GameState.screenWidth - 10;
                                    GameState.clipBounds[3] = GameState.screenHeight - 10;
                                    // The layer system is sized from ScreenCenter's own width and
                                    // height fields with 16x16 tiles.
                                    TileAnimation.initLayers(ScreenCenter.screenWidth, ScreenCenter.screenHeight, 16, 16);
                                    // Layer 1, built from chunks 0 and 1 and the sheet box, is the
                                    // layer that isTileBlocked reads.
                                    TileAnimation.loadLayer(1, GameState.readChunk(0), GameState.readChunk(1), null, GameState.sheetBox, true, 16, 0, 0);
                                    TileAnimation.setOffset(1, 0, 0);
                                    // Any exception in this block is swallowed, and the level
                                    // resource stays open for steps 3 and 4, which read chunks 4
                                    // and 5.
                                    ScreenController.splitNibbles(GameState.readChunk(3));
                                } catch (Exception e4) {
                                }
                                break;
                            case 3:
                                // pendingData is cleared before the script is loaded; state 14
                                // copies pendingData into activeData on entry.
                                GameState.pendingData = null;
                                // Chunk 4 of the level resource opened in step 2.
                                ScreenController.loadScript(GameState.readChunk(4));
                                break;
                            case 4:
                                // Chunk 5 holds the cinematic table parsed by loadCinematics
                                // below. releaseCache then closes the level resource opened in
                                // step 2.
                                loadCinematics(GameState.readChunk(5));
                                // Closes the level resource, since steps 2 to 4 have read every
                                // chunk they use.
                                GameState.releaseCache();
                                break;
                            case 5:
                                // Uses textBoxes[4] from boot step 2, so a level load requires a
                                // finished boot load.
                                GameState.upgradeAnim = new TileAnimation(GameState.textBoxes[4], ViewLayout.centerX, 70);
                                GameState.upgradeAnim.play(29, -1);
                                break;
                            case 6:
                                // The three caches are emptied and given sizes 20, 40 and 30
                                // before object sprites fill them. Phase 5 step 0 sets the same
                                // sizes.
                                TextBox.resetCache(0);
                                TextBox.resetCache(1);
                                TextBox.resetCache(2);
                                // Cache sizes are set only after each cache has been emptied.
                                TextBox.setCacheSize(0, 20);
                                TextBox.setCacheSize(1, 40);
                                TextBox.setCacheSize(2, 30);
                                // "/8" stays open from here through step 48; it is released only
                                // at step 49.
                                GameState.loadResource("/8");
                                new StringBuffer().append("load obj sprite step ").append(GameState.loadStep - 6);
                                // Load an object sprite
                                Actor.loadObjectSprite(GameState.loadStep - 6);
                                // Step 6 loads object sprite 0 and also builds Actor.sprites[14]
                                // from chunk 14 of "/8".
                                Actor.sprites[14] = GameState.createTextBox(14, 3, false, false);
                                break;
                            // Steps 49 to 52 load character sets 0 to 3. Step 49 first closes "/8"
                            // and opens "/9" only when set 0 has not been loaded yet.
                            case 49:
                                System.gc();
                                System.gc();
                                GameState.releaseCache();
                                // Load the character sprite set
                                if (Actor.charSets[0] == null) {
                                    // Opened only when charSets[0] is still null.
                                    GameState.loadResource("/9");
                                }
                                new StringBuffer().append("load char sprite step ").append(GameState.loadStep - 49);
                                // loadStep - 49 is 0 here, so this always loads set 0.
                                Actor.loadCharSet(GameState.loadStep - 49);
                                break;
                            // Steps 53–56 load character map data, index loadStep - 53. A set is
                            // loaded only if it is both loaded and used by the level, and set 2 is
                            // always skipped.
                            case 53: {
                                // Releases whatever resource the character set steps left open
                                // before any map is read.
                                GameState.releaseCache();
                                int charSet = GameState.loadStep - 53;
                                new StringBuffer().append("load char mmap step ").append(charSet);
                                // Is the character set needed?
                                if (Actor.loaded[charSet] && Actor.charSetUsed[charSet] && charSet != 2) {
                                    // Load the character map data
                                    GameState.loadResource(GameState.texturePaths[charSet]);
                                    // Reads one map per texture, taking chunk i for map i, from
                                    // the resource chosen by texturePaths.
                                    for (int i = 0; i < GameState.textureCounts[charSet]; ++i) {
                                        Actor.charSets[charSet].loadMap(i, GameState.readChunk(i));
                                    }
                                    // Released inside the if, so a skipped set opens and closes
                                    // nothing.
                                    GameState.releaseCache();
                                }
                                break;
                            }
                            // Step 57 is taken by this case, so the map branch in the default case
                            // only ever covers indices 1 through 3.
                            case 57: {
                                // Resets the level's counters and flags before play begins.
                                Actor.resetActors();
                                Actor.finishActors();
                                // The event counters and combo counter start every level at zero.
                                GameState.eventCounter = 0;
                                GameState.eventTriggered = false;
                                GameState.eventHandled = false;
                                GameState.comboCounter = 0;
                                Actor.levelTimer = 0;
                                // Score starts from the stored value, so points earned in a level
                                // that is restarted are dropped.
                                GameState.currentScore = GameState.storedScore;
                                // A level started from level select gets 3 lives; otherwise lives
                                // come from save byte 36, which a new game sets to 3.
                                if (GameState.fromLevelSelect) {
                                    Actor.lives = 3;
                                }
                                else {
                                    // Reads the life count from save byte 36.
                                    Actor.lives = GameState.saveData[36];
                                }

                                break;
                            }
                            case 58:
                                // Final step: level text, eight actor slots and cinematic 0.
                                try {
                                    new StringBuffer().append("Lev : ").append(GameState.levelIndex);
                                    // The level's text chunk is looked up through levelIndexOf, not
                                    // levelIndex directly. A failure is swallowed, but the actor
                                    // slots and the first cinematic are still set up.
                                    GameState.loadStrings("/" + GameState.getPath(GameState.saveData[0]), 1, GameState.levelTextChunks[GameState.levelIndexOf(GameState.levelIndex)]);
                                }
                                catch (Exception e10) { }
                                // Eight slots; unload step 0 clears them one by one before
                                // dropping the array.
                                GameState.actorSlots = new Actor[8];
                                // Cinematic 0 is loaded once the track arrays from step 4 exist.
                                GameState.loadCinematic(0);
                                break;

                            default: {
                                // Load an object sprite
                                if (GameState.loadStep > 6 && GameState.loadStep < 49) {
                                    // For steps 7 to 48 the sprite index is loadStep - 6, so
                                    // object sprites 1 to 42 load here, all from "/8" opened at
                                    // step 6.
                                    new StringBuffer().append("load obj sprite step ").append(GameState.loadStep - 6);
                                    // One object sprite per frame, so the loader advances the bar
                                    // on every sprite.
                                    Actor.loadObjectSprite(GameState.loadStep - 6);
                                    break;
                                }
                                // Load the character sprite set
                                if (GameState.loadStep > 49 && GameState.loadStep < 53) {
                                    // Steps 50 to 52 give character sets 1 to 3.
                                    new StringBuffer().append("*load char sprite step ").append(GameState.loadStep - 49);
                                    // Set 1 opens "/10" and set 3 opens "/11", each after
                                    // releasing the previous resource.
                                    int charSet = GameState.loadStep - 49;
                                    // Set 1 replaces the previous resource with "/10".
                                    if (charSet == 1) {
                                        GameState.releaseCache();
                                        GameState.loadResource("/10");
                                    }
                                    else if (charSet == 2) {
                                        // Set 2 is never loaded, which matches the map steps that
                                        // also skip set 2.
                                        break;
                                    }
                                    else if (charSet == 3) {
                                        GameState.releaseCache();
                                        GameState.loadResource("/11");
                                    }

                                    // Set 3 reaches this call with "/11" open; set 1 with "/10".
                                    Actor.loadCharSet(GameState.loadStep - 49);
                                    break;
                                }

                                // Load the character map data
                                if (GameState.loadStep > 53 && GameState.loadStep < 58) {
                                    // For steps 54 to 56 this gives sets 1 to 3, with the same
                                    // checks as step 53.
                                    int charSet = GameState.loadStep - 53;
                                    new StringBuffer().append("load char mmap step ").append(charSet);
                                    // Is the character set needed?
                                    if (Actor.loaded[charSet] && Actor.charSetUsed[charSet] && charSet != 2) {
                                        GameState.loadResource(GameState.texturePaths[charSet]);
                                        for (int i = 0; i < GameState.textureCounts[charSet]; ++i) {
                                            Actor.charSets[charSet].loadMap(i, GameState.readChunk(i));
                                        }
                                        GameState.releaseCache();
                                    }

                                    break;
                                }
                                break;
                            }
                        }
                    } else if (GameState.loadPhase == 2 || GameState.loadPhase == 3) {
                        // toMenu is set when the unload was triggered by targetState 6 or 27. Those
                        // return to the menu, so the splash is reloaded and returnToMenu is
                        // flagged.
                        boolean toMenu = GameState.targetState == 6 || GameState.targetState == 27;
                        // Unload steps 0 to 3 clear entities, release object assets, drop the tile
                        // sheet and, for a return to the menu, set the menu flags.
                        switch (GameState.loadStep) {
                            case 0:
                                GameState.statusText = "ENTITIES --";
                                try {
                                    // Exceptions are swallowed, so unloading continues even if the
                                    // slot array is already null.
                                    Actor.clearActors();
                                    for (int i = 0; i < 8; ++i) {
                                        GameState.actorSlots[i] = null;
                                    }
                                    // The array itself is dropped after its eight entries are
                                    // cleared.
                                    GameState.actorSlots = null;
                                } catch (Exception e2) {
                                }
                                break;
                            case 1:
                                GameState.statusText = "SPRITES --";
                                // Object sprite assets are released and the upgrade animation from
                                // load step 5 is dropped.
                                ObjectBehavior.releaseAssets();
                                GameState.upgradeAnim = null;
                                break;
                            case 2:
                                GameState.statusText = "TILESETS --";
                                // Frees the sheet created in load step 1 and the layer 1 map built
                                // from it.
                                GameState.sheetBox.release();
                                GameState.sheetBox = null;
                                // After this, isTileBlocked must not be called until a level load
                                // runs step 2 again.
                                TileAnimation.unloadLayer(1);
                                // Unload phase 3 turns into a level load: loadPhase becomes 1 and
                                // loadStep -1.
                                if (GameState.loadPhase == 3) {
                                    GameState.loadPhase = 1;
                                    // The increment after this switch turns -1 into 0, so the next
                                    // frame starts the level load at step 0.
                                    GameState.loadStep = -1;
                                }
                                // A return to the menu decodes the splash again, since a level
                                // load dropped it.
                                if (toMenu) {
                                    GameState.loadResource("/6");
                                    byte[] splash = GameState.readChunk(0);
                                    GameState.images[0] = Image.createImage(splash, 0, splash.length);
                                    GameState.releaseCache();
                                    break;
                                }
                                break;
                            case 3:
                                // Returning to the menu sets menuMusicPending so state 6 restarts
                                // music 0, and returnToMenu is raised.
                                if (toMenu) {
                                    // Clears any pending pause request so gameplay cannot reopen
                                    // the pause menu once it is left.
                                    GameState.pauseRequested = false;
                                    GameState.menuMusicPending = true;
                                    GameState.returnToMenu = true;
                                    break;
                                }
                                break;
                        }
                    } else if (GameState.loadPhase == 5) {
                        // Menu reload: step 0 resets the caches, step 1 decodes the splash if
                        // needed, step 2 builds textBoxes[2] if needed, and step 3 does nothing.
                        switch (GameState.loadStep) {
                            case 0:
                                // Same cache reset and sizes as level step 6.
                                TextBox.resetCache(0);
                                TextBox.resetCache(1);
                                TextBox.resetCache(2);
                                TextBox.setCacheSize(0, 20);
                                TextBox.setCacheSize(1, 40);
                                TextBox.setCacheSize(2, 30);
                                break;
                            case 1:
                                System.gc();
                                // Each step checks for null, so assets that are still loaded are
                                // not built a second time.
                                if (GameState.images[0] == null) {
                                    GameState.loadResource("/6");
                                    byte[] splash = GameState.readChunk(0);
                                    GameState.images[0] = Image.createImage(splash, 0, splash.length);
                                    GameState.releaseCache();
                                }
                                break;
                            case 2:
                                // textBoxes[2] is the box that draws menu titles and level names.
                                if (GameState.textBoxes[2] == null) {
                                    GameState.loadResource("/2");
                                    // textBoxes[2] comes from "/2" chunk 1; the mapping table is
                                    // read from the same resource as shorts before it is released.
                                    GameState.textBoxes[2] = GameState.createTextBox(1, 7, false, false);
                                    // The mapping comes from the same resource, so it is read
                                    // before releaseCache.
                                    GameState.textBoxes[2].setMapping((short[]) GameState.readShorts(0));
                                    GameState.textBoxes[2].setMode(2);
                                    GameState.releaseCache();
                                }
                                break;
                            // Step 3 does no work; it only gives the loader one more frame before
                            // it reports done.
                            default:
                                break;
                        }
                    }
                    // Because of the && the step counter stops growing once loadDone is set.
                    // Example: with 44 steps, running step 43 raises loadStep to 44, which is not
                    // below 44, so loading is done; after that the switch above sees loadStep 44
                    // on each later frame.
                    if (!GameState.loadDone && ++GameState.loadStep >= GameState.loadStepCount) {
                        GameState.loadDone = true;
                    }
                    // Level loads wait for a confirm key before leaving the loader
                    if (GameState.loadingType == 1 || GameState.loadPhase == 1) {
                        // A level load polls every frame, so it returns here on each frame without
                        // key 5 or 11, even while steps remain.
                        int key = GameState.pollKey();
                        // Any key other than 5 or 11 keeps a level load waiting here.
                        if (key != 5 && key != 11) {
                            return;
                        }
                    }
                    // Reached by a level load only on a confirm-key frame. A forced redraw holds
                    // the loader back for that frame.
                    if (GameState.loadDone && !GameState.forceRedraw) {
                        // Calls the same pending-state check the splash uses.
                        ScreenController.consumePending();
                        if (GameState.loadPhase == 1) {
                            // After a level load the boot sprite box 7 is no longer kept.
                            GameState.textBoxes[7] = null;
                        }
                    }
                }
                // Drawing needs phase 2 and loaderVisible, which phase 0 set.
                if (phase != 2 || !GameState.loaderVisible) {
                    return;
                }
                // The clip is reset to the full screen because other draws may have narrowed it.
                GameState.setScreenClip(0, 0, 240, 320);
                // Only jobs that set clearBackground, or a forced redraw, clear the screen for the
                // bar.
                if (GameState.clearBackground || GameState.forceRedraw) {
                    GameState.screenGraphics.setColor(0);
                    GameState.fillRect(0, 0, 240, 320);
                }
                // Level loads show a level card: the name from levelNameIds in textBoxes[2] at y
                // 27, then description string 144 + that id wrapped to lineWidth at y 170.
                if (GameState.loadingType == 1 || GameState.loadPhase == 1) {

                    GameState.screenGraphics.setColor(0);
                    GameState.fillRect(0, 0, 240, 320);
                    // levelIndexOf turns levelIndex into the position used to index levelNameIds.
                    GameState.textBoxes[2].drawString(GameState.screenGraphics, GameState.getString(GameState.levelNameIds[GameState.levelIndexOf(GameState.levelIndex)]), 120, 27, 3, true);
                    // The description string's id is 144 plus the name's id.
                    ScreenController.drawText(3, 0, GameState.textBoxes[3].wrapText(GameState.getString(144 + GameState.levelNameIds[GameState.levelIndexOf(GameState.levelIndex)]), ViewLayout.lineWidth), 127, 170, 3);

                    // When loading is done the prompt string 24 blinks, toggling every 256 ms
                    // through bit 8 of the clock.
                    if (GameState.loadActive && GameState.loadDone && (System.currentTimeMillis() & 256L) != 0x0L) {
                        ScreenController.drawText(3, 0, GameState.getString(24), 110, 270, 17);
                    }
                    else if (!GameState.loadDone) {
                        // Example: step 23 of 59 gives 2300 / 59 = 38, shown as 30.
                        int percent = 100 * GameState.loadStep / GameState.loadStepCount;
                        int shownPercent;
                        // Above 95 the bar shows 100. Example: step 57 of 59 gives 96, so 100 is
                        // shown just before loading finishes.
                        if (percent > 100 - 5) {
                            shownPercent = 100;
                        }
                        else {
                            // Integer division rounds down to a multiple of 10, so the percentage
                            // moves in steps of ten.
                            shownPercent = percent / 10 * 10;
                        }
                        // String 22 is followed by a space, the number and "%", at the bottom
                        // centre.
                        ScreenController.drawText(3, 0, new StringBuffer().append(GameState.getString(22)).append(" ").append(shownPercent).append("%").toString(), 120, 292, 17);
                    }
                }

                else if (GameState.loaderVisible && GameState.loadingType != 3) {
                    // Other jobs except type 3 draw a 180-pixel progress bar at the bottom.
                    new StringBuffer().append(" loading_Type ").append(GameState.loadingType);
                    // Example: step 22 of 44 gives 180 * 22 / 44 = 90 pixels. The clamp covers
                    // loadStep values above loadStepCount.
                    int barWidth = 180 * GameState.loadStep / GameState.loadStepCount;
                    if (barWidth > 180) {
                        barWidth = 180;
                    }
                    // Outer frame of 180 x 12 at (30, 304), then a 177 x 10 inner rect one pixel
                    // in, at (31, 305).
                    MenuScreens.fillColorRect(30, 304, 180, 12, 5616851, 5616851, 8, 1);
                    // The inner rect is drawn in colour 0 over the frame.
                    MenuScreens.fillColorRect(31, 305, 177, 10, 0, 0, 8, 1);
                    // Bars of 12 pixels or less get no fill.
                    if (barWidth > 12) {
                        MenuScreens.fillColorRect(30, 304, barWidth, 12, 10034432, 10034432, 8, 1);
                    }
                    GameState.screenGraphics.setColor(16743201);
                    // The solid part stops 43 pixels short of the bar end, and the gradient tip
                    // drawn next covers the rest. Example: barWidth 90 fills x 31 to 76, and the
                    // tip starts at x 77.
                    GameState.fillRect(31, 305, barWidth - 42 - 2, 10);
                    int from = 16743201;
                    int to = 16766243;
                    // tipX = 30 + barWidth - 43, so the 41-pixel tip ends two pixels short of the
                    // bar's right end.
                    int tipX = 30 + (barWidth - 42 - 1);
                    // Clipping to the frame's inside (31 to 207) keeps the tip from spilling past
                    // the frame while the bar is short or full.
                    GameState.setScreenClip(31, 304, 177, 12);
                    // The tip is drawn as a gradient between the two colours set above.
                    MenuScreens.fillColorRect(tipX, 305, 41, 10, from, to, 8, 1);
                    // The clip is reset to the full screen for the next draw.
                    GameState.setScreenClip(0, 0, 240, 320);
                }
                return;
            }
            case 6:
            {
                // Main menu. Phase 0 builds the item list, restarts menu music when an unload
                // asked for it and picks the entry for item 49 from Check.getSlot.
                if (phase == 0) {
                    // Builds the main menu item list and cursor before any item is changed.
                    ScreenController.setupMainMenu();
                    ScreenController.setPrompts(-1, 0, false);

                    // menuMusicPending is set by unload step 3 and is cleared as soon as music 0
                    // starts.
                    if (GameState.menuMusicPending) {
                        MenuScreens.playSound(0, true);
                        GameState.menuMusicPending = false;
                    }

                    GameState.inputMode = 1;
                    // -1 removes item 49 from the list; slots 0, 1 and 2 each put a different
                    // flagged value in its place.
                    switch (Check.getSlot())  {
                        case -1:
                            ScreenController.removeItem(49, true);
                            break;
                        case 0:
                            // Each replacement value has bit 30 set; moveSelection skips only
                            // entries whose bit 31 is set.
                            ScreenController.replaceItem(49, 1073741873);
                            break;
                        case 1:
                            ScreenController.replaceItem(49, 1073741860);
                            break;
                        case 2:
                            ScreenController.replaceItem(49, 1073741859);
                            break;
                    }

                    // Save byte 48 is made to match Check.isOwned every time the menu opens.
                    if (Check.isOwned()) {
                        GameState.saveData[48] = 1;
                    } else {
                        GameState.saveData[48] = 0;
                    }
                    GameState.needsRedraw = true;
                }
                // Leaving the menu stores the cursor in menuCursors[0].
                if (phase == 3) {
                    GameState.menuCursors[0] = GameState.cursor;
                }
                if (phase == 1) {
                    // A dialog answer is handled once and resets inputMode to 1.
                    if (GameState.actionPending) {
                        GameState.actionPending = false;
                        GameState.inputMode = 1;
                        // Answer 1 to dialog 25 sets exitCode to -1, and the break skips
                        // updateInput for this frame.
                        if (GameState.actionId == 25 && GameState.actionArg == 1) {
                            GameState.exitCode = -1;
                            break;
                        }
                        // Confirmed new game: reset the stored progress
                        if (GameState.actionId == 71 && GameState.actionArg == 1) {
                            // Zeroes every stored and current counter, writes them back to the
                            // save bytes and saves, then shows dialog 375.
                            GameState.transitionStyle = 5;
                            // Dialog 375 is shown first; its answer is handled on a later frame by
                            // the branches below.
                            ScreenController.showDialog(375, 0, true);
                            // The chained assignment sets all nine counters to 0, right to left.
                            GameState.storedScore = GameState.currentScore = GameState.storedItems = GameState.currentItems = GameState.storedBonus = GameState.currentBonus = GameState.storedPower = Actor.levelTimer = GameState.currentPower = 0;
                            // Byte 36 holds lives and byte 9 the progress index that the continue
                            // item reads.
                            GameState.saveData[36] = 3;
                            Actor.lives = 3;
                            GameState.saveData[9] = 0;
                            // Each counter is written big-endian into four save bytes: score at 20
                            // to 23, items 24 to 27, bonus 28 to 31, power 32 to 35. Example:
                            // 0x01020304 would be stored as 1, 2, 3, 4.
                            GameState.saveData[20] = (byte) (GameState.storedScore >> 24);
                            GameState.saveData[20 + 1] = (byte) (GameState.storedScore >>> 16);
                            GameState.saveData[20 + 2] = (byte) (GameState.storedScore >>> 8);
                            GameState.saveData[20 + 3] = (byte) GameState.storedScore;
                            // The byte cast keeps only the low 8 bits, so >> and >>> store the
                            // same top byte.
                            GameState.saveData[24 + 0] = (byte) (GameState.storedItems >> 24);
                            GameState.saveData[24 + 1] = (byte) (GameState.storedItems >>> 16);
                            GameState.saveData[24 + 2] = (byte) (GameState.storedItems >>> 8);
                            GameState.saveData[24 + 3] = (byte) GameState.storedItems;
                            GameState.saveData[24 + 4] = (byte) (GameState.storedBonus >> 24);
                            GameState.saveData[24 + 5] = (byte) (GameState.storedBonus >>> 16);
                            GameState.saveData[24 + 6] = (byte) (GameState.storedBonus >>> 8);
                            GameState.saveData[24 + 7] = (byte) GameState.storedBonus;
                            // Power fills bytes 32 to 35; byte 36 after it holds lives.
                            GameState.saveData[32 + 0] = (byte) (GameState.storedPower >> 24);
                            GameState.saveData[32 + 1] = (byte) (GameState.storedPower >>> 16);
                            GameState.saveData[32 + 2] = (byte) (GameState.storedPower >>> 8);
                            GameState.saveData[32 + 3] = (byte) GameState.storedPower;

                            // Writes the zeroed counters to storage before the level choice.
                            MenuScreens.writeSaveData();
                        }
                        else if (GameState.actionId == 375 && GameState.actionArg == 1) {
                            // Dialog 375 answers: 1 starts at levelMap[8], 0 starts at level 9,
                            // and 2 only re-runs setupMainMenu.
                            GameState.levelIndex = GameState.levelMap[8];
                            // Music stops before the loader starts a level load with gameplay,
                            // state 14, as its target.
                            SoundManager.stopSound();
                            GameState.targetState = 14;
                            GameState.loadingType = 1;
                            ScreenController.requestState(4);
                        }
                        else if (GameState.actionId == 375 && GameState.actionArg == 0) {
                            // Both answers start a level load through the loader with loadingType
                            // 1 and target state 14.
                            GameState.levelIndex = 9;
                            SoundManager.stopSound();
                            GameState.targetState = 14;
                            GameState.loadingType = 1;
                            ScreenController.requestState(4);
                        }
                        // This check is separate from the chain above, so it is tested even after
                        // one of those branches ran; with arg 2 none of them match.
                        if (GameState.actionId == 375 && GameState.actionArg == 2) {
                            ScreenController.setupMainMenu();
                        }
                    } else {
                        // While a dialog is open the menu neither moves nor reads keys, and
                        // updateInput is skipped.
                        if (GameState.isDialogOpen()) {
                            return;
                        }
                        // Runs the marquee, the menu animation and the cursor movement before the
                        // selected item is read.
                        moveSelection();
                        // Once a dialog has closed, selection stays blocked until no key is held,
                        // and then the key state is cleared.
                        if (GameState.firstHeldKey() == -1 && GameState.dialogJustClosed) {
                            GameState.dialogJustClosed = false;
                            GameState.clearKeys();
                        }
                        // Keys 18, 5 and 11 select the current item.
                        int key = GameState.pollKey();
                        // Selection is ignored while dialogJustClosed is still set.
                        if ((key == 18 || key == 5 || key == 11) && !GameState.dialogJustClosed) {
                            // Items act only while menuAnim is on idle animation 9, so keys
                            // pressed during an opening or closing animation are dropped.
                            if (GameState.menuAnim.animIndex != 9) {
                                return;
                            }
                            // Sound 11 plays for every accepted selection.
                            MenuScreens.playSound(11, false);
                            // The low 28 bits of menuItems hold the item id. The top bit marks
                            // entries that moveSelection skips.
                            if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 33) {
                                // The cursor is saved before leaving the menu.
                                GameState.menuCursors[0] = GameState.cursor;
                                GameState.fromLevelSelect = false;

                                // With progress index 0 there is nothing to overwrite, so dialog
                                // 375 is shown at once with level 0; otherwise dialog 71 asks
                                // first.
                                if (GameState.saveData[9] == 0) {
                                    // Level 0 is set before the start dialog appears.
                                    GameState.levelIndex = 0;
                                    GameState.transitionStyle = 5;
                                    ScreenController.showDialog(375, 0, true);
                                } else {
                                    // Dialog 71 is answered in the actionPending branch above,
                                    // where answer 1 clears progress.
                                    GameState.transitionStyle = 5;
                                    ScreenController.showDialog(71, 0, true);
                                }
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 77) {
                                GameState.fromLevelSelect = false;
                                // The level comes from levelMap at the saved progress index, and a
                                // result of 7 becomes 6.
                                if ((GameState.levelIndex = GameState.levelMap[GameState.saveData[9]]) == 7) {
                                    GameState.levelIndex = 6;
                                }
                                SoundManager.stopSound();
                                // The random generator is seeded from levelId before the level
                                // load is requested.
                                GameState.seedRandom(GameState.levelId);
                                GameState.targetState = 14;
                                GameState.loadingType = 1;
                                ScreenController.requestState(4);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 49 || (GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 50 || (GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 51) {
                                // Items 49, 50 and 51 save the data and hand control to state 27
                                // with cursorMode 1.
                                SoundManager.stopSound();
                                // cursorMode 1 is set before the save is written.
                                GameState.cursorMode = 1;
                                MenuScreens.writeSaveData();
                                // State 27 is handled by GameState.updateMoreGames.
                                ScreenController.requestState(27);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 45) {
                                // Level select (state 7) starts with its cursor at 0, and the run
                                // is flagged as started from level select.
                                GameState.fromLevelSelect = true;
                                // menuCursors[6] is the starting cursor for the level select
                                // screen.
                                GameState.menuCursors[6] = 0;
                                GameState.transitionStyle = 4;
                                GameState.targetState = 7;
                                // Animation 10 played once starts the menu exit. The target state
                                // in targetState is applied after the animation finishes.
                                GameState.menuAnim.play(10, 1);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 38) {
                                // Opens state 8, the options menu, with its cursor at 0.
                                GameState.menuCursors[2] = 0;
                                GameState.transitionStyle = 4;
                                GameState.targetState = 8;
                                GameState.menuAnim.play(10, 1);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 333) {
                                // Opens state 23 with menuCursors[9] reset to 0.
                                GameState.menuCursors[9] = 0;
                                GameState.transitionStyle = 4;
                                GameState.targetState = 23;
                                GameState.menuAnim.play(10, 1);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 39) {
                                // openedFromMenu true tells state 24 that the main menu opened it;
                                // the pause menu sets it false.
                                GameState.openedFromMenu = true;
                                GameState.transitionStyle = 4;
                                GameState.targetState = 24;
                                GameState.menuAnim.play(10, 1);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 41) {
                                // Opens state 15, run by MenuScreens.runCreditsScreen.
                                GameState.transitionStyle = 4;
                                GameState.targetState = 15;
                                GameState.menuAnim.play(10, 1);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 43) {
                                // Shows dialog 25, whose answer 1 sets exitCode to -1.
                                GameState.transitionStyle = 5;
                                ScreenController.showDialog(25, 0, true);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 44) {
                                // Item 44 goes through the loader with loadingType 1 to target
                                // state 18.
                                SoundManager.stopSound();
                                GameState.targetState = 18;
                                GameState.loadingType = 1;
                                // Requests the loader state directly instead of playing the
                                // closing animation.
                                ScreenController.requestState(4);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 46) {
                                // Opens state 13, run by MenuScreens.runStatisticsScreen.
                                GameState.transitionStyle = 4;
                                GameState.targetState = 13;
                                GameState.menuAnim.play(10, 1);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 47) {
                                // Opens state 21, run by MenuScreens.runBonusesScreen.
                                GameState.transitionStyle = 4;
                                GameState.targetState = 21;
                                GameState.menuAnim.play(10, 1);
                            }
                        }
                    }
                    // Runs every update frame that reaches this point.
                    GameState.updateInput(true);

                }
                else if (phase == 2) {

                    // While Check.isOwned is true the menu is redrawn on every frame, not only
                    // when needsRedraw is set.
                    final boolean b3 = Check.isOwned();
                    // Without any of these three conditions the previous frame stays on screen.
                    if (GameState.needsRedraw || b3 || GameState.forceRedraw) {
                        GameState.screenGraphics.drawImage(GameState.images[0], 0, 0, 0);
                        if (!GameState.hudHidden) {
                            GameState.drawMenuPanel(GameState.screenGraphics, -2135944429, -1);
                            // The list appears only during idle animation 9 or after cell 3 of
                            // opening animation 8, so it shows up partway through the menu's
                            // opening.
                            if (GameState.menuAnim.animIndex == 9 || (GameState.menuAnim.animIndex == 8 && GameState.menuAnim.cellIndex > 3)) {
                                GameState.drawMenuList(GameState.screenGraphics, ViewLayout.centerY + (ViewLayout.panelMargin >> 1));
                            }
                        }
                        // The extra forced pass swaps menuAnim to animation 9 for drawing and then
                        // plays the saved animation from its first cell again.
                        if (GameState.forceRedraw) {
                            // On a forced redraw the overlay is drawn with the idle frame 9, and
                            // the running animation is then played again from its first cell.
                            int savedAnim = GameState.menuAnim.animIndex;
                            GameState.menuAnim.play(9, -1);
                            GameState.drawMenuPanel(GameState.screenGraphics, -2135944429, -1);
                            GameState.drawMenuList(GameState.screenGraphics, ViewLayout.centerY + (ViewLayout.panelMargin >> 1));
                            GameState.menuAnim.play(savedAnim, -1);
                        }
                        // Cleared after drawing so the next frame is skipped unless something asks
                        // for a redraw.
                        GameState.needsRedraw = false;
                    }
                }
                return;
            }
            case 7: {
                // Level select runs entirely in GameStates.
                GameStates.runLevelSelectScreen(screen, phase);
                return;
            }
            case 8: {
                if (phase == 0) {
                    // Options menu, menu type 2 from optionsMenuItems.
                    GameState.setupMenu(2, GameState.optionsMenuItems, 7, 0);
                    ScreenController.setPrompts(2, 0, false);
                    GameState.inputMode = 1;
                    GameState.needsRedraw = true;
                }
                if (phase == 3) {
                    GameState.menuCursors[2] = GameState.cursor;
                }
                if (phase == 1) {
                    // Answer 1 to dialog 69 resets the save but keeps bytes 0 to 5. Byte 1, which
                    // holds the sound flag, is among them.
                    if (GameState.actionPending) {
                        GameState.actionPending = false;
                        GameState.inputMode = 1;
                        // Confirmed reset: keep the first six save bytes, restore defaults for the rest
                        if (GameState.actionId == 69 && GameState.actionArg == 1) {
                            // progressMarker is cleared before the save is rebuilt.
                            GameState.progressMarker = 0;
                            try {
                                // Bytes 0 to 5 are copied out first because resetSaveData
                                // overwrites the whole save.
                                byte[] keptBytes = new byte[6];
                                for (int i = 0; i < 6; ++i) {
                                    keptBytes[i] = GameState.saveData[i];
                                }
                                // Restores the defaults, then puts back the six kept bytes.
                                MenuScreens.resetSaveData();
                                for (int j = 0; j < 6; ++j) {
                                    GameState.saveData[j] = keptBytes[j];
                                }
                                // Saves, reads the save back and saves again; an exception from
                                // these calls is swallowed and the final write still runs.
                                MenuScreens.writeSaveData();
                                MenuScreens.readSaveData();
                            } catch (Exception e3) {
                            }
                            // This write runs even if the block above threw.
                            MenuScreens.writeSaveData();
                            // String 70 confirms the reset, and the HUD is hidden so the draw
                            // phase shows the dialog layer instead of the menu.
                            GameState.showMessage(GameState.getString(70));
                            GameState.hudHidden = true;
                        }
                    }
                    else {
                        // Cursor movement and animation stepping run only when no dialog answer is
                        // pending.
                        moveSelection();
                        // Keys 18, 5 and 11 select; key 19 goes back.
                        int key = GameState.pollKey();
                        // Any other key does nothing apart from the back check below.
                        if (key != 18 && key != 5 && key != 11) {
                            // Back closes the menu with animation 10 and returns to state 6.
                            if (key == 19) {
                                MenuScreens.playSound(11, false);
                                GameState.transitionStyle = 4;
                                GameState.targetState = 6;
                                GameState.menuAnim.play(10, 1);
                            }
                        } else {
                            MenuScreens.playSound(11, false);
                            // Item 14 opens the sound menu (state 9) with dialogId 1, which that
                            // state checks before it acts.
                            if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 14) {
                                // menuCursors[3] is 0 when sound is active and 1 otherwise. The
                                // sound menu uses it as its starting selection.
                                GameState.menuCursors[3] = (MenuScreens.isSoundOn() ? 0 : 1);
                                // State 9 acts on the chosen item only when dialogId is 1.
                                GameState.dialogId = 1;
                                GameState.transitionStyle = 4;
                                GameState.targetState = 9;
                                GameState.menuAnim.play(10, 1);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 66) {
                                // Item 66 asks for confirmation with dialog 69 before resetting
                                // the save.
                                GameState.transitionStyle = 5;
                                ScreenController.showDialog(69, 0, true);
                            }
                            else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 21) {
                                // Item 21 opens state 26 with the cursor on the current difficulty
                                // (1 for hard) and marks the option as changed.
                                GameState.menuCursors[10] = GameState.hardMode ? 1 : 0;
                                GameState.transitionStyle = 4;
                                GameState.targetState = 26;
                                GameState.menuAnim.play(10, 1);
                                // optionChanged is set as soon as the difficulty screen opens.
                                GameState.optionChanged = true;
                            }
                        }
                    }
                    GameState.updateInput(true);
                }
                // Redraws only when asked to, like the main menu.
                if (phase == 2 && (GameState.needsRedraw || GameState.forceRedraw)) {
                    GameState.screenGraphics.drawImage(GameState.images[0], 0, 0, 0);
                    // While the HUD is hidden or an answer is pending, the dialog is drawn in
                    // place of the menu.
                    if (!GameState.hudHidden && !GameState.actionPending) {
                        GameState.drawMenuPanel(GameState.screenGraphics, -2135944429, -1);
                        // The menu title is string 38, drawn by textBoxes[2] at the layout's label
                        // height.
                        GameState.textBoxes[2].drawString(GameState.screenGraphics, GameState.getString(38), 120, ViewLayout.labelY, 3, true);
                        if (GameState.menuAnim.animIndex == 9 || (GameState.menuAnim.animIndex == 8 && GameState.menuAnim.cellIndex > 3)) {
                            GameState.drawMenuList(GameState.screenGraphics, ViewLayout.centerY + (ViewLayout.panelMargin >> 1));
                        }
                        GameState.setScreenClip(0, 0, 240, 320);
                    } else {
                        // Draws the dialog layer instead of the menu panel.
                        ScreenController.drawDialog(GameState.screenGraphics);
                    }
                    // The same forced pass as the main menu: it draws with idle animation 9 and
                    // then plays the saved animation again.
                    if (GameState.forceRedraw) {
                        int savedAnim = GameState.menuAnim.animIndex;
                        GameState.menuAnim.play(9, -1);
                        GameState.drawMenuPanel(GameState.screenGraphics, -2135944429, -1);
                        GameState.drawMenuList(GameState.screenGraphics, ViewLayout.centerY + (ViewLayout.panelMargin >> 1));
                        GameState.menuAnim.play(savedAnim, -1);
                    }
                    GameState.needsRedraw = false;
                }
                return;
            }
            case 9: {
                if (phase == 0) {
                    // Sound menu opened from options, menu type 3.
                    GameState.setupMenu(3, GameState.soundMenuItems, 7, 0);
                    ScreenController.setPrompts(2, 0, false);
                    GameState.inputMode = 1;
                    GameState.needsRedraw = true;
                }
                if (phase == 1) {
                    // Moves the cursor and steps the menu animation before keys are read.
                    moveSelection();
                    // pollKey is called twice; the back test uses the first result and the select
                    // test the second.
                    int backKey = GameState.pollKey();
                    // The second poll decides whether the current item is chosen.
                    int confirmKey = GameState.pollKey();
                    // Only keys 18, 5 and 11 from the second poll choose an item.
                    if (confirmKey != 18 && confirmKey != 5 && confirmKey != 11) {
                        if (backKey == 19) {
                            playBackSound();
                            GameState.transitionStyle = 4;
                            GameState.targetState = 8;
                            GameState.menuAnim.play(10, 1);
                        }
                    } else {
                        // Item 19 turns sound on, stores 1 in save byte 1 and starts music 0; item
                        // 20 stops sound and stores 0. Both act only when dialogId is 1.
                        if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 19) {
                            // Other dialogId values leave the sound setting untouched.
                            switch (GameState.dialogId) {
                                case 1: {
                                    MenuScreens.setSoundFlag(true);
                                    // Save byte 1 holds the sound setting.
                                    GameState.setSaveByte(1, 1);
                                    MenuScreens.playSound(0, true);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 20) {
                            // Same dialogId check as for item 19.
                            switch (GameState.dialogId) {
                                case 1: {
                                    // The sound is stopped before the flag is cleared.
                                    SoundManager.stopSound();
                                    MenuScreens.setSoundFlag(false);
                                    GameState.setSaveByte(1, 0);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        // Any selection, even an item that does nothing, plays the sound and
                        // returns to options.
                        MenuScreens.playSound(11, false);
                        GameState.transitionStyle = 4;
                        GameState.targetState = 8;
                        GameState.menuAnim.play(10, 1);
                    }
                    GameState.updateInput(true);
                }
                // The draw repeats the main menu layout, and the title string 14 is drawn only for
                // dialogId 1.
                if (phase == 2 && (GameState.needsRedraw || GameState.forceRedraw)) {
                    GameState.screenGraphics.drawImage(GameState.images[0], 0, 0, 0);
                    GameState.drawMenuPanel(GameState.screenGraphics, -2135944429, -1);
                    if (GameState.menuAnim.animIndex == 9 || (GameState.menuAnim.animIndex == 8 && GameState.menuAnim.cellIndex > 3)) {
                        GameState.drawMenuList(GameState.screenGraphics, ViewLayout.centerY + (ViewLayout.panelMargin >> 1));
                    }
                    GameState.setScreenClip(0, 0, 240, 320);
                    // Only dialogId 1 has a title here.
                    switch (GameState.dialogId) {
                        case 1: {
                            GameState.textBoxes[2].drawString(GameState.screenGraphics, GameState.getString(14), 120, ViewLayout.labelY, 3, true);
                            break;
                        }
                        default:
                            break;
                    }
                    GameState.needsRedraw = false;
                }
                return;
            }
            case 10: {
                // Pause menu. Entry waits 250 ms on the update thread and clears keys, so the key
                // that paused the game does not pick an item.
                if (phase == 0) {
                    System.out.println("Sleep for a bit");
                    try {
                        // An interruption of the sleep is swallowed.
                        Thread.sleep(250L);
                    } catch (Exception e) {
                    }
                    // Clears the keys after the wait.
                    GameState.clearKeys();
                    // Menu type 4 from pauseMenuItems, with the last two arguments 3 and 2 where
                    // the main-flow menus pass 7 and 0.
                    GameState.setupMenu(4, GameState.pauseMenuItems, 3, 2);
                    // Animation 17 is the pause opening; moveSelection switches it to idle 18 when
                    // it finishes, and the pause closes with 19.
                    GameState.menuAnim.play(17, 1);
                    ScreenController.setPrompts(2, 0, false);
                    // Sound is stopped; state 14 resumes the music from this state when gameplay
                    // continues.
                    SoundManager.stopSound();
                    SoundManager.stopSound();
                    GameState.inputMode = 1;
                    GameState.needsRedraw = true;
                    // pauseEntered is raised on entry and again when back is pressed below.
                    GameState.pauseEntered = true;
                    // resumeMode -1 and a zero resumeTimer are set on each pause; state 14 sets
                    // resumeMode 1 only after a load.
                    GameState.resumeMode = -1;
                    GameState.resumeTimer = 0;
                }
                if (phase == 3) {
                    // The pause cursor always restarts at the top.
                    GameState.menuCursors[4] = 0;
                }
                if (phase == 1) {
                    // Dialog answers: 80 leaves the level, 25 sets exitCode to -1.
                    if (GameState.actionPending) {
                        GameState.actionPending = false;
                        GameState.inputMode = 1;
                        // Answer 1 to dialog 80 stops gameplay and starts an unload back to the
                        // menu.
                        if (GameState.actionId == 80 && GameState.actionArg == 1) {
                            GameState.loadingType = 2;
                            GameState.targetState = 6;
                            GameState.gameRunning = false;
                            ScreenController.requestState(4);
                            GameState.menuAnim.play(10, 1);
                            // This break leaves the state switch, so updateInput is skipped on
                            // this frame. loadingType 2 with targetState 6 unloads the level back
                            // to the menu.
                            break;
                        }
                        // Quitting from pause also leaves the switch without updateInput.
                        if (GameState.actionId == 25 && GameState.actionArg == 1) {
                            GameState.exitCode = -1;
                            break;
                        }
                    } else {
                        // updateInput is called only inside this branch, so frames that handle a
                        // dialog answer skip it.
                        moveSelection();
                        int key = GameState.pollKey();
                        if (key != 18 && key != 5 && key != 11) {
                            // Back returns to gameplay (state 14) with the pause closing animation
                            // 19.
                            if (key == 19) {
                                playBackSound();
                                GameState.transitionStyle = 4;
                                GameState.targetState = 14;
                                // Closing animation 19 is followed by the pause's return to
                                // gameplay.
                                GameState.menuAnim.play(19, 1);
                                GameState.pauseEntered = true;
                            }
                        } else {
                            // Plays sound 11, the same sound used by back.
                            playConfirmSound();
                            // Item 78 resumes play, 14 opens the pause sound menu (state 12), 39
                            // opens help with openedFromMenu false, 31 asks dialog 80 and 43 asks
                            // dialog 25.
                            if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 78) {
                                GameState.transitionStyle = 4;
                                GameState.targetState = 14;
                                GameState.menuAnim.play(19, 1);
                            } else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 14) {
                                GameState.transitionStyle = 4;
                                // State 12 is the pause sound menu; menuCursors[3] starts on the
                                // current setting.
                                GameState.targetState = 12;
                                GameState.menuCursors[3] = MenuScreens.isSoundOn() ? 0 : 1;
                                GameState.menuAnim.play(19, 1);
                            } else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 39) {
                                GameState.transitionStyle = 4;
                                GameState.targetState = 24;
                                // openedFromMenu false tells state 24 that it was opened from
                                // pause.
                                GameState.openedFromMenu = false;
                                GameState.menuAnim.play(19, 1);
                            } else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 31) {
                                GameState.transitionStyle = 5;
                                // Dialog 80's answer 1 is handled above and unloads the level back
                                // to the menu.
                                ScreenController.showDialog(80, 0, true);
                            } else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 43) {
                                GameState.transitionStyle = 5;
                                ScreenController.showDialog(25, 0, true);
                            }
                        }
                        // Runs only when no dialog answer was pending this frame.
                        GameState.updateInput(true);
                    }
                }
                // The pause screen is drawn on black; title string 75 and the items appear during
                // idle 18 or after cell 0 of opening 17.
                if (phase == 2 && (GameState.needsRedraw || GameState.forceRedraw)) {
                    if (!GameState.hudHidden) {
                        GameState.screenGraphics.setColor(0);
                        GameState.fillRect(0, 0, 240, 320);
                        GameState.drawMenuPanel(GameState.screenGraphics, -2135944429, -1);
                        // The title and menu appear after the first cell of opening animation 17.
                        if (GameState.menuAnim.animIndex == 18 || (GameState.menuAnim.animIndex == 17 && GameState.menuAnim.cellIndex > 0)) {
                            GameState.textBoxes[2].drawString(GameState.screenGraphics, GameState.getString(75), 120, ViewLayout.panelTop + 10, 17, true);
                            screen.drawMenu();
                        }
                        GameState.setScreenClip(0, 0, 240, 320);
                    }
                    // The forced pass clears the screen again and draws with idle 18, then plays
                    // the saved animation again.
                    if (GameState.forceRedraw) {
                        GameState.screenGraphics.setColor(0);
                        GameState.fillRect(0, 0, 240, 320);
                        int savedAnim = GameState.menuAnim.animIndex;
                        // Idle 18 is used only for this pass; the saved animation is played again
                        // right after.
                        GameState.menuAnim.play(18, -1);
                        GameState.drawMenuPanel(GameState.screenGraphics, -2135944429, -1);
                        GameState.textBoxes[2].drawString(GameState.screenGraphics, GameState.getString(75), 120, ViewLayout.panelTop + 10, 17, true);
                        screen.drawMenu();
                        GameState.menuAnim.play(savedAnim, -1);
                    }
                    GameState.needsRedraw = false;
                }
                return;
            }
            case 11: {
                if (phase == 0) {
                    // The options menu rebuilt for pause: the same list with items 66 and 21
                    // removed, cursor and scroll reset to the top.
                    GameState.setupMenu(2, GameState.optionsMenuItems, 3, 2);
                    // Removing items 66 and 21 keeps save reset and difficulty out of the pause
                    // version.
                    ScreenController.removeItem(66, true);
                    ScreenController.removeItem(21, true);
                    ScreenController.setPrompts(2, 0, false);
                    GameState.inputMode = 1;
                    // The cursor and scroll are reset after removal so they cannot point past the
                    // shorter list.
                    GameState.cursor = 0;
                    GameState.scrollOffset = 0;
                    GameState.needsRedraw = true;
                }
                if (phase == 3) {
                    GameState.menuCursors[2] = GameState.cursor;
                }
                if (phase == 1) {
                    moveSelection();
                    // Back returns to the pause menu (state 10).
                    int key = GameState.pollKey();
                    if (key != 18 && key != 5 && key != 11) {
                        if (key == 19) {
                            playBackSound();
                            GameState.transitionStyle = 4;
                            GameState.targetState = 10;
                            GameState.menuAnim.play(19, 1);
                        }
                    } else {
                        playConfirmSound();
                        // Only item 14 does anything here: it opens state 12 with the cursor on
                        // the current sound setting.
                        if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 14) {
                            GameState.menuCursors[3] = MenuScreens.isSoundOn() ? 0 : 1;
                            GameState.dialogId = 1;
                            GameState.transitionStyle = 4;
                            // State 12 is the pause sound menu; menuCursors[3] starts on the
                            // current setting.
                            GameState.targetState = 12;
                            GameState.menuAnim.play(19, 1);
                        }
                    }
                    // Runs on every update frame of this state.
                    GameState.updateInput(true);
                }
                if (phase == 2 && (GameState.needsRedraw || GameState.forceRedraw)) {
                    GameState.screenGraphics.setColor(0);
                    GameState.fillRect(0, 0, 240, 320);
                    GameState.drawMenuPanel(GameState.screenGraphics, -2135944429, -1);
                    // Same visibility rule as the pause menu: idle 18 or after cell 0 of opening
                    // 17.
                    if (GameState.menuAnim.animIndex == 18 || (GameState.menuAnim.animIndex == 17 && GameState.menuAnim.cellIndex > 0)) {
                        GameState.textBoxes[2].drawString(GameState.screenGraphics, GameState.getString(38), 120, ViewLayout.panelTop + 10, 3, true);
                        screen.drawMenu();
                    }
                    GameState.setScreenClip(0, 0, 240, 320);
                    GameState.needsRedraw = false;
                }
                return;
            }
            case 12: {
                if (phase == 0) {
                    // Pause sound menu: menu type 3 with the pause arguments 3 and 2.
                    GameState.setupMenu(3, GameState.soundMenuItems, 3, 2);
                    ScreenController.setPrompts(2, 0, false);
                }
                if (phase == 1) {
                    moveSelection();
                    int key = GameState.pollKey();
                    if (key != 18 && key != 5 && key != 11) {
                        if (key == 19) {
                            playBackSound();
                            GameState.transitionStyle = 4;
                            GameState.targetState = 10;
                            GameState.menuAnim.play(19, 1);
                        }
                    } else {
                        // Item 19 turns sound on and stores 1 in save byte 1, without starting
                        // music; item 20 stops sound and stores 0. Either way the menu returns to
                        // state 10.
                        if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 19) {
                            MenuScreens.setSoundFlag(true);
                            GameState.setSaveByte(1, 1);
                        } else if ((GameState.menuItems[GameState.cursor] & 0xFFFFFFF) == 20) {
                            SoundManager.stopSound();
                            MenuScreens.setSoundFlag(false);
                            GameState.setSaveByte(1, 0);
                        }
                        // Any selection returns to the pause menu after the sound plays.
                        playConfirmSound();
                        GameState.transitionStyle = 4;
                        GameState.targetState = 10;
                        GameState.menuAnim.play(19, 1);
                    }
                    GameState.updateInput(true);
                }
                if (phase == 2 && (GameState.needsRedraw || GameState.forceRedraw)) {
                    GameState.screenGraphics.setColor(0);
                    GameState.fillRect(0, 0, 240, 320);
                    GameState.drawMenuPanel(GameState.screenGraphics, -2135944429, -1);
                    // Title string 14, the same one the main-flow sound menu uses.
                    GameState.textBoxes[2].drawString(GameState.screenGraphics, GameState.getString(14), 120, ViewLayout.panelTop + 10, 3, true);
                    screen.drawMenu();
                    GameState.setScreenClip(0, 0, 240, 320);
                    GameState.needsRedraw = false;
                }
                return;
            }
            case 13:
                // States 13, 15 and 19 to 27 are run by other classes; 22, 25 and 27 all go to
                // updateMoreGames.
                MenuScreens.runStatisticsScreen(screen, phase);
                return;
            case 14: {
                // Gameplay. Entry unfreezes the player, zeroes the level, scroll and message tick
                // counters and sets loadingType 4.
                if (phase == 0) {
                    // The player is unfrozen on every entry, including a return from pause.
                    GameState.player.frozen = false;
                    ScreenController.setPrompts(-2, -1, false);
                    // loadingType 4 matches no loader job.
                    GameState.loadingType = 4;
                    // The level, scroll and message tick counters start at zero on every entry,
                    // including a return from pause.
                    GameState.levelTicks = 0;
                    GameState.scrollTicks = 0;
                    GameState.messageTicks = 0;
                    // Coming back from the pause menu keeps the current music
                    if (GameState.previousState == 10) {
                        // After a pause, the music in slot 0 is resumed and musicId is kept; after
                        // any other state, musicId becomes the level's music.
                        if (MenuScreens.isSoundOn()) {
                            TileAnimation.resumeSound(0);
                        }
                    } else {
                        // levelMusic is indexed by levelIndex directly.
                        GameState.musicId = GameState.levelMusic[GameState.levelIndex];
                    }
                    // playSound runs on both paths, so the music is played looping even after a
                    // resume.
                    MenuScreens.playSound(GameState.musicId, true);
                    GameState.pauseRequested = false;
                    Actor.paused = false;
                    // The script data prepared while loading becomes active.
                    GameState.activeData = GameState.pendingData;
                    // Prompts with id 5 appear when prompts are enabled and the type is 2, or type
                    // 1 at stage 2.
                    if (GameState.promptEnabled && (GameState.promptType == 2 || GameState.promptType == 1 && GameState.promptStage == 2)) {
                        ScreenController.setPrompts(-2, 5, false);
                    }
                    // Coming straight from the loader sets resumeMode 1; pause entry sets it to
                    // -1.
                    if (GameState.previousState == 4) {
                        GameState.resumeMode = 1;
                    }
                    // inGame is set on every entry to this state.
                    GameState.inGame = true;
                }
                if (phase == 1) {
                    // The game advances before the pause key is checked, so the frame on which
                    // back is pressed still runs a full update.
                    GameState.updateGame();
                    int key = GameState.pollKey();
                    // Back (19), or a forced redraw while no pause is requested, opens pause once.
                    // pauseRequested blocks a repeat until entry into state 14 clears it again.
                    if ((key == 19 || GameState.forceRedraw && !GameState.pauseRequested) && !GameState.inputLocked) {
                        // Sound is stopped (only while sound is on), keys are cleared and the
                        // pause cursor reset before the request for state 10.
                        GameState.pauseRequested = true;
                        // stopSoundIfOn does nothing while sound is off.
                        stopSoundIfOn();
                        stopSoundIfOn();
                        // Clearing keys keeps the back press from reaching the pause menu.
                        GameState.clearKeys();
                        GameState.menuCursors[4] = 0;
                        ScreenController.requestState(10);
                    }
                    // During a transition the view-mode key is ignored.
                    if (GameState.isTransitioning()) {
                        return;
                    }
                    // Key 17 cycles viewMode 0, 1, 2, 3, 0. altView is true only in mode 1 and
                    // detailView only in mode 3.
                    if (GameState.isKeyPressed(17)) {
                        // Modes outside 0 to 3 match the default case and do not change.
                        switch (GameState.viewMode) {
                            case 0:
                                GameState.viewMode = 1;
                                GameState.altView = true;
                                GameState.detailView = false;
                                break;
                            case 1:
                                GameState.viewMode = 2;
                                GameState.altView = false;
                                GameState.detailView = false;
                                break;
                            case 2:
                                GameState.detailView = true;
                                GameState.viewMode = 3;
                                GameState.altView = false;
                                break;
                            case 3:
                                GameState.viewMode = 0;
                                GameState.altView = false;
                                GameState.detailView = false;
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (phase == 2) {
                    // Drawing is left entirely to the screen object.
                    screen.render();
                }
                return;
            }
            // Credits are run by MenuScreens.
            case 15:
                MenuScreens.runCreditsScreen(phase);
                return;
            case 19:
                GameStates.runUpgradeScreen(screen, phase);
                return;
            case 20:
                MenuScreens.runGameOverScreen(screen, phase);
                return;
            case 21:
                MenuScreens.runBonusesScreen(screen, phase);
                return;
            case 22:
                // States 22, 25 and 27 share this handler.
                GameState.updateMoreGames(phase);
                return;
            case 23:
                // State 23 is handled by the screen object.
                screen.updateExtras(phase);
                return;
            case 24:
                screen.updateHelp(phase);
                return;
            case 25:
                // Same handler as state 22.
                GameState.updateMoreGames(phase);
                return;
            case 26:
                screen.updateDifficulty(phase);
                return;
            case 27:
                // Same handler as states 22 and 25; the main menu reaches it through items 49 to
                // 51.
                GameState.updateMoreGames(phase);
                return;

            // An unknown state does nothing on any phase.
            default: {
                new StringBuffer().append("State [").append(GameState.stateId).append("] is undefined.");
                break;
            }
        }
    }

    /**
     * Shared per-frame menu step: scrolls the marquee, moves menuAnim from closing to opening to
     * idle, and moves the cursor on up/down keys, skipping entries whose bit 31 is set. Menu
     * states call it before reading the select key.
     */
    public static void moveSelection() {
        // The marquee runs only while marqueeWidth is positive, and forces a redraw each frame it
        // moves.
        if (GameState.marqueeWidth > 0) {
            // marqueeOffset moves by 100 * frameDelta / 1024 per frame. For example, 50 ms gives 4.
            // It wraps to -100 after passing marqueeWidth + 100.
            GameState.marqueeOffset += 100 * GameState.frameDelta >> 10;
            if (GameState.marqueeOffset > GameState.marqueeWidth + 100) {
                GameState.marqueeOffset = -100;
            }
            GameState.needsRedraw = true;
        }
        else {
            // No marquee: the offset is held at 0.
            GameState.marqueeOffset = 0;
        }
        // False exactly when the animation is 4 or 7, or is one of the closing animations 10, 19,
        // 23, 26 or 29 and has finished; the else branch then starts the opening animation for
        // selectedTab.
        if (GameState.menuAnim.animIndex != 4 && (GameState.menuAnim.animIndex != 10 || !GameState.menuAnim.isFinished()) && (GameState.menuAnim.animIndex != 19 || !GameState.menuAnim.isFinished()) && (GameState.menuAnim.animIndex != 23 || !GameState.menuAnim.isFinished()) && GameState.menuAnim.animIndex != 7 && (GameState.menuAnim.animIndex != 26 || !GameState.menuAnim.isFinished()) && (GameState.menuAnim.animIndex != 29 || !GameState.menuAnim.isFinished())) {
            // While an opening animation (2, 5, 8, 17, 21, 24 or 27) runs, every frame is redrawn.
            // When it finishes it is replaced by the tab's idle animation: 9, 6, 18, 22, 25 or 28
            // for tabs 0 to 5.
            if (GameState.menuAnim.animIndex == 2 || GameState.menuAnim.animIndex == 8 || GameState.menuAnim.animIndex == 5 || GameState.menuAnim.animIndex == 21 || GameState.menuAnim.animIndex == 17 || GameState.menuAnim.animIndex == 24 || GameState.menuAnim.animIndex == 27) {
                // The idle animation starts only after the opening one has finished.
                if (GameState.menuAnim.isFinished()) {
                    switch (GameState.selectedTab) {
                        case 0: {
                            GameState.menuAnim.play(9, -1);
                            break;
                        }
                        case 1: {
                            GameState.menuAnim.play(6, -1);
                            break;
                        }
                        case 2: {
                            GameState.menuAnim.play(18, -1);
                            break;
                        }
                        case 3: {
                            GameState.menuAnim.play(22, -1);
                            break;
                        }
                        case 4: {
                            GameState.menuAnim.play(25, -1);
                            break;
                        }
                        case 5: {
                            GameState.menuAnim.play(28, -1);
                            break;
                        }
                    }
                }
                // Set on every frame of an opening animation, finished or not.
                GameState.needsRedraw = true;
            }
        }
        else {
            // Tab 0 opens with 8, or with 2 when the last action id was 375; tabs 1 to 5 open with
            // 5, 17, 21, 24 and 27, each played once.
            switch (GameState.selectedTab) {
                case 0: {
                    // actionId keeps its last value, so the alternate opening appears while 375 is
                    // still the last answered dialog.
                    if (GameState.actionId == 375) {
                        GameState.menuAnim.play(2, 1);
                        break;
                    }

                    GameState.menuAnim.play(8, 1);
                    break;
                }
                case 1: {
                    GameState.menuAnim.play(5, 1);
                    break;
                }
                case 2: {
                    GameState.menuAnim.play(17, 1);
                    break;
                }
                case 3: {
                    GameState.menuAnim.play(21, 1);
                    break;
                }
                case 4: {
                    GameState.menuAnim.play(24, 1);
                    break;
                }
                case 5: {
                    GameState.menuAnim.play(27, 1);
                    break;
                }
            }
        }
        // The movement keys differ in state 7, which uses 3/10 for up and 4/12 for down instead of
        // 1/8 and 2/14.
        int key = GameState.pollKey();
        int steps = 0; // a full turn over flagged entries leaves the cursor where it was
        // Up movement; sound 12 plays except in state 24.
        if (((GameState.stateId != 7 && (key == 1 || key == 8)) || (GameState.stateId == 7 && (key == 3 || key == 10)))) {
            // State 24 moves the cursor silently.
            if (GameState.stateId != 24) {
                MenuScreens.playSound(12, false);
            }
            // Any move restarts the marquee from the left, at -100.
            GameState.marqueeOffset = -100;
            // Skip entries whose top bit is set
            do {
                // Moving up wraps from the first entry to the last, and scrolls so the last
                // visibleRows entries are shown.
                if (--GameState.cursor < GameState.scrollOffset) {
                    // Scrolling up one row keeps the cursor inside the visible window.
                    --GameState.scrollOffset;
                }
                // Example: 5 items, 3 rows, cursor 0: the cursor goes to -1 and scrollOffset to
                // -1, then the wrap sets cursor 4 and scrollOffset 5 - 3 = 2.
                if (GameState.cursor < 0) {
                    GameState.cursor = GameState.itemCount - 1;
                    // With fewer items than rows the offset stays at 0.
                    GameState.scrollOffset = (0 > GameState.itemCount - GameState.visibleRows) ? 0 : (GameState.itemCount - GameState.visibleRows);
                }
            } while ((GameState.menuItems[GameState.cursor] & Integer.MIN_VALUE) == Integer.MIN_VALUE && ++steps < GameState.itemCount);

            GameState.needsRedraw = true;
        }
        // Down movement; the same marquee reset and sound as moving up.
        if (((GameState.stateId != 7 && (key == 2 || key == 14)) || (GameState.stateId == 7 && (key == 4 || key == 12)))) {
            GameState.marqueeOffset = -100;
            if (GameState.stateId != 24) {
                MenuScreens.playSound(12, false);
            }
            // steps is shared with the up loop, but only one direction can match a single key.
            do {
                // Example: 3 rows, offset 0, cursor 2 moving to 3: 3 is greater than 0 + 3 - 1, so
                // the offset becomes 1.
                if (++GameState.cursor > GameState.scrollOffset + GameState.visibleRows - 1) {
                    ++GameState.scrollOffset;
                }
                // Passing the last item wraps both the cursor and the scroll to the top.
                if (GameState.cursor == GameState.itemCount) {
                    GameState.cursor = (GameState.scrollOffset = 0);
                }
            } while ((GameState.menuItems[GameState.cursor] & Integer.MIN_VALUE) == Integer.MIN_VALUE && ++steps < GameState.itemCount);
            GameState.needsRedraw = true;
        }
    }

    /**
     * Draws a speech bubble for string textId, with its tail at (tailX, tailY). tailSide 1
     * mirrors the tail. The bubble is 64–160 px wide plus padding, and longer text is wrapped at
     * 160.
     */
    public static void drawBubble(int textId, int tailSide, int tailX, int tailY) {
        // getString supplies the text, which is measured and possibly wrapped before anything is
        // drawn.
        String text = GameState.getString(textId);
        int shiftX = 0;
        try {
            String wrapped;

            // setText leaves the text size in the static TextBox.textWidth and textHeight, which
            // are read right after, so it must come first.
            GameState.textBoxes[3].setText(text, null);
            // 12 pixels of padding are added to each dimension.
            int bubbleWidth = TextBox.textWidth + 12;
            int bubbleHeight = TextBox.textHeight + 12;
            // Short text widens the bubble to 64 but is not changed.
            if (bubbleWidth < 64) {
                bubbleWidth = 64;
                wrapped = text;
            } else if (bubbleWidth > 160) {
                // Example: text 200 pixels wide gives 212, above 160, so it is wrapped at 160 and
                // measured again, which also updates the height.
                wrapped = GameState.textBoxes[3].wrapText(text, 160);
                GameState.textBoxes[3].setText(wrapped, null);
                bubbleWidth = TextBox.textWidth + 12;
                bubbleHeight = TextBox.textHeight + 12;
            } else
                wrapped = text;

            // Keep the bubble inside the screen
            if (tailX - (bubbleWidth >> 1) < 0) {
                // Example: tailX 20 with width 100 gives a left edge of -30, so the bubble shifts
                // right by 30.
                shiftX = -(tailX - (bubbleWidth >> 1));
            }
            // Tested after the left check, so a bubble wider than the screen ends up aligned to
            // the right edge.
            if (tailX + (bubbleWidth >> 1) > 240) {
                shiftX = 240 - (tailX + (bubbleWidth >> 1));
            }

            // Fill, then outline, of a rounded rectangle with 16-pixel corners whose bottom sits
            // 10 pixels above tailY.
            GameState.screenGraphics.setColor(16777215);
            // The x includes shiftX, so the shifted bubble stays on screen.
            GameState.fillRoundRect(tailX - (bubbleWidth >> 1) + shiftX, tailY - (bubbleHeight + 10), bubbleWidth, bubbleHeight, 16, 16);
            GameState.screenGraphics.setColor(0);
            GameState.drawRoundRect(tailX - (bubbleWidth >> 1) + shiftX, tailY - (bubbleHeight + 10), bubbleWidth, bubbleHeight, 16, 16);
            int xFlip = 0;
            int tailLeft;
            int clampedTailX;
            // The code reserves a 28-pixel span for the tail: to the right of tailX normally, or
            // to the left when tailSide is 1, which also mirrors the sprite.
            if (tailSide == 1) {
                tailLeft = tailX - 28;
                xFlip = 1;
            } else
                tailLeft = tailX;

            // The tail is kept at least 6 pixels from the left edge. Example: tailSide 1, tailX 20
            // gives tailLeft -8 and draws at 34.
            if (tailLeft < 0 + 6) {
                clampedTailX = tailX + (-tailLeft + 6);
            } else {
                clampedTailX = tailX;
            }
            // Right-edge clamp: with tailSide 0, a tail end past 234 is moved to x 206; with
            // tailSide 1 the limit is tailX 234 itself.
            if (tailX + (1 - tailSide) * 28 > 240 - 6) {
                clampedTailX = 240 - 6 - (1 - tailSide) * 28;
            }

            // Frame 0 of sprite box 5 is the tail, drawn 10 pixels above tailY where the bubble's
            // bottom edge lies.
            GameState.textBoxes[5].draw(GameState.screenGraphics, 0, clampedTailX, tailY - 10, xFlip, 0, 0);

            // The text is centred in the shifted bubble, 2 pixels right of centre.
            ScreenController.drawText(3, 1, wrapped, tailX + shiftX + 2, tailY - (bubbleHeight >> 1) - 10, 3);
        }
        catch (Exception e) {
            // An exception stops drawing at that point and is caught here, so the caller never
            // sees it.
            new StringBuffer().append("Bubble Draw Failed ").append(e);
        }
    }

    /**
     * Draws up to three power segments, each 40 x 6 and 3 pixels apart, starting at baseX. Every
     * segment stands for 1000 units of progress, and the row is always drawn at y 38.
     */
    static void drawWebGauge(int baseX, int y, int progress)
    {
        // One segment per 30 points of power, at most three
        int barCount = GameState.currentPower / 30;
        // Bit 9 of the clock gives a blink that switches every 512 ms for full segments.
        boolean blink = (System.currentTimeMillis() & 512L) != 0x0L;
        // Power above 90 still shows three segments.
        if (barCount > 3) barCount = 3;
        // Each pass draws one segment and then moves baseX 43 pixels right.
        for (int i = 0; i < barCount; i++)
        {
            int segmentAmmo;
            // Example: progress 1500 gives segment 0 a full 1000, segment 1 500, and segment 2
            // -500 clamped to 0.
            if ((i + 1) * 1000 <= progress)
                segmentAmmo = 1000;
            else if ((segmentAmmo = progress - i * 1000) < 0)
                segmentAmmo = 0;
            // fill is the segment's width in pixels, 0–40. A full segment (segmentAmmo 1000) gives
            // 40, not 0, because of the -1/+1 around the modulo.
            int fill = ((segmentAmmo - 1) % 1000 + 1) * 40 / 1000;
            // The first segment passes 1 and the later ones 3 as the last fillColorRect argument.
            int pulse = 1;
            if (i > 0) pulse = 3;
            GameState.setScreenClip(0, 0, 240, 320);
            // A full segment flashes between the bright colour and 0 as the blink flips.
            int back = (segmentAmmo >= 1000 && blink) ? 16777215 : 0;
            // Frame at y 38, then a 37 x 4 inner rect one pixel in.
            MenuScreens.fillColorRect(baseX, 38, 40, 6, 25962, 25962, 8, pulse);
            MenuScreens.fillColorRect(baseX + 1, 39, 37, 4, back, back, 8, pulse);
            // Fills of 6 pixels or less draw no front colour.
            if (fill > 6)
            {
                int front = (segmentAmmo >= 1000 && blink) ? 16777215 : 8947848;
                MenuScreens.fillColorRect(baseX, 38, fill, 6, front, front, 8, pulse);
            }
            int from = 51666;
            int to = 849407;
            // The first segment uses the same solid-plus-tip gradient as the loader bar, clipped
            // to the segment.
            if (i == 0)
            {
                GameState.screenGraphics.setColor(from);
                // Example: fill 40 gives width -4 and no solid part; the tip starting at baseX - 3
                // is clipped to the segment.
                GameState.fillRect(baseX + 1, 39, fill - 42 - 2, 4);
                // The tip starts 43 pixels back from the fill end, as on the loader bar.
                int tipX = baseX + (fill - 42 - 1);
                // The clip keeps the tip from spilling past the 40-pixel segment.
                GameState.setScreenClip(baseX + 1, 38, 40, 6);
                MenuScreens.fillColorRect(tipX, 39, 41, 4, from, to, 8, pulse);
            }
            else
            {
                // Later segments draw one gradient 3 pixels narrower than the fill, 2 pixels in
                // from the left edge.
                MenuScreens.fillColorRect(baseX + 2, 39, fill - 2 - 1, 4, from, to, 8, pulse);
            }
            // The next segment starts 43 pixels to the right.
            baseX = baseX + 40 + 3;
        }
        // The clip is reset to the full screen because the first segment narrowed it.
        GameState.setScreenClip(0, 0, 240, 320);
    }

    /**
     * Used by gameplay when pausing; it does nothing while sound is off.
     */
    static void stopSoundIfOn()
    {
        if (!MenuScreens.isSoundOn()) return;
        SoundManager.stopSound();
    }

    /**
     * Both helpers play sound 11, the same call the states make directly.
     */
    static void playConfirmSound() {
        MenuScreens.playSound(11, false);
    }

    /**
     * Plays the same sound as playConfirmSound.
     */
    static void playBackSound() {
        MenuScreens.playSound(11, false);
    }

    /**
     * Parses the level's cinematic table and sizes every per-track array to the total track count.
     * It records each track's start offset, with one extra entry for the end of the data, and
     * keeps the raw bytes for startTrack.
     */
    static void loadCinematics(byte[] cinematicData) {
        GameState.totalTracks = 0;
        // pos is a short, so every offset stored in trackStarts is a 16-bit signed value.
        short pos = 1;
        // Byte 0 is the cinematic count, read unsigned (0 to 255).
        GameState.cinematicIds = new short[GameState.cinematicCount = (cinematicData[0] & 0xFF)];
        GameState.trackCounts = new byte[GameState.cinematicCount];
        new StringBuffer().append("_nCinematicsCount=").append(GameState.cinematicCount);
        // Each cinematic header is a 2-byte little-endian id followed by one track-count byte.
        for (int i = 0; i < GameState.cinematicCount; ++i) {
            // Little-endian: bytes 0x34 then 0x12 give the id 0x1234.
            GameState.cinematicIds[i] = (short)((cinematicData[pos + 1] & 0xFF) << 8 | (cinematicData[pos] & 0xFF));

            pos += 2;
            // The track count is a signed byte added to totalTracks.
            GameState.trackCounts[i] = cinematicData[pos++];
            // totalTracks holds the total number of tracks across all cinematics. Every
            // per-track array is sized by it.
            GameState.totalTracks += GameState.trackCounts[i];
        }
        new StringBuffer().append("total tracks: ").append(GameState.totalTracks);
        // One extra start entry holds the end of the data, so track t always ends at trackStarts[t
        // + 1].
        GameState.trackStarts = new short[GameState.totalTracks + 1];
        GameState.trackActive = new boolean[GameState.totalTracks];
        GameState.trackTarget = new int[GameState.totalTracks];
        GameState.trackType = new byte[GameState.totalTracks];
        GameState.trackFlags = new byte[GameState.totalTracks];
        GameState.trackWait = new int[GameState.totalTracks];
        GameState.trackPos = new int[GameState.totalTracks];
        GameState.trackEnd = new int[GameState.totalTracks];
        GameState.trackTimer = new int[GameState.totalTracks];
        GameState.trackLoop = new int[GameState.totalTracks];
        GameState.trackActors = new Actor[GameState.totalTracks];
        GameState.trackSprites = new Actor[GameState.totalTracks];
        // The raw bytes are kept for startTrack to read actor ids and for the track player to read
        // commands.
        GameState.cinematicData = cinematicData;
        int track = 0;
        // Second pass: walks every track in order to find where each one starts.
        for (int j = 0; j < GameState.cinematicCount; ++j) {
            for (int k = 0; k < GameState.trackCounts[j]; ++k) {
                GameState.trackStarts[track] = pos;
                // A track begins with a type byte and a flags byte; types 2 and 3 add a 2-byte
                // actor id.
                byte type = cinematicData[pos];
                GameState.trackType[track] = type;
                GameState.trackFlags[track] = cinematicData[pos + 1];
                pos += 2;
                // The 2-byte actor id of types 2 and 3 is skipped here and read later by
                // startTrack.
                if (type == 2 || type == 3) {
                    pos += 2;
                }
                // Little-endian entry count, read the same way as the cinematic ids.
                short entryCount = (short)((cinematicData[pos + 1] & 0xFF) << 8 | (cinematicData[pos] & 0xFF));
                pos += 2;
                // Each entry is 2 bytes this pass does not read, a command-count byte, then the
                // commands.
                for (int l = 0; l < entryCount; ++l) {
                    // The two leading bytes of each entry are skipped.
                    pos = (short)(pos + 2);
                    // Signed byte, so a value above 127 would count as negative and the loop would
                    // not run.
                    byte commandCount = cinematicData[pos++];
                    // Skip each command's parameter bytes
                    for (int c = 0; c < commandCount; ++c) {
                        // Each command is an opcode byte followed by a fixed number of parameter
                        // bytes chosen per opcode.
                        switch (cinematicData[pos++]) {

                            case 21: {
                                pos += 4;
                                continue;
                            }
                            case 22: {
                                ++pos;
                                continue;
                            }
                            case 23: {
                                pos += 4;
                                continue;
                            }
                            case 24: {
                                pos += 4;
                                continue;
                            }
                            case 11: {
                                pos += 4;
                                continue;
                            }
                            case 12: {
                                pos += 4;
                                continue;
                            }
                            case 13: {
                                pos += 5;
                                continue;
                            }
                            case 31: {
                                pos += 4;
                                continue;
                            }
                            case 32: {
                                pos += 2;
                                continue;
                            }
                            case 37: {
                                pos += 2;
                                continue;
                            }
                            case 34: {
                                pos += 4;
                                continue;
                            }
                            case 42: {
                                ++pos;
                                continue;
                            }
                            case 41: {
                                pos += 4;
                                continue;
                            }
                            case 35: {
                                pos += 6;
                                continue;
                            }
                            case 36: {
                                pos += 8;
                                continue;
                            }
                            case 38: {
                                pos += 4;
                                continue;
                            }
                            case 39: {
                                pos += 6;
                                continue;
                            }
                            case 43: {
                                pos += 4;
                                continue;
                            }
                            case 50: {
                                pos += 4;
                                continue;
                            }
                            case 51: {
                                pos += 4;
                                continue;
                            }
                            case 52: {
                                pos += 4;
                                continue;
                            }
                            case 53: {
                                pos += 2;
                                continue;
                            }
                            case 54: {
                                pos += 2;
                                continue;
                            }
                            case 55: {
                                pos += 10;
                                continue;
                            }
                            case 56: {
                                pos += 4;
                                continue;
                            }
                            case 44: {
                                pos += 4;
                                continue;
                            }
                            case 57: {
                                pos += 8;
                                continue;
                            }
                            case 58: {
                                pos += 4;
                                continue;
                            }
                            case 59: {
                                pos += 8;
                                continue;
                            }
                            case 60: {
                                pos += 6;
                                continue;
                            }
                            case 61: {
                                pos += 6;
                                continue;
                            }
                            case 62: {
                                pos += 2;
                                continue;
                            }
                            case 63: {
                                pos += 8;
                                continue;
                            }
                            case 64: {
                                pos += 2;
                                continue;
                            }
                            case 65: {
                                pos += 6;
                                continue;
                            }
                            case 66: {
                                pos += 6;
                                continue;
                            }
                            case 67: {
                                pos += 4;
                                continue;
                            }

                            case 68: {
                                pos += 6;
                                continue;
                            }
                            case 69: {
                                pos += 2;
                                continue;
                            }
                            case 70: {
                                pos += 2;
                                continue;
                            }

                            case 71: {
                                pos += 2;
                                continue;
                            }

                            case 72: {
                                pos += 6;
                                continue;
                            }

                            case 73: {
                                pos += 2;
                                continue;
                            }

                            case 74: {
                                pos += 4;
                                continue;
                            }
                            // An opcode not listed is taken to have no parameter bytes.
                            default: {
                                continue;
                            }
                        }
                    }
                }
                // Track numbers run across all cinematics in file order, the same order
                // controlCinematic adds the counts in.
                ++track;
            }
        }
        // The sentinel entry marks the end of the last track.
        GameState.trackStarts[GameState.totalTracks] = pos;
    }

    /**
     * Starts track trackIndex after first stopping it. Its end is the next track's start. For type
     * 2 the bound actor is looked up and sent event 22; type 3 binds its actor as the track's
     * sprite. looping sets flag bit 2 (0x2) and false clears it.
     */
    static void startTrack(int trackIndex, boolean looping) {
        new StringBuffer().append("Starting track ").append(trackIndex);
        // Stopping first sends event 23 to any actor still bound from an earlier run, then clears
        // both references.
        stopTrack(trackIndex);
        GameState.trackActive[trackIndex] = true;
        GameState.trackTarget[trackIndex] = -1;
        GameState.trackWait[trackIndex] = -1;
        // The end comes from the next start offset, which for the last track is the sentinel set
        // by loadCinematics.
        GameState.trackEnd[trackIndex] = GameState.trackStarts[trackIndex + 1];
        GameState.trackTimer[trackIndex] = 0;
        GameState.trackLoop[trackIndex] = 0;
        // Skips the type and flags bytes at the track start.
        int pos = GameState.trackStarts[trackIndex] + 2;
        switch (GameState.trackType[trackIndex]) {

            // A type 2 track binds the actor with the little-endian id that follows. A missing
            // actor leaves trackActors null.
            case 2: {
                // Little-endian id, read the same way as in loadCinematics.
                short actorId = (short)((GameState.cinematicData[pos + 1] & 0xFF) << 8 | (GameState.cinematicData[pos] & 0xFF));
                pos += 2;
                Actor actor = Actor.findActor(actorId);
                new StringBuffer().append("Getting actor = ").append(actorId);
                // A missing actor leaves trackActors null, as stopTrack left it.
                if (actor != null) {
                    GameState.trackActors[trackIndex] = actor;
                    // Event 22 goes only to actors of kinds 1, 2, 3, 5 and 6, or those
                    // Actor.isSpecial accepts.
                    if (actor.kind == 3 || actor.kind == 1 || actor.kind == 6 || actor.kind == 5 || actor.kind == 2 || Actor.isSpecial(actor.kind)) {
                        ObjectBehavior.handleTriggerEvent(actor, 22, -1);
                    }
                }
                break;
            }
            // Type 3 stores the looked-up actor as the track's sprite; it may be null, and no
            // event is sent.
            case 3: {
                // findActor receives the little-endian id read in place.
                GameState.trackSprites[trackIndex] = Actor.findActor((short)((GameState.cinematicData[pos + 1] & 0xFF) << 8 | (GameState.cinematicData[pos] & 0xFF)));
                pos += 2;
                break;
            }

        }
        // trackPos skips the entry count. For a type-2 or type-3 track it points 6 bytes past
        // the start, and for other types 4 bytes past.
        pos += 2;
        // trackPos now points at the first entry of the track.
        GameState.trackPos[trackIndex] = pos;

        // The flag is set or cleared as the last step, after the track is positioned.
        if (looping)
        {
            GameState.trackFlags[trackIndex] |= 0x2;
            return;
        }
        // The compound assignment narrows back to a byte, so only bit 0x2 is cleared and the other
        // flag bits stay.
        GameState.trackFlags[trackIndex] &= 0xFFFFFFFD;
    }

    /**
     * Deactivates track trackIndex and releases its actor with event 23. A kind-6 actor whose
     * params[29] is 1 does not get the event.
     */
    static void stopTrack(int trackIndex) {
        // The track is marked inactive before its actor is released.
        GameState.trackActive[trackIndex] = false;
        Actor actor;
        // With no bound actor there is nothing to notify.
        if ((actor = GameState.trackActors[trackIndex]) == null) {
        }
        else if (actor.kind != 6 || actor.params[29] != 1) {
            // Event 23 matches the event 22 that startTrack sent on binding.
            ObjectBehavior.handleTriggerEvent(actor, 23, -1);
        }
        // Both references are cleared in every case.
        GameState.trackActors[trackIndex] = null;
        GameState.trackSprites[trackIndex] = null;
    }

    /**
     * Finds the cinematic whose id is cinematicId and acts on all of its tracks. Mode 0 stops
     * them, 1 pauses them, and 2 resumes them without reinitialising. It returns false when no
     * cinematic has that id.
     */
    static boolean controlCinematic(int cinematicId, int mode) {
        // Linear search; only the first cinematic with a matching id is acted on.
        for (int i = 0; i < GameState.cinematicCount; ++i) {
            if (GameState.cinematicIds[i] == cinematicId) {
                // The first track is the sum of the track counts of the cinematics before it.
                // Example: counts 3, 2, 4 and i = 2 give tracks 5 to 8.
                int firstTrack = 0;
                for (int k = 0; k < i; ++k) {
                    firstTrack += GameState.trackCounts[k];
                }
                // trackBase and trackCount are shared GameState fields and keep this cinematic's
                // range after the call.
                GameState.trackBase = firstTrack;
                GameState.trackCount = GameState.trackCounts[i];
                for (int l = 0; l < GameState.trackCount; ++l) {
                    // Modes 1 and 2 only toggle trackActive, so position, timers and bound actors
                    // are kept for a later resume.
                    switch (mode) {
                        case 0: {
                            stopTrack(GameState.trackBase + l);
                            break;
                        }
                        case 1: {
                            // Pausing keeps the track's position, timers and bound actor.
                            GameState.trackActive[GameState.trackBase + l] = false;
                            break;
                        }
                        case 2: {
                            // Resuming continues from the kept position without calling
                            // startTrack.
                            GameState.trackActive[GameState.trackBase + l] = true;
                            break;
                        }
                    }
                }
                new StringBuffer().append("Stop Cinematic Track ").append(i);
                // A matching id returns true even when mode is not 0, 1 or 2 and nothing was
                // changed.
                return true;
            }
        }
        // Also returned when no cinematics are loaded, since the loop does not run.
        return false;
    }
}
