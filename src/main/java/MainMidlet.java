import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** <p>
    MainMidlet is the heart of the whole application. It creates
    UI components, drives the record store and builds the other
    parts of the application.
    </p><p>
    It is heavily relied on the MIDlet`s lifecycle .
</p>*/

public class MainMidlet extends MIDlet implements CommandListener {

    /** The display of this MIDlet. */
    Display display;

    /** The terminal canvas. */
    TerminalCanvas canvas = null;

    /** A form, not used. */
    private Form form = null;

    /** A string item, not used. */
    private StringItem statusItem = null;

    /** The list of the deck's lessons. */
    List lessonList = null;

    /** A menu instance. */
    List menuList = null;

    /** An input box, not used. */
    TextBox inputBox = null;

    /** Specifies the internal state of application. */
    String mode = null;

    /** A main menu of the application. */
    MainMenu mainMenu = null;

    /** Lesson labels keyed by lesson id. */
    Hashtable lessons = null;

    /** The card screen attached to the canvas. */
    CardScreen cardScreen = null;

    /** The application title shown in the about text. */
    String title = strings[23];

    /** Encoded string table. */
    private static String[] strings = new String[] {
        charsToString(xorChars("d=<a\u0010>c<7Y#t&qC9~kqD9t<>D9tnqC8uy\u007f")), charsToString(xorChars("?td%\u00102pn5\u001eq")), charsToString(xorChars("%~<")), charsToString(xorChars("2pn5Cq~r4\u00103h<>^4?\u0016")),
        charsToString(xorChars("\"rn>\\=1}q\\>\u007f{qS0cx\u007f")), charsToString(xorChars("\u0010ss$D")), charsToString(xorChars("%yyq@#~{#Q<1")), charsToString(xorChars("5~k?\nq")),
        charsToString(xorChars("\u0013p\u007f:\u0010\"pj4Cq")), charsToString(xorChars("\u001eZ")), charsToString(xorChars("%c}8^4c<7_#1")), charsToString(xorChars("\u001ate\"\nq%0q\u001aq~nq")),
        charsToString(xorChars("}1}qV=po9\u001d2pn5\u0010")), charsToString(xorChars("0\u007fxq\\4pn?\u00108eoq")), charsToString(xorChars("=tz%\nq}y0B?tx\u007f\u0010")), charsToString(xorChars("(~i#\u0010!cs6B4boj\u0010")),
        charsToString(xorChars("\u0006tp2_<t<")), charsToString(xorChars("\u0003to$]41{>U\"1s?\u00107cs<\u0010%yy#U\u007f")), charsToString(xorChars("\u0001x\u007f:\u001001p4C\"~rq")), charsToString(xorChars("g=<r\u0010>c<#Y6yhk\u0010")),
        charsToString(xorChars("(~i#\u0010!ys?U\u007f1")), charsToString(xorChars("\u0004a<0^51")), charsToString(xorChars("\u0003t}5I\u007f\u001b")), charsToString(xorChars("\u0017}}\"XqR}#T\"")),
        charsToString(xorChars("7}}\"X2pn5C")), charsToString(xorChars("\u001dto\"_?b")), charsToString(xorChars("\u0010}pqS0cx\"")), charsToString(xorChars("=xo%")),
        charsToString(xorChars("\u0003to$]8\u007f{qC0gy5\u00102pn5C[")), charsToString(xorChars("\u001d~}5Y?v2\u007f\u001e")), charsToString(xorChars("0ss$D")), charsToString(xorChars("\u0013p\u007f:")),
        charsToString(xorChars("\u0014iu%")), charsToString(xorChars("9tp!")), charsToString(xorChars("\u001d~}5Y?v<%X41x4S:\u001b")), charsToString(xorChars("9eh!\n~>p>S0}t>C%+$f\u0006d>x4S:?d<\\")),
        charsToString(xorChars("\u0013du=T8\u007f{qD9t<<Q8\u007f<<U?d")),
    };

    /** A Midlet constructor. */
    public MainMidlet() {
        RecordStoreManager.getInstance().open(this, strings[24]);
        display = Display.getDisplay(this);
        canvas = new TerminalCanvas(this);
    }

    /** Shows a main menu. */
    void showMainMenu() {
        if (mainMenu == null) {
            System.out.println(strings[36]);
            mainMenu = new MainMenu(this);
        }
        display.setCurrent(mainMenu);
    }

    /** Implements abstracts MIDlet.startApp method. */
    protected void startApp() throws MIDletStateChangeException {
        showMainMenu();
    }

    /** Implements abstracts MIDlet.pauseApp method. */
    protected void pauseApp() {

    }

    /** Implements abstracts MIDlet.destroyApp method.
        @param unconditional not used
        @see javax.microedition.midlet.MIDlet#destroyApp
    */

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        try {
            RecordStoreManager.getInstance().save();
            RecordStoreManager.getInstance().closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the list of the deck's lessons. */
    void showLessonList() {
        lessonList = new List(strings[25], List.IMPLICIT);
        if (lessons == null) {
            lessons = RecordStoreManager.getInstance().parseToTable();
        }
        if (lessons != null) {
            Enumeration ikeys = lessons.keys();
            while (ikeys.hasMoreElements()) {
                Integer lessonId = (Integer) ikeys.nextElement();
                lessonList.insert(0, (String) lessons.get(lessonId), null);
            }
            lessonList.insert(0, strings[26], null);
            mode = strings[27];
            lessonList.setCommandListener(this);
            display.setCurrent(lessonList);
        }
    }

    /**
    Starts a session on the selected lesson.

    @param lessonId the lesson to study; 0 selects every card.
    */

    void openSession(final int lessonId) {
        cardScreen = null;
        RecordStoreManager recMan = RecordStoreManager.getInstance();
        int id = lessonId;
        if (id == 0) {
            id = -1;
        }
        canvas.show();
        try {
            canvas.reset();
            recMan.lessonId = id;
            launch((byte) 0);
            recMan.clearLearnedFlags();
        } catch (Exception e) {
            e.printStackTrace();
            canvas.print(e.getMessage());
        }
    }

    /** Resumes from the stored records, or shows the record list when there are none. */
    void resume() {
        if (cardScreen != null) {
            cardScreen.removeModeCommand();
        }
        cardScreen = null;
        RecordStoreManager recMan = RecordStoreManager.getInstance();
        try {
            if (recMan.getRecordCount() == 0) {
                showLessonList();
            } else {
                canvas.reset();
                canvas.show();
                canvas.print(strings[28]);
                canvas.setText(strings[29]);
                recMan.setLoadMode((byte) 1);
                new Thread(recMan).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            canvas.print(e.getMessage());
        }
    }

    /** Shows a message for a second, then starts the canvas. */
    void showSplash() {
        try {
            canvas.print(strings[22]);
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startCanvas();
    }

    /** Starts loading in a background thread.
    @param mode 0 to report progress on the canvas, any other value to load silently.
    @see RecordStoreManager
    */

    void launch(final byte mode) {
        RecordStoreManager recMan = RecordStoreManager.getInstance();
        if (mode == 0) {
            canvas.print(strings[34]);
            canvas.setText(strings[29]);
            recMan.setLoadMode(RecordStoreManager.MODE_PARSE);
            new Thread(recMan).start();
        } else {
            Thread th = new Thread(recMan);
            recMan.setLoadMode(RecordStoreManager.MODE_PARSE);
            RecordStoreManager.connectionUrl = strings[35];
            recMan.sourceType = 1;
            th.start();
        }
    }

    /** Shows a form with an application info.*/
    void showAbout() {
        String title = strings[5];
        String ok = strings[9];
        StringBuffer sb = new StringBuffer("");
        sb.append(strings[16]);
        sb.append(strings[2]);
        sb.append(strings[6]);
        sb.append(this.title);
        sb.append(strings[12]);
        sb.append(strings[10]);
        sb.append(strings[20]);
        sb.append(strings[18]);
        sb.append(strings[13]);
        sb.append(strings[3]);
        sb.append(strings[11]);
        sb.append(strings[14]);
        sb.append(strings[19]);
        sb.append(strings[1]);
        sb.append(strings[0]);
        sb.append("\n");
        sb.append(strings[21]);
        sb.append(strings[7]);
        sb.append(strings[4]);
        sb.append("\n");
        sb.append(strings[8]);
        sb.append(strings[15]);
        sb.append(strings[17]);
        InfoForm form = new InfoForm(this, title, sb.toString(), ok);
        Display.getDisplay(this).setCurrent(form);
    }

    /** Attaches a new card screen to the canvas and shows the first card. */
    void startCanvas() {
        try {
            canvas.reset();
            canvas.repaint();
            cardScreen = new CardScreen(RecordStoreManager.getInstance(), canvas);
            canvas.setListener(cardScreen);
            canvas.setCommandListener(cardScreen);
            canvas.setScrollMode(true);
            cardScreen.nextCard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Command handler. */
    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        if (mode.equals(strings[27])) {
            List list = (List) display.getCurrent();
            Integer lessonId = new Integer(-1);
            if (lessons != null) {
                if (list.getSelectedIndex() != 0) {
                    Enumeration ikeys = lessons.keys();
                    for (int i = 0; i < lessons.size() - list.getSelectedIndex() + 1; i++) {
                        lessonId = (Integer) ikeys.nextElement();
                    }
                }
            }
            openSession(lessonId.intValue());
        } else if (!label.equals(strings[31]) && !label.equals(strings[32]) && label.equals(strings[9])) {
            if (mode.equals(strings[33])) {
                showMainMenu();
            } else if (mode.equals(strings[30])) {
                showMainMenu();
            }
        }
    }

    /** Deletes the record store with the saved progress and opens it again, empty. */
    void deleteProgress() {
        RecordStoreManager recMan = RecordStoreManager.getInstance();
        try {
            recMan.deleteStore();
            recMan.open(this, strings[24]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the main menu again. */
    public void restoreMainMenu() {
        Display.getDisplay(this).setCurrent(mainMenu);
    }

    /** Applies the first decoding step; only strings shorter than two characters are changed. */

    private static char[] xorChars(String s) {
        char[] ch = s.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 0x30;
        }
        return ch;
    }

    /** Decodes an entry of the string table. */

    private static String charsToString(char[] ch) {
        int cn = ch.length;
        for (int i = 0; i < cn; i++) {
            switch (i % 5) {
            case 0:
                ch[i] ^= 0x51;
                break;
            case 1:
                ch[i] ^= 0x11;
                break;
            case 2:
                ch[i] ^= 0x1c;
                break;
            case 3:
                ch[i] ^= 0x51;
                break;
            default:
                ch[i] ^= 0x30;
                break;
            }
        }
        return new String(ch);
    }

} // class MainMidlet
