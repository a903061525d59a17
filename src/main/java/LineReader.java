import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

class LineReader extends Reader {
  
  public LineReader( InputStream is, String encoding) throws UnsupportedEncodingException {
    new String( new byte[0], encoding);  // Make sure we understand this encoding.
    this.encoding = encoding;
    this.is = is;
  }
  
  byte[] buffer = new byte[1024];
  int bufferLen;
  int pendingPos;
  char[] pending;
  String encoding;
  
  public int read( char[] cbuf, int off, int len ) throws IOException {
    // First see if there is pending data.
    if ( pending != null ) {
      int amount = pending.length - pendingPos;
      if ( amount <= len ) {
	System.arraycopy( pending, pendingPos, cbuf, off, amount);
	pending = null;
	return amount;
      } else {
	System.arraycopy( pending, pendingPos, cbuf, off, len);
	pendingPos += len;
	return len;
      }
    }
    // Now get buffer and see if we can quickly build a string.
    int n  = is.read( buffer, bufferLen, buffer.length - bufferLen);
    if ( n > 0 ) {
      bufferLen += n;
    } else {  // There can be trailing data in the buffer.
      if ( bufferLen == 0 ) return -1; // EOF
    }
    int last = bufferLen - 1;
    while( last >= 0 && buffer[last] != '\n' ) {
      last--;
    }
    if ( last < 0 ) {
      last = bufferLen;
      // Keep a character whose bytes are not all read yet for the next read.
      if ( n > 0 ) {
        int start = last - 1;
        while ( start > 0 && (buffer[start] & 0xC0) == 0x80 ) start--;
        int lead = buffer[start] & 0xFF;
        int size = lead >= 0xF0 ? 4 : lead >= 0xE0 ? 3 : lead >= 0xC0 ? 2 : 1;
        if ( start + size > bufferLen ) last = start;
      }
    } else {
      last++;
    }
    String result = new String( buffer, 0, last, encoding);
    bufferLen -= last;
    System.arraycopy( buffer, last, buffer, 0, bufferLen);
    char[] chars = result.toCharArray();
    if ( chars.length <= len ) {
      System.arraycopy( chars, 0, cbuf, off, chars.length);
      return chars.length;
    } else {
      System.arraycopy( chars, 0, cbuf, off, len);
      pendingPos = len;
      pending = chars;
      return len;
    }
  }
  
  public void close() throws IOException {
    this.is.close();
  }
  
  private InputStream is;
}
