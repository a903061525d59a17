/*
 * Chooses Exit on the main menu and waits until the emulator no longer reports this MIDlet as the
 * current one.
 */
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet, so it runs alone in its own JVM. */
public class ExitTest {
  @Test
  public void exitEndsTheMidlet() throws Exception {
    final Phone phone = new Phone();
    phone.waitFor(MainMenu.class);
    phone.command(Command.EXIT);
    Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
  }
}
