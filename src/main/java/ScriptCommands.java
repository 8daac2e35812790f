/**
 * Runs the commands found in level and cinematic scripts.
 */
public final class ScriptCommands {
    /**
     * Walks every cinematic track and advances the active ones that lie outside the foreground
     * cinematic's window [firstTrack, firstTrack + trackTotal). Tracks inside that window are left
     * untouched here.
     */
    static void updateBackgroundCinematics() {
        // Each index from 0 up to totalTracks - 1 is tested in turn, with trackActive and
        // trackFlags read at that same index. For example, with firstTrack = 4 and trackTotal = 3,
        // tracks 4, 5 and 6 are skipped, and track 7 can be advanced if it is active.
        for (int i = 0; i < GameState.totalTracks; i++) {
            // The track update runs only when the first two tests pass, so tracks that are
            // inactive or inside the foreground window are never advanced. A track is restarted or
            // stopped only when the update returns true.
            if (GameState.trackActive[i] && (i < GameState.firstTrack || i >= GameState.firstTrack + GameState.trackTotal) && CinematicManager.updateCinematicTrack(i)) {
                // Bit 0x2 of the track's flags decides what happens once the update reports true.
                // Flags of 3 give 3 & 2 = 2, so the track goes to startTrack(i, true). Flags of 1
                // give 0, so the track is stopped.
                if ((GameState.trackFlags[i] & 0x2) != 0x0) {
                    GameFlow.startTrack(i, true);
                }
                else {
                    GameFlow.stopTrack(i);
                    new StringBuffer().append("Background Cinematic ").append(i).append(" Stopped");
                }
            }
        }
    }
    
    /**
     * Runs one script command. opcode is the opcode and arg1, arg2 and arg3 are its parameters;
     * what each parameter means depends on the opcode. arg4 is passed on as the last parameter when
     * a conditional command (108, 110) re-dispatches, and those re-dispatches always pass -1 in its
     * place. Opcodes that match no case do nothing.
     */
    static void executeCommand(int opcode, int arg1, int arg2, int arg3, int arg4) {
        // Nothing runs after this switch, so a case that returns early ends the call the same way
        // as one that breaks. Cases 108, 110, 120, 128 and 150 call this method again, which
        // re-enters the switch with a new opcode.
        switch (opcode) {
            case 10:
            case 11:
            case 12:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26: {
                // All of these opcodes share one path: the opcode itself is passed on as the
                // trigger event for actor arg1, with -1 as the extra argument.
                sendEvent(arg1, opcode, -1, -1);
                break;
            }
            // arg1 selects the form of cinematic: 0 is regular, 1 is a play-once background, 2 is
            // a looping background, and 1000 or more is a skippable regular one. Values from 3 to
            // 999, and negative values, start nothing; they only clear pendingFlag.
            case 100: {
                // pendingFlag is cleared before arg1 is examined, so every opcode 100 clears it,
                // even one with an unrecognised form. Opcodes 120 and 128 also reach this line,
                // because they re-dispatch to 100.
                GameState.pendingFlag = false;
                if (arg1 == 0) {
                    new StringBuffer().append("Start a Regular Cinematic form with cinematic Id = ").append(arg2);
                    CinematicManager.startCinematic(arg2, false);
                    // Only cinematic ids 382 and 380 also put the player into state 0, and that
                    // happens after the cinematic has been started. Every other id leaves the
                    // player's state alone.
                    if (arg2 != 382 && arg2 != 380) {
                        break;
                    }
                    GameState.player.setState(0);
                    break;
                }
                else if (arg1 == 1) {
                    new StringBuffer().append("Start a play once Background Cinematic form with cinematic Id = ").append(arg2);
                    CinematicManager.startBackgroundCinematic(arg2, false);
                    break;
                }
                else if (arg1 == 2) {
                    new StringBuffer().append("Start a loop Background Cinematic form with cinematic Id = ").append(arg2);
                    CinematicManager.startBackgroundCinematic(arg2, true);
                    break;
                }
                else if (arg1 >= 1000) {
                    new StringBuffer().append("Start a Regular Skippable Cinematic form with cinematic Id = ").append(arg2);
                    // The thousands part of arg1 is dropped and the rest becomes skipFrames, which
                    // is set before the cinematic starts. For example, arg1 = 1025 gives
                    // skipFrames = 25, and arg1 = 1000 gives 0. arg1 = 2025 also gives 25.
                    GameState.skipFrames = arg1 % 1000;
                    CinematicManager.startCinematic(arg2, true);
                    break;
                }
                break;
            }
            case 101: {
                new StringBuffer().append("Hey Stop Cinematic ID ").append(arg1).append(" cmd ").append(arg2);
                // arg1 is the cinematic id and arg2 the control command. Both go to GameFlow
                // unchanged, and neither value is checked here.
                GameFlow.controlCinematic(arg1, arg2);
                break;
            }
            case 102: {
                new StringBuffer().append("Stop Cinematic when its finished running ID ").append(arg1);
                // Only clearLoopFlags is called for cinematic arg1. This case does not stop the
                // cinematic directly.
                CinematicManager.clearLoopFlags(arg1);
                break;
            }
            case 103: {
                new StringBuffer().append("INIT CONDITION MODE ").append(arg1);
                // Mode 0 starts the result at true for AND chaining, where opcode 106 can only
                // keep or clear it. Mode 1 starts it at false for OR chaining, where 106 can only
                // set it. Any other arg1 leaves both the result and the mode untouched, so 103
                // belongs before a chain of 104, 105 and 106.
                switch (arg1) {
                    case 0: {
                        GameState.condition = true;
                        GameState.conditionMode = false;
                        break;
                    }
                    case 1: {
                        GameState.condition = false;
                        GameState.conditionMode = true;
                        break;
                    }
                }
                break;
            }
            case 104: {
                // Modes 0 and 1 store arg1 itself, so the operand is a literal false or true. Mode
                // 2 stores arg2. Mode 3 copies the current condition result as 1 or 0. Mode 4 reads
                // saveData at index arg2, mode 5 tempValues. Modes above 5 leave the operand
                // unchanged.
                if (arg1 < 2) {
                    // Negative arg1 values also take this branch and are stored as they are, so
                    // arg1 = -1 leaves condValue1 at -1 rather than selecting a source.
                    new StringBuffer().append("Set false/true Condition Value 1 = ").append(arg1);
                    GameState.condValue1 = arg1;
                    break;
                }
                else if (arg1 == 2) {
                    new StringBuffer().append("Set variable Condition Value 1 = ").append(arg2);
                    GameState.condValue1 = arg2;
                    break;
                }
                else if (arg1 == 3) {
                    // Mode 3 turns the boolean result into 1 or 0, so the result of an earlier
                    // comparison chain can serve as an operand in a later one.
                    if (GameState.condition) {
                        GameState.condValue1 = 1;
                        break;
                    }
                    GameState.condValue1 = 0;
                    break;
                }
                else if (arg1 == 4) {
                    // arg2 is used as an index into saveData and must lie inside the array, or the
                    // read throws ArrayIndexOutOfBoundsException. The same holds for tempValues in
                    // mode 5.
                    new StringBuffer().append(arg2).append(" Set data Condition Value 1 = ").append(GameState.saveData[arg2]);
                    GameState.condValue1 = GameState.saveData[arg2];
                    break;
                }
                else if (arg1 == 5) {
                    new StringBuffer().append("Set temp Condition Value 1 = ").append(GameState.tempValues[arg2]);
                    GameState.condValue1 = GameState.tempValues[arg2];
                    break;
                }
                else {
                    if (arg1 <= 5) {
                        break;
                    }
                    break;
                }
            }
            case 105: {
                // This mirrors opcode 104 mode for mode, but fills condValue2, the right-hand
                // operand that opcode 106 compares against condValue1. As in 104, negative arg1
                // values land in this first branch and are stored unchanged.
                if (arg1 < 2) {
                    new StringBuffer().append("Set false/true Condition Value 2 = ").append(arg1);
                    GameState.condValue2 = arg1;
                    break;
                }
                else if (arg1 == 2) {
                    new StringBuffer().append("Set variable Condition Value 2 = ").append(arg2);
                    GameState.condValue2 = arg2;
                    break;
                }
                else if (arg1 == 3) {
                    // As in mode 3 of opcode 104, this stores 1 when the current result is true
                    // and 0 otherwise.
                    if (GameState.condition) {
                        GameState.condValue2 = 1;
                        break;
                    }
                    GameState.condValue2 = 0;
                    break;
                }
                else if (arg1 == 4) {
                    new StringBuffer().append("Set data Condition Value 2 = ").append(GameState.saveData[arg2]);
                    GameState.condValue2 = GameState.saveData[arg2];
                    break;
                }
                else if (arg1 == 5) {
                    new StringBuffer().append("Set temp Condition Value 2 = ").append(GameState.tempValues[arg2]);
                    GameState.condValue2 = GameState.tempValues[arg2];
                    break;
                }
                else {
                    if (arg1 <= 5) {
                        break;
                    }
                    break;
                }
            }
            case 106: {
                // In OR mode a match sets the result; otherwise every comparison must hold.
                switch (arg1) {
                    case 0: {
                        // In OR mode a failed comparison leaves the result alone. Once any
                        // comparison has succeeded, the result therefore stays true until opcode
                        // 103 resets it.
                        if (GameState.conditionMode) {
                            if (GameState.condValue1 == GameState.condValue2) {
                                GameState.condition = true;
                                break;
                            }
                            break;
                        }
                        else if (GameState.condValue1 == GameState.condValue2 && GameState.condition) {
                            GameState.condition = true;
                            break;
                        }
                        else {
                            GameState.condition = false;
                            break;
                        }
                    }
                    case 1: {
                        if (GameState.conditionMode) {
                            if (GameState.condValue1 != GameState.condValue2) {
                                GameState.condition = true;
                                break;
                            }
                            break;
                        }
                        else if (GameState.condValue1 != GameState.condValue2 && GameState.condition) {
                            GameState.condition = true;
                            break;
                        }
                        else {
                            GameState.condition = false;
                            break;
                        }
                    }
                    case 2: {
                        if (GameState.conditionMode) {
                            if (GameState.condValue1 < GameState.condValue2) {
                                GameState.condition = true;
                                break;
                            }
                            break;
                        }
                        else if (GameState.condValue1 < GameState.condValue2 && GameState.condition) {
                            GameState.condition = true;
                            break;
                        }
                        else {
                            GameState.condition = false;
                            break;
                        }
                    }
                    case 3: {
                        if (GameState.conditionMode) {
                            if (GameState.condValue1 > GameState.condValue2) {
                                GameState.condition = true;
                                break;
                            }
                            break;
                        }
                        else if (GameState.condValue1 > GameState.condValue2 && GameState.condition) {
                            GameState.condition = true;
                            break;
                        }
                        else {
                            GameState.condition = false;
                            break;
                        }
                    }
                    case 4: {
                        if (GameState.conditionMode) {
                            if (GameState.condValue1 >= GameState.condValue2) {
                                GameState.condition = true;
                                break;
                            }
                            break;
                        }
                        else if (GameState.condValue1 >= GameState.condValue2 && GameState.condition) {
                            GameState.condition = true;
                            break;
                        }
                        else {
                            GameState.condition = false;
                            break;
                        }
                    }
                    case 5: {
                        if (GameState.conditionMode) {
                            if (GameState.condValue1 <= GameState.condValue2) {
                                GameState.condition = true;
                                break;
                            }
                            break;
                        }
                        else if (GameState.condValue1 <= GameState.condValue2 && GameState.condition) {
                            GameState.condition = true;
                            break;
                        }
                        else {
                            GameState.condition = false;
                            break;
                        }
                    }
                }
                new StringBuffer().append("New Condition Result = ").append(GameState.condition);
                break;
            }
            // Starts a cinematic in the same forms as opcode 100, but only when the condition
            // result is true. Unlike 100, it does not clear pendingFlag and does not set the
            // player's state for ids 380 or 382.
            case 107: {
                if (GameState.condition) {
                    if (arg1 == 0) {
                        new StringBuffer().append("Conditions Regular Cinematic Id = ").append(arg2);
                        CinematicManager.startCinematic(arg2, false);
                        break;
                    }
                    else if (arg1 == 1) {
                        new StringBuffer().append("Conditions play once Background Cinematic Id = ").append(arg2);
                        CinematicManager.startBackgroundCinematic(arg2, false);
                        break;
                    }
                    else if (arg1 == 2) {
                        new StringBuffer().append("Conditions loop Background Cinematic Id = ").append(arg2);
                        CinematicManager.startBackgroundCinematic(arg2, true);
                        break;
                    }
                    else if (arg1 >= 1000) {
                        new StringBuffer().append("Conditions  a Regular Skippable Cinematic form with cinematic Id = ").append(arg2);
                        // This uses the same split as opcode 100: arg1 = 1010 gives skipFrames =
                        // 10 before the skippable cinematic starts.
                        GameState.skipFrames = arg1 % 1000;
                        CinematicManager.startCinematic(arg2, true);
                        break;
                    }
                    break;
                }
                break;
            }
            case 108: {
                // Example: the parameters (10, 7, 0, 0) run as executeCommand(10, 7, 0, 0, -1),
                // which sends event 10 to actor 7. When the result is false, nothing runs.
                if (GameState.condition) {
                    // Runs another command only when the condition result is true. The parameters
                    // shift left by one, so arg1 becomes the opcode and arg2, arg3 and arg4 become
                    // its parameters. A nested 108 or 110 therefore shifts again.
                    executeCommand(arg1, arg2, arg3, arg4, -1);
                    break;
                }
                break;
            }
            case 109: {
                // This is the inverse of opcode 107: the cinematic starts only when the condition
                // result is false, in the same forms selected by arg1.
                if (!GameState.condition) {
                    if (arg1 == 0) {
                        new StringBuffer().append("Conditions Regular Cinematic Id = ").append(arg2);
                        CinematicManager.startCinematic(arg2, false);
                        break;
                    }
                    else if (arg1 == 1) {
                        new StringBuffer().append("Conditions play once Background Cinematic Id = ").append(arg2);
                        CinematicManager.startBackgroundCinematic(arg2, false);
                        break;
                    }
                    else if (arg1 == 2) {
                        new StringBuffer().append("Conditions loop Background Cinematic Id = ").append(arg2);
                        CinematicManager.startBackgroundCinematic(arg2, true);
                        break;
                    }
                    else if (arg1 >= 1000) {
                        new StringBuffer().append("Conditions  Regular Skippable Cinematic form with cinematic Id = ").append(arg2);
                        GameState.skipFrames = arg1 % 1000;
                        CinematicManager.startCinematic(arg2, true);
                        break;
                    }
                    break;
                }
                break;
            }
            case 110: {
                // This is the inverse of opcode 108: the shifted command runs only when the
                // condition result is false. A 108 followed by a 110 therefore acts as an if/else
                // pair, as long as the first command leaves the result unchanged.
                if (!GameState.condition) {
                    executeCommand(arg1, arg2, arg3, arg4, -1);
                    break;
                }
                break;
            }
            case 111: {
                // The focus flag is cleared first, so it ends up true only on the path where arg2
                // is a live actor and arg3 is 0. When arg2 names no actor, the method returns
                // early: the flag stays cleared and setPhase(1) is skipped.
                GameState.hasFocus = false;
                // The sign of arg2 selects the path. A positive value is an actor id, a negative
                // value picks a sprite frame through the table below, and 0 restores the default
                // sprite.
                if (arg2 > 0) {
                    if (Actor.findActor(arg2) == null) {
                        return;
                    }
                    if (arg3 == 0) {
                        GameState.hasFocus = true;
                        // With arg3 == 0, every actor in list 1 is reset to state -1 with argument
                        // 0 before the target actor is given its state. The outer loop covers list
                        // index 1 only.
                        for (int list = 1; list < 2; ++list) {
                            // Walks the linked list from Actor.lists[1] through next until it
                            // reaches null. If the target actor is in this list, it is reset too
                            // and then overwritten just below.
                            for (Actor a = Actor.lists[list]; a != null; a = a.next) {
                                a.bubbleText = -1;
                                a.bubbleSide = 0;
                            }
                        }
                    }
                    // arg1 % 1000 gives the offset added to 393, so arg1 = 7 and arg1 = 1007 both
                    // store 400. The actor is looked up again here; the lookup above has already
                    // shown it exists.
                    Actor actor;
                    (actor = Actor.findActor(arg2)).bubbleText = 393 + arg1 % 1000;
                    actor.bubbleSide = arg3;
                    // Only this positive-id path records a real actor id in focusId; the other two
                    // paths set it to 0.
                    GameState.focusId = actor.id;
                }
                else if (arg2 < 0) {
                    int frame = 0;
                    // Negative arg2 values pick a sprite frame from a fixed table. Any value not
                    // listed falls back to frame 0.
                    if (arg2 == -168) {
                        frame = 94;
                    }
                    else if (arg2 == -14) {
                        frame = 95;
                    }
                    else if (arg2 == -20) {
                        frame = 102;
                    }
                    else if (arg2 == -38) {
                        frame = 100;
                    }
                    else if (arg2 == -47) {
                        frame = 101;
                    }
                    GameState.focusId = 0;
                    // In this branch the target is looked up through GameState by state number
                    // (393 + arg1 % 1000), not by actor id.
                    GameState.setSpriteFrame(GameState.findSpeaker(393 + arg1 % 1000), frame);
                }
                else {
                    GameState.focusId = 0;
                    new StringBuffer().append("param2 = ").append(arg1).append(" ").append(GameState.levelIndex);
                    // With arg2 == 0, the speaker found for 393 + arg1 % 1000 gets its default
                    // sprite instead of a frame from the table.
                    GameState.setSpriteDefault(GameState.findSpeaker(393 + arg1 % 1000));
                }
                // All three paths reach this line; only the early return for a missing actor skips
                // it.
                GameState.setPhase(1);
                break;
            }
            case 112: {
                // Writes a save slot. arg3 is the saveData index, and arg1 picks the source using
                // the same modes as opcode 104. Values are cast to byte, so anything outside -128
                // to 127 wraps: arg2 = 200 in mode 2 stores -56.
                if (arg1 < 2) {
                    new StringBuffer().append("Set false/true RMS Value  = ").append(arg1);
                    GameState.saveData[arg3] = (byte)arg1;
                }
                else if (arg1 == 2) {
                    new StringBuffer().append("Set variable RMS").append(arg3).append("Value  = ").append(arg2);
                    GameState.saveData[arg3] = (byte)arg2;
                }
                else if (arg1 == 3) {
                    // Mode 3 stores the current condition result in the slot as 1 or 0.
                    if (GameState.condition) {
                        GameState.saveData[arg3] = 1;
                    }
                    else {
                        GameState.saveData[arg3] = 0;
                    }
                }
                else if (arg1 == 4) {
                    new StringBuffer().append("Set RMS data RMS Value = ").append(GameState.saveData[arg2]);
                    // Mode 4 copies one save slot into another, from index arg2 to index arg3,
                    // with no conversion.
                    GameState.saveData[arg3] = GameState.saveData[arg2];
                }
                else if (arg1 == 5) {
                    new StringBuffer().append("Set RMS data temp value = ").append(GameState.tempValues[arg2]);
                    GameState.saveData[arg3] = (byte)GameState.tempValues[arg2];
                }
                // Writing slot 19 can also raise slot 9. When levelIndexOf the stored value is
                // above saveData[9] and below 13, it replaces slot 9 and the data is written out.
                // Example: a value mapping to index 5, with slot 9 at 3, sets slot 9 to 5. An
                // index of 13 or more, or of 3 or less, changes nothing. Within opcode 112, only
                // this path writes the data out.
                if (arg3 == 19 && GameState.levelIndexOf(GameState.saveData[arg3]) > GameState.saveData[9] && GameState.levelIndexOf(GameState.saveData[arg3]) < 13) {
                    GameState.saveData[9] = (byte)GameState.levelIndexOf(GameState.saveData[arg3]);
                    MenuScreens.writeSaveData();
                    break;
                }
                break;
            }
            case 113: {
                // A missing actor ends the call here, so neither the layer nor the camera actor
                // moves.
                if (Actor.findActor(arg1) == null) {
                    return;
                }
                Actor actor;
                if ((actor = Actor.findActor(arg1)) != null) {
                    // The actor's position is converted to pixels before the layer offset is
                    // worked out. Example: px = 500 and cameraX = 240 give a layer x of 500 - 120
                    // = 380.
                    int px = GameState.toPixels(actor.x);
                    int py = GameState.toPixels(actor.y);
                    // Moves layer 1 to the actor, less half of GameState.cameraX and cameraY in
                    // each axis. The camera actor then takes the layer offset, shifted left 8 bits
                    // back into fixed-point units.
                    TileAnimation.setOffset(1, px - GameState.cameraX / 2, py - GameState.cameraY / 2);
                    GameState.cameraActor.x = TileAnimation.layerState[1][12] << 8;
                    GameState.cameraActor.y = TileAnimation.getOffsetY(1) << 8;
                    GameState.cameraFocus = null;
                    break;
                }
                break;
            }
            case 114: {
                new StringBuffer().append("Load next level called ").append(arg1);
                new StringBuffer().append(" GetLevelIndex(param2) : ").append(GameState.levelIndexOf(arg1)).append(" gameRMSData[RMS.LAST_LEVEL] ").append(GameState.saveData[9]).append(" gameMissionMode : ").append(GameState.missionMode);
                // Progress is saved only outside mission mode and only when the current level
                // index is neither 7 nor 9. Slot 9 gets the new level's index (0 when leaving
                // level 8), and slot 36 gets the lives count, cast to byte.
                if (!GameState.missionMode && GameState.levelIndex != 7 && GameState.levelIndex != 9) {
                    GameState.saveData[9] = (byte)GameState.levelIndexOf(arg1);
                    if (GameState.levelIndex == 8) {
                        GameState.saveData[9] = 0;
                    }
                    GameState.saveData[36] = (byte)Actor.lives;
                    new StringBuffer().append("TRACE SET SPIDEY LIVES ").append(Actor.lives);
                    new StringBuffer().append("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! Save Last Level = ").append(GameState.saveData[9]);
                    MenuScreens.writeSaveData();
                }
                new StringBuffer().append("tutorial from extras: ").append(GameState.fromExtras).append("  cActor.fromExtras: ").append(false);
                // Target 51 is checked before the mission-mode and extras tests, so it takes this
                // path in every mode. writeSaveData runs here whether or not it ran above.
                if (arg1 == 51) {
                    GameState.targetState = 27;
                    GameState.loadingType = 2;
                    ScreenController.requestState(4);
                    GameState.pauseFlag = 1;
                    MenuScreens.writeSaveData();
                    break;
                }
                else {
                    // A normal level change happens only when the target is not 50 and the player
                    // is in neither mission mode nor extras. arg2 selects the path: -1 loads with
                    // command 19 and the tunnel flag off, 1 loads with command 19 and the tunnel
                    // flag on, 0 loads with command 4. Any other arg2 changes nothing.
                    if (arg1 != 50 && !GameState.missionMode && !GameState.fromExtras) {
                        if (arg2 == -1) {
                            // levelIndex is changed before the state request. Example: arg1 = 12
                            // with arg2 = -1 sets levelIndex to 12 and targetState to 14, requests
                            // state 19, and clears upgradesOpen.
                            GameState.levelIndex = arg1;
                            GameState.targetState = 14;
                            GameState.loadingType = 3;
                            ScreenController.requestState(19);
                            GameState.upgradesOpen = false;
                            break;
                        }
                        else if (arg2 == 1) {
                            GameState.upgradesOpen = true;
                            GameState.levelIndex = arg1;
                            GameState.targetState = 14;
                            GameState.loadingType = 3;
                            ScreenController.requestState(19);
                            break;
                        }
                        else if (arg2 == 0) {
                            GameState.levelIndex = arg1;
                            GameState.targetState = 14;
                            GameState.loadingType = 3;
                            ScreenController.requestState(4);
                            break;
                        }
                        break;
                    }
                    else {
                        // Every other case returns to state 6. The one exception is when the
                        // current level is levelMap[7] and Check.isClear() holds: then state 27
                        // is set with the pause flag.
                        GameState.fromExtras = false;
                        // Only mission mode with the tutorial unfinished copies hudValue into
                        // hudFlag and writes the data out.
                        if (GameState.missionMode && !Actor.tutorialDone) {
                            GameState.hudFlag = GameState.hudValue;
                            MenuScreens.writeSaveData();
                        }
                        // Resets the first menu cursor and plays menu animation 10 with argument
                        // 1. targetState is set to 6 here and may be switched to 27 just below.
                        GameState.menuCursors[0] = 0;
                        GameState.loadingType = 2;
                        GameState.targetState = 6;
                        ScreenController.requestState(4);
                        GameState.menuAnim.play(10, 1);
                        // Example: when levelMap[7] equals the current levelIndex and
                        // Check.isClear() is true, targetState becomes 27, pauseFlag becomes 1 and
                        // the data is saved. Otherwise targetState stays 6.
                        if (GameState.levelIndex == GameState.levelMap[7] && Check.isClear()) {
                            GameState.targetState = 27;
                            GameState.pauseFlag = 1;
                            MenuScreens.writeSaveData();
                            break;
                        }
                        GameState.targetState = 6;
                        break;
                    }
                }
            }
            // Every path through opcode 114 ends in a break, so control never falls through into
            // this case. Here arg1 indexes GameState.messages and must be in range.
            case 116: {
                MenuScreens.playEffect(GameState.messages[arg1], false);
                break;
            }
            case 118: {
                // Works like the positive-arg2 path of 111, but without the focus changes and the
                // phase change.
                if (Actor.findActor(arg2) == null) {
                    return;
                }
                // As in opcode 111, arg1 = 1012 stores 405 in bubbleText, and arg3 goes into
                // bubbleSide unchanged.
                Actor actor;
                (actor = Actor.findActor(arg2)).bubbleText = 393 + arg1 % 1000;
                actor.bubbleSide = arg3;
                break;
            }
            case 119: {
                // Writes tempValues[arg3] from the source picked by arg1. This mirrors opcode 112,
                // but writes to the temporary values, with no slot-19 rule and no save. Each
                // stored value passes through a byte cast, so 300 in mode 2 becomes 44.
                if (arg1 < 2) {
                    new StringBuffer().append("Set false/true TEMP Value  = ").append(arg1);
                    GameState.tempValues[arg3] = (byte)arg1;
                    break;
                }
                else if (arg1 == 2) {
                    new StringBuffer().append("Set variable TEMP").append(arg3).append("Value  = ").append(arg2);
                    GameState.tempValues[arg3] = (byte)arg2;
                    break;
                }
                else if (arg1 == 3) {
                    // Mode 3 stores the current condition result as 1 or 0.
                    if (GameState.condition) {
                        GameState.tempValues[arg3] = 1;
                        break;
                    }
                    GameState.tempValues[arg3] = 0;
                    break;
                }
                else if (arg1 == 4) {
                    new StringBuffer().append("Set TEMP data TEMP Value = ").append(GameState.tempValues[arg2]);
                    GameState.tempValues[arg3] = (byte)GameState.tempValues[arg2];
                    break;
                }
                else if (arg1 == 5) {
                    new StringBuffer().append("Set TEMP data temp value = ").append(GameState.tempValues[arg2]);
                    GameState.tempValues[arg3] = (byte)GameState.tempValues[arg2];
                    break;
                }
                else {
                    break;
                }
            }
            case 120: {
                new StringBuffer().append("Remove battlezone ").append(GameState.zoneId);
                Actor battlezone;
                // Only a zone recorded in activeZone is handled. Its exit cinematic, if it has
                // one, is started before the zone actor is destroyed.
                if ((battlezone = GameState.activeZone) != null) {
                    // The battlezone's exit cinematic runs only when params[0] holds an id, that
                    // is, neither -1 nor 65535. params[1] is passed as the cinematic mode, so any
                    // mode accepted by opcode 100 can apply.
                    if (battlezone.params[0] != -1 && battlezone.params[0] != Actor.NONE) {
                        // Example: params[0] = 45 and params[1] = 2 re-dispatch as opcode 100 with
                        // form 2, which starts cinematic 45 as a looping background cinematic.
                        // This also clears pendingFlag.
                        executeCommand(100, battlezone.params[1], battlezone.params[0], -1, -1);
                    }
                    battlezone.destroy();
                }
                // These three resets run whether or not a zone was active, so a repeated 120
                // leaves the same cleared state.
                GameState.activeZone = null;
                GameState.zoneId = -1;
                Actor.zoneState = 0;
                break;
            }
            case 121: {
                new StringBuffer().append("CALLING TRANSITION IN/OUT ? ").append(arg1);
                new StringBuffer().append("CALLING TRANSITION EFFECT ").append(arg2);
                // arg1 selects the direction: 0 is in, 1 is out and 2 is in/out. arg2 selects the
                // effect, 0 to 9. Effect 0 sets no time, so transitionEffectTime keeps whatever
                // value it had before. The invalid-effect traces append arg3 even though the effect
                // number is read from arg2.
                switch (arg1) {
                    case 0: {
                        // For effects 1 to 9, the in codes are 3, 5, 9, 12, 15, 17, 19, 21 and 23.
                        // Effect 0 maps to code 0.
                        switch (arg2) {
                            case 0: {
                                GameState.transitionEffect = 0;
                                break;
                            }
                            case 1: {
                                GameState.transitionEffect = 3;
                                GameState.transitionEffectTime = 10;
                                break;
                            }
                            case 2: {
                                GameState.transitionEffect = 5;
                                GameState.transitionEffectTime = 4;
                                break;
                            }
                            case 3: {
                                GameState.transitionEffect = 9;
                                GameState.transitionEffectTime = 5;
                                break;
                            }
                            case 4: {
                                GameState.transitionEffect = 12;
                                GameState.transitionEffectTime = 5;
                                break;
                            }
                            case 5: {
                                GameState.transitionEffect = 15;
                                GameState.transitionEffectTime = 4;
                                break;
                            }
                            case 6: {
                                GameState.transitionEffect = 17;
                                GameState.transitionEffectTime = 4;
                                break;
                            }
                            case 7: {
                                GameState.transitionEffect = 19;
                                GameState.transitionEffectTime = 4;
                                break;
                            }
                            case 8: {
                                GameState.transitionEffect = 21;
                                GameState.transitionEffectTime = 4;
                                break;
                            }
                            case 9: {
                                GameState.transitionEffect = 23;
                                GameState.transitionEffectTime = 6;
                                break;
                            }
                            default: {
                                new StringBuffer().append("INVALID EFFECT # SPECIFIED FOR TRANSITION IN ").append(arg3);
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        // Each out code is one higher than the matching in code, with the same
                        // time. For example, arg2 = 3 gives effect 10 with time 5 here, against 9
                        // with time 5 for the in direction.
                        switch (arg2) {
                            case 0: {
                                GameState.transitionEffect = 1;
                                break;
                            }
                            case 1: {
                                GameState.transitionEffect = 4;
                                GameState.transitionEffectTime = 10;
                                break;
                            }
                            case 2: {
                                GameState.transitionEffect = 6;
                                GameState.transitionEffectTime = 4;
                                break;
                            }
                            case 3: {
                                GameState.transitionEffect = 10;
                                GameState.transitionEffectTime = 5;
                                break;
                            }
                            case 4: {
                                GameState.transitionEffect = 13;
                                GameState.transitionEffectTime = 5;
                                break;
                            }
                            case 5: {
                                GameState.transitionEffect = 16;
                                GameState.transitionEffectTime = 4;
                                break;
                            }
                            case 6: {
                                GameState.transitionEffect = 18;
                                GameState.transitionEffectTime = 4;
                                break;
                            }
                            case 7: {
                                GameState.transitionEffect = 20;
                                GameState.transitionEffectTime = 4;
                                break;
                            }
                            case 8: {
                                GameState.transitionEffect = 22;
                                GameState.transitionEffectTime = 4;
                                break;
                            }
                            case 9: {
                                GameState.transitionEffect = 24;
                                GameState.transitionEffectTime = 6;
                                break;
                            }
                            default: {
                                new StringBuffer().append("INVALID EFFECT # SPECIFIED FOR TRANSITION OUT ").append(arg3);
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Mode 2 ignores arg2 and uses effect 11 with time 10.
                        GameState.transitionEffect = 11;
                        GameState.transitionEffectTime = 10;
                        break;
                    }
                    // Any arg1 other than 0, 1 or 2 leaves both the effect and its time unchanged.
                    default: {
                        new StringBuffer().append("MUST BE IN (0), OUT (1) or IN/OUT (for transition IN/OUT ").append(arg1);
                        break;
                    }
                }
                break;
            }
            case 122: {
                // Both velocity components are shifted left 8 bits into fixed-point units, so arg2
                // = 3 becomes 768.
                Actor.applyImpulse(arg1, arg2 << 8, arg3 << 8);
                break;
            }
            case 123: {
                // Plays effect 27 and stores arg1 in Actor.messageArg; no other state changes.
                MenuScreens.playEffect(27, false);
                Actor.messageArg = arg1;
                break;
            }
            case 124: {
                if (Actor.findActor(arg1) == null) {
                    return;
                }
                // A missing actor ends the call above, so only an actor that exists is put into
                // state 1.
                Actor.findActor(arg1).setState(1);
                break;
            }
            case 125: {
                // Moves actor arg1 onto ground arg2, keeping its offset from the previous ground.
                new StringBuffer().append("Setting ground, ").append(arg1).append(" ").append(arg2);
                // Both actors must exist. If either is missing, nothing changes, including the
                // actor's ground link.
                if (Actor.findActor(arg1) != null && Actor.findActor(arg2) != null) {
                    Actor actor = Actor.findActor(arg1);
                    Actor newGround = Actor.findActor(arg2);
                    Actor oldGround;
                    // Ground id 0 means the actor has no previous ground. The new ground then
                    // serves as its own reference and the shift step works out to 0.
                    if (actor.groundId == 0) {
                        oldGround = newGround;
                    }
                    else {
                        oldGround = Actor.findActor(actor.groundId);
                    }
                    // step is the vertical step between the old ground and the new one. For
                    // example, grounds at 1000 and 1500 give step = 500.
                    int step = newGround.groundPos[1] - oldGround.groundPos[1];
                    actor.groundId = newGround.id;
                    // Example for this kind and action: with a height of 600, a step of -200
                    // leaves the height at 400, while a step of 300 sets it to 300. In both cases
                    // the camera actor's height moves by the same step, just below.
                    if (actor.kind == 5 && actor.action == 84) {
                        new StringBuffer().append(newGround.id).append(" Set Y = ").append(GameState.toPixels(step + actor.y)).append(" Height = ").append(GameState.toPixels(step));
                        actor.y += step;
                        if (step < 0) {
                            // For kind 5, action 84, a downward step shrinks the height by the
                            // step, while an upward step replaces the height with the step itself.
                            actor.height += step;
                        }
                        else {
                            actor.height = step;
                        }
                    }
                    else {
                        // Any other actor moves by the step, and its height grows by the same
                        // amount. A step of 500 adds 500 to both y and height.
                        actor.y += step;
                        actor.height += step;
                    }
                    if (actor.kind == 5 && actor.action == 84) {
                        Actor.cameraActor.height += step;
                    }
                    new StringBuffer().append("Y = ").append(GameState.toPixels(actor.y)).append("  Min : ").append(GameState.toPixels(newGround.params[1])).append("  max: ").append(GameState.toPixels(newGround.params[2]));
                    // A bound of 0 means that side has no limit. Otherwise y is clamped into
                    // [params[1], params[2]] of the new ground.
                    if (newGround.params[1] != 0 && actor.y < newGround.params[1]) {
                        new StringBuffer().append("Spidermans Y is too low! (Y = ").append(actor.y).append("   Min : ").append(newGround.params[1]);
                        actor.y = newGround.params[1];
                    }
                    if (newGround.params[2] != 0 && actor.y > newGround.params[2]) {
                        new StringBuffer().append("Spidermans Y is too high! (Y = ").append(actor.y).append("   Max : ").append(newGround.params[2]);
                        actor.y = newGround.params[2];
                    }
                    // The clamp above changes y only, after the height has already been adjusted.
                    // The new ground then becomes the shared groundActor.
                    Actor.groundActor = newGround;
                    break;
                }
                break;
            }
            case 126: {
                Actor actor;
                if ((actor = Actor.findActor(arg1)) != null && actor.kind == 4) {
                    // Only kind 4 actors take the value, and arg2 goes into params[13] as it is.
                    // Any other kind, or a missing actor, is ignored.
                    actor.params[13] = arg2;
                    break;
                }
                break;
            }
            case 127: {
                // Only sound slots 0 to 9 are accepted; anything else is ignored. With arg2 == 1
                // the timer id is offset by 21 and the volume starts at 250; otherwise the volume
                // starts at 0. The player stays script-locked until 128.
                if (arg1 >= 0 && arg1 <= 9) {
                    GameState.hasInput = true;
                    // altCinematic is cleared here, so a following opcode 128 starts cinematic
                    // arg2 unless altCinematic has been set again in between.
                    GameState.altCinematic = false;
                    GameState.soundSlot = arg1;
                    // Example: arg1 = 3 with arg2 = 1 plays timer id 24 and sets the volume to
                    // 250. With arg2 = 0 it plays id 3 and sets the volume to 0.
                    GameState.timers2.play(((arg2 == 1) ? 21 : 0) + arg1, -1);
                    GameState.player.scriptLocked = true;
                    if (arg2 == 1) {
                        GameState.soundVolume = 250;
                        break;
                    }
                    GameState.soundVolume = 0;
                    break;
                }
                break;
            }
            case 128: {
                // Releases the lock set by opcode 127. It then ends a mode-2 cinematic and clears
                // its bubbles, and starts a regular cinematic through opcode 100 with form 0.
                GameState.player.scriptLocked = false;
                GameState.hasInput = false;
                if (GameState.cinematicMode == 2) {
                    CinematicManager.endCinematic();
                    GameState.clearCinematicBubbles();
                }
                if (GameState.altCinematic) {
                    // altCinematic picks arg1 over arg2 as the cinematic id and is cleared once
                    // used. Because this goes through opcode 100, pendingFlag is cleared, and ids
                    // 380 or 382 also put the player into state 0.
                    executeCommand(100, 0, arg1, -1, -1);
                    GameState.altCinematic = false;
                }
                else {
                    executeCommand(100, 0, arg2, -1, -1);
                }
                // The timer is set only after the new cinematic has been started.
                GameState.timer = 1500;
                break;
            }
            case 129: {
                new StringBuffer().append("Setting ground, ").append(arg1);
                if (Actor.findActor(arg1) == null) {
                    return;
                }
                Actor ground = Actor.findActor(arg1);
                // Height is zeroed, and the ground is set both as the shared groundActor and as
                // the player's groundId. A later opcode 125 on the player therefore measures its
                // step from this ground.
                GameState.player.height = 0;
                Actor.groundActor = ground;
                GameState.player.groundId = ground.id;
                break;
            }
            case 130: {
                // Toggles flipState, then removes the player's height from y before the camera is
                // placed.
                GameState.flipState = !GameState.flipState;
                GameState.player.y -= GameState.player.height;
                int dir = 1;
                if (GameState.player.facing == 0) {
                    dir = -1;
                }
                // The multiply runs before the shift, so the offset is (dir * 140) << 8. That is
                // 35840 when facing is non-zero and -35840 when facing is 0.
                Actor.cameraActor.x = GameState.player.x + (dir * 140 << 8);
                // Multiplying by dir here has no lasting effect, because cameraScale is overwritten
                // below.
                Actor.cameraScale *= dir;
                Actor.cameraActor.y = -10240;
                // Distance and angle are measured between the player and the new camera position,
                // then converted to pixels.
                Actor.cameraDistance = GameState.toPixels(BattlezoneManager.approxDistance(GameState.player.x, GameState.player.y, Actor.cameraActor.x, Actor.cameraActor.y));
                Actor.cameraAngle = GameState.toPixels(-360 * GameState.angleOf(GameState.player.x - Actor.cameraActor.x, Actor.cameraActor.y - GameState.player.y));
                // The final scale is baseCameraScale << 8, with its sign set by dir, so facing 0
                // gives a negative scale.
                Actor.cameraScale = Actor.baseCameraScale << 8;
                Actor.cameraScale *= dir;
                Actor.flipped = !Actor.flipped;
                Actor.cameraState = 2;
                // Only while paused are the time limit set to 90000 and elapsed reset to 0.
                if (GameState.isPaused()) {
                    GameState.timeLimit = 90000L;
                    GameState.elapsed = 0L;
                    break;
                }
                break;
            }
            case 131: {
                // The assignment inside the test toggles flightForced and branches on the new
                // value. Turning it on forces action 101; turning it off zeroes the height and
                // puts the player in state 0.
                if (GameState.flightForced = !GameState.flightForced) {
                    GameState.player.forceAction(101);
                    break;
                }
                GameState.player.height = 0;
                GameState.player.setState(0);
                break;
            }
            case 132: {
                GameState.focusEnabled = !GameState.focusEnabled;
                // arg2 == 1 always ends with the focus cleared, whatever the previous toggle state
                // was.
                if (arg2 == 1) {
                    GameState.focusEnabled = false;
                }
                if (GameState.focusEnabled) {
                    // focusActor is null when arg1 names no actor, even though focusEnabled stays
                    // true.
                    GameState.focusActor = Actor.findActor(arg1);
                    break;
                }
                GameState.focusActor = null;
                break;
            }
            case 133: {
                // Flips flagL; both outcomes end the case the same way.
                if (!(GameState.flagL = !GameState.flagL)) {
                    break;
                }
                break;
            }
            case 134: {
                // Only the upper bound is enforced: 300 becomes 255, while a negative arg1 is
                // stored unchanged.
                GameState.volume = arg1;
                if (arg1 > 255) {
                    GameState.volume = 255;
                    break;
                }
                break;
            }
            case 135: {
                // cameraTarget is assigned even when the lookup fails, so a missing actor clears
                // it. Phase 5 starts only when an actor is found.
                if ((GameState.cameraTarget = Actor.findActor(arg1)) != null) {
                    GameState.setPhase(5);
                    break;
                }
                break;
            }
            case 137: {
                GameState.player.resetHitState();
                // A hit that would use up every remaining hit point is capped one short of that
                // and marked fatal. The respawn point is recorded at the player's current spot
                // unless arg2 == 1.
                if (arg1 >= GameState.player.health) {
                    // Example: with health 10, a hit of 15 becomes 9. The respawn point is
                    // recorded before the damage is applied.
                    arg1 = GameState.player.health - 1;
                    Actor.fatalHit = true;
                    if (arg2 != 1) {
                        Actor.respawnX = GameState.player.x;
                        Actor.respawnY = GameState.player.y;
                        Actor.respawnGround = Actor.groundActor;
                    }
                }
                // arg2 == 2 also marks the hit as heavy, apart from the fatal capping above.
                if (arg2 == 2) {
                    Actor.heavyHit = true;
                }
                // arg2 selects how the damage is applied: 4 goes through applyDamage, everything
                // else through takeDamage. arg2 == 1 also stuns the player for 200. Every path sets
                // a 500 hit cooldown.
                if (arg2 == 4) {
                    GameState.player.applyDamage(arg1, 0, 0, true);
                }
                else {
                    GameState.player.takeDamage(arg1);
                }
                if (arg2 == 1) {
                    GameState.player.forceAction(102);
                    GameState.player.stunTimer = 200;
                }
                GameState.player.hitCooldown = 500;
                break;
            }
            case 139: {
                // A request that matches the current state ends here: arg1 = 0 while flagB is
                // already true, or arg1 = 1 while it is already false. Any other arg1 skips both
                // assignments below but still resets the scroll values.
                if (arg1 == 0 && GameState.flagB || !GameState.flagB && arg1 == 1) {
                    break;
                }
                if (arg1 == 0) {
                    GameState.flagB = true;
                }
                else if (arg1 == 1) {
                    GameState.flagB = false;
                    new StringBuffer().append("Setting rightX : ").append(GameState.toPixels(GameState.rightX)).append("  spideyX = ").append(GameState.toPixels(GameState.player.x));
                }
                GameState.scrollOffset = 0;
                // The layer value is shifted left by 4 and then by 8, 12 bits in all, so a value
                // of 10 becomes 40960.
                GameState.rightX = TileAnimation.layerState[1][2] << 4 << 8;
                break;
            }
            case 140: {
                // flagM becomes true only for arg1 == 1; any other value clears it.
                if (!(GameState.flagM = (arg1 == 1))) {
                    break;
                }
                break;
            }
            case 141: {
                // flagZ follows the same rule: true only for arg1 == 1, false for anything else.
                if (arg1 == 1) {
                    GameState.flagZ = true;
                    break;
                }
                GameState.flagZ = false;
                break;
            }
            case 142: {
                Actor actor;
                if ((actor = Actor.findActor(arg1)) != null) {
                    new StringBuffer().append("removing ").append(actor);
                    // The actor is not unlinked from its list here; only its kind is set to -1.
                    actor.kind = -1;
                    break;
                }
                new StringBuffer().append("Enemy : ").append(arg1).append(" does not exist. But..at least the game didnt crash, right?");
                break;
            }
            case 143: {
                // Only the player's height is cleared; y stays as it is.
                GameState.player.height = 0;
                break;
            }
            case 145: {
                // arg1 == 0 clears both flagM and flagL; any other arg1 changes nothing.
                if (arg1 == 0) {
                    GameState.flagM = false;
                    GameState.flagL = false;
                    break;
                }
                break;
            }
            case 146: {
                break;
            }
            case 147: {
                // The bonus slot is unlocked only when its bit is clear in unlockMask and at least
                // 15 upgrade points are spent.
                if ((GameState.unlockMask & 1 << GameState.slot) == 0x0 && GameState.spentPoints() >= 15) {
                    // unlockSlot is given the current GameState.slot twice, along with
                    // unlockedCount(), so the unlock applies to whichever slot is selected at that
                    // moment.
                    GameState.unlockSlot(GameState.slot, GameState.slot, GameState.unlockedCount());
                    break;
                }
                break;
            }
            case 148: {
                new StringBuffer().append("Disable/enable ground: param2: ").append(arg1).append(" pram3:").append(arg2);
                Actor actor;
                // Only ground markers (kind 19) are affected. arg2 == 0 disables the marker and
                // any other value enables it.
                if ((actor = Actor.findActor(arg1)) != null && actor.kind == 19) {
                    new StringBuffer().append("ground : ").append(actor.id).append(" disabled? ").append(arg2 == 0);
                    actor.disabled = (arg2 == 0);
                    break;
                }
                new StringBuffer().append("Bad parameter sent to change groundMarker! ").append(arg1).append(" is null or not a ground marker object");
                break;
            }
            case 149: {
                // A value outside 40 to 80 is replaced with 60 rather than moved to the nearer
                // bound: 90 becomes 60, while 45 stays 45.
                Actor.gameSpeed = GameState.pendingValue;
                if (Actor.gameSpeed < 40 || Actor.gameSpeed > 80) {
                    Actor.gameSpeed = 60;
                }
                // The bounds are set before phase 6 is started.
                Actor.setBounds(new int[] { -11, 0, 0, 0 });
                GameState.setPhase(6);
                break;
            }
            case 150: {
                // Delegates to the load-next-level command with the same level and mode, dropping
                // arg3.
                executeCommand(114, arg1, arg2, -1, -1);
                break;
            }
            case 151: {
                Actor actor;
                // Only kind 8 actors are activated; other kinds and unknown ids are ignored.
                if ((actor = Actor.findActor(arg1)) != null && actor.kind == 8) {
                    actor.activate();
                    break;
                }
                break;
            }
            case 152: {
                // The count is increased before unlockSlot is called with levelKey and slot 0.
                ++Actor.levelCount;
                new StringBuffer().append("Level = ").append(Actor.levelCount);
                GameState.unlockSlot(GameState.levelKey, 0, GameState.unlockedCount());
                break;
            }
            case 153: {
                // arg1 is stored as given, with no range check.
                GameState.scriptParam = arg1;
                break;
            }
            case 154: {
                // arg1 is stored as given. Opcode 130 treats 0 as one direction and any other
                // value as the other.
                GameState.player.facing = arg1;
                break;
            }
            case 155: {
                Actor actor;
                if ((actor = Actor.findActor(arg1)) != null) {
                    // arg2 == 0 hides the actor and any other value shows it.
                    actor.hidden = (arg2 == 0);
                    new StringBuffer().append("Hide Shadow = ").append(actor.hidden);
                    break;
                }
                break;
            }
            case 156: {
                Actor actor;
                // Only drones (type 31) that still have health left are sent away.
                if ((actor = Actor.findActor(arg1)) != null && actor.kind == 31 && actor.health > 0) {
                    new StringBuffer().append("Setting ").append(arg1).append(" to leave");
                    actor.setState(125);
                    break;
                }
                new StringBuffer().append("Object ").append(arg1).append(" is null or not a drone!");
                break;
            }
            case 157: {
                // arg1 == 1 turns the override on with value arg2. Any other arg1 turns it off and
                // leaves scriptOverrideValue as it was.
                if (arg1 == 1) {
                    Actor.scriptOverride = true;
                    Actor.scriptOverrideValue = arg2;
                    break;
                }
                Actor.scriptOverride = false;
                break;
            }
            case 158: {
                // Looks up arg1 among the battle zones (list 3) and destroys it. A second call
                // finds nothing and only produces the warning text.
                if (Actor.findActor(arg1, 3) != null) {
                    Actor.findActor(arg1, 3).destroy();
                    break;
                }
                new StringBuffer().append(arg1).append(" IS NOT A BATTLEZONE OR IS ALREADY GONE!!!!!!!!!!!");
                break;
            }
        }
    }
    
    /**
     * Forwards trigger event eventId with argument eventArg to actor actorId, doing nothing when
     * the actor does not exist. unused is not used.
     */
    static void sendEvent(int actorId, int eventId, int eventArg, int unused) {
        Actor actor;
        if ((actor = Actor.findActor(actorId)) != null) {
            ObjectBehavior.handleTriggerEvent(actor, eventId, eventArg);
        }
    }
}
