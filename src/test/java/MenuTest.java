/*
 * Drives the main menu with key presses to turn sound on in the options, reset the saved progress,
 * then exit and restart the MIDlet. Record 1 of the Spidey5 store is read back at each step. Byte
 * 1 (sound) must survive the reset and the restart, while byte 9 (progress) is erased.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The main menu, options, the sound menu, resetting the saved data and exiting. */
public class MenuTest
{
  static int item()
  {
    return GameState.menuItems[GameState.cursor];
  }

  static byte[] record() throws Exception
  {
    RecordStore rs = RecordStore.openRecordStore("Spidey5", false);
    byte[] data = rs.getRecord(1);
    rs.closeRecordStore();
    return data;
  }

  @Test
  public void menuWalkSoundSettingResetAndExit() throws Exception
  {
    Emu.toMainMenu();
    Emu.keys();
    assertEquals("new game first, no continue without progress", 33, item());
    assertEquals(7, GameState.itemCount);
    Emu.keys(-2, -2);
    assertEquals(38, item());
    Emu.keys(-5);
    Emu.waitState(8);
    Emu.keys(-5);
    Emu.waitState(9);
    assertEquals("the sound menu starts on off", 20, item());
    Emu.keys(-1, -5);
    Emu.waitState(8);
    assertTrue(MenuScreens.isSoundOn());
    assertEquals("saved", 1, record()[1]);

    // Progress is set to 2 and written first so that the reset has something to erase.
    GameState.saveData[9] = 2;
    MenuScreens.writeSaveData();
    Emu.keys(-2, -5);
    assertTrue(Emu.waitFor(() -> GameState.dialogOpen && GameState.dialogId == 69, 1000));
    Emu.key(-5);
    assertTrue("message shown", Emu.waitFor(() -> GameState.dialogOpen && GameState.dialogMode == 0, 1000));
    assertEquals("progress erased", 0, record()[9]);
    assertEquals("the sound setting is kept", 1, record()[1]);
    Emu.key('5');
    Emu.keys(-7);
    Emu.waitState(6);
    Emu.keys(-2, -2, -2, -2);
    assertEquals(43, item());
    Emu.keys(-5);
    assertTrue(Emu.waitFor(() -> GameState.dialogOpen && GameState.dialogId == 25, 1000));
    Emu.key(-5);
    assertTrue("the MIDlet ends", Emu.waitFor(Emu::ended, 3000));

    // The restarted game has fresh statics, so its state is read through Emu.get, while the record
    // store is kept.
    Emu.restart();
    assertTrue(Emu.waitFor(() -> { try { return (Integer) Emu.get("GameState", "stateId") == 2; } catch (Exception e) { return false; } }, 3000));
    assertEquals("the sound setting is still saved", 1, record()[1]);
  }
}
