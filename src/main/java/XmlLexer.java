import java.io.IOException;
import java.io.Reader;

class XmlLexer {
	String text;
	int line;
	int column;
	Reader reader;
	char buffer[];
	int tokenLength;
	int readPos;
	int readCount;
	char readBuffer[];
	int totalRead;
	boolean inTag;

	private static String strings[] = {decodeString(decodeChars("9@Ur\u0003\u0001GOv\u0005\u0009J\u0001g\u0003\u0003MDd\u0002\u0005@F7\u0018\u0002]Ue\u0004\u000fZHx\u001f")),decodeString(decodeChars("9@Do\u0001\u0009MUr\u0015L\u0009\u001f0Q\u0003[Ud\u0018\u0008K\u0001vQ\u0018OF")),decodeString(decodeChars("\"OLrQ\u0009VQr\u0012\u0018KE"))
	,decodeString(decodeChars("9@Ur\u0003\u0001GOv\u0005\u0009J\u0001t\u001e\u0001CDy\u0005LAS7\u0015\u0009MMv\u0003\rZHx\u001f")),decodeString(decodeChars("K\u0010\u00067\u0014\u0014^Dt\u0005\u0009J")),decodeString(decodeChars("9@Do\u0001\u0009MUr\u0015L\u0009\u001d0Q\u0005@R~\u0015\u0009\u000e@7\u0005\rI")),decodeString(decodeChars("\"OLrQ\u0018AN7\u001d\u0003@F")),decodeString(decodeChars("9@Ur\u0003\u0001GOv\u0005\u0009J\u0001d\u0005\u001eGOp"))
	,decodeString(decodeChars("9@Jy\u001e\u001b@\u0001r\u001f\u0018GUn"))
	};
	final static int TEXT=1;
	final static int TAG_START=2;
	final static int TAG_END=3;
	final static int CLOSE_TAG_START=4;
	final static int SELF_CLOSE_TAG=5;
	final static int EQUALS=6;
	final static int EOS=7;
	final static int NAME=0;
	final static int STRING=1;

	XmlLexer(Reader r) {
		reader=r;
		buffer=new char[1024];
		readBuffer=new char[256];
		line=1;
	}
	final int read() {
		if (readPos>=readCount) {
			try {
				while ((readCount=reader.read(readBuffer,0,readBuffer.length))==0) {}
				totalRead+=readCount;
			} catch(IOException e) {
				throw new ParseException(line,column,e.getMessage());
			}
			readPos=0;
			if (readCount<0) return -1;
		}
		char c;
		c=readBuffer[readPos++];
		if (c=='\n') {
			line++;
			column=0;
		} else if(c=='\t'){
			column=(column+8)&(~0x07);
		} else column++;
		return c;
	}
	final void unread(int c) {
		if (c>=0) {
			readPos--;
			if (c=='\n') line--; else column--;
		}
	}
	private final boolean isNameChar(int c) {
		if (c>='0' && c<='9' || c>='A') return true;
		return false;
	}
	private int readEntity() {
		switch (read()) {
		case 'q':
			if (read()=='u' && read()=='o' && read()=='t' && read()==';') return '\"';
			break;
		case 'a':
			if (read()=='m' && read()=='p' && read()==';') return '&';
			break;
		case 'l':
			if (read()=='t' && read()==';') return '<';
			break;
		case 'g':
			if (read()=='t' && read()==';') return '>';
		}
		throw new ParseException(line,column,strings[8]);
	}
	final int nextToken() {
		int c;
		int pos=0;
		loop:
		while ((c=read())>=0) {
			if (c<=' ') continue;
			switch (c) {
			case '<':
				c=read();
				if (c=='?') {
					// skip processing instruction
					while ((c=read())!='?') if (c<0) throw new ParseException(line,column,strings[0]);
					c=read();
					if (c!='>') throw new ParseException(line,column,strings[4]);
					continue loop;
				} else if (c=='!') {
					// skip comment or declaration
					while ((c=read())!='>') if (c<0) throw new ParseException(line,column,strings[3]);
					continue loop;
				} else if (inTag) throw new ParseException(line,column,strings[5]); else inTag=true;
				if (c=='/') return CLOSE_TAG_START;
				unread(c);
				return TAG_START;
			case '>':
				if (!inTag) throw new ParseException(line,column,strings[1]);
				inTag=false;
				return TAG_END;
			case '/':
				if (inTag) {
					if (read()!='>') throw new ParseException(line,column,strings[4]);
					inTag=false;
					return SELF_CLOSE_TAG;
				}
				break;
			case '=':
				if (inTag) return EQUALS;
				break;
			case '"':
				if (!inTag) break;
				while (true) {
					c=read();
					if (c<0) throw new ParseException(line,column,strings[7]);
					if (c=='&') c=readEntity(); else if (c=='"') {
						tokenLength=pos;
						return STRING;
					}
					if (pos==buffer.length) {
						char grow[]=new char[2*buffer.length];
						System.arraycopy(buffer,0,grow,0,pos);
						buffer=grow;
					}
					buffer[pos++]=(char)c;
				}
			}
			if (inTag) {
				while (true) {
					if (!isNameChar(c) && c!='-' && c!=':' && c!='_' && c!='.') break;
					if (pos==buffer.length) throw new ParseException(line,column,strings[6]);
					buffer[pos++]=(char)c;
					c=read();
				}
				unread(c);
				if (pos==0) throw new ParseException(line,column,strings[2]);
				tokenLength=pos;
				text=new String(buffer,0,pos);
				return NAME;
			} else {
				while (true) {
					if (c=='<' || c<0) break;
					switch (c) {
					case '>':
						throw new ParseException(line,column,strings[1]);
					case '&':
						c=readEntity();
						break;
					}
					if (pos==buffer.length) {
						char grow[]=new char[2*buffer.length];
						System.arraycopy(buffer,0,grow,0,pos);
						buffer=grow;
					}
					buffer[pos++]=(char)c;
					c=read();
				}
				unread(c);
				tokenLength=pos;
				return TEXT;
			}
		}
		return EOS;
	}
	final String getText() {
		return text;
	}
	final String getTokenText() {
		return new String(buffer,0,tokenLength);
	}
	final int getLine() { return line; }
	final int getColumn() { return column; }
	// XOR-decodes an obfuscated string constant
	private static String decodeString(char[] c){
		for(int i=0;i<c.length;i++)
			c[i]^=(i%5==0?'l':(i%5==1?'.':(i%5==2?'!':(i%5==3?'\u0017':'q'))));
		return new String(c);
	}
	private static char[] decodeChars(String s){
		char[] chars=s.toCharArray();
		if(chars.length<2) 
			chars[0]^='q';
		return chars;
	}
}
