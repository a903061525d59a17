/*
 * Drives study sessions on one shared emulated phone and checks them against the cards in the
 * record store manager's entries. The lesson list has one entry for all cards, followed by the
 * lessons. Keys reveal the back, move to another card, mark a card learned and scroll the canvas,
 * while the Help and Item commands swap sides and change the label of the Item command. Back saves
 * progress that resume restores. Every test returns to the main menu, so the next one starts from
 * there.
 */
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class StudyTest {
  static final Phone phone = new Phone();
  final TerminalCanvas canvas = phone.midlet.canvas;

  static Vector cards() {
    return RecordStoreManager.getInstance().entries;
  }

  static FlashCard card(CardScreen cardScreen) {
    // current is an index into entries, not into the session's remaining pool.
    return (FlashCard) cards().elementAt(cardScreen.current);
  }

  void back() throws Exception {
    phone.command(Command.BACK);
    phone.waitFor(MainMenu.class);
  }

  @Test
  public void lessonListShowsTheLessonsUnderTheEntryForEveryCard() throws Exception {
    CardScreen before = phone.midlet.cardScreen;
    phone.menu(0);
    List list = phone.lessons();
    assertTrue(phone.midlet.lessons.size() >= 2);
    assertEquals(phone.midlet.lessons.size() + 1, list.size());
    for (int i = 1; i < list.size(); i++) {
      assertTrue(phone.midlet.lessons.contains(list.getString(i)));
    }
    Phone.choose(list, 0);
    phone.session(before);
    back();
  }

  @Test
  public void aLessonStudiesOnlyItsCardsAndTheFirstEntryAllCards() throws Exception {
    // Entry 0 studies every card, so its pool is the whole store.
    int total = phone.study(0).remaining.size();
    assertEquals(total, cards().size());
    back();
    int sum = 0;
    // Each lesson holds some but not all cards, and the counts add up to the total, so every card
    // belongs to exactly one lesson.
    for (int lesson = 1; lesson <= phone.midlet.lessons.size(); lesson++) {
      int count = phone.study(lesson).remaining.size();
      assertTrue(count > 0 && count < total);
      sum += count;
      back();
    }
    assertEquals(total, sum);
  }

  @Test
  public void cardScreenRevealsFlipsPicksAndScrolls() throws Exception {
    CardScreen cardScreen = phone.study(0);
    FlashCard card = card(cardScreen);
    // Three keys that reveal the back; each must add every back line after the text shown before
    // the press.
    int[] reveal = {Canvas.KEY_NUM5, Canvas.KEY_NUM0, canvas.getKeyCode(Canvas.FIRE)};
    for (int key : reveal) {
      int shown = phone.shown().length();
      phone.key(key);
      for (Object line : card.back) {
        assertTrue(phone.shown().substring(shown).contains((String) line));
      }
    }
    // Help swaps the side shown first: the first press puts the back on top, the second the front.
    phone.command(Command.HELP);
    assertTrue(phone.shown().startsWith((String) card.back.elementAt(0)));
    phone.command(Command.HELP);
    assertTrue(phone.shown().startsWith((String) card.front.elementAt(0)));

    String label = Phone.find(canvas, Command.ITEM).getLabel();
    // Choosing Item must change its label, and the second choice restores it.
    phone.command(Command.ITEM);
    assertNotEquals(label, Phone.find(canvas, Command.ITEM).getLabel());
    int[] next = {Canvas.KEY_NUM6, Canvas.KEY_POUND, canvas.getKeyCode(Canvas.RIGHT)};
    // Starts at -1, so the first move only has to land on a valid card, and each later one on a
    // different card.
    int before = -1;
    for (int key : next) {
      phone.key(key);
      assertNotEquals(before, cardScreen.current);
      assertTrue(phone.shown().startsWith((String) card(cardScreen).front.elementAt(0)));
      before = cardScreen.current;
    }
    phone.command(Command.ITEM);
    assertEquals(label, Phone.find(canvas, Command.ITEM).getLabel());

    Field viewTop = TerminalCanvas.class.getDeclaredField("viewTop");
    viewTop.setAccessible(true);
    // Forty reveals add enough text to scroll, so viewTop leaves 0; Up and Down then move it by
    // one line each way.
    for (int i = 0; i < 40; i++) {
      phone.key(Canvas.KEY_NUM5);
    }
    int bottom = viewTop.getInt(canvas);
    assertTrue(bottom > 0);
    phone.key(canvas.getKeyCode(Canvas.UP));
    assertEquals(bottom - 1, viewTop.getInt(canvas));
    phone.key(canvas.getKeyCode(Canvas.DOWN));
    assertEquals(bottom, viewTop.getInt(canvas));
    back();
  }

  @Test
  public void learnedCardsLeaveThePoolAndTheLastEndsTheSession() throws Exception {
    CardScreen cardScreen = phone.study(1);
    // The learning keys are cycled; each press flags the shown card and shrinks the pool by one,
    // and an empty pool returns to the main menu.
    int[] learned = {Canvas.KEY_NUM4, Canvas.KEY_STAR, canvas.getKeyCode(Canvas.LEFT)};
    for (int i = 0; !cardScreen.remaining.isEmpty(); i++) {
      int left = cardScreen.remaining.size();
      FlashCard card = card(cardScreen);
      phone.key(learned[i % learned.length]);
      assertTrue(card.learned);
      assertEquals(left - 1, cardScreen.remaining.size());
    }
    phone.waitFor(MainMenu.class);
  }

  @Test
  public void backSavesProgressAndResumeSkipsTheLearnedCard() throws Exception {
    CardScreen cardScreen = phone.study(0);
    int total = cards().size();
    FlashCard learned = card(cardScreen);
    phone.key(Canvas.KEY_NUM4);
    back();
    assertEquals(1, RecordStoreManager.getInstance().getRecordCount());

    // Entry 1 resumes the saved session: all cards are loaded again, but the one flagged card
    // stays out of the pool.
    phone.menu(1);
    cardScreen = phone.session(cardScreen);
    assertEquals(total, cards().size());
    assertEquals(total - 1, cardScreen.remaining.size());
    int flagged = 0;
    for (int i = 0; i < total; i++) {
      FlashCard card = (FlashCard) cards().elementAt(i);
      if (card.learned) {
        flagged++;
        assertFalse(cardScreen.remaining.contains(new Integer(i)));
        assertEquals(learned.front, card.front);
      }
    }
    assertEquals(1, flagged);
    back();
  }
}
