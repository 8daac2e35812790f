import static org.junit.Assert.*;

import org.junit.Test;

/** The MIDlet starts on its full-screen canvas and its screen loop runs state 1 into state 2. */
public class StartTest
{
  @Test
  public void bootPassesFromState1IntoState2()
  {
    Emu.start();
    // The full-screen canvas is GameState itself.
    assertTrue(Emu.waitFor(() -> Emu.current() instanceof GameState, 2000));
    assertTrue(Emu.waitFor(() -> GameState.stateId == 2, 3000));
    assertEquals(1, GameState.previousState);
    int t = GameState.stateTime;
    assertTrue("state time runs", Emu.waitFor(() -> GameState.stateTime > t + 200, 2000));
    // The size comes from "--resizableDevice 240 320" in Emu's arguments.
    assertEquals(240, ((GameState) Emu.current()).getWidth());
    assertEquals(320, ((GameState) Emu.current()).getHeight());
  }
}
