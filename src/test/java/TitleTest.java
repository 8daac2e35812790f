import static org.junit.Assert.*;

import org.junit.Test;

/** Start-up: intro, system loading, the sound question on the title, then the main menu. */
public class TitleTest
{
  @Test
  public void soundQuestionThenKey5EntersMainMenu()
  {
    Emu.start();
    // State 4 loads the system, its fonts and its strings.
    assertTrue(Emu.waitFor(() -> GameState.stateId == 4, 8000));
    assertTrue("the intro's fonts and text", GameState.textBoxes[3] != null && GameState.getString(27).length() > 0);
    assertTrue(Emu.waitFor(() -> GameState.stateId == 3 && GameState.dialogOpen, 8000));
    assertNotNull("splash", GameState.images[0]);
    assertEquals(13, GameState.dialogId);
    Emu.key(-4); // right: no, beside yes
    Emu.taken();
    // dialogChoice is 0 for yes and 1 for no.
    assertEquals("right picks NO", 1, GameState.dialogChoice);
    Emu.key('4'); // left: yes again
    Emu.taken();
    assertEquals("left brings YES back", 0, GameState.dialogChoice);
    Emu.key('5'); // answers the dialog, it does not leave the title
    assertTrue(Emu.waitFor(() -> !GameState.dialogOpen, 1000));
    assertEquals(3, GameState.stateId);
    assertTrue("sound on", MenuScreens.isSoundOn());
    // Sound index 0 is the title music, which starts once sound is on.
    assertTrue("title music", Emu.waitFor(() -> SoundManager.currentSoundIndex == 0, 1000));
    // hudHidden false means the press lines are drawn.
    assertFalse("press lines shown", GameState.hudHidden);
    Emu.key('5');
    assertTrue(Emu.waitFor(() -> GameState.stateId == 6, 1000));
  }
}
