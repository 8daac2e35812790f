import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** New game into the training level: intro and its skip, the phone's pause, walking, jumping, pause, its help, quitting. */
public class PlayTest
{
  /** Jumps, presses key high in the air, sees the player enter state, and waits for him to stand again. */
  static void airMove(Actor p, int key, int state)
  {
    // Each move starts from standing on the ground.
    assertTrue(Emu.waitFor(() -> p.height == 0 && p.action == 0, 4000));
    Emu.key('0');
    // Above 30 px he is well in the air, so the second key is read as an air move, not a ground
    // one.
    assertTrue(Emu.waitFor(() -> p.height > (30 << 8), 2000));
    Emu.key(key);
    assertTrue("state " + state, Emu.waitFor(() -> p.action == state, 1000));
    assertTrue("lands", Emu.waitFor(() -> p.height == 0, 4000));
  }

  /** No row of the screen holds both the yellow of the help topic's heading and the white of its text. */
  static boolean headingClear()
  {
    int[] row = new int[240];
    for (int y = 0; y < 320; y++)
    {
      // The buffer is the 240x320 screen, read one row at a time.
      GameState.buffer.getRGB(row, 0, 240, 0, y, 240, 1);
      boolean yellow = false, white = false;
      for (int c : row)
      {
        // The mask drops alpha, so only the colour is compared.
        yellow |= (c & 0xFFFFFF) == 0xFFE040;
        white |= (c & 0xFFFFFF) == 0xFFFFFF;
      }
      if (yellow && white)
      {
        return false;
      }
    }
    return true;
  }

  @Test
  public void newGamePlaysTheTrainingLevel() throws Exception
  {
    Emu.toMainMenu();
    Emu.keys(-5);
    assertTrue(Emu.waitFor(() -> GameState.dialogOpen && GameState.dialogId == 375, 3000));
    Emu.key(-5);
    Emu.play();
    assertEquals(8, GameState.levelIndex);
    Actor p = GameState.player;
    assertTrue("intro plays", GameState.isCinematic() && p.frozen);
    assertTrue("speech bubble", Emu.waitFor(() -> p.bubbleText == 393, 3000));
    Emu.key(-6);
    assertTrue("skipped", Emu.waitFor(() -> !GameState.isCinematic() && !p.frozen && p.bubbleText == -1, 2000));

    // The phone pauses the MIDlet (a call) and resumes it: the loop runs on into the pause menu.
    MIDletBridge.getMIDletAccess().pauseApp();
    Emu.waitFor(() -> false, 200);
    // This is the pause and resume pair the phone sends around a call.
    MIDletBridge.getMIDletAccess().startApp();
    Emu.waitFor(() -> false, 300);
    // A rising stateTime shows the loop running again; the game then enters the pause menu (state
    // 10) by itself.
    int t = GameState.stateTime;
    assertTrue("runs after the phone's pause", Emu.waitFor(() -> GameState.stateTime > t, 1000));
    Emu.waitState(10);
    Emu.keys(-5);
    Emu.waitState(14);

    int x = p.x;
    assertTrue("walks right", Emu.holdUntil(-4, () -> p.x > x + (100 << 8), 4000));
    assertTrue("camera follows", GameState.cameraActor.x > 0);
    assertTrue("stands", Emu.waitFor(() -> p.action == 0, 2000));
    Emu.key('0');
    assertTrue("jumps", Emu.waitFor(() -> p.height > 0, 1000));
    assertTrue("lands", Emu.waitFor(() -> p.height == 0 && p.action == 0, 3000));
    Emu.key('5');
    assertTrue("punches", Emu.waitFor(() -> p.action == 63, 1000));

    // In the air: 0 again swings, up swings round an anchor ahead, down dives.
    int before = p.x;
    airMove(p, -1, 84);
    assertTrue("the orbit carries him forward", p.x > before + (100 << 8));
    airMove(p, -2, 88);
    airMove(p, '0', 62);

    // -7 opens the pause menu; -5 there resumes play.
    Emu.key(-7);
    Emu.waitState(10);
    Emu.keys(-5);
    Emu.waitState(14);
    Emu.key(-7);
    Emu.waitState(10);
    // This opens help from the pause menu this time.
    ScreensTest.open(39, 24);
    Emu.keys();
    assertTrue("help's heading clear of its text", headingClear());
    Emu.key(-7);
    Emu.waitState(10);
    while (GameState.menuItems[GameState.cursor] != 31)
    {
      Emu.keys(-2);
    }
    Emu.keys(-5);
    assertTrue(Emu.waitFor(() -> GameState.dialogOpen && GameState.dialogId == 80, 2000));
    Emu.waitFor(() -> false, 1500);
    Emu.key(-5);
    Emu.waitState(6);
    // Quitting to the main menu leaves no actor lists.
    assertNull("level unloaded", Actor.lists);
    assertTrue("menu idle", Emu.waitFor(() -> GameState.menuAnim.animIndex == 9, 3000));
    Emu.keys(-5);
    assertTrue("new game again", Emu.waitFor(() -> GameState.dialogOpen && GameState.dialogId == 375, 2000));
  }
}
