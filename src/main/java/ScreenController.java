/*
 * Static helpers act on the shared GameState to run the screen-level UI: state-change requests,
 * loading script actors and tile flags, the soft-key prompts, the question dialog and the main
 * menu list. requestState only records a request and raises stateRequested; it does not switch
 * state itself. consumePending turns a deferred request into a real one once resultFlag is set.
 * showDialog prepares the wrapped text, line count and opening animation that drawDialog and
 * drawDialogPrompts read on each frame. drawDialogPrompts swaps dialog prompts in around
 * drawPrompts, and setupMainMenu builds the menu and then prunes or renames entries through
 * removeItem and replaceItem.
 */
import javax.microedition.lcdui.Graphics;

public final class ScreenController {

    public static void requestState(int command) {
        GameState.requestedState = command;
        GameState.stateRequested = true;
    }

    /**
     * Fires only when a deferred request exists and resultFlag is set; the deferred state is then
     * cleared to -1 so it is sent once, and true tells the caller that a change was requested.
     */
    public static boolean consumePending() {
        if (GameState.afterLoadPending && GameState.resultFlag) {
            requestState(GameState.afterLoadState);
            GameState.afterLoadPending = false;
            GameState.afterLoadState = -1;
            return true;
        }
        return false;
    }

    /**
     * Creates the fixed script actor first, then one Actor per record. A record is a run of
     * little-endian shorts whose fifth short gives how many more follow the five-short header:
     * bytes 8 and 9 holding 3 and 0 make an 8-short, 16-byte record. Records are read back to back
     * until pos reaches the array length.
     */
    public static void loadScript(byte[] script) {
        GameState.scriptIndex = 0;
        GameState.scriptActor = Actor.create(new int[]{3, -1, 0, 0, 0});
        int pos = 0;
        while (pos < script.length) {
            int count = ((script[pos + 8 + 1] & 255) << 8 | (script[pos + 8] & 255)) + 5;
            int[] rec = new int[count];
            for (int k = 0; k < count; k++) {
                rec[k] = (script[pos + 1] & 255) << 8 | (script[pos] & 255);
                pos += 2;
            }
            Actor.create(rec);
        }
    }

    /**
     * Each byte yields two flags, high nibble first, so 0x3A becomes 3 then 10 and the array is
     * twice the input length.
     */
    public static void splitNibbles(byte[] bytes) {
        GameState.tileFlags = new byte[bytes.length << 1];
        int out = 0;
        for (int k = 0; k < bytes.length; k++) {
            GameState.tileFlags[out++] = (byte)(bytes[k] >> 4 & 15);
            GameState.tileFlags[out++] = (byte)(bytes[k] & 15);
        }
    }

    /**
     * The right prompt comes first in the argument order. -1 hides a prompt and -2 draws a graphic
     * from text box 5 instead of a string, as drawPrompts shows.
     */
    public static void setPrompts(int rightPrompt, int leftPrompt, boolean flag) {
        GameState.leftPrompt = leftPrompt;
        GameState.rightPrompt = rightPrompt;
        GameState.pendingFlag = flag;
    }

    /**
     * Does nothing until text boxes 2, 3 and 5 all exist.
     */
    public static void drawPrompts(Graphics graphics) {
        if (GameState.textBoxes == null
                || GameState.textBoxes[2] == null
                || GameState.textBoxes[5] == null
                || GameState.textBoxes[3] == null) {
            return;
        }
        GameState.textBoxes[2].setPalette(0);
        // skipNextMessage suppresses one string prompt: whichever side would next draw text clears
        // it instead, so a hidden or graphic left prompt passes the skip on to the right one.
        if (GameState.leftPrompt != -1) {
            if (GameState.leftPrompt == -2) {
                GameState.textBoxes[5].draw(GameState.screenGraphics, 0x15, 0x78, 416, 0, 0, 0);
            } else if (!GameState.skipNextMessage) {
                GameState.textBoxes[3].drawString(graphics, GameState.getString(GameState.leftPrompt), 8, 315, 36, true);
            } else {
                GameState.skipNextMessage = false;
            }
        }
        if (GameState.rightPrompt != -1) {
            if (GameState.rightPrompt == -2) {
                GameState.textBoxes[5].draw(GameState.screenGraphics, 0x14, 0x78, 416, 0, 0, 0);
                return;
            }
            if (!GameState.skipNextMessage) {
                GameState.textBoxes[3].drawString(graphics, GameState.getString(GameState.rightPrompt), 232, 315, 40, true);
                return;
            }
            GameState.skipNextMessage = false;
        }
    }

    /**
     * Always enters mode 1, the question form, which drawDialog draws with yes and no choices.
     * Text is wrapped 20 pixels narrower than the panel, and the line count is read from
     * TextBox.textLines directly after setText, so these calls keep this order.
     */
    public static void showDialog(int dialogId, int unused, boolean centered) {
        GameState.dialogMode = 1;
        GameState.dialogCentered = centered;
        GameState.dialogId = dialogId;
        GameState.dialogText = GameState.getString(dialogId);
        GameState.dialogScroll = 0;
        GameState.dialogChoice = 0;
        GameState.wrappedText = GameState.textBoxes[2].wrapText(GameState.dialogText, ScreenOffsets.dialogWidth - 20);
        GameState.textBoxes[2].setText(GameState.wrappedText, null);
        GameState.dialogLineCount = TextBox.textLines;
        // Style 5 plays its opening animation once and then drops to style 2; dialog 375 uses
        // animation 4 and the others use 10. Any other style starts no animation.
        switch (GameState.transitionStyle) {
            case 2:
                GameState.menuAnim.play(2, 1);
                break;
            case 5:
                if (dialogId == 375) {
                    GameState.menuAnim.play(4, 1);
                } else {
                    GameState.menuAnim.play(10, 1);
                }
                GameState.transitionStyle = 2;
                break;
        }
        GameState.dialogOpen = true;
    }

    /**
     * Saves the current prompts, swaps in the dialog's own, draws them and restores the saved
     * ones, so the screen underneath keeps its prompts. A question shows left prompt 0 and, when
     * centred, right prompt 2; both are hidden while menuAnim is on animation 4 or 7.
     */
    public static void drawDialogPrompts(Graphics graphics) {
        int leftPrompt = GameState.leftPrompt;
        int rightPrompt = GameState.rightPrompt;
        boolean flag = GameState.pendingFlag;
        if (GameState.dialogMode == 1) {
            if (GameState.dialogCentered) {
                setPrompts(2, 0, true);
            } else {
                setPrompts(-1, 0, true);
            }
            if (GameState.menuAnim.animIndex == 4 || GameState.menuAnim.animIndex == 7) {
                setPrompts(-1, -1, false);
            }
        } else {
            setPrompts(-1, 1, true);
        }
        drawPrompts(graphics);
        setPrompts(rightPrompt, leftPrompt, flag);
    }

    public static void setupMainMenu() {
        GameState.setupMenu(0, GameState.mainMenuItems, 9, 0);
        GameState.clearCounter = 0;
        // Entry 77 is removed when saveData[9] is 0; entry 47 is only marked, not removed, when
        // counterX is 0.
        if (GameState.saveData[9] == 0) {
            removeItem(77, true);
        }
        if (GameState.counterX == 0) {
            removeItem(47, false);
        }
        int choice;
        // Check.choose decides entry 49: -1 removes it, 1 or 2 rename it to 50 or 51, and 0 leaves
        // it as it is.
        if ((choice = Check.choose()) != 0) {
            if (choice == -1) {
                removeItem(49, true);
            } else if (choice == 1) {
                replaceItem(49, 50);
            } else if (choice == 2) {
                replaceItem(49, 51);
            }
        }
    }

    /**
     * A matching entry gets its sign bit set, which leaves a marked entry in place when remove is
     * false. With remove true, the match and everything after it shift down one slot. The cursor
     * then returns to 0 if it is past the end, and scrolling keeps it in view: cursor 5 with 4
     * visible rows gives offset 2.
     */
    public static void removeItem(int id, boolean remove) {
        boolean found = false;
        for (int idx = 0; idx < GameState.itemCount; idx++) {
            if (GameState.menuItems[idx] == id) {
                GameState.menuItems[idx] |= Integer.MIN_VALUE;
                if (remove) {
                    found = true;
                }
            }
            if (found) {
                GameState.menuItems[idx] = GameState.menuItems[idx + 1];
            }
        }
        if (found) {
            GameState.itemCount--;
            if (GameState.cursor >= GameState.itemCount) {
                GameState.cursor = 0;
            }
            if (GameState.cursor > GameState.visibleRows - 1) {
                GameState.scrollOffset = GameState.cursor - (GameState.visibleRows - 1);
            }
        }
    }

    /**
     * Matches entry 49 whatever the first argument, and renames only the first match.
     */
    public static void replaceItem(int unused, int newId) {
        for (int idx = 0; idx < GameState.itemCount; idx++) {
            if (GameState.menuItems[idx] == 49) {
                GameState.menuItems[idx] = newId;
                return;
            }
        }
    }

    /**
     * Draws onto the shared screen graphics with text box 3 in the given palette.
     */
    public static void drawText(int unused, int paletteIndex, String text, int x, int y, int anchor) {
        GameState.textBoxes[3].setPalette(paletteIndex);
        GameState.textBoxes[3].drawString(GameState.screenGraphics, text, x, y, anchor, true);
    }

    /**
     * Draws the open dialog: a panel with its text and, for a question, yes and no with the
     * choice highlighted. A centred dialog sits mid-screen, the others above the soft keys.
     */
    public static void drawDialog(Graphics graphics) {
        TextBox font = GameState.textBoxes[2];
        int lineH = font.getLineHeight();
        // Adds one line of padding, or two for a question to make room for the choices. In a
        // question, 3 lines of 12 pixels give 60, so a centred panel starts at y 130 and a lower
        // one at 230.
        int h = (GameState.dialogLineCount + (GameState.dialogMode == 1 ? 2 : 1)) * lineH;
        int y = GameState.dialogCentered ? 160 - h / 2 : 290 - h;
        graphics.setColor(0x101028);
        graphics.fillRect(120 - ScreenOffsets.dialogWidth / 2, y, ScreenOffsets.dialogWidth, h);
        graphics.setColor(0xC0C0FF);
        graphics.drawRect(120 - ScreenOffsets.dialogWidth / 2, y, ScreenOffsets.dialogWidth, h);
        font.setPalette(0);
        font.drawString(graphics, GameState.wrappedText, 120, y + lineH / 2, 17, true);
        if (GameState.dialogMode == 1) {
            for (int i = 0; i < 2; i++) {
                font.setPalette(GameState.dialogChoice == i ? 2 : 0);
                // Strings 6 and 7 sit at x 80 and 160, one and a half lines above the panel's
                // lower edge.
                font.drawString(graphics, GameState.getString(6 + i), 80 + 80 * i, y + h - lineH * 3 / 2, 17, true);
            }
            font.setPalette(0);
        }
    }
}
