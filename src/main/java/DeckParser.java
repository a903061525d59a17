import java.util.Hashtable;
import java.util.Vector;

public class DeckParser extends XmlHandler {
  
  String path = "";
  FlashCard currentCard = null;
  Vector cards = null;
  String title = "";
  byte parseMode = PARTIAL;
  Hashtable table = null;
  int lessonId;
  String lessonLabel = "";
  final static byte WHOLE = 0;
  final static byte PARTIAL = 1;
  boolean cardReady = false;
  int cardCount = 0;
  boolean inElement = false;
  
  public void setLessonId( int id ) {
    this.lessonId = id;
  }
  
  public DeckParser() { }
  public DeckParser( Hashtable t) {
    table = t;
    parseMode = WHOLE;
  }
  public DeckParser( Vector v) {
    cards = v;
    parseMode = PARTIAL;
  }
  
  public XmlHandler startElement( final String name ) throws Exception {
    inElement = true;
    path += "/" + name;
    if ( parseMode == PARTIAL && path.endsWith(  strings[ 0]) ) {
      cardReady = false;
      if ( lessonId == -1 ) cardReady = true;
      currentCard = new FlashCard();
    }
    return this;
  }
  
  public void handleAttribute( final String name, final String value) throws Exception {
    if ( parseMode == WHOLE ) {
      if ( path.endsWith( strings[ 2]) ) {
	if ( name.equals( strings[ 1]) ) {
	  lessonId = Integer.parseInt( value);
	}
      }
    } else {
      if ( path.endsWith( strings[ 0]) ) {
	if ( name.equals("lesson") ) {
	  if ( value.equals( Integer.toString(lessonId)) ) {
	    cardReady = true;
	  }
	}
      }
    }
  }
  
  public void handleText( final String text ) throws Exception {
    if ( ! inElement ) return;
    if ( parseMode == PARTIAL ) {
      if ( currentCard != null ) {
	if ( path.endsWith( strings[ 4]) ) {
	  currentCard.front.addElement( text);
	} else if ( path.endsWith( strings[ 5])) {
	  currentCard.back.addElement( text);
	}
      }
    } else {
      if ( path.endsWith( strings[ 2]) ) {
	System.out.println( strings[ 3] + text);
	lessonLabel = text;
      }
    }
  }
  
  public void endElement() throws Exception {
    if ( parseMode == WHOLE ) {
      if ( path.endsWith( strings[ 2]) ) {
	table.put( new Integer(lessonId), lessonLabel);
      } else if ( path.endsWith( strings[ 0]) ) {
	done = true;
      }
    } else {
      if ( path.endsWith( strings[ 0]) ) {
	if ( cardReady ) {
	  cardCount++;
	  cards.addElement( currentCard);
	}
      }
    }
    int pos = path.lastIndexOf('/');
    if ( pos == -1 ) {inElement = false; path = ""; }
    else path = path.substring( 0, pos);
  }

  // Obfuscated message table, decoded at class load.
  private static String[] strings = {
    xorString( xorChars( "eN\u0002Ye" ) ), 
    xorString( xorChars( "#I" ) ), 
    xorString( xorChars( "eA\u0006Xr%C" ) ), 
    xorString( xorChars( "\u0006H\u0010Xn$\u0017C" ) ), 
    xorString( xorChars( "eK\u0011Do>" ) ), 
    xorString( xorChars( "eO\u0002Hj" ) )
  };
  
  private static char[] xorChars( String plainText ) {
    char[] chars = plainText.toCharArray();
    if ( chars.length < 2 ) {
      if ( chars.length != 0 ) {
	chars[0] ^= 1;
      }
    }
    return chars;
  }
  
  private static String xorString( char[] chars ) {
    for ( int i = 0; i < chars.length; ++i ) {
      switch ( i % 5 ) {
	case 0: chars[i] ^= 74; break;
	case 1: chars[i] ^= 45; break;
	case 2: chars[i] ^= 99; break;
	case 3: chars[i] ^= 43; break;
	default: chars[i] ^= 1; break;
      }
    }
    return new String( chars);
  }
}
