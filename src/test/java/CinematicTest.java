import static org.junit.Assert.*;

import org.junit.Test;

/** The cinematic and script readers on commands that the placeholder levels do not use; no emulator. */
public class CinematicTest
{
  @Test
  public void eachKeyReadsItsOperandsOnceAndAddsObjectFlags()
  {
    Actor a = new Actor();
    a.id = 5;
    a.flags = 1;
    // Actor 5 must be reachable through the lists for the tracks to bind it. Flags start at 1, so
    // adding flag 4 shows as 5.
    Actor.lists = new Actor[7];
    Actor.lists[1] = a;
    // Cinematic 7, two tracks bound to actor 5 with one key each at frame 1. Type 2: 22 (animation
    // 9, but the actor has none), 23 (add flag 4), 66 (temp value 3 = 7). Type 3: 66 (temp 4 = 8).
    GameFlow.loadCinematics(new byte[] {1, 7, 0, 2,
        2, 0, 5, 0, 1, 0, 1, 0, 3, 22, 9, 23, 4, 0, 0, 0, 66, 2, 0, 7, 0, 3, 0,
        3, 0, 5, 0, 1, 0, 1, 0, 1, 66, 2, 0, 8, 0, 4, 0});
    // These per-track arrays need one slot for each of the two tracks.
    GameState.trackDx = new int[2];
    GameState.trackDy = new int[2];
    GameState.trackLast = new int[2];
    for (int t = 0; t < 2; t++)
    {
      GameFlow.startTrack(t, false);
      CinematicManager.updateCinematicTrack(t);
      // A key that read its operands twice, or not at all, would leave the position short of or
      // past the track's end.
      assertEquals("track " + t + " read to its end", -1, GameState.trackPos[t]);
    }
    assertEquals("flag 4 added to 1", 5, a.flags);
    assertEquals("the command after 22", 7, GameState.tempValues[3]);
    assertSame("the type-3 track's actor", a, GameState.trackSprites[1]);
    assertEquals("the type-3 track's key", 8, GameState.tempValues[4]);
  }

  @Test
  public void scriptsReadTempValuesAndPassOverMissingActors()
  {
    // Fifty bytes are enough for command 112 to write slot 30.
    GameState.saveData = new byte[50];
    // Each expected 7 must pass through a temp slot, since operands 3 and 4 taken literally would
    // give 3 or 4.
    ScriptCommands.executeCommand(119, 2, 7, 3, -1);
    ScriptCommands.executeCommand(119, 5, 3, 4, -1);
    ScriptCommands.executeCommand(104, 5, 4, -1, -1);
    ScriptCommands.executeCommand(105, 5, 3, -1, -1);
    ScriptCommands.executeCommand(112, 5, 4, 30, -1);
    assertEquals(7, GameState.condValue1);
    assertEquals(7, GameState.condValue2);
    assertEquals(7, GameState.saveData[30]);
    // The lists are empty, so nothing can match; the test passes as long as the call returns
    // without throwing.
    Actor.lists = new Actor[7];
    ScriptCommands.executeCommand(126, 99, 5, -1, -1); // no actor 99: nothing to set
  }
}
