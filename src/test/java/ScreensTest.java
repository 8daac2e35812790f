/*
 * Walks through each side screen of the main menu and back, checking the state ids the screens
 * report and the data they show. This covers the credits text, the level select and extras counts,
 * the locked statistics, and the difficulty choice saved to byte 8.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Credits, help, extras with statistics and bonuses, the difficulty, the level select. */
public class ScreensTest
{
  /** Chooses the main menu's item, waits for its screen, goes back and checks where it lands. */
  static void openAndBack(int item, int state, int back)
  {
    open(item, state);
    Emu.key(-7);
    Emu.waitState(back);
  }

  static void open(int item, int state)
  {
    // Steps the cursor down until it rests on the wanted item id.
    while (GameState.menuItems[GameState.cursor] != item)
    {
      Emu.keys(-2);
    }
    Emu.keys(-5);
    Emu.waitState(state);
  }

  @Test
  public void eachScreenOpensFromItsMenuAndGoesBack()
  {
    Emu.toMainMenu();
    openAndBack(41, 15, 6);
    assertTrue("credits carry the version", GameState.creditsText.indexOf("1.0.0") > 0);
    openAndBack(39, 24, 6);
    open(45, 7);
    assertEquals(8, GameState.itemCount);
    assertEquals("only the first level reached", 0x80000000, GameState.menuItems[1] & 0x80000000);
    Emu.key(-7);
    Emu.waitState(6);
    open(333, 23);
    openAndBack(46, 13, 23);
    assertEquals(8, GameState.maxCount);
    open(47, 21);
    assertEquals("nothing unlocked yet", 0, GameState.progress);
    // With nothing unlocked, up and down leave the cursor at 0.
    Emu.keys(-1, -2);
    assertEquals("no entry takes the cursor", 0, GameState.cursor);
    Emu.key(-7);
    Emu.waitState(23);
    Emu.keys(-7);
    Emu.waitState(6);

    open(38, 8);
    Emu.keys(-2, -2, -5);
    Emu.waitState(26);
    // Down then select picks hard mode in the difficulty screen.
    Emu.keys(-2, -5);
    Emu.waitState(8);
    assertTrue("hard mode", GameState.isHardMode());
    assertEquals("saved", 1, GameState.saveData[8]);
  }
}
