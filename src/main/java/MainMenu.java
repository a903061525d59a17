import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
    MainMenu is the main menu that is created when the MIDlet is first
    started.
*/

class MainMenu extends List implements CommandListener {

    /** The parent MIDlet instance. */
    private final MainMidlet midlet;

    /** A load flag, not used. */
    private boolean loaded = false;

    private static String[] strings = new String[] {
        charsToString(xorChars("O\u0005}\\")),
        charsToString(xorChars("K\u001f{]7")),
        charsToString(xorChars("N\u0018xM7o]dZ,m\u000fq[0")),
        charsToString(xorChars("G4PD&~PZI.o")),
        charsToString(xorChars("X\u0018g].o")),
        charsToString(xorChars("Y\u0009aL:*\u001c4D&y\u000e{F")),
        charsToString(xorChars("N\u0012cF/e\u001cp")),
    };

    /**
        Creates an instance of MainMenu with all the necessary parameters
        and sets itself as a CommandListener.

        @param mid A parent MIDlet instance.
    */

    MainMenu(final MainMidlet mid) {
        super(mid.getAppProperty(strings[3]), List.IMPLICIT);
        midlet = mid;
        this.append(strings[5], null);
        this.append(strings[4], null);
        this.append(strings[6], null);
        this.append(strings[2], null);
        this.append(strings[1], null);
        this.addCommand(new Command(strings[0],
            Command.EXIT, 1));
        this.setCommandListener(this);
    }

    /**
        Method of CommandListener interface. Implements behavior of menu
        response on softkey events.

        @param c A command instance.
        @param d A disaplayable which requests the event.
    */

    public void commandAction(final Command c, final Displayable d) {
        if (c == List.SELECT_COMMAND) {
            switch (getSelectedIndex()) {
                case 0:
                    midlet.showLessonList();
                    break;
                case 1:
                    midlet.resume();
                    break;
                case 2:
                    midlet.launch((byte) 1);
                    break;
                case 3:
                    midlet.deleteProgress();
                    break;
                case 4:
                    midlet.showAbout();
                    break;
                default:
                    break;
            }
        }
        if (c.getCommandType() == Command.EXIT) {
            midlet.notifyDestroyed();
        }

    }

    /** Applies the first decoding step; only strings shorter than two characters are changed. */

    private static char[] xorChars(String s) {
        char[] ch = s.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 0x43;
        }
        return ch;
    }

    /** Decodes an entry of the string table. */

    private static String charsToString(char[] ch) {
        int cn = ch.length;
        for (int i = 0; i < cn; i++) {
            switch (i % 5) {
            case 0:
                ch[i] ^= 0x0a;
                break;
            case 1:
                ch[i] ^= 0x7d;
                break;
            case 2:
                ch[i] ^= 0x14;
                break;
            case 3:
                ch[i] ^= 0x28;
                break;
            default:
                ch[i] ^= 0x43;
                break;
            }
        }
        return new String(ch);
    }

} // class MainMenu
// end of file
