/*
 * Runs four menu screens (a scrolling credits text, a game-over prompt, a statistics list and a
 * bonus list), each through one method called with a phase: 0 sets the screen up, 1 reads input
 * and moves state on, 2 draws, and the statistics screen also takes 3 to reset its cursor. The
 * screens share their working state through static GameState fields such as scrollY, cursor,
 * needsRedraw and blinkTimer. They leave by setting targetState or by calling
 * ScreenController.requestState. The class also packs progress fields into the 50-byte saveData
 * record and unpacks them, and starts music and one-shot effects on the players kept in
 * SoundManager. GameState.saveData must exist before writeSaveData, isSoundOn or any sound call
 * runs, and readSaveData or resetSaveData creates it.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Every member is static and the class has no fields, so all state lives in GameState,
 * SoundManager, Actor and PlayerStats.
 */
public final class MenuScreens {

    public static void runCreditsScreen(int phase) {
        if (phase == 0) {
            GameState.loadResource("/5");
            GameState.textBoxes[7] = GameState.createTextBox(2, 1, true, true);
            GameState.releaseCache();
            GameState.creditsText = GameState.getString(122);
            // The application's MIDlet-Version property and string 28 are substituted into string
            // 122 before the text is wrapped.
            GameState.creditsText = GameState.formatText(GameState.creditsText,
                    new String[]{GameState.midlet.getAppProperty("MIDlet-Version"), GameState.getString(28)});
            ScreenController.setPrompts(2, -1, false);
            GameState.textBoxes[3].setText(GameState.creditsText, null);
            GameState.lineHeight = GameState.textBoxes[3].getLineHeight() + 4;
            GameState.scrollText = GameState.creditsText;
            GameState.scrollLineLimit = 9999;
            // Lines are wrapped to 210 pixels. Element 0 of the returned array is then read as the
            // line count.
            GameState.lineBreaks = GameState.textBoxes[3].wrapLines(GameState.scrollText, 210);
            GameState.lineCount = GameState.lineBreaks[0];
            // The text starts at y 320 in 8.8 fixed point (81920), just below the 320-pixel view,
            // so it scrolls in from the bottom.
            GameState.scrollY = 320 << 8;
        }
        if (phase == 1) {
            int key = GameState.pollKey();
            // The base speed is 48 << 8. Since the step below is speed * frameDelta >> 10, every
            // 1024 units of frameDelta move the text 48 pixels.
            int speed = ScreenLayout.creditsScrollSpeed;
            // Action 19 leaves for state 6. If key 11 or 5 is held at that moment, skipPressed is
            // set as well.
            if (key == 19) {
                playSound(11, false);
                if (GameState.isKeyHeld(11) || GameState.isKeyHeld(5)) {
                    GameState.skipPressed = true;
                }
                ScreenController.requestState(6);
            } else if (!GameState.isKeyHeld(11) && !GameState.isKeyHeld(5)) {
                if (!GameState.isKeyHeld(14) && !GameState.isKeyHeld(2)) {
                    if (GameState.isKeyHeld(8) || GameState.isKeyHeld(1)) {
                        speed = -speed;
                    }
                } else {
                    speed <<= 2;
                }
            } else {
                speed = 0;
            }
            // Wrap back to the bottom once the whole text has scrolled out at the top.
            if ((GameState.scrollY -= speed * GameState.frameDelta >> 10)
                    < -((GameState.lineHeight * GameState.lineCount) << 8)) {
                // For example, with lineHeight 16 and lineCount 30, the text restarts at the
                // bottom once scrollY drops below -(480 << 8) = -122880.
                GameState.scrollY = 320 << 8;
            } else if (GameState.scrollY > 320 << 8) {
                // When the scroll is reversed, this clamp keeps the text from moving below its
                // starting position at 81920.
                GameState.scrollY = 320 << 8;
            }
        }
        // The screen is cleared to black and the text is drawn inside a clip band from y 33 to
        // 285. The full clip is restored before the title string 41 is drawn at y 15.
        if (phase == 2) {
            GameState.screenGraphics.setColor(0);
            GameState.fillRect(0, 0, 240, 320);
            GameState.setScreenClip(0, 33, 240, 252);
            GameState.textBoxes[3].drawLines(GameState.screenGraphics, GameState.scrollText, GameState.lineBreaks,
                    120, GameState.toPixels(GameState.scrollY), 0, GameState.scrollLineLimit, 17, -1);
            GameState.setScreenClip(0, 0, 240, 320);
            GameState.textBoxes[2].drawString(GameState.screenGraphics, GameState.getString(41), 120, 15, 3, true);
        }
    }

    /**
     * Phase 1 maps actions 18, 5 and 11 to loading type 3, and action 19 to loading type 2 with
     * target state 6. Both paths go through state 4.
     */
    public static void runGameOverScreen(GameState gameCanvas, int phase) {
        int action;
        if (phase == 0) {
            ScreenController.setPrompts(7, 6, false);
            GameState.needsRedraw = true;
            GameState.redrawLabels = true;
            GameState.blinkTimer = 0;
            GameState.blinkOn = true;
            // Entering this screen resets byte 36 and the lives to 3 and saves at once.
            GameState.saveData[36] = 3;
            Actor.lives = 3;
            // writeSaveData never writes byte 36, so the direct assignment above is what puts
            // three lives into the stored record.
            writeSaveData();
        }
        if (phase == 1) {
            if ((action = GameState.pollKey()) == 18 || action == 5 || action == 11) {
                GameState.loadingType = 3;
                ScreenController.requestState(4);
            } else if (action == 19) {
                GameState.menuAnim.play(10, 1);
                GameState.menuCursors[0] = 0;
                GameState.loadingType = 2;
                GameState.targetState = 6;
                ScreenController.requestState(4);
            }
        }
        if (phase == 2) {
            // blinkPending is set on the frame the prompt blinks off. Redrawing the scene here
            // erases the prompt, and needsRedraw then restores string 30 in the same frame.
            if (GameState.blinkPending) {
                GameState.blinkPending = false;
                gameCanvas.redrawScene();
                GameState.redrawLabels = true;
                GameState.needsRedraw = true;
            }
            if (GameState.needsRedraw) {
                ScreenController.drawText(3, 0, GameState.getString(30), 120, 230, 3);
                GameState.needsRedraw = false;
            }
            // blinkTimer counts down by frameDelta and reloads to 500 on each toggle. String 26 is
            // drawn only on the on half of the cycle.
            if (GameState.blinkTimer <= 0) {
                GameState.blinkOn = !GameState.blinkOn;
                GameState.blinkTimer = 500;
                if (GameState.blinkOn) {
                    ScreenController.drawText(3, 0, GameState.getString(26), 120, 55, 3);
                } else {
                    GameState.blinkPending = true;
                }
            } else {
                GameState.blinkTimer -= GameState.frameDelta;
            }
        }
    }

    public static void runStatisticsScreen(GameState gameCanvas, int phase) {
        int action;
        if (phase == 0) {
            GameState.setupMenu(8, GameState.statsItems, 6, 4);
            // currentCount comes from save byte 9 and drives the progress bar and percentage drawn
            // in phase 2.
            GameState.currentCount = GameState.saveData[9];
            GameState.clearKeys();
            ScreenController.setPrompts(2, -1, false);
            GameState.needsRedraw = true;
        }
        if (phase == 3) {
            // Phase 3 puts both the stored cursor of menu 8 and the live cursor back to the first
            // entry.
            GameState.menuCursors[8] = GameState.cursor = 0;
        }
        if (phase == 1) {
            GameFlow.moveSelection();
            // Only action 19 is handled here. The other actions fall through to updateInput.
            if ((action = GameState.pollKey()) != 18 && action != 5 && action != 11) {
                if (action == 19) {
                    playSound(11, false);
                    GameState.transitionStyle = 4;
                    GameState.targetState = 23;
                    GameState.menuAnim.play(26, 1);
                }
            }
            GameState.updateInput(true);
        }
        // Drawing happens only when needsRedraw or forceRedraw is set, and needsRedraw is cleared
        // afterwards, so a frame with neither flag leaves the previous image in place.
        if (phase == 2 && (GameState.needsRedraw || GameState.forceRedraw)) {
            GameState.screenGraphics.drawImage(GameState.images[0], 0, 0, 0);
            if (!GameState.hudHidden) {
                GameState.setListPosition(ScreenLayout.listCenterX, ScreenLayout.statsListBottom);
                int menuY = ViewLayout.panelMargin + 10;
                GameState.textBoxes[2].drawString(GameState.screenGraphics, GameState.getString(46), 120, menuY, 3, true);
                GameState.lineOffset = 5;
                GameState.drawArrowList(GameState.screenGraphics, -5, 121, 3);
                GameState.textBoxes[3].setPalette(0);
                String wrapped = GameState.textBoxes[3].wrapText(
                        GameState.getString(GameState.levelDescriptions[GameState.cursor]), ScreenLayout.statsDescriptionWidth);
                GameState.textBoxes[3].drawWrapped(GameState.screenGraphics, wrapped, 123, 224, 3);
                // Each counted item adds 5 pixels to both the bar length and its fill.
                GameState.drawProgressBar(65, 275, GameState.maxCount * 5, GameState.currentCount * 5, true);
                // Integer division truncates the percentage. For example, 7 of 12 gives 700 / 12 =
                // 58. maxCount must be above zero for this division.
                int ratio = 100 * GameState.currentCount / GameState.maxCount;
                GameState.textBoxes[3].drawString(GameState.screenGraphics,
                        new StringBuffer().append(ratio).append("%").toString(),
                        32, 280, 6, true);
                GameState.setScreenClip(0, 0, 240, 320);
            }
            GameState.needsRedraw = false;
        }
    }

    public static void runBonusesScreen(GameState gameCanvas, int phase) {
        int action;
        if (phase == 0) {
            boolean isFirstUnlocked = true;
            GameState.setupMenu(7, GameState.bonusIds, 6, 5);
            // progress counts the set bits among the first bonusIds.length bits of unlockMask. For
            // example, mask 0b1011 with four bonuses gives 3.
            GameState.progress = 0;
            for (int i = 0; i < GameState.bonusIds.length; i++) {
                // Bit i of unlockMask marks bonus i as unlocked. Locked bonuses are removed, and
                // the first unlocked one becomes the selection. If none are unlocked, the
                // selection stays as setupMenu left it.
                GameState.progress += GameState.unlockMask >> i & 1;
                if ((GameState.unlockMask & 1 << i) == 0) {
                    ScreenController.removeItem(GameState.bonusIds[i], false);
                } else if (isFirstUnlocked) {
                    GameState.menuCursors[7] = GameState.cursor = i;
                    GameState.lastSelected = GameState.cursor;
                    isFirstUnlocked = false;
                }
            }
            // The record is written on every entry to this screen, after the unlocked count has
            // been taken.
            MenuScreens.writeSaveData();
            ScreenController.setPrompts(2, -1, false);
            GameState.needsRedraw = true;
        }
        if (phase == 1) {
            GameFlow.moveSelection();
            if ((action = GameState.pollKey()) != 18 && action != 5 && action != 11) {
                if (action == 19) {
                    playSound(11, false);
                    GameState.transitionStyle = 4;
                    GameState.targetState = 23;
                    GameState.menuAnim.play(29, 1);
                }
            }
            GameState.updateInput(true);
        }
        if (phase == 2 && (GameState.needsRedraw || GameState.forceRedraw)) {
            GameState.screenGraphics.drawImage(GameState.images[0], 0, 0, 0);
            if (!GameState.hudHidden) {
                GameState.setListPosition(ScreenLayout.listCenterX, ScreenLayout.bonusListBottom);
                int labelY = (ViewLayout.panelMargin + 10) - 4;
                GameState.textBoxes[2].drawString(GameState.screenGraphics, GameState.getString(47), 120, labelY, 3, true);
                GameState.lineOffset = 4;
                GameState.drawArrowList(GameState.screenGraphics, 0, 109, 3);
                GameState.textBoxes[3].setPalette(0);
                String wrapped = GameState.textBoxes[3].wrapText(
                        GameState.getString(GameState.bonusDescriptions[GameState.cursor]), ScreenLayout.bonusDescriptionWidth);
                GameState.textBoxes[3].drawWrapped(GameState.screenGraphics, wrapped, 120, 213, 3);
                // The bar scale is fixed at 28 bonuses of 3 pixels each, 84 pixels in all.
                int barMax = 28 * 3;
                GameState.drawProgressBar(65, 268, barMax, GameState.progress * 3, true);
                // For example, 7 unlocked bonuses give 700 / 28 = 25 percent, truncated by integer
                // division.
                int ratio = 100 * GameState.progress / 28;
                GameState.textBoxes[3].drawString(GameState.screenGraphics,
                        new StringBuffer().append(ratio).append("%").toString(),
                        32, 273, 6, true);
                GameState.setScreenClip(0, 0, 240, 320);
            }
            GameState.needsRedraw = false;
        }
    }

    static void resetSaveData() {
        // The record is 50 bytes. Byte 0 is the slot, 1 the sound flag, 8 hard mode, 10–13
        // unlockMask, 14–17 bestA, 18 lastLevel, and 20–35 storedScore to storedPower. Byte 36 is
        // the lives, 38 profile, 40–43 cooldownValue, 44–47 targetScore and 49 music.
        GameState.saveData = new byte[50];
        GameState.saveData[7] = 1;
        // Byte 0 holds the first save slot value. readSaveData later checks this byte against
        // saveSlots.
        GameState.saveData[0] = ((byte) GameState.saveSlots[0]);
        GameState.saveData[6] = 0;
        GameState.saveData[9] = 0;
        GameState.saveData[38] = 0;
        GameState.saveData[44] = 0;
        GameState.saveData[40] = 0;
        GameState.saveData[49] = 0;
        GameState.unlockMask = 0;
        GameState.bestA = 0;
        GameState.lastLevel = 0;
        GameState.cooldownValue = 0;
        GameState.targetScore = 0;
        GameState.musicOn = false;
        GameState.hardMode = false;
        // The in-memory stored and loaded copies are cleared together, so they agree with the
        // fresh record.
        GameState.storedBonus = GameState.storedItems = GameState.storedScore = 0;
        GameState.loadedBonus = GameState.loadedItems = GameState.loadedScore = 0;
        GameState.saveData[36] = 3;
        Actor.lives = 3;
        GameState.storedPower = 0;
        PlayerStats.score = 0;
        GameState.loadedPower = 0;
        GameState.saveData[37] = 0;
    }

    /**
     * Each int field is split big-endian into four bytes. For example, unlockMask 0x00000105
     * becomes bytes 10 to 13 = 0, 0, 1, 5. Bytes 0, 1, 36 and 37 keep whatever values saveData
     * already holds.
     */
    public static void writeSaveData() {
        try {
            GameState.saveData[2] = 0;
            // Only the low 8 bits survive the byte cast, so >> and >>> give the same byte here.
            GameState.saveData[10] = ((byte) (GameState.unlockMask >> 24));
            GameState.saveData[11] = ((byte) (GameState.unlockMask >>> 16));
            GameState.saveData[12] = ((byte) (GameState.unlockMask >>> 8));
            GameState.saveData[13] = ((byte) GameState.unlockMask);
            GameState.saveData[14] = ((byte) (GameState.bestA >> 24));
            GameState.saveData[15] = ((byte) (GameState.bestA >>> 16));
            GameState.saveData[16] = ((byte) (GameState.bestA >>> 8));
            GameState.saveData[17] = ((byte) GameState.bestA);
            GameState.saveData[18] = ((byte) GameState.lastLevel);
            GameState.saveData[38] = GameState.profile;
            GameState.saveData[20] = ((byte) (GameState.storedScore >> 24));
            GameState.saveData[21] = ((byte) (GameState.storedScore >>> 16));
            GameState.saveData[22] = ((byte) (GameState.storedScore >>> 8));
            GameState.saveData[23] = ((byte) GameState.storedScore);
            GameState.saveData[24] = ((byte) (GameState.storedItems >> 24));
            GameState.saveData[25] = ((byte) (GameState.storedItems >>> 16));
            GameState.saveData[26] = ((byte) (GameState.storedItems >>> 8));
            GameState.saveData[27] = ((byte) GameState.storedItems);
            GameState.saveData[28] = ((byte) (GameState.storedBonus >> 24));
            GameState.saveData[29] = ((byte) (GameState.storedBonus >>> 16));
            GameState.saveData[30] = ((byte) (GameState.storedBonus >>> 8));
            GameState.saveData[31] = ((byte) GameState.storedBonus);
            GameState.saveData[32] = ((byte) (GameState.storedPower >> 24));
            GameState.saveData[33] = ((byte) (GameState.storedPower >>> 16));
            GameState.saveData[34] = ((byte) (GameState.storedPower >>> 8));
            GameState.saveData[35] = ((byte) GameState.storedPower);
            GameState.saveData[44] = ((byte) (GameState.targetScore >> 24));
            GameState.saveData[45] = ((byte) (GameState.targetScore >>> 16));
            GameState.saveData[46] = ((byte) (GameState.targetScore >>> 8));
            GameState.saveData[47] = ((byte) GameState.targetScore);
            GameState.saveData[40] = ((byte) (GameState.cooldownValue >> 24));
            GameState.saveData[41] = ((byte) (GameState.cooldownValue >>> 16));
            GameState.saveData[42] = ((byte) (GameState.cooldownValue >>> 8));
            GameState.saveData[43] = ((byte) GameState.cooldownValue);
            if (GameState.musicOn) {
                GameState.saveData[49] = 1;
            } else {
                GameState.saveData[49] = 0;
            }
            GameState.saveData[8] = (byte) (GameState.hardMode ? 1 : 0);
            // Any exception while packing or writing is caught and dropped, so a failed save gives
            // the caller no sign.
            GameState.writeRecord("Spidey5", GameState.saveData);
        } catch (Exception ignored) {
        }
    }

    static void readSaveData() {
        boolean validSlot;
        GameState.saveData = GameState.readRecord("Spidey5");
        // When no record exists yet, defaults are built and written at once, so saveData is never
        // left null after this call.
        if (GameState.saveData == null) {
            resetSaveData();
            writeSaveData();
        } else {
            // Masking with 255 stops sign extension. For example, stored byte -128 (0x80) is read
            // back as 128 before the shift.
            GameState.unlockMask = (GameState.saveData[10] & 255) << 24 | (GameState.saveData[11] & 255) << 16 | (GameState.saveData[12] & 255) << 8 | GameState.saveData[13] & 255;
            GameState.bestA = (GameState.saveData[14] & 255) << 24 | (GameState.saveData[15] & 255) << 16 | (GameState.saveData[16] & 255) << 8 | GameState.saveData[17] & 255;
            // lastLevel and profile are single signed bytes, so only values 0 to 127 come back
            // unchanged.
            GameState.lastLevel = GameState.saveData[18];
            GameState.profile = GameState.saveData[38];
            GameState.storedScore = (GameState.saveData[20] & 255) << 24 | (GameState.saveData[21] & 255) << 16 | (GameState.saveData[22] & 255) << 8 | GameState.saveData[23] & 255;
            // Each loaded copy starts equal to its stored value.
            GameState.loadedScore = GameState.storedScore;
            GameState.storedItems = (GameState.saveData[24] & 255) << 24 | (GameState.saveData[25] & 255) << 16 | (GameState.saveData[26] & 255) << 8 | GameState.saveData[27] & 255;
            GameState.loadedItems = GameState.storedItems;
            GameState.storedBonus = (GameState.saveData[28] & 255) << 24 | (GameState.saveData[29] & 255) << 16 | (GameState.saveData[30] & 255) << 8 | GameState.saveData[31] & 255;
            GameState.loadedBonus = GameState.storedBonus;
            GameState.storedPower = (GameState.saveData[32] & 255) << 24 | (GameState.saveData[33] & 255) << 16 | (GameState.saveData[34] & 255) << 8 | GameState.saveData[35] & 255;
            GameState.loadedPower = GameState.storedPower;
            GameState.cooldownValue = (GameState.saveData[40] & 255) << 24 | (GameState.saveData[41] & 255) << 16 | (GameState.saveData[42] & 255) << 8 | GameState.saveData[43] & 255;
            GameState.targetScore = (GameState.saveData[44] & 255) << 24 | (GameState.saveData[45] & 255) << 16 | (GameState.saveData[46] & 255) << 8 | GameState.saveData[47] & 255;
            Actor.lives = GameState.saveData[36];
            GameState.musicOn = GameState.saveData[49] == 1;
            GameState.hardMode = GameState.saveData[8] == 1;
            // Byte 37 is cleared in memory only. It reaches the record on the next write.
            GameState.saveData[37] = 0;
        }
        validSlot = false;
        // If byte 0 matches none of saveSlots, it falls back to the first slot.
        for (int i = 0; i < GameState.saveSlots.length; i++) {
            if (GameState.saveSlots[i] == GameState.saveData[0]) {
                validSlot = true;
                break;
            }
        }
        if (!validSlot) {
            GameState.saveData[0] = ((byte) GameState.saveSlots[0]);
        }
    }

    static void fillColorRect(int x, int y, int w, int h, int color, int endColor, int darkness, int lightness) {
        // color is read as 0xRRGGBB. For example, 0x3366FF gives 51, 102, 255.
        GameState.screenGraphics.setColor((color >> 16) & 255, (color >> 8) & 255, color & 255);
        GameState.screenGraphics.fillRect(x, y, w, h);
    }

    static void setSoundFlag(boolean enabled) {
        GameState.saveData[1] = ((byte) (enabled ? 1 : 0));
    }

    static boolean isSoundOn() {
        // Only the value 1 in byte 1 counts as on. Any other byte reads as off.
        return GameState.saveData[1] == 1;
    }

    static void playSound(int index, boolean restart) {
        String mediaType;
        // Indexes outside 0 to 12 play nothing.
        if (index < 0) {
            return;
        }
        if (index > 12) {
            return;
        }
        if (isSoundOn()) {
            // Sounds 11 and 12 do not loop, so a new sound always cuts them off.
            if (SoundManager.player != null && SoundManager.currentSoundIndex >= 0) {
                // Looping music that is still playing is left alone.
                if (SoundManager.currentSoundIndex <= 10 && SoundManager.player.getState() == Player.STARTED) {
                    // Returning here means a request made while music is still playing leaves that
                    // music running.
                    return;
                }
                SoundManager.stopSound();
            }
            // Type 3 returns without playing anything. Any other unmatched type code leaves the
            // content type empty.
            mediaType = "";
            switch (SoundManager.soundTypes[index]) {
                case 0:
                    mediaType = "audio/x-wav";
                    break;
                case 1:
                    mediaType = "audio/midi";
                    break;
                case 2:
                    mediaType = "audio/amr";
                    break;
                case 3:
                    return;
                default:
                    break;
            }
            try {
                // reset rewinds the in-memory stream, so every play reads the clip from its first
                // byte.
                SoundManager.soundStreams[index].reset();
                SoundManager.player = Manager.createPlayer(SoundManager.soundStreams[index], mediaType);
                // Indexes 0 to 10 loop with no end, while 11 and 12 play once.
                if (index < 11) {
                    SoundManager.player.setLoopCount(-1);
                }
                SoundManager.player.start();
                // currentSoundIndex is updated only after start succeeds.
                SoundManager.currentSoundIndex = index;
            } catch (Exception ignored) {
            }
        }
    }

    static void stopSoundIfEnabled() {
        if (isSoundOn()) {
            SoundManager.stopSound();
        }
    }

    /**
     * Plays clip index of the bank once, beside the music, when sound is on and the last effect
     * has ended.
     */
    static void playEffect(int index, boolean restart) {
        try {
            // A request made while an effect is still playing is dropped, so a running effect is
            // never cut short.
            if (!isSoundOn() || SoundManager.effect != null && SoundManager.effect.getState() == Player.STARTED) {
                return;
            }
            if (SoundManager.effect != null) {
                // The finished player is closed before it is replaced.
                SoundManager.effect.close();
            }
            SoundManager.soundStreams[index].reset();
            SoundManager.effect = Manager.createPlayer(SoundManager.soundStreams[index],
                    SoundManager.soundTypes[index] == 1 ? "audio/midi" : "audio/x-wav");
            SoundManager.effect.start();
        } catch (Exception ignored) {
        }
    }
}
