/*
 * Two static screen handlers, each called with a phase: 0 sets the screen up, 1 reads one key and
 * applies it, 2 draws, and 3 clears upgradesOpen or saves the level cursor. runUpgradeScreen moves
 * points from currentScore into three stats (currentItems, currentBonus, currentPower), each
 * capped at 90. The stored copies of these values act as a floor for removals, and they rise only
 * when the screen is confirmed or a stat reaches 90, both of which write save data.
 * runLevelSelectScreen builds menu 6 from levelSelectItems, hides levels past saveData[9] unless
 * lockedMode is set, and on confirm sets levelIndex from levelMap and requests state 4. All state
 * lives in static GameState fields shared across frames.
 */
import javax.microedition.lcdui.Graphics;

public final class GameStates
{
  /**
   * The phase checks are separate ifs on one value, so each call runs at most one block. Phase 1
   * handles the key returned by pollKey plus the isKeyPressed checks, and phase 2 does all drawing
   * and the blink timing.
   */
  public static void runUpgradeScreen(GameState game, int phase)
  {
    if (phase == 0)
    {
      ScreenController.setPrompts(-1, 1, true);
      GameState.redrawAll = true;
      GameState.needsRedraw = true;
      // Starting with blinkTimer 0 and blinkOn true means the first phase 2 call with the panel
      // closed flips blinkOn to false, sets blinkTimer to 500 and sets blinkPending, so the prompt
      // starts in its blank half.
      GameState.blinkTimer = 0;
      GameState.blinkOn = true;
    }
    if (phase == 3)
    {
      GameState.upgradesOpen = false;
    }
    if (phase == 1)
    {
      int key = GameState.pollKey();

      // Keys 18, 5 and 11 confirm the screen and keep the distributed points.
      if ((key == 18) || (key == 5) || (key == 11))
      {
        // Keep the distributed points and leave the screen
        GameState.loadingType = 3;
        // Confirm is tested before the upgradesOpen check, so it works whether or not the panel is
        // open. Copying every current value into its stored counterpart makes the new totals the
        // floor for later removals, and writeSaveData then persists them.
        ScreenController.requestState(4);
        GameState.storedScore = GameState.currentScore;
        GameState.storedItems = GameState.currentItems;
        GameState.storedBonus = GameState.currentBonus;
        GameState.storedPower = GameState.currentPower;
        MenuScreens.writeSaveData();
      }
      else
      {
        // With the panel closed only the confirm keys act, and this return also skips the
        // updateInput(true) call below.
        if (!GameState.upgradesOpen)
        {
          return;
        }
        if ((key == 8) || (key == 1))
        {
          // Adding 2 modulo 3 moves up one row with wraparound: row 0 becomes 2 and row 2 becomes
          // 1.
          GameState.selectedRow = ((GameState.selectedRow + 2) % 3);
          GameState.needsRedraw = true;
        }
        else if ((key == 14) || (key == 2))
        {
          // Adding 1 modulo 3 moves down one row, with row 2 wrapping to 0.
          GameState.selectedRow = ((GameState.selectedRow + 1) % 3);
          GameState.needsRedraw = true;
        }
        else
        {
          // Removal and addition read isKeyPressed rather than the polled key, so they are checked
          // only when pollKey returned none of the confirm, up or down codes.
          if ((GameState.isKeyPressed(10)) || (GameState.isKeyPressed(3)))
          {
            // Points can only be taken back down to the last saved value
            switch (GameState.selectedRow)
            {
            case 0:
              // Example: with storedItems 5 and currentItems 7, two presses give 5 and raise
              // currentScore by 2, and a third press changes nothing.
              if ((GameState.currentItems > 0) && (GameState.currentItems > GameState.storedItems))
              {
                GameState.currentItems -= 1;
                // Every point removed goes back to the pool, so the sum of the values and
                // the points left stay constant.
                GameState.currentScore += 1;
              }
              break;
            case 1:
              if ((GameState.currentBonus > 0) && (GameState.currentBonus > GameState.storedBonus))
              {
                GameState.currentBonus -= 1;
                GameState.currentScore += 1;
              }
              break;
            case 2:
              if ((GameState.currentPower > 0) && (GameState.currentPower > GameState.storedPower))
              {
                GameState.currentPower -= 1;
                GameState.currentScore += 1;
              }
              break;
            }
            GameState.needsRedraw = true;
          }
          else if ((GameState.isKeyPressed(12)) || (GameState.isKeyPressed(4)))
          {
            // An empty pool (currentScore 0) blocks every addition, but needsRedraw is still set
            // below.
            if (GameState.currentScore > 0)
            {
              switch (GameState.selectedRow)
              {
              case 0:
                // One press moves exactly one point from currentScore to the selected stat, and
                // only while the stat is below 90.
                if (GameState.currentItems < 90)
                {
                  GameState.currentItems += 1;
                  GameState.currentScore -= 1;
                  // Reaching exactly 90 sets the unlock bit once and saves at once. The stored
                  // values therefore rise, and the maxed stat can no longer be lowered on this
                  // screen.
                  if (GameState.currentItems == 90)
                  {
                    // Shifting unlockMask right by the slot index and masking with 1 reads that
                    // slot's bit, so unlockSlot runs only while the bit is clear.
                    if ((GameState.unlockMask >> GameState.maxedItemsSlot & 0x1) == 0)
                    {
                      GameState.unlockSlot(GameState.maxedItemsSlot, GameState.maxedItemsSlot, GameState.unlockedCount());
                    }
                    GameState.storedScore = GameState.currentScore;
                    GameState.storedItems = GameState.currentItems;
                    GameState.storedBonus = GameState.currentBonus;
                    GameState.storedPower = GameState.currentPower;
                    MenuScreens.writeSaveData();
                  }
                }
                break;
              case 1:
                // Same rule as row 0, applied to currentBonus and its own unlock slot.
                if (GameState.currentBonus < 90)
                {
                  GameState.currentBonus += 1;
                  GameState.currentScore -= 1;
                  if (GameState.currentBonus == 90)
                  {
                    if ((GameState.unlockMask >> GameState.maxedBonusSlot & 0x1) == 0)
                    {
                      GameState.unlockSlot(GameState.maxedBonusSlot, GameState.maxedBonusSlot, GameState.unlockedCount());
                    }
                    GameState.storedScore = GameState.currentScore;
                    GameState.storedItems = GameState.currentItems;
                    GameState.storedBonus = GameState.currentBonus;
                    GameState.storedPower = GameState.currentPower;
                    MenuScreens.writeSaveData();
                  }
                }
                break;
              case 2:
                // Same rule again for currentPower.
                if (GameState.currentPower < 90)
                {
                  GameState.currentPower += 1;
                  GameState.currentScore -= 1;
                  if (GameState.currentPower == 90)
                  {
                    if ((GameState.unlockMask >> GameState.maxedPowerSlot & 0x1) == 0)
                    {
                      GameState.unlockSlot(GameState.maxedPowerSlot, GameState.maxedPowerSlot, GameState.unlockedCount());
                    }
                    GameState.storedScore = GameState.currentScore;
                    GameState.storedItems = GameState.currentItems;
                    GameState.storedBonus = GameState.currentBonus;
                    GameState.storedPower = GameState.currentPower;
                    MenuScreens.writeSaveData();
                  }
                }
                break;
              }
            }
            GameState.needsRedraw = true;
          }
        }
      }
      // Input state is updated after this frame's key handling on every path that did not return
      // early.
      GameState.updateInput(true);
    }
    if (phase == 2)
    {
      // A blank half of the blink cycle asks for the scene to be drawn again before the next frame.
      if (GameState.blinkPending)
      {
        // redrawScene runs once per blank half, on the phase 2 call after blinkPending was set.
        GameState.blinkPending = false;
        game.redrawScene();
        GameState.redrawAll = true;
      }
      if (GameState.redrawAll)
      {
        GameState.redrawAll = false;
      }
      // Always true, so the screen is redrawn every frame whether needsRedraw was set or not.
      boolean redraw = true;

      GameState.needsRedraw = true;
      if (redraw)
      {
        if (GameState.upgradesOpen)
        {
          // Fills the full 240 by 320 area, then the 30 pixel strip at the bottom, before the
          // panel text box is drawn.
          GameState.screenGraphics.setColor(0);
          GameState.fillRect(0, 0, 240, 320);
          GameState.setScreenClip(0, 0, 240, 320);
          GameState.screenGraphics.setColor(0);
          GameState.fillRect(0, 290, 240, 30);
          GameState.textBoxes[5].draw(GameState.screenGraphics, 82, 120, 160, 0, 0, 0);
        }
        // A set ratedPerfect takes precedence over ratedWellDone when picking the title string.
        String title = GameState.getString(300);
        if (Actor.ratedPerfect)
        {
          title = GameState.getString(302);
        }
        else if (Actor.ratedWellDone)
        {
          title = GameState.getString(301);
        }
        if (GameState.upgradesOpen)
        {
          // On the level stored at levelMap[6], string 390 replaces the rating title while the
          // panel is open.
          if (GameState.levelIndex == GameState.levelMap[6])
          {
            ScreenController.drawText(3, 0, GameState.getString(390), 120, 2, 17);
          }
          else
          {
            ScreenController.drawText(3, 0, title, 120, 2, 17);
          }
        }
        else
        {
          // With the panel closed the title sits lower, at hudTopY plus 15.
          ScreenController.drawText(3, 0, title, 120, HudLayout.hudTopY + 10 + 5, 17);
        }
        GameState.needsRedraw = false;
        if (GameState.upgradesOpen)
        {
          GameState.upgradeAnim.advance(GameState.frameDelta);
          GameState.upgradeAnim.draw();
          try
          {
            // Any exception from formatting or drawing these labels is swallowed. The remaining
            // labels in the block are skipped, but the bars and arrows still draw.
            ScreenController.drawText(3, 0, GameState.getString(52), 36, 64, 6);
            ScreenController.drawText(3, 0, "" + GameState.formatNumber(GameState.currentItems), 145, 64, 10);
            ScreenController.drawText(3, 0, GameState.getString(53), 36, 94, 6);
            ScreenController.drawText(3, 0, "" + GameState.formatNumber(GameState.currentBonus), 145, 94, 10);
            ScreenController.drawText(3, 0, GameState.getString(54), 36, 124, 6);
            ScreenController.drawText(3, 0, "" + GameState.formatNumber(GameState.currentPower), 145, 124, 10);
          }
          catch (Exception e)
          {
          }
          // Bars are scaled so that a value of 30 fills the 80 pixel width; drawProgressBar stops
          // higher values at the full width.
          GameState.drawProgressBar(36, 73, 80, GameState.currentItems * 80 / 30, true);
          // Example: currentBonus 15 gives 15 * 80 / 30 = 40, a half-full bar.
          GameState.drawProgressBar(36, 103, 80, GameState.currentBonus * 80 / 30, true);
          GameState.drawProgressBar(36, 133, 80, GameState.currentPower * 80 / 30, true);
          Actor.sprites[14].draw(GameState.screenGraphics, 3, 202, 70, 33, 0, 0);
          // The remaining pool, currentScore, is drawn as a number beside the sprite.
          GameState.textBoxes[3].drawString(GameState.screenGraphics, GameState.currentScore + "", 201, 81, 17, true);
          // The help text for the selected row is string 348, 349 or 350 for rows 0, 1 and 2.
          String description = GameState.textBoxes[3].wrapText(GameState.getString(348 + GameState.selectedRow), ViewLayout.lineWidth);
          GameState.textBoxes[3].drawWrapped(GameState.screenGraphics, description, 122, 229, 3);
          // Blinking arrows beside the selected row
          int arrowY = 77 + 30 * GameState.selectedRow;
          // Bit 0x200 of the millisecond clock changes every 512 ms, so the arrow color alternates
          // in 512 ms halves.
          if ((System.currentTimeMillis() & 0x200) != 0L)
          {
            GameState.screenGraphics.setColor(13421772);
          }
          else
          {
            GameState.screenGraphics.setColor(13421568);
          }
          arrowY += 2;
          // The left triangle's tip is at x 28 and the right one's at x 155, so both arrows point
          // outward from the row.
          GameState.screenGraphics.fillTriangle(28, arrowY, 34, arrowY - 4, 34, arrowY + 4);
          GameState.screenGraphics.fillTriangle(155, arrowY, 149, arrowY - 4, 149, arrowY + 4);
        }
      }
      // Bit 0x100 changes every 256 ms, so string 24 blinks twice as fast as the arrows while the
      // panel is open.
      if (((System.currentTimeMillis() & 0x100) != 0L) && (GameState.upgradesOpen))
      {
        ScreenController.drawText(3, 0, GameState.getString(24), 120, 180, 3);
      }
      // While the panel is open the timer keeps counting down and may go below zero. The toggle
      // runs only when the panel is closed and the timer has reached zero or less.
      if ((GameState.upgradesOpen) || (GameState.blinkTimer > 0))
      {
        GameState.blinkTimer -= GameState.frameDelta;
      }
      else
      {
        GameState.blinkOn = !GameState.blinkOn;
        // Each half of the two-prompt blink lasts 500 units of frameDelta.
        GameState.blinkTimer = 500;
        if (GameState.blinkOn)
        {
          ScreenController.drawText(3, 0, GameState.getString(24), 120, 225, 3);
          ScreenController.drawText(3, 0, GameState.getString(29), 120, 244, 3);
        }
        else
        {
          // In the blank half nothing is drawn, and the flag is consumed at the start of the next
          // phase 2 call.
          GameState.blinkPending = true;
        }
      }
    }
  }

  /**
   * Follows the same phase pattern. Phase 0 builds the menu and starts levelScrollAnim, 1 handles
   * confirm or key 19, 2 draws the panel only when needsRedraw or forceRedraw is set, and 3 stores
   * the cursor in menuCursors[6].
   */
  public static void runLevelSelectScreen(GameState game, int phase)
  {
    if (phase == 0)
    {
      GameState.setupMenu(6, GameState.levelSelectItems, 1, 3);
      if (!GameState.lockedMode)
      {
        int i = 0;
        // Example: with saveData[9] at 2, items 0 to 2 stay and items from index 3 on are removed.
        while (i < GameState.levelSelectItems.length)
        {
          // Outside locked mode, sprites with an index past saveData[9] are removed as not yet
          // reached.
          if (i > GameState.saveData[9])
          {
            ScreenController.removeItem(GameState.levelSelectItems[i], false);
          }
          i++;
        }
      }
      ScreenController.setPrompts(2, 0, false);
      GameState.levelScrollAnim.play(44, -1);
      // The scroll animation is anchored at (123, 74), next to the header string drawn at (120,
      // 74) in phase 2.
      GameState.levelScrollAnim.originX = 123;
      GameState.levelScrollAnim.originY = 74;
      GameState.needsRedraw = true;
    }
    int key;

    if (phase == 3)
    {
      GameState.menuCursors[6] = GameState.cursor;
    }
    if (phase == 1)
    {
      // Cursor movement is handled by moveSelection, so only confirm and key 19 are handled here.
      GameFlow.moveSelection();
      key = GameState.pollKey();
      if ((key == 18) || (key == 5) || (key == 11))
      {
        MenuScreens.playSound(11, false);
        // The cursor indexes levelMap to get the level. Loading then goes through state 4 with
        // loadingType 1 and targetState 14, the same state 4 the upgrade screen requests with
        // loadingType 3.
        GameState.levelIndex = GameState.levelMap[GameState.cursor];
        SoundManager.stopSound();
        GameState.targetState = 14;
        GameState.loadingType = 1;
        ScreenController.requestState(4);
      }
      else if (key == 19)
      {
        MenuScreens.playSound(11, false);
        // Key 19 heads for state 6 with transitionStyle 4 while menuAnim plays animation 23.
        GameState.transitionStyle = 4;
        GameState.targetState = 6;
        GameState.menuAnim.play(23, 1);
      }
      GameState.updateInput(true);
    }
    if (phase == 2)
    {
      if ((GameState.needsRedraw) || (GameState.forceRedraw))
      {
        GameState.screenGraphics.drawImage(GameState.images[0], 0, 0, 0);
        if (!GameState.hudHidden)
        {
          GameState.drawLevelSelectPanel(ScreenLayout.panelCenterX, ScreenLayout.panelCenterY);
          // && binds tighter than ||, so the details draw when animIndex is 22, or when it is 21
          // with cellIndex above 0.
          if ((GameState.menuAnim.animIndex == 22) || (GameState.menuAnim.animIndex == 21) && (GameState.menuAnim.cellIndex > 0))
          {
            GameState.textBoxes[2].drawString(GameState.screenGraphics, GameState.getString(45), 120, 74, 17, true);
            // This holds only when saveData[9] is above 0, so the scroll animation shows only when
            // more than one level is reachable.
            if (GameState.saveData[9] + 1 > 1)
            {
              GameState.levelScrollAnim.advance(GameState.frameDelta);
              GameState.levelScrollAnim.draw();
            }
            if (GameState.lockedMode)
            {
              // Example: cursor 2 with levelCount 10 shows "3/10"; outside locked mode the total
              // is saveData[9] + 1 instead.
              GameState.textBoxes[3].drawString(GameState.screenGraphics, GameState.cursor + 1 + "" + "/" + "" + GameState.levelCount, ViewLayout.panelRight, 50, 24, true);
            }
            else
            {
              GameState.textBoxes[3].drawString(GameState.screenGraphics, GameState.cursor + 1 + "" + "/" + "" + (GameState.saveData[9] + 1), ViewLayout.panelRight, 50, 24, true);
            }
            // Masking with 0xFFFFFFF keeps the low 28 bits of the menu item as the string id.
            String levelName = GameState.getString(GameState.menuItems[GameState.cursor] & 0xFFFFFFF);
            GameState.textBoxes[3].setPalette(0);
            GameState.textBoxes[3].drawString(GameState.screenGraphics, levelName, 121, 88, 17, true);
            // The description is string 305 plus the cursor's entry in levelTiers, wrapped at
            // width 180.
            String description = GameState.textBoxes[3].wrapText(GameState.getString(305 + GameState.levelTiers[GameState.cursor]), 180);
            GameState.textBoxes[3].drawWrapped(GameState.screenGraphics, description, 120, 224, 3);
            GameState.setScreenClip(0, 0, 240, 320);
          }
        }
        // Once needsRedraw is cleared, later frames skip drawing until it is set again or
        // forceRedraw is set.
        GameState.needsRedraw = false;
      }
    }
  }
}
