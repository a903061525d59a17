/*
 * Checks the rules under the screens without the emulator: the codec that stores cards, the deck
 * parser with its lesson filter, and the line and column that parse errors carry. Decks are parsed
 * from strings through XmlParser with a DeckParser handler. A DeckParser given a Vector collects
 * FlashCards, filtered by the lesson set with setLessonId. One given a Hashtable collects lesson
 * names by id.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the jobs rest on: storing cards, reading decks, the lesson filter. */
public class RulesTest {
  /**
   * Two lessons and three cards; the saw card has two backs, the second written with escaped angle
   * brackets.
   */
  static final String DECK = "<?xml version=\"1.0\"?>\n<deck>\n"
      + "<lesson id=\"1\">Fruit</lesson>\n<lesson id=\"2\">Tools</lesson>\n"
      + "<card lesson=\"1\"><front>apple</front><back>ringo</back></card>\n"
      + "<card lesson=\"2\"><front>saw</front><back>nokogiri</back><back>&lt;saw&gt;</back></card>\n"
      + "<card lesson=\"1\"><front>peach</front><back>momo</back></card>\n"
      + "</deck>\n";

  static void parse(String xml, XmlHandler handler) throws Exception {
    new XmlParser(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8").parse(handler);
  }

  static Vector cards(int lesson) throws Exception {
    return cards(DECK, lesson);
  }

  static Vector cards(String deck, int lesson) throws Exception {
    Vector cards = new Vector();
    DeckParser parser = new DeckParser(cards);
    // Lesson -1 keeps every card, as the tests below expect three cards for it.
    parser.setLessonId(lesson);
    parse(deck, parser);
    return cards;
  }

  @Test
  public void storedCardsKeepBothSidesAndTheLearnedFlag() throws Exception {
    Vector cards = cards(-1);
    ((FlashCard) cards.elementAt(1)).learned = true;
    Vector read = VectorCodec.decodeVector(VectorCodec.encodeVector(cards));
    assertEquals(3, read.size());
    for (int i = 0; i < 3; i++) {
      FlashCard stored = (FlashCard) cards.elementAt(i);
      FlashCard card = (FlashCard) read.elementAt(i);
      assertEquals(stored.front, card.front);
      assertEquals(stored.back, card.back);
      assertEquals(i == 1, card.learned);
    }
    // A byte array the decoder must refuse with an IOException.
    byte[] unknownType = {0, 0, 0, 1, 9};
    try {
      VectorCodec.decodeVector(unknownType);
      fail();
    } catch (IOException expected) {
    }
  }

  @Test
  public void theLessonFilterKeepsOnlyThatLessonsCards() throws Exception {
    Vector fruit = cards(1);
    assertEquals(2, fruit.size());
    assertEquals("apple", ((FlashCard) fruit.elementAt(0)).front.elementAt(0));
    assertEquals("peach", ((FlashCard) fruit.elementAt(1)).front.elementAt(0));
    Vector tools = cards(2);
    assertEquals(1, tools.size());
    FlashCard saw = (FlashCard) tools.elementAt(0);
    assertEquals(2, saw.back.size());
    assertEquals("<saw>", saw.back.elementAt(1));
    assertFalse(saw.learned);
    assertEquals(3, cards(-1).size());
    // A lesson id that no card carries gives an empty result, not an error.
    assertEquals(0, cards(3).size());

    Hashtable lessons = new Hashtable();
    // Collecting lessons ends with a ParseException at the first card element, which the test
    // accepts once both lessons are read.
    try {
      parse(DECK, new DeckParser(lessons));
    } catch (ParseException endsAtTheFirstCard) {
    }
    assertEquals(2, lessons.size());
    assertEquals("Fruit", lessons.get(new Integer(1)));
    assertEquals("Tools", lessons.get(new Integer(2)));
  }

  @Test
  public void cardTextKeepsItsQuotesAndItsKanaOnALineLongerThanTheBuffer() throws Exception {
    // A front of 400 copies of one multibyte character, next to a back with literal double quotes.
    StringBuilder kana = new StringBuilder();
    for (int i = 0; i < 400; i++) {
      kana.append('\u304b');
    }
    String deck = "<deck><card lesson=\"1\"><front>" + kana + "</front><back>\"ka\" is said</back></card></deck>";
    FlashCard card = (FlashCard) cards(deck, -1).elementAt(0);
    assertEquals(kana.toString(), card.front.elementAt(0));
    assertEquals(1, card.back.size());
    assertEquals("\"ka\" is said", card.back.elementAt(0));
  }

  @Test
  public void malformedXmlGivesItsLineAndColumn() throws Exception {
    // A mismatched end tag, an unquoted attribute value, an unknown entity and a deck cut off
    // before its end; each fails on the second line.
    String[] bad = {
      "<deck>\n<lesson id=\"1\">Fruit</lessn>\n</deck>",
      "<deck>\n<lesson id=1>Fruit</lesson>\n</deck>",
      "<deck>\n<lesson id=\"1\">Fruit &nbsp;</lesson>\n</deck>",
      "<deck>\n<card lesson=\"1\"><front>apple</front>",
    };
    // line and column are private, so they are read by reflection.
    Field line = ParseException.class.getDeclaredField("line");
    Field column = ParseException.class.getDeclaredField("column");
    line.setAccessible(true);
    column.setAccessible(true);
    for (int i = 0; i < bad.length; i++) {
      try {
        parse(bad[i], new DeckParser(new Vector()));
        fail(bad[i]);
      } catch (ParseException e) {
        assertEquals(bad[i], 2, line.getInt(e));
        assertTrue(bad[i], column.getInt(e) > 0);
      }
    }
  }
}
