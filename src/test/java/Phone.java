/*
 * Starts MainMidlet in MicroEmulator's Headless host and drives it through the host's display
 * access, as key presses and command choices. Every step that changes the screen is followed by a
 * poll of the display until the expected screen or state appears, so a test never reads a screen
 * before the MIDlet has shown it. study and session both rest on MainMidlet replacing its
 * cardScreen field for each new session.
 */
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/** Test helper: runs MainMidlet in MicroEmulator's Headless host and works it as a user does. */
class Phone {
  final MainMidlet midlet;

  Phone() {
    // Uses an in-memory record store and the system class loader; after main returns, the current
    // MIDlet is taken to be the one just started.
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MainMidlet"});
    midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
  }

  static void waitUntil(Callable<Boolean> condition) throws Exception {
    // Polls every 50 ms for up to 15 seconds; the failure message names the screen shown at the
    // timeout.
    for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
      if (condition.call()) return;
    }
    fail("timed out on " + MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent());
  }

  /** Waits until the display shows a screen of this type, and returns it. */
  <T extends Displayable> T waitFor(final Class<T> type) throws Exception {
    waitUntil(() -> type.isInstance(midlet.display.getCurrent()));
    return type.cast(midlet.display.getCurrent());
  }

  /** Chooses entry index of the main menu. */
  void menu(int index) throws Exception {
    choose(waitFor(MainMenu.class), index);
  }

  /** Waits for the lesson list and returns it. */
  List lessons() throws Exception {
    waitUntil(() -> midlet.lessonList != null && midlet.display.getCurrent() == midlet.lessonList);
    return midlet.lessonList;
  }

  static void choose(List list, int index) {
    // Selects the entry and then fires SELECT_COMMAND, as an implicit list does when the user
    // picks an entry.
    list.setSelectedIndex(index, true);
    access().commandAction(List.SELECT_COMMAND, list);
  }

  /** Chooses the command of this type on the screen shown now. */
  void command(int type) throws Exception {
    Displayable shown = midlet.display.getCurrent();
    access().commandAction(find(shown, type), shown);
  }

  static Command find(Displayable shown, int type) throws Exception {
    // getCommands is not public, so it is reached by reflection; the first command of the matching
    // type wins.
    Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    for (Object c : (Vector) commands.invoke(shown)) {
      if (((Command) c).getCommandType() == type) return (Command) c;
    }
    throw new AssertionError("no command of type " + type);
  }

  /** Presses a key and waits until the canvas has handled it. */
  void key(int keyCode) throws Exception {
    access().keyPressed(keyCode);
    CountDownLatch handled = new CountDownLatch(1);
    // The test treats the serial callback, queued after the key press, as proof that the press has
    // been handled.
    midlet.display.callSerially(handled::countDown);
    if (!handled.await(15, TimeUnit.SECONDS)) fail("key " + keyCode + " not handled");
  }

  /** Opens the lesson list from the menu and starts a session at entry index; returns the card screen. */
  CardScreen study(int index) throws Exception {
    // Kept so that session waits for a new card screen, not the one left by an earlier test.
    CardScreen before = midlet.cardScreen;
    menu(0);
    choose(lessons(), index);
    return session(before);
  }

  /** Waits until a session other than before shows its first card. */
  CardScreen session(final CardScreen before) throws Exception {
    // A session counts as started only once the canvas is shown and its screen buffer holds text.
    waitUntil(() -> midlet.cardScreen != null && midlet.cardScreen != before
        && midlet.display.getCurrent() == midlet.canvas && shown().length() > 0);
    return midlet.cardScreen;
  }

  /** The text that the card screen shows. */
  String shown() throws Exception {
    java.lang.reflect.Field screen = TerminalCanvas.class.getDeclaredField("screen");
    screen.setAccessible(true);
    // Empty cells hold NUL characters; they become spaces and are trimmed, so an empty screen
    // gives an empty string.
    return new String((char[]) screen.get(midlet.canvas)).replace('\0', ' ').trim();
  }

  static DisplayAccess access() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }
}
