import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class CardScreen implements KeyHandler, CommandListener {
	
  RecordStoreManager model = null;
  TerminalCanvas screen = null;
  Vector remaining = null;
  int current = 0;
  int cycleStep = 0;
  Random random = new Random();
  private static Command modeCommand = null;
  
  public CardScreen( RecordStoreManager rsm, TerminalCanvas canvas ) {
    model = rsm;
    screen = canvas;
    remaining = new Vector();
    initialize();
  }
  
  public void removeModeCommand() {
    if ( modeCommand != null )
      screen.removeCommand( modeCommand );
  }
  
  private void initialize() {
    int len = model.entries.size();
    for ( int i = 0; i < len; ++i ) {
      FlashCard fc = (FlashCard) model.entries.elementAt(i);
      if ( fc.learned ) continue;
      remaining.addElement( new Integer(i));
    }
    if ( modeCommand != null ) {
      screen.removeCommand( modeCommand );
    }
    modeCommand = new Command( strings[ 3], Command.ITEM, 3);
    screen.addCommand( modeCommand);
    screen.setCommandListener( this);
  }
  
  private boolean isRemainingEmpty() {
    return remaining.size() == 0;
  }
  
  byte mode = 0;
  byte pickMode = 0;
  
  public void showCard() {
    int size = model.entries.size();
    screen.reset();
    FlashCard fc = (FlashCard) model.entries.elementAt(current);
    switch ( mode ) {
      default: // Question
	if ( fc.front.size() > 0 ) {
	  screen.print( fc.front.elementAt(0).toString()+ strings[ 8]);
	}
	break;
      case 1: // Answer
	if ( fc.back.size() > 0 ) {
	  screen.print( fc.back.elementAt(0).toString()+ strings[ 8]);
	}
	break;
    }
    screen.setText( strings[ 7] + remaining.size() + strings[ 6] + size);
  }
  
  public void nextCard() {
    screen.reset();
    if ( remaining.size() > 0 ) {
      if ( remaining.size() > 1 ) {
	Integer newCurrent = null;
	int oldCurrent = current;
	switch ( pickMode ) {
	  case 0: // Random
	    do {
	      if ( oldCurrent != current ) break;
	      System.out.println( strings[ 4] + Math.abs( random.nextInt() % remaining.size()));
	      newCurrent = (Integer) remaining.elementAt( Math.abs( random.nextInt() % remaining.size()));
	      oldCurrent = newCurrent.intValue();
	    } while ( remaining.size() - 1 >= 2 ); // Don't endlessly loop.
	    break;
	  case 2: // Cycle
	    if ( cycleStep > 3 ) cycleStep = 0;
	    else cycleStep ++;
	    if ( cycleStep > remaining.size()-1 ) cycleStep = 0;
	    newCurrent = (Integer) remaining.elementAt( cycleStep);
	    break;
	  default: break;
	}
	current = newCurrent.intValue();
      } else {
	current = ((Integer) remaining.elementAt(0)).intValue();
      }
      showCard();
    } else {
      // We've probably learned the entire deck. Train done.
      screen.midlet.showMainMenu();
    }
  }
  
  private void showSide() {
    FlashCard fc = (FlashCard) model.entries.elementAt(current);
    switch ( mode ) {
      case 1: // Answer shown, reveal the question
	for ( int j = 0; j < fc.front.size(); ++j ) {
	  screen.print( fc.front.elementAt(j).toString() + "\n");
	}
	break;
      default: // Question shown, reveal the answer
	for ( int j = 0; j < fc.back.size(); ++j ) {
	  screen.print( fc.back.elementAt(j).toString() + "\n");
	}
	break;
    }
  }
  
  private void markLearned() {
    FlashCard fc = (FlashCard) model.entries.elementAt( current);
    fc.learned = true;
    // Remove it from the remaining pool so we don't see it again.
    int idx = remaining.indexOf( new Integer( current));
    if ( idx != -1 ) remaining.removeElementAt( idx);
    // Done?
    if ( ! isRemainingEmpty() ) {
      nextCard( );
    } else {
      screen.midlet.showMainMenu();
      Alert alert = new Alert( null, strings[ 5], null, AlertType.CONFIRMATION );
      alert.setTimeout( 4000);
      screen.display.setCurrent( alert, screen.midlet.mainMenu);
      screen.midlet.showMainMenu();
    }
  }
  
  public void handleKey( int keyCode ) {
    switch ( screen.getGameAction( keyCode) ) {
      case Canvas.LEFT:
	markLearned(); break;
      case Canvas.RIGHT:
	nextCard(); break;
      case Canvas.FIRE:
	showSide(); break;
      default:
	switch ( keyCode ) {
	  case Canvas.KEY_POUND:
	    nextCard(); break;
	  case Canvas.KEY_STAR:
	    markLearned(); break;
	  case Canvas.KEY_NUM0:
	    showSide(); break;
	  case Canvas.KEY_NUM4:
	    markLearned(); break;
	  case Canvas.KEY_NUM5:
	    showSide(); break;
	  case Canvas.KEY_NUM6:
	    nextCard(); break;
	  default: break;
	}
	break;
    }
  }
  
  public void handleRepeat( int keyCode ) {
    switch ( keyCode ) {
      default: return;
    }
  }
  
  public void commandAction( Command c, Displayable d ) {
    System.out.println( strings[ 1] + c.getCommandType() );
    if (c.getCommandType() == Command.BACK) {
      screen.exit();
    } else if ( c.getCommandType() == Command.HELP ) {
      switch ( mode ) {
	case 0: mode = 1; break;
	case 1: mode = 0; break;
      }
      showCard();
    } else if ( c.getCommandType() == Command.ITEM ) {
      System.out.println( strings[ 0]);
      switch ( pickMode ) {
	case 0: pickMode = 2;
	screen.removeCommand( modeCommand );
	modeCommand = new Command( strings[ 2], Command.ITEM, 3);
	screen.addCommand( modeCommand );
	break;
	case 2: pickMode = 0;
	screen.removeCommand( modeCommand );
	modeCommand = new Command( strings[ 3], Command.ITEM, 3);
	screen.addCommand( modeCommand );
	break;
      }
    }
  }
  
  // Obfuscated message table, decoded at class load.
  private static String[] strings = {
    xorString( xorChars( "8qJ7\u0004\u0005wM9\u0004\u001bo@(G\u0000}M" ) ),
    xorString( xorChars( "+wD1E\u0006|\u0009(]\u0018}\u0013|" ) ),
    xorString( xorChars( ":yG8K\u0005" ) ),
    xorString( xorChars( "+aJ0A" ) ),
    xorString( xorChars( ":yG8K\u00058@2@\r`\u0013|" ) ),
    xorString( xorChars( "-nL.]H{H.@HqZ|H\ry[2A\u000c9" ) ),
    xorString( xorChars( "H7\u0009" ) ),
    xorString( xorChars( "+y[8WR8" ) ),
    xorString( xorChars( "F" ) )
  };
  
  private static char[] xorChars( String plainText ) {
    char[] chars = plainText.toCharArray();
    if ( chars.length < 2 ) {
      if ( chars.length != 0 ) {
	chars[0] ^= 0x24;
      }
    }
    return chars;
  }
  
  private static String xorString( char[] chars ) {
    for ( int i = 0; i < chars.length; ++i ) {
      switch ( i % 5 ) {
	case 0: chars[i] ^= 104; break;
	case 1: chars[i] ^= 24; break;
	case 2: chars[i] ^= 41; break;
	case 3: chars[i] ^= 92; break;
	default: chars[i] ^= 36; break;
      }
    }
    return new String( chars);
  }
}
