/*
 * Plays the training level's battle zone end to end under the emulator, reading game statics
 * directly. The player is made near unkillable, walked right into zone 100 and pushed left against
 * its edge. He then punches with 5 until the zone ends, and the standing-enemy count, the score
 * and the end actor's 0x1000 flag show that the zone was cleared.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The training level's battle zone: its enemies wake, hit the player and fall to punches. */
public class FightTest
{
  static int enemiesStanding()
  {
    int n = 0;
    // Counts kind-6 actors in actor list 1 that still have health left.
    for (Actor a = Actor.lists[1]; a != null; a = a.next)
    {
      n += a.kind == 6 && a.health > 0 ? 1 : 0;
    }
    return n;
  }

  @Test
  public void theZoneHoldsThePlayerUntilItsEnemiesAreBeaten()
  {
    Actor p = Emu.training();
    p.health = 100000; // long enough a fight for any punch order
    Actor end = Actor.findActor(21);
    assertEquals("the level's end waits for the zone", 0, end.flags & 0x1000);

    assertTrue("zone 100 starts", Emu.holdUntil(-4, () -> GameState.zoneId == 100, 6000));
    for (Actor a = Actor.lists[1]; a != null; a = a.next)
    {
      assertFalse("woken", a.kind == 6 && a.disabled);
    }
    Emu.holdUntil(-3, () -> false, 1500);
    assertTrue("held inside", p.x >= GameState.activeZone.bounds[0]);

    assertTrue("the enemies walk up and hit", Emu.waitFor(() -> p.health < 100000, 15000));
    long until = System.currentTimeMillis() + 60000;
    while (GameState.zoneId == 100 && System.currentTimeMillis() < until)
    {
      Emu.key('5');
      Emu.waitFor(() -> false, 120);
    }
    assertEquals("zone cleared", -1, GameState.zoneId);
    assertEquals(0, enemiesStanding());
    assertTrue("points won", GameState.currentScore >= 20);
    assertTrue("the zone's cinematic opens the end", Emu.waitFor(() -> (end.flags & 0x1000) != 0, 2000));
    // Positions are scaled by 256, so 600 << 8 is 600 whole units.
    assertTrue("free to walk on", Emu.holdUntil(-4, () -> p.x > (600 << 8), 6000));
  }
}
