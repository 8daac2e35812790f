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
        for (int i = 0; i < GameState.totalTracks; i++) {
            boolean b;
            // The track update runs only when the first two tests pass, so tracks that are
            // inactive or inside the foreground window are never advanced. A track is restarted or
            // stopped only when the update returns true.
            if (GameState.trackActive[i] && (i < GameState.firstTrack || i >= GameState.firstTrack + GameState.trackTotal) && (b = CinematicManager.updateCinematicTrack(i))) {
                // Bit 0x2 marks a looping track: it is restarted from the beginning instead of
                // stopped.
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
     * Runs one script command. n is the opcode and i, val and j are its parameters; what each
     * parameter means depends on the opcode. n2 is passed on as the last parameter when a
     * conditional command (108, 110) re-dispatches, and those re-dispatches always pass -1 in its
     * place. Opcodes that match no case do nothing.
     */
    static void executeCommand(final int n, int i, final int val, final int j, final int n2) {
        switch (n) {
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
                // trigger event for actor i, with -1 as the extra argument.
                sendEvent(i, n, -1, -1);
                break;
            }
            case 100: {
                // The pending flag is cleared before the mode is checked, so even an unrecognised
                // mode (3 to 999, or negative) clears it and then starts nothing.
                GameState.pendingFlag = false;
                if (i == 0) {
                    new StringBuffer().append("Start a Regular Cinematic form with cinematic Id = ").append(val);
                    CinematicManager.startCinematic(val, false);
                    // Only cinematics 380 and 382 also reset the player to action 0. Every other
                    // regular cinematic leaves the player's current action alone.
                    if (val != 382 && val != 380) {
                        break;
                    }
                    GameState.player.setState(0);
                    break;
                }
                else if (i == 1) {
                    new StringBuffer().append("Start a play once Background Cinematic form with cinematic Id = ").append(val);
                    CinematicManager.startBackgroundCinematic(val, false);
                    break;
                }
                else if (i == 2) {
                    new StringBuffer().append("Start a loop Background Cinematic form with cinematic Id = ").append(val);
                    CinematicManager.startBackgroundCinematic(val, true);
                    break;
                }
                else if (i >= 1000) {
                    new StringBuffer().append("Start a Regular Skippable Cinematic form with cinematic Id = ").append(val);
                    GameState.skipFrames = i % 1000;
                    CinematicManager.startCinematic(val, true);
                    break;
                }
                break;
            }
            case 101: {
                new StringBuffer().append("Hey Stop Cinematic ID ").append(i).append(" cmd ").append(val);
                GameFlow.controlCinematic(i, val);
                break;
            }
            case 102: {
                new StringBuffer().append("Stop Cinematic when its finished running ID ").append(i);
                CinematicManager.clearLoopFlags(i);
                break;
            }
            case 103: {
                new StringBuffer().append("INIT CONDITION MODE ").append(i);
                // Mode 0 starts an AND chain: the result begins true and any failed comparison in
                // 106 turns it false. Mode 1 starts an OR chain: the result begins false and any
                // passing comparison in 106 turns it true. Other values only produce the trace
                // text and leave both flags as they were.
                switch (i) {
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
                // Modes 0 and 1 store i itself, so the operand is a literal false or true. Mode 2
                // stores val. Mode 3 copies the current condition result as 1 or 0. Mode 4 reads
                // gameData at index val. Modes above 5 leave the operand unchanged.
                if (i < 2) {
                    new StringBuffer().append("Set false/true Condition Value 1 = ").append(i);
                    GameState.condValue1 = i;
                    break;
                }
                else if (i == 2) {
                    new StringBuffer().append("Set variable Condition Value 1 = ").append(val);
                    GameState.condValue1 = val;
                    break;
                }
                else if (i == 3) {
                    if (GameState.condition) {
                        GameState.condValue1 = 1;
                        break;
                    }
                    GameState.condValue1 = 0;
                    break;
                }
                else if (i == 4) {
                    new StringBuffer().append(val).append(" Set data Condition Value 1 = ").append(GameState.saveData[val]);
                    GameState.condValue1 = GameState.saveData[val];
                    break;
                }
                else if (i == 5) {
                    new StringBuffer().append("Set temp Condition Value 1 = ").append(GameState.tempValues[val]);
                    GameState.condValue1 = GameState.tempValues[val];
                    break;
                }
                else {
                    if (i <= 5) {
                        break;
                    }
                    break;
                }
            }
            case 105: {
                // Operand 2 uses the same mode numbering as operand 1 in opcode 104.
                if (i < 2) {
                    new StringBuffer().append("Set false/true Condition Value 2 = ").append(i);
                    GameState.condValue2 = i;
                    break;
                }
                else if (i == 2) {
                    new StringBuffer().append("Set variable Condition Value 2 = ").append(val);
                    GameState.condValue2 = val;
                    break;
                }
                else if (i == 3) {
                    if (GameState.condition) {
                        GameState.condValue2 = 1;
                        break;
                    }
                    GameState.condValue2 = 0;
                    break;
                }
                else if (i == 4) {
                    new StringBuffer().append("Set data Condition Value 2 = ").append(GameState.saveData[val]);
                    GameState.condValue2 = GameState.saveData[val];
                    break;
                }
                else if (i == 5) {
                    new StringBuffer().append("Set temp Condition Value 2 = ").append(GameState.tempValues[val]);
                    GameState.condValue2 = GameState.tempValues[val];
                    break;
                }
                else {
                    if (i <= 5) {
                        break;
                    }
                    break;
                }
            }
            case 106: {
                // In OR mode a match sets the result; otherwise every comparison must hold.
                switch (i) {
                    // Comparison codes: 0 ==, 1 !=, 2 <, 3 >, 4 >=, 5 <=. Any other code leaves
                    // the result unchanged. In OR mode a failed comparison also leaves the result
                    // unchanged, so once the result is true it stays true until 103 resets the
                    // chain.
                    case 0: {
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
            case 107: {
                // Works like opcode 100 but only when the condition result is true. Unlike 100, it
                // does not clear pendingFlag and does not reset the player's action for any
                // cinematic id.
                if (GameState.condition) {
                    if (i == 0) {
                        new StringBuffer().append("Conditions Regular Cinematic Id = ").append(val);
                        CinematicManager.startCinematic(val, false);
                        break;
                    }
                    else if (i == 1) {
                        new StringBuffer().append("Conditions play once Background Cinematic Id = ").append(val);
                        CinematicManager.startBackgroundCinematic(val, false);
                        break;
                    }
                    else if (i == 2) {
                        new StringBuffer().append("Conditions loop Background Cinematic Id = ").append(val);
                        CinematicManager.startBackgroundCinematic(val, true);
                        break;
                    }
                    else if (i >= 1000) {
                        new StringBuffer().append("Conditions  a Regular Skippable Cinematic form with cinematic Id = ").append(val);
                        GameState.skipFrames = i % 1000;
                        CinematicManager.startCinematic(val, true);
                        break;
                    }
                    break;
                }
                break;
            }
            case 108: {
                if (GameState.condition) {
                    // Runs another command only when the condition result is true. The parameters
                    // shift left by one, so i becomes the opcode and val, j and n2 become its
                    // parameters. A nested 108 or 110 therefore shifts again.
                    executeCommand(i, val, j, n2, -1);
                    break;
                }
                break;
            }
            case 109: {
                // Mirror of 107 that runs only when the condition result is false.
                if (!GameState.condition) {
                    if (i == 0) {
                        new StringBuffer().append("Conditions Regular Cinematic Id = ").append(val);
                        CinematicManager.startCinematic(val, false);
                        break;
                    }
                    else if (i == 1) {
                        new StringBuffer().append("Conditions play once Background Cinematic Id = ").append(val);
                        CinematicManager.startBackgroundCinematic(val, false);
                        break;
                    }
                    else if (i == 2) {
                        new StringBuffer().append("Conditions loop Background Cinematic Id = ").append(val);
                        CinematicManager.startBackgroundCinematic(val, true);
                        break;
                    }
                    else if (i >= 1000) {
                        new StringBuffer().append("Conditions  Regular Skippable Cinematic form with cinematic Id = ").append(val);
                        GameState.skipFrames = i % 1000;
                        CinematicManager.startCinematic(val, true);
                        break;
                    }
                    break;
                }
                break;
            }
            case 110: {
                if (!GameState.condition) {
                    // Mirror of 108 that runs only when the condition result is false, with the
                    // same parameter shift.
                    executeCommand(i, val, j, n2, -1);
                    break;
                }
                break;
            }
            case 111: {
                // The focus flag is cleared first, so it ends up true only on the path where val
                // is a live actor and j is 0. When val names no actor, the method returns early:
                // the flag stays cleared and setPhase(1) is skipped.
                GameState.hasFocus = false;
                if (val > 0) {
                    if (Actor.findActor(val) == null) {
                        return;
                    }
                    if (j == 0) {
                        GameState.hasFocus = true;
                        // With j == 0, every actor in list 1 is reset to state -1 with argument 0
                        // before the target actor is given its state. The outer loop covers list
                        // index 1 only.
                        for (int n3 = 1, n4 = 0; n3 < 2; ++n3, n4 = 0) {
                            for (Actor next = Actor.lists[n3]; next != null; next = next.next) {
                                next.bubbleText = -1;
                                next.bubbleSide = n4;
                            }
                        }
                    }
                    final Actor actor;
                    (actor = Actor.findActor(val)).bubbleText = 393 + i % 1000;
                    actor.bubbleSide = j;
                    GameState.focusId = actor.id;
                }
                else if (val < 0) {
                    int focusId = 0;
                    // Negative val values pick a sprite frame from a fixed table. Any value not
                    // listed falls back to frame 0.
                    if (val == -168) {
                        focusId = 94;
                    }
                    else if (val == -14) {
                        focusId = 95;
                    }
                    else if (val == -20) {
                        focusId = 102;
                    }
                    else if (val == -38) {
                        focusId = 100;
                    }
                    else if (val == -47) {
                        focusId = 101;
                    }
                    GameState.focusId = 0;
                    // In this branch the target is looked up through GameState by state number
                    // (393 + i % 1000), not by actor id.
                    GameState.setSpriteFrame(GameState.findSpeaker(393 + i % 1000), focusId);
                }
                else {
                    GameState.focusId = 0;
                    new StringBuffer().append("param2 = ").append(i).append(" ").append(GameState.levelIndex);
                    GameState.setSpriteDefault(GameState.findSpeaker(393 + i % 1000));
                }
                GameState.setPhase(1);
                break;
            }
            case 112: {
                if (i < 2) {
                    new StringBuffer().append("Set false/true RMS Value  = ").append(i);
                    // The store is narrowed to a byte. Values outside -128..127 wrap, so 300 is
                    // stored as 44.
                    GameState.saveData[j] = (byte)i;
                }
                else if (i == 2) {
                    new StringBuffer().append("Set variable RMS").append(j).append("Value  = ").append(val);
                    GameState.saveData[j] = (byte)val;
                }
                else if (i == 3) {
                    if (GameState.condition) {
                        GameState.saveData[j] = 1;
                    }
                    else {
                        GameState.saveData[j] = 0;
                    }
                }
                else if (i == 4) {
                    new StringBuffer().append("Set RMS data RMS Value = ").append(GameState.saveData[val]);
                    GameState.saveData[j] = GameState.saveData[val];
                }
                else if (i == 5) {
                    new StringBuffer().append("Set RMS data temp value = ").append(GameState.tempValues[val]);
                    GameState.saveData[j] = (byte)GameState.tempValues[val];
                }
                // Writing slot 19 can only raise the level index stored in slot 9, and only while
                // that index is below 13. Lower or equal indexes leave slot 9 alone.
                if (j == 19 && GameState.levelIndexOf(GameState.saveData[j]) > GameState.saveData[9] && GameState.levelIndexOf(GameState.saveData[j]) < 13) {
                    GameState.saveData[9] = (byte)GameState.levelIndexOf(GameState.saveData[j]);
                    MenuScreens.writeSaveData();
                    break;
                }
                break;
            }
            case 113: {
                // The actor is looked up once for the null check and again to use it. If the actor
                // is missing, the method returns before the camera is touched.
                if (Actor.findActor(i) == null) {
                    return;
                }
                final Actor actor;
                if ((actor = Actor.findActor(i)) != null) {
                    final int toPixels2 = GameState.toPixels(actor.x);
                    final int toPixels3 = GameState.toPixels(actor.y);
                    // Centres layer 1 on the actor: half the camera extent is subtracted in each
                    // axis. The camera actor then takes the layer offset, shifted left 8 bits back
                    // into fixed-point units.
                    TileAnimation.setOffset(1, toPixels2 - GameState.cameraX / 2, toPixels3 - GameState.cameraY / 2);
                    GameState.cameraActor.x = TileAnimation.layerState[1][12] << 8;
                    GameState.cameraActor.y = TileAnimation.getOffsetY(1) << 8;
                    // Clearing the follow target stops the camera from being pulled straight back
                    // to whatever it was tracking.
                    GameState.cameraFocus = null;
                    break;
                }
                break;
            }
            case 114: {
                new StringBuffer().append("Load next level called ").append(i);
                new StringBuffer().append(" GetLevelIndex(param2) : ").append(GameState.levelIndexOf(i)).append(" gameRMSData[RMS.LAST_LEVEL] ").append(GameState.saveData[9]).append(" gameMissionMode : ").append(GameState.missionMode);
                // Progress is saved only outside mission mode and outside levels 7 and 9. Leaving
                // level 8 stores 0 as the last level instead of the next level's index.
                if (!GameState.missionMode && GameState.levelIndex != 7 && GameState.levelIndex != 9) {
                    GameState.saveData[9] = (byte)GameState.levelIndexOf(i);
                    if (GameState.levelIndex == 8) {
                        GameState.saveData[9] = 0;
                    }
                    // Lives are stored as a byte, so a count above 127 wraps.
                    GameState.saveData[36] = (byte)Actor.lives;
                    new StringBuffer().append("TRACE SET SPIDEY LIVES ").append(Actor.lives);
                    new StringBuffer().append("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! Save Last Level = ").append(GameState.saveData[9]);
                    MenuScreens.writeSaveData();
                }
                new StringBuffer().append("tutorial from extras: ").append(GameState.fromExtras).append("  cActor.fromExtras: ").append(false);
                // Level 51 never loads as a level. It switches to state 27 and pauses instead.
                if (i == 51) {
                    GameState.targetState = 27;
                    GameState.loadingType = 2;
                    ScreenController.requestState(4);
                    GameState.pauseFlag = 1;
                    MenuScreens.writeSaveData();
                    break;
                }
                else {
                    // A normal level change happens only when the target is not 50 and the player
                    // is in neither mission mode nor extras. val selects the path: -1 loads with
                    // command 19 and the tunnel flag off, 1 loads with command 19 and the tunnel
                    // flag on, 0 loads with command 4. Any other val changes nothing.
                    if (i != 50 && !GameState.missionMode && !GameState.fromExtras) {
                        if (val == -1) {
                            GameState.levelIndex = i;
                            GameState.targetState = 14;
                            GameState.loadingType = 3;
                            ScreenController.requestState(19);
                            GameState.upgradesOpen = false;
                            break;
                        }
                        else if (val == 1) {
                            GameState.upgradesOpen = true;
                            GameState.levelIndex = i;
                            GameState.targetState = 14;
                            GameState.loadingType = 3;
                            ScreenController.requestState(19);
                            break;
                        }
                        else if (val == 0) {
                            GameState.levelIndex = i;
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
                        if (GameState.missionMode && !Actor.tutorialDone) {
                            GameState.hudFlag = GameState.hudValue;
                            MenuScreens.writeSaveData();
                        }
                        GameState.menuCursors[0] = 0;
                        GameState.loadingType = 2;
                        GameState.targetState = 6;
                        ScreenController.requestState(4);
                        GameState.menuAnim.play(10, 1);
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
            case 116: {
                MenuScreens.playEffect(GameState.messages[i], false);
                break;
            }
            case 118: {
                // Works like the positive-val path of 111, but without the focus changes and the
                // phase change.
                if (Actor.findActor(val) == null) {
                    return;
                }
                final Actor actor;
                (actor = Actor.findActor(val)).bubbleText = 393 + i % 1000;
                actor.bubbleSide = j;
                break;
            }
            case 119: {
                if (i < 2) {
                    new StringBuffer().append("Set false/true TEMP Value  = ").append(i);
                    GameState.tempValues[j] = (byte)i;
                    break;
                }
                else if (i == 2) {
                    new StringBuffer().append("Set variable TEMP").append(j).append("Value  = ").append(val);
                    GameState.tempValues[j] = (byte)val;
                    break;
                }
                else if (i == 3) {
                    if (GameState.condition) {
                        GameState.tempValues[j] = 1;
                        break;
                    }
                    GameState.tempValues[j] = 0;
                    break;
                }
                else if (i == 4) {
                    new StringBuffer().append("Set TEMP data TEMP Value = ").append(GameState.tempValues[val]);
                    GameState.tempValues[j] = (byte)GameState.tempValues[val];
                    break;
                }
                else if (i == 5) {
                    new StringBuffer().append("Set TEMP data temp value = ").append(GameState.tempValues[val]);
                    GameState.tempValues[j] = (byte)GameState.tempValues[val];
                    break;
                }
                else {
                    break;
                }
            }
            case 120: {
                new StringBuffer().append("Remove battlezone ").append(GameState.zoneId);
                final Actor battlezone;
                if ((battlezone = GameState.activeZone) != null) {
                    // The battlezone's exit cinematic runs only when params[0] holds an id, that
                    // is, neither -1 nor 65535. params[1] is passed as the cinematic mode, so any
                    // mode accepted by opcode 100 can apply.
                    if (battlezone.params[0] != -1 && battlezone.params[0] != 65535) {
                        executeCommand(100, battlezone.params[1], battlezone.params[0], -1, -1);
                    }
                    battlezone.destroy();
                }
                // The references are cleared even when no battlezone existed, so the command can
                // safely be repeated.
                GameState.activeZone = null;
                GameState.zoneId = -1;
                Actor.zoneState = 0;
                break;
            }
            case 121: {
                new StringBuffer().append("CALLING TRANSITION IN/OUT ? ").append(i);
                new StringBuffer().append("CALLING TRANSITION EFFECT ").append(val);
                // i selects the direction: 0 is in, 1 is out and 2 is in/out. val selects the
                // effect, 0 to 9. Effect 0 sets no time, so transitionEffectTime keeps whatever value it had
                // before. The invalid-effect traces append j even though the effect number is read
                // from val.
                switch (i) {
                    case 0: {
                        switch (val) {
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
                                new StringBuffer().append("INVALID EFFECT # SPECIFIED FOR TRANSITION IN ").append(j);
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        switch (val) {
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
                                new StringBuffer().append("INVALID EFFECT # SPECIFIED FOR TRANSITION OUT ").append(j);
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        GameState.transitionEffect = 11;
                        GameState.transitionEffectTime = 10;
                        break;
                    }
                    default: {
                        new StringBuffer().append("MUST BE IN (0), OUT (1) or IN/OUT (for transition IN/OUT ").append(i);
                        break;
                    }
                }
                break;
            }
            case 122: {
                // Both velocity components are shifted left 8 bits into fixed-point units, so val
                // = 3 becomes 768.
                Actor.applyImpulse(i, val << 8, j << 8);
                break;
            }
            case 123: {
                MenuScreens.playEffect(27, false);
                Actor.messageArg = i;
                break;
            }
            case 124: {
                if (Actor.findActor(i) == null) {
                    return;
                }
                Actor.findActor(i).setState(1);
                break;
            }
            case 125: {
                // Moves actor i onto ground val, keeping its offset from the previous ground.
                new StringBuffer().append("Setting ground, ").append(i).append(" ").append(val);
                if (Actor.findActor(i) != null && Actor.findActor(val) != null) {
                    final Actor actor2 = Actor.findActor(i);
                    final Actor actor3 = Actor.findActor(val);
                    Actor actor6;
                    // Ground id 0 means the actor has no previous ground. The new ground then
                    // serves as its own reference and the shift n5 works out to 0.
                    if (actor2.groundId == 0) {
                        actor6 = actor3;
                    }
                    else {
                        actor6 = Actor.findActor(actor2.groundId);
                    }
                    // n5 is the vertical step between the old ground and the new one. For example,
                    // grounds at 1000 and 1500 give n5 = 500.
                    final int n5 = actor3.groundPos[1] - actor6.groundPos[1];
                    // The actor's y cancels out, so n6 is always equal to n5. The two are only
                    // written differently.
                    final int n6 = actor2.y - actor6.groundPos[1] + actor3.groundPos[1] - actor2.y;
                    actor2.groundId = actor3.id;
                    if (actor2.kind == 5 && actor2.action == 84) {
                        new StringBuffer().append(actor3.id).append(" Set Y = ").append(GameState.toPixels(n6 + actor2.y)).append(" Height = ").append(GameState.toPixels(n6));
                        actor2.y += n5;
                        if (n6 < 0) {
                            // For kind 5, action 84, a downward step shrinks the height by the
                            // step, while an upward step replaces the height with the step itself.
                            actor2.height += n6;
                        }
                        else {
                            actor2.height = n6;
                        }
                    }
                    else {
                        actor2.y += n5;
                        actor2.height += n5;
                    }
                    if (actor2.kind == 5 && actor2.action == 84) {
                        Actor.cameraActor.height += n6;
                    }
                    new StringBuffer().append("Y = ").append(GameState.toPixels(actor2.y)).append("  Min : ").append(GameState.toPixels(actor3.params[1])).append("  max: ").append(GameState.toPixels(actor3.params[2]));
                    // A bound of 0 means that side has no limit. Otherwise y is clamped into
                    // [params[1], params[2]] of the new ground.
                    if (actor3.params[1] != 0 && actor2.y < actor3.params[1]) {
                        new StringBuffer().append("Spidermans Y is too low! (Y = ").append(actor2.y).append("   Min : ").append(actor3.params[1]);
                        actor2.y = actor3.params[1];
                    }
                    if (actor3.params[2] != 0 && actor2.y > actor3.params[2]) {
                        new StringBuffer().append("Spidermans Y is too high! (Y = ").append(actor2.y).append("   Max : ").append(actor3.params[2]);
                        actor2.y = actor3.params[2];
                    }
                    Actor.groundActor = actor3;
                    break;
                }
                break;
            }
            case 126: {
                final Actor actor7;
                if ((actor7 = Actor.findActor(i)) != null && actor7.kind == 4) {
                    actor7.params[13] = val;
                    break;
                }
                break;
            }
            case 127: {
                // Only sound slots 0 to 9 are accepted; anything else is ignored. With val == 1
                // the timer id is offset by 21 and the volume starts at 250; otherwise the volume
                // starts at 0. The player stays script-locked until 128.
                if (i >= 0 && i <= 9) {
                    GameState.hasInput = true;
                    GameState.altCinematic = false;
                    GameState.soundSlot = i;
                    GameState.timers2.play(((val == 1) ? 21 : 0) + i, -1);
                    GameState.player.scriptLocked = true;
                    if (val == 1) {
                        GameState.soundVolume = 250;
                        break;
                    }
                    GameState.soundVolume = 0;
                    break;
                }
                break;
            }
            case 128: {
                GameState.player.scriptLocked = false;
                GameState.hasInput = false;
                // Cinematic mode 2 is ended and reset before the follow-up cinematic starts, so
                // the two never overlap.
                if (GameState.cinematicMode == 2) {
                    CinematicManager.endCinematic();
                    GameState.clearCinematicBubbles();
                }
                // The alternate flag chooses which of the two ids becomes the follow-up cinematic,
                // and is consumed by the choice.
                if (GameState.altCinematic) {
                    executeCommand(100, 0, i, -1, -1);
                    GameState.altCinematic = false;
                }
                else {
                    executeCommand(100, 0, val, -1, -1);
                }
                GameState.timer = 1500;
                break;
            }
            case 129: {
                new StringBuffer().append("Setting ground, ").append(i);
                if (Actor.findActor(i) == null) {
                    return;
                }
                final Actor actor8 = Actor.findActor(i);
                GameState.player.height = 0;
                Actor.groundActor = actor8;
                GameState.player.groundId = actor8.id;
                break;
            }
            case 130: {
                GameState.flipState = !GameState.flipState;
                final Actor player = GameState.player;
                // The player's height is folded into y before the camera is recomputed, so
                // distance and angle are measured from the raised position.
                player.y -= GameState.player.height;
                int n7 = 1;
                if (GameState.player.facing == 0) {
                    n7 = -1;
                }
                // The camera is placed 140 units ahead of the player on the side it faces, shifted
                // into fixed point. The y of -10240 equals -40 << 8.
                Actor.cameraActor.x = GameState.player.x + (n7 * 140 << 8);
                // Multiplying by n7 here has no lasting effect, because cameraScale is overwritten
                // two lines further down.
                Actor.cameraScale *= n7;
                Actor.cameraActor.y = -10240;
                Actor.cameraDistance = GameState.toPixels(BattlezoneManager.approxDistance(GameState.player.x, GameState.player.y, Actor.cameraActor.x, Actor.cameraActor.y));
                Actor.cameraAngle = GameState.toPixels(-360 * GameState.angleOf(GameState.player.x - Actor.cameraActor.x, Actor.cameraActor.y - GameState.player.y));
                Actor.cameraScale = Actor.baseCameraScale << 8;
                Actor.cameraScale *= n7;
                Actor.flipped = !Actor.flipped;
                Actor.cameraState = 2;
                if (GameState.isPaused()) {
                    GameState.timeLimit = 90000L;
                    GameState.elapsed = 0L;
                    break;
                }
                break;
            }
            case 131: {
                // Each call toggles the flag. Turning it on forces action 101; turning it off
                // drops the player to height 0 and resets it to action 0.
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
                // val == 1 always ends with the focus cleared, whatever the previous toggle state
                // was.
                if (val == 1) {
                    GameState.focusEnabled = false;
                }
                if (GameState.focusEnabled) {
                    GameState.focusActor = Actor.findActor(i);
                    break;
                }
                GameState.focusActor = null;
                break;
            }
            case 133: {
                if (!(GameState.flagL = !GameState.flagL)) {
                    break;
                }
                break;
            }
            case 134: {
                GameState.volume = i;
                // Only the top of the range is clamped, so negative values are stored as they are.
                if (i > 255) {
                    GameState.volume = 255;
                    break;
                }
                break;
            }
            case 135: {
                if ((GameState.cameraTarget = Actor.findActor(i)) != null) {
                    GameState.setPhase(5);
                    break;
                }
                break;
            }
            case 137: {
                GameState.player.resetHitState();
                // A hit that would use up every remaining hit point is capped one short of that
                // and marked fatal. The respawn point is recorded at the player's current spot
                // unless val == 1.
                if (i >= GameState.player.health) {
                    i = GameState.player.health - 1;
                    Actor.fatalHit = true;
                    if (val != 1) {
                        Actor.respawnX = GameState.player.x;
                        Actor.respawnY = GameState.player.y;
                        Actor.respawnGround = Actor.groundActor;
                    }
                }
                if (val == 2) {
                    Actor.heavyHit = true;
                }
                // val selects how the damage is applied: 4 goes through applyDamage, everything
                // else through takeDamage. val == 1 also stuns the player for 200. Every path sets
                // a 500 hit cooldown.
                if (val == 4) {
                    GameState.player.applyDamage(i, 0, 0, true);
                }
                else {
                    GameState.player.takeDamage(i);
                }
                if (val == 1) {
                    GameState.player.forceAction(102);
                    GameState.player.stunTimer = 200;
                }
                GameState.player.hitCooldown = 500;
                break;
            }
            case 139: {
                // The command does nothing when the flag already matches the request. Only an
                // actual change resets the scroll offset and right edge.
                if (i == 0 && GameState.flagB || !GameState.flagB && i == 1) {
                    break;
                }
                if (i == 0) {
                    GameState.flagB = true;
                }
                else if (i == 1) {
                    GameState.flagB = false;
                    new StringBuffer().append("Setting rightX : ").append(GameState.toPixels(GameState.rightX)).append("  spideyX = ").append(GameState.toPixels(GameState.player.x));
                }
                GameState.scrollOffset = 0;
                // Layer state index 2 is shifted by 4 and then by 8, a factor of 4096, to give the
                // right edge in fixed-point units.
                GameState.rightX = TileAnimation.layerState[1][2] << 4 << 8;
                break;
            }
            case 140: {
                if (!(GameState.flagM = (i == 1))) {
                    break;
                }
                break;
            }
            case 141: {
                if (i == 1) {
                    GameState.flagZ = true;
                    break;
                }
                GameState.flagZ = false;
                break;
            }
            case 142: {
                Actor actor;
                if ((actor = Actor.findActor(i)) != null) {
                    new StringBuffer().append("removing ").append(actor);
                    actor.kind = -1;
                    break;
                }
                new StringBuffer().append("Enemy : ").append(i).append(" does not exist. But..at least the game didnt crash, right?");
                break;
            }
            case 143: {
                GameState.player.height = 0;
                break;
            }
            case 145: {
                if (i == 0) {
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
                // The item is replaced only when the current slot's bit is clear in unlockMask and
                // at least 15 items are held.
                if ((GameState.unlockMask & 1 << GameState.slot) == 0x0 && GameState.spentPoints() >= 15) {
                    GameState.unlockSlot(GameState.slot, GameState.slot, GameState.unlockedCount());
                    break;
                }
                break;
            }
            case 148: {
                new StringBuffer().append("Disable/enable ground: param2: ").append(i).append(" pram3:").append(val);
                final Actor actor;
                if ((actor = Actor.findActor(i)) != null && actor.kind == 19) {
                    new StringBuffer().append("ground : ").append(actor.id).append(" disabled? ").append(val == 0);
                    actor.disabled = (val == 0);
                    break;
                }
                new StringBuffer().append("Bad parameter sent to change groundMarker! ").append(i).append(" is null or not a ground marker object");
                break;
            }
            case 149: {
                Actor.gameSpeed = GameState.pendingValue;
                // Speeds outside 40..80 fall back to 60.
                if (Actor.gameSpeed < 40 || Actor.gameSpeed > 80) {
                    Actor.gameSpeed = 60;
                }
                Actor.setBounds(new int[] { -11, 0, 0, 0 });
                GameState.setPhase(6);
                break;
            }
            case 150: {
                // Delegates to the load-next-level command with the same level and mode, dropping
                // j.
                executeCommand(114, i, val, -1, -1);
                break;
            }
            case 151: {
                Actor actor9;
                if ((actor9 = Actor.findActor(i)) != null && actor9.kind == 8) {
                    actor9.activate();
                    break;
                }
                break;
            }
            case 152: {
                ++Actor.levelCount;
                new StringBuffer().append("Level = ").append(Actor.levelCount);
                GameState.unlockSlot(GameState.levelKey, 0, GameState.unlockedCount());
                break;
            }
            case 153: {
                GameState.scriptParam = i;
                break;
            }
            case 154: {
                GameState.player.facing = i;
                break;
            }
            case 155: {
                final Actor actor;
                if ((actor = Actor.findActor(i)) != null) {
                    // val == 0 hides the actor and any other value shows it.
                    actor.hidden = (val == 0);
                    new StringBuffer().append("Hide Shadow = ").append(actor.hidden);
                    break;
                }
                break;
            }
            case 156: {
                final Actor actor;
                // Only drones (type 31) that still have health left are sent away.
                if ((actor = Actor.findActor(i)) != null && actor.kind == 31 && actor.health > 0) {
                    new StringBuffer().append("Setting ").append(i).append(" to leave");
                    actor.setState(125);
                    break;
                }
                new StringBuffer().append("Object ").append(i).append(" is null or not a drone!");
                break;
            }
            case 157: {
                if (i == 1) {
                    Actor.scriptOverride = true;
                    Actor.scriptOverrideValue = val;
                    break;
                }
                Actor.scriptOverride = false;
                break;
            }
            case 158: {
                // Looks up i among battlezones of kind 3 and destroys it. A second call finds
                // nothing and only produces the warning text.
                if (Actor.findActor(i, 3) != null) {
                    Actor.findActor(i, 3).destroy();
                    break;
                }
                new StringBuffer().append(i).append(" IS NOT A BATTLEZONE OR IS ALREADY GONE!!!!!!!!!!!");
                break;
            }
        }
    }
    
    /**
     * Forwards trigger event n2 with argument n3 to actor n, doing nothing when the actor does not
     * exist. n4 is not used.
     */
    static void sendEvent(final int n, final int n2, final int n3, final int n4) {
        final Actor actor;
        if ((actor = Actor.findActor(n)) != null) {
            ObjectBehavior.handleTriggerEvent(actor, n2, n3);
        }
    }
}
