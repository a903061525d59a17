/*
 * Checks that main menu entry 3 empties the record store after a session was saved, and that a
 * session started afterwards from the lesson list saves one record again on Back.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DeleteProgressTest {
  @Test
  public void deleteProgressDeletesTheSavedCardsAndBackSavesAgain() throws Exception {
    Phone phone = new Phone();
    RecordStoreManager store = RecordStoreManager.getInstance();
    phone.study(0);
    // KEY_NUM4 marks the current card learned, so there is progress to save.
    phone.key(Canvas.KEY_NUM4);
    phone.command(Command.BACK);
    assertEquals(1, store.getRecordCount());

    phone.menu(3);
    assertEquals(0, store.getRecordCount());
    // With the saved progress deleted, entry 1 leads to the lesson list, so the test picks entry 0
    // there and waits for a session other than the earlier one.
    phone.menu(1);
    CardScreen cardScreen = phone.midlet.cardScreen;
    Phone.choose(phone.lessons(), 0);
    phone.session(cardScreen);
    phone.command(Command.BACK);
    assertEquals(1, store.getRecordCount());
  }
}
