import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet GloftSPDN under MicroEmulator without a display, in the test's own class loader,
 * so that a test reads the game's static fields directly. One emulator a JVM (surefire forks one a
 * test class).
 */
public final class Emu
{
  /**
   * restart() locates this class's file by this name, in the default package.
   */
  private static final String MIDLET = "GloftSPDN";
  /** Headless adds "--rms memory"; the attributes come from the file the JAR manifest is made of. */
  private static final String[] ARGS = { "--usesystemclassloader", "--resizableDevice", "240", "320",
      "--propertiesjad", "target/midlet.mf", MIDLET };

  private Emu()
  {
  }

  /** Boots the emulator and the MIDlet; its constructor and startApp have run on return. */
  public static void start()
  {
    // A copy is passed, so every start gets the same ARGS whatever main does with its array.
    Headless.main(ARGS.clone());
  }

  /**
   * Destroys the running MIDlet and starts a new one as a phone would, with the game's classes
   * loaded afresh (new static fields) in the same emulator, which keeps its record stores. Read the
   * new instance's statics with get(); the test's own references still name the first copy.
   */
  public static void restart() throws Exception
  {
    stop();
    // For example, "file:/p/target/classes/GloftSPDN.class" minus its last 15 characters gives
    // "file:/p/target/classes/".
    String cls = Emu.class.getResource("/" + MIDLET + ".class").toString();
    URL root = new URL(cls.substring(0, cls.length() - MIDLET.length() - ".class".length()));
    // The test's loader is the parent, so the emulator, the MIDP API and JUnit stay the same
    // classes for both copies.
    ClassLoader fresh = new URLClassLoader(new URL[] { root }, Emu.class.getClassLoader())
    {
      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
      {
        // Locking per name keeps two threads from defining the same class twice, which defineClass
        // rejects with a LinkageError.
        synchronized (getClassLoadingLock(name))
        {
          Class<?> c = findLoadedClass(name);
          // Only names without a package are loaded here. Everything else goes to the parent, so
          // the new MIDlet is still a javax MIDlet to the emulator.
          if (c == null && name.indexOf('.') < 0) // the game: default package, child first
          {
            try
            {
              c = findClass(name);
            }
            catch (ClassNotFoundException e)
            {
            }
          }
          return c != null ? c : super.loadClass(name, resolve);
        }
      }
    };
    // What Common.startMidlet does: the MIDlet's constructor registers with the thread's context.
    MIDletContext context = new MIDletContext();
    MIDletBridge.setThreadMIDletContext(context);
    try
    {
      fresh.loadClass(MIDLET).getDeclaredConstructor().newInstance();
      // startApp runs after the constructor, as it does on a launch.
      context.getMIDletAccess().startApp();
    }
    finally
    {
      // The context is cleared even on failure, so the thread never keeps it.
      MIDletBridge.setThreadMIDletContext(null);
    }
  }

  /** A static field of a game class, as the running MIDlet's class loader has it. */
  public static Object get(String className, String field) throws Exception
  {
    // The MIDlet's own loader is used, so after restart() this reads the new copy. If no MIDlet
    // runs, midlet() is null and this throws.
    Field f = Class.forName(className, true, midlet().getClass().getClassLoader()).getDeclaredField(field);
    f.setAccessible(true);
    return f.get(null);
  }

  /** Calls destroyApp(true) on the running MIDlet, as the emulator does on exit. */
  public static void stop()
  {
    Common.dispose();
  }

  /** The running MIDlet; null after stop(). */
  public static MIDlet midlet()
  {
    return MIDletBridge.getCurrentMIDlet();
  }

  /** True once the MIDlet has called notifyDestroyed() and the emulator shows its launcher. */
  public static boolean ended()
  {
    MIDlet m = midlet();
    // After notifyDestroyed the current MIDlet is the launcher, and a non-null current() means its
    // screen is shown.
    return m != null && m == ((Common) MIDletBridge.getMicroEmulator()).getLauncher() && current() != null;
  }

  /** The Displayable the MIDlet's Display shows (setCurrent takes effect on the event thread). */
  public static Displayable current()
  {
    DisplayAccess da = display();
    return da == null ? null : da.getCurrent();
  }

  /**
   * Presses and releases a key (MIDP key code: -1..-4 arrows, -5 select, -6/-7 soft keys, '0'..'9',
   * '*', '#') and returns once the canvas's keyPressed and keyReleased have run, or once the
   * MIDlet has ended (its display then serves no more events).
   */
  public static void key(int keyCode)
  {
    DisplayAccess da = display();
    if (da == null)
    {
      throw new IllegalStateException("no MIDlet display");
    }
    da.keyPressed(keyCode);
    da.keyReleased(keyCode);
    AtomicBoolean done = new AtomicBoolean();
    // This is queued on the event thread behind the two key events, so once it runs they have been
    // handled.
    da.getDisplay().callSerially(() -> done.set(true));
    if (!waitFor(() -> done.get() || ended(), 5000))
    {
      throw new IllegalStateException("key " + keyCode + " not delivered in 5 s");
    }
  }

  /** Polls cond every 10 ms for up to ms milliseconds; returns its last answer. */
  public static boolean waitFor(BooleanSupplier cond, long ms)
  {
    long end = System.currentTimeMillis() + ms;
    while (!cond.getAsBoolean())
    {
      if (System.currentTimeMillis() >= end)
      {
        return false;
      }
      try
      {
        Thread.sleep(10);
      }
      catch (InterruptedException e)
      {
        // An interrupt ends the wait early but still reports the condition's current answer.
        return cond.getAsBoolean();
      }
    }
    return true;
  }

  private static DisplayAccess display()
  {
    MIDletAccess ma = MIDletBridge.getMIDletAccess();
    return ma == null ? null : ma.getDisplayAccess();
  }

  /** Waits for the game's screen state (GameState.stateId) and lets its first frames run. */
  public static void waitState(int s)
  {
    org.junit.Assert.assertTrue("state " + s, waitFor(() -> GameState.stateId == s, 8000));
    // This is a fixed 100 ms pause.
    waitFor(() -> false, 100);
  }

  /** Presses keys once the menu stands on its idle animation and no dialog is open. */
  public static void keys(int... codes)
  {
    // With no codes, keys() is only this wait plus taken().
    org.junit.Assert.assertTrue(waitFor(() -> java.util.Arrays.asList(6, 9, 18, 22, 25, 28).contains(GameState.menuAnim.animIndex) && !GameState.isDialogOpen(), 3000));
    for (int k : codes)
    {
      key(k);
    }
    taken();
  }

  /** Waits until the game has taken the keys and run a frame on them. */
  public static void taken()
  {
    // keysOut reaching keysIn means the game has consumed every key queued.
    org.junit.Assert.assertTrue(waitFor(() -> GameState.keysOut == GameState.keysIn, 1000));
    waitFor(() -> false, 150);
  }

  /** Starts the game and answers the sound question with no, up to the main menu. */
  public static void toMainMenu()
  {
    start();
    org.junit.Assert.assertTrue(waitFor(() -> GameState.stateId == 3 && GameState.dialogOpen, 15000));
    // -2 and -5 answer the sound question; '5' then leaves the title for state 6.
    key(-2);
    key(-5);
    key('5');
    waitState(6);
  }

  /** Holds a key down (MIDP key code) until release(). */
  public static void press(int keyCode)
  {
    // This throws if no MIDlet display exists.
    display().keyPressed(keyCode);
  }

  public static void release(int keyCode)
  {
    display().keyReleased(keyCode);
  }

  /** Waits for the level loader to finish, starts the level with 5 and waits for play (state 14). */
  public static void play()
  {
    org.junit.Assert.assertTrue("level loaded", waitFor(() -> GameState.stateId == 4 && GameState.loadDone, 30000));
    key('5');
    waitState(14);
  }

  /** Holds a key down until cond holds or ms milliseconds pass; returns cond's last answer. */
  public static boolean holdUntil(int keyCode, BooleanSupplier cond, long ms)
  {
    press(keyCode);
    boolean ok = waitFor(cond, ms);
    release(keyCode);
    // The key is released and taken before returning, so the next step starts with no key held.
    taken();
    return ok;
  }

  /** From a new start: New game, yes to the training level, its intro skipped; returns the player. */
  public static Actor training()
  {
    toMainMenu();
    keys(-5);
    // This answers yes to the training dialog that New game opens.
    key(-5);
    play();
    // The left soft key skips the intro.
    key(-6);
    Actor p = GameState.player;
    org.junit.Assert.assertTrue("intro skipped", waitFor(() -> !p.frozen, 2000));
    return p;
  }
}
