import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class XmlParser {
	private XmlLexer lexer;

	private static String strings[] = {decodeString(decodeChars("zQ@6F_PA7SK\u001fV-U@[Z-Q\u0015\u001f")),decodeString(decodeChars("{WVcR@\\F.SAK\u0013'YJL\u0013-Y[\u001f@7W]K\u00134_[W\u0013\"X\u000fZ_&[JQG")),decodeString(decodeChars("jSV.SAK\u0013-WBZ\u0013&N_ZP7SK"))
	,decodeString(decodeChars("nKG1_MJG&\u0016AZV'E\u000f\u0002\u0013\"XK\u001fRcGZPG&R\u000fIR/CJ")),decodeString(decodeChars("lS\\0S\u000fKR$\u0016KPV0\u0016APGc[NKP+")),decodeString(decodeChars("zQV;FJ\\G&R\u000fK\\(SA"))};
	public XmlParser(InputStream in, String encoding) {
		try {
			lexer=new XmlLexer(new LineReader(in,encoding));
		} catch(UnsupportedEncodingException e) {
			throw new ParseException(strings[0]+encoding);
		}
	}

	private final void fail(String message) {
		throw new ParseException(lexer.getLine(),lexer.getColumn(),message);
	}

	private void parseElement(XmlHandler parent) throws Exception {
		XmlHandler handler;
		String attribute;
		if (lexer.nextToken()!=XmlLexer.NAME) fail(strings[2]);
		handler=parent.startElement(lexer.getText());
		String tag=lexer.getText();
		attributes:
		while (!handler.getDone()) {
			switch (lexer.nextToken()) {
			case XmlLexer.NAME:
				attribute=lexer.getText();
				if (lexer.nextToken()==XmlLexer.EQUALS && lexer.nextToken()==XmlLexer.STRING) {
					handler.handleAttribute(attribute,lexer.getTokenText());
				} else {
					fail(strings[3]);
				}
				break;
			case XmlLexer.TAG_END:
				// element content: text and child elements up to the matching close tag
				content:
				while (true) {
					switch (lexer.nextToken()) {
					case XmlLexer.TEXT:
						handler.handleText(lexer.getTokenText());
						break;
					case XmlLexer.TAG_START:
						parseElement(handler);
						break;
					case XmlLexer.CLOSE_TAG_START:
						if (lexer.nextToken()!=XmlLexer.NAME || !lexer.getText().equals(tag)
						|| lexer.nextToken()!=XmlLexer.TAG_END) fail(strings[4]);
						break content;
					default:
						fail(strings[5]);
					}
				}
				handler.endElement();
				break attributes;
			case XmlLexer.SELF_CLOSE_TAG:
				handler.endElement();
				break attributes;
			default:
				fail(strings[5]);
			}
		}
	}

	public void parse(XmlHandler handler) {
		if (lexer.nextToken()!=XmlLexer.TAG_START) fail(strings[1]);
		try {
			parseElement(handler);
		} catch(Exception e) {
			fail(e.getMessage());
		}
	}
	// XOR-decodes an obfuscated string constant
	private static String decodeString(char[] c){
		for(int i=0;i<c.length;i++)
			c[i]^=(i%5==0?'/':(i%5==1?'?':(i%5==2?'3':(i%5==3?'C':'6'))));
		return new String(c);
	}
	private static char[] decodeChars(String s){
		char[] chars=s.toCharArray();
		if(chars.length<2) 
			chars[0]^='6';
		return chars;
	}
}
