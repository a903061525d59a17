/*
 * Serves stubs/deck.xml from a local HTTP server on PORT, has main menu entry 2 fetch it, and
 * checks what the program builds from it. The lesson names in the list are matched against the
 * deck's lesson elements. Studying list entry 1 must load exactly the cards whose lesson attribute
 * is that lesson's id. Progress saved on Back must then survive a second download made after the
 * server is stopped, and the destruction of the app.
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DownloadTest {
  /** The port of the program's connectionUrl, on this machine. */
  static final int PORT = 8765;

  @Test
  public void downloadLoadsTheServedDeck() throws Exception {
    final String deck = new String(Files.readAllBytes(Paths.get("stubs", "deck.xml")), "UTF-8");
    // A one-element array, because the handler lambda cannot assign a captured local.
    final int[] requests = {0};
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
    server.createContext("/", exchange -> {
      requests[0]++;
      byte[] body = deck.getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    try {
      final Phone phone = new Phone();
      phone.menu(2);
      Phone.waitUntil(() -> phone.midlet.cardScreen != null);

      HashMap<String, String> served = new HashMap<>();
      // Maps each served lesson name to its id, so a list entry's text leads back to the id of its
      // cards.
      Matcher lesson = Pattern.compile("<lesson id=\"(\\d+)\">([^<]*)</lesson>").matcher(deck);
      while (lesson.find()) {
        served.put(lesson.group(2), lesson.group(1));
      }
      phone.study(1);
      List list = phone.midlet.lessonList;
      // The extra entry is the first one, which studies every card, so lesson names start at index
      // 1.
      assertEquals(served.size() + 1, list.size());
      for (int i = 1; i < list.size(); i++) {
        assertTrue(served.containsKey(list.getString(i)));
      }
      String id = served.get(list.getString(1));
      ArrayList<String> fronts = new ArrayList<>();
      Matcher card = Pattern.compile("<card lesson=\"" + id + "\"><front>([^<]*)</front>").matcher(deck);
      while (card.find()) {
        fronts.add(card.group(1));
      }
      Vector cards = RecordStoreManager.getInstance().entries;
      assertEquals(fronts.size(), cards.size());
      for (Object c : cards) {
        assertTrue(fronts.contains(((FlashCard) c).front.elementAt(0)));
      }
      // Every request the handler answered is counted; the test asks only for at least three.
      assertTrue(requests[0] >= 3);

      phone.command(Command.BACK);
      RecordStoreManager store = RecordStoreManager.getInstance();
      assertEquals(1, store.getRecordCount());
      // With the server stopped, the second download from entry 2 gets no deck, and the test waits
      // until the entries are cleared.
      server.stop(0);
      phone.menu(2);
      Phone.waitUntil(() -> store.entries == null);
      MIDletBridge.getMIDletAccess().destroyApp(true);
      // The record saved before the failed download must still be there after the app is
      // destroyed.
      assertEquals(1, store.getRecordCount());
    } finally {
      // Stops the server on failures too, so the port is released.
      server.stop(0);
    }
  }
}
