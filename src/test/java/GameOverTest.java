import static org.junit.Assert.*;

import org.junit.Test;

/** The burning trigger costs a life, the player comes back, and with no life left it is game over. */
public class GameOverTest
{
  /** Walks up to the wall and right into trigger 22 (damage 20) until the player is hurt. */
  static void walkIntoTheFire(Actor p)
  {
    // He walks up until y is under 190 px, then right into the trigger.
    assertTrue(Emu.holdUntil(-1, () -> p.y < (190 << 8), 4000));
    assertTrue("burnt", Emu.holdUntil(-4, () -> p.health <= 0, 4000));
  }

  @Test
  public void losingAllLivesEndsInGameOverAndContinueReloads()
  {
    Actor p = Emu.training();
    // With one life, the first burn respawns him with 0 lives and the second ends the game.
    Actor.lives = 1;
    p.health = 20;
    walkIntoTheFire(p);
    assertTrue("respawned", Emu.waitFor(() -> Actor.lives == 0 && p.health > 0 && p.height == 0 && p.action == 0, 8000));
    assertEquals("at the start", 40 << 8, p.x);

    p.health = 20;
    walkIntoTheFire(p);
    Emu.waitState(20);
    // On the game-over screen (state 20), -6 continues and reloads the level with 3 lives and a
    // new player actor.
    Emu.key(-6);
    Emu.play();
    assertEquals("the level again", 8, GameState.levelIndex);
    assertEquals(3, Actor.lives);
    assertNotSame(p, GameState.player);
  }
}
