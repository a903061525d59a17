public class ParseException extends RuntimeException {
	private int line;
	private int column;
	private String message;

	private static String strings[] = {decodeString(decodeChars("\u000e\u000c&b0WA+-")),decodeString(decodeChars("\u0018\u000c")),decodeString(decodeChars("nE+h|"))
	};

	public ParseException(int line, int column, String message) {
		super(strings[2]+line+strings[0]+column+strings[1]+message);
		this.line=line;
		this.column=column;
		this.message=message;
	}

	public ParseException(String msg) {
		super(msg);
		message=msg;
	}
	// XOR-decodes an obfuscated string constant
	private static String decodeString(char[] c){
		for(int i=0;i<c.length;i++)
			c[i]^=(i%5==0?'\"':(i%5==1?',':(i%5==2?'E':(i%5==3?'\r':'\\'))));
		return new String(c);
	}
	private static char[] decodeChars(String s){
		char[] chars=s.toCharArray();
		if(chars.length<2) 
			chars[0]^='\\';
		return chars;
	}
}
