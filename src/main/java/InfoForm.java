/*
 * Displays a titled form with one block of text and a single back command; choosing that command
 * returns control to the owner's main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class InfoForm extends Form implements CommandListener{
	private final MainMidlet owner;
	InfoForm(MainMidlet owner, String title, String text, String command) {
		super(title);
		this.owner=owner;
		append(text);
		addCommand(new Command(command,Command.BACK,1));
		setCommandListener(this);
	}
	/**
	 * Both arguments are ignored, so any command on this form restores the main menu.
	 */
	public void commandAction(Command c, Displayable d) {
		owner.restoreMainMenu();
	}
}
