import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
  private Image sheet;
  private int glyphWidth, glyphHeight;
  private int spacing;
  private int lineOffset;
  private int flags;
  
  public static BitmapFont create( String imageName, int spacing, int flags, int yoffset) {
    Image image;
    try { image = Image.createImage(imageName); }
    catch ( Throwable ex ) {
      ex.printStackTrace();
      throw new IllegalArgumentException( strings[ 2] + imageName + strings[ 1] + ex);
    }
    return new BitmapFont( image, flags, spacing, yoffset);
  }
  
  private BitmapFont( Image image, int flags, int spacing, int yoffset) {
    this.sheet = image;
    this.flags = flags;
    this.spacing = spacing;
    try {
      glyphHeight = 16;
      glyphWidth = 12;
      lineOffset = measureHeight();
    } catch ( Throwable ex ) {
      ex.printStackTrace();
      throw new IllegalArgumentException( strings[ 0] + ex);
    }
  }
  
  private int measureHeight() {
    return glyphHeight;
  }
  
  public int measureChars( char[] chars, int offset, int length) {
    return glyphWidth * length;
  }
  
  public int getGlyphHeight() { return glyphHeight; }
  
  public int measure( String text) {
    return measureChars( text.toCharArray(), 0, text.length());
  }
  
  public void draw( Graphics g, char c, int x, int y, int anchor) {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    drawGlyph( g, c, x, y, anchor);
    g.setClip( clipX, clipY, clipWidth, clipHeight);
  }
  
  private void drawGlyph( Graphics g, char c, int x, int y, int anchor) {
    boolean special = false;
    int charstart = 0x3040;
    int charend = 0x3094;
    if ( c > charstart && c < charend ) {
      c -= charstart + 1;
      special = true;
    }
    charstart = 0x30a0;
    charend = 0x30ff;
    if ( c > charstart && c < charend ) {
      c -= charstart - 84 + 1;
      special = true;
    }
    if ( special ) {
      if ( (flags & 2) != 0 ) {
        g.setClip( x + 1, y, glyphWidth, glyphHeight/2);
        g.drawImage( sheet, x - glyphWidth * c + 1, y, anchor);
        g.setClip( x, y + glyphHeight/2, glyphWidth, glyphHeight/2);
        g.drawImage( sheet, x - glyphWidth * c, y, anchor);
        if ( (flags & 1) != 0 ) {
          g.setClip( x, y, glyphWidth, glyphHeight/2);
          g.drawImage( sheet, x - glyphWidth * c + 2, y, anchor);
          g.setClip( x, y + glyphHeight/2, glyphWidth, glyphHeight/2);
          g.drawImage( sheet, x - glyphWidth * c + 1, y, anchor);
        }
      } else {
        g.setClip( x, y, glyphWidth, 12);
        // The sheet holds 156 pixels of glyphs per 12-pixel row.
        int offset = glyphWidth * c;
        g.drawImage( sheet, x - (offset % 156), y - ((offset / 156) * 12), anchor);
        if ( (flags & 1) != 0 ) {
          g.drawImage( sheet, x - (offset % 156) + 1, y - ((offset / 156) * 12), anchor);
        }
      }
      if ( (flags & 4) != 0 ) {
        g.drawLine( x, y + lineOffset+2, x + glyphWidth, y + lineOffset+2);
      }
    } else {
      g.setClip( x, y, glyphWidth, glyphHeight+2);
      g.drawChar( c, x, y, anchor);
    }
  }
  
  // Obfuscated message table, decoded at class load.
  private static String[] strings = {
    xorString( xorChars( "5gfPA\u0002&{[ZVsx\u001eZ\u001ec(XA\u0018r2\u001e" ) ),
    xorString( xorChars( "L&" ) ),
    xorString( xorChars( "5gfPA\u0002&dQO\u0012&aSO\u0011c(" ) )
  };
  
  private static char[] xorChars( String plainText ) {
    char[] chars = plainText.toCharArray();
    if ( chars.length < 2 ) {
      if ( chars.length != 0 ) {
	chars[0] ^= 0x2e;
      }
    }
    return chars;
  }
  
  private static String xorString( char[] chars ) {
    for ( int i = 0; i < chars.length; ++i ) {
      switch ( i % 5 ) {
	case 0: chars[i] ^= 118; break;
	case 1: chars[i] ^= 6; break;
	case 2: chars[i] ^= 8; break;
	case 3: chars[i] ^= 62; break;
	default: chars[i] ^= 46; break;
      }
    }
    return new String( chars);
  }
}
