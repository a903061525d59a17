/*
 * Checks that the main menu has five entries and an Exit command, and that entry 4 opens a
 * non-empty info form whose Back command returns to the menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuTest {
  /**
   * Static, so both tests drive one emulated phone and each must leave it on the main menu.
   */
  static final Phone phone = new Phone();

  @Test
  public void mainMenuShowsFiveItemsAndExit() throws Exception {
    MainMenu menu = phone.waitFor(MainMenu.class);
    assertEquals(5, menu.size());
    Phone.find(menu, Command.EXIT);
  }

  @Test
  public void aboutShowsItsTextAndItsCommandReturnsToTheMenu() throws Exception {
    phone.menu(4);
    Form about = phone.waitFor(InfoForm.class);
    assertTrue(about.size() > 0);
    phone.command(Command.BACK);
    phone.waitFor(MainMenu.class);
  }
}
