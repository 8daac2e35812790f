/*
 * Plays level 0 from the level select to its end trigger, then checks the upgrade panel and the
 * saved progress. Enemies in zone 100 are killed directly with applyHit rather than fought, so the
 * zone's cinematic opens the end actor, and walking into it ends the level. The test then spends
 * an upgrade point, quits through the pause menu and picks Continue to see level 1 restored from
 * the saved data.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Level 0 from the level select to its end: the end trigger's cinematic, the upgrade panel, the saved progress. */
public class ProgressTest
{
  @Test
  public void theEndTriggerFinishesTheLevelAndSavesTheNext() throws Exception
  {
    Emu.toMainMenu();
    while (GameState.menuItems[GameState.cursor] != 45)
    {
      Emu.keys(-2);
    }
    Emu.keys(-5);
    Emu.waitState(7);
    Emu.keys(-5);
    Emu.play();
    assertEquals(0, GameState.levelIndex);
    Emu.key(-6);
    Actor p = GameState.player;
    assertTrue(Emu.waitFor(() -> !p.frozen, 2000));
    assertTrue(Emu.holdUntil(-4, () -> GameState.zoneId == 100, 6000));
    for (Actor a = Actor.lists[1]; a != null; a = a.next)
    {
      if (a.kind == 6)
      {
        // Each kind-6 actor takes a hit of 1000 instead of being punched down.
        a.applyHit(1000, 0, 0);
      }
    }
    Actor end = Actor.findActor(21);
    assertTrue("the zone's cinematic opens the end", Emu.waitFor(() -> (end.flags & 0x1000) != 0, 8000));

    assertTrue("the end trigger starts cinematic 1", Emu.holdUntil(-4, () -> GameState.isCinematic(), 8000));
    assertTrue("its bubble", Emu.waitFor(() -> p.bubbleText == 394, 2000));
    Emu.waitState(19);
    assertTrue("the upgrade panel", GameState.upgradesOpen);
    for (int row = 0; row < 3; row++)
    {
      assertTrue("each row tells its bonus", GameState.getString(348 + row).indexOf("bonus at 90") > 0);
    }
    assertTrue("WEB tells its gauge segments", GameState.getString(350).indexOf("30 points") > 0);
    assertEquals("ten points an enemy", 20, GameState.currentScore);
    // Right adds a point, and two lefts from 1 stop at the stored 0 rather than going below it,
    // while the score stays 20.
    Emu.key(-4);
    Emu.taken();
    assertEquals(1, GameState.currentItems);
    Emu.key(-3);
    Emu.key(-3);
    Emu.taken();
    assertEquals("taken back down to the saved 0", 0, GameState.currentItems);
    assertEquals(20, GameState.currentScore);
    Emu.key(-4);
    Emu.taken();
    assertEquals(1, GameState.currentItems);
    Emu.key(-6);
    Emu.play();
    assertEquals("the next level", 1, GameState.levelIndex);
    assertEquals("saved", 1, GameState.saveData[9]);
    assertEquals("the point kept", 1, GameState.storedItems);

    assertEquals("in the record store", 1, MenuTest.record()[9]);

    Emu.key(-6);
    Emu.key(-7);
    Emu.waitState(10);
    // Item 31 quits from the pause menu, and 77 below is Continue in the main menu.
    while (GameState.menuItems[GameState.cursor] != 31)
    {
      Emu.keys(-2);
    }
    Emu.keys(-5);
    Emu.key(-5);
    Emu.waitState(6);
    while (GameState.menuItems[GameState.cursor] != 77)
    {
      Emu.keys(-2);
    }
    Emu.keys(-5);
    Emu.play();
    assertEquals("Continue starts at level 1", 1, GameState.levelIndex);
  }
}
