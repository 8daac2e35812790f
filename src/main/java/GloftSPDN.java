/*
 * MIDlet entry point: startApp creates and initializes one GameState canvas on its first call and
 * resumes it on every call. pauseApp forwards to GameState.pause, and destroyApp stops sound,
 * ignoring errors, then sets exitCode to -1 if a canvas exists.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftSPDN extends MIDlet
{
  private static GameState gameCanvas = null;
  public static GloftSPDN instance;

  public GloftSPDN()
  {
    instance = this;
  }

  public final void startApp()
  {
    if (gameCanvas == null)
    {
      gameCanvas = new GameState(this, Display.getDisplay(this));
      gameCanvas.init();
    }
    gameCanvas.resume();
  }

  public final void pauseApp()
  {
    GameState.pause();
  }

  public final void destroyApp(boolean unconditional)
  {
    try
    {
      SoundManager.stopSound();
    }
    catch (Exception e)
    {
    }
    if (gameCanvas != null)
    {
      GameState.exitCode = -1;
    }
  }
}
