import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreManager implements Runnable {

	RecordStore store = null;
	
	static String connectionUrl = "";

	private static RecordStoreManager instance = null;
	
	
	public Vector entries = null;

	// 0 reads the built-in source text, anything else reads from connectionUrl
	byte sourceType = 0;
	
	private byte loadMode = MODE_PARSE;
	
	public boolean loaded = false;
	
	MainMidlet callback;
	
	String fallbackName = strings[4];

	String storeName = "";

	static final byte MODE_PARSE = 0;

	private static String[] strings = { 
		fromXorChars(toXorChars("\u001aL &\u0017")), 
		fromXorChars(toXorChars("\u0003}\u0007yA*|FmC.\u007f\u0015+L#}\u0007yJ+")), 
		fromXorChars(toXorChars("\u000ct\u0003j]&v\u0001+C*y\u0014eJ+8\u0000gN(k")), 
		fromXorChars(toXorChars("s|\u0003hDq\u0012ZgJ<k\u0009e\u000f&|[)\u001em&!yJ*l\u000feH<$IgJ<k\u0009e\u0011E$\nn\\<w\u0008+F+%D9\rqV\u0013fM*j\u00157\u0000#}\u0015x@!&l7L.j\u0002+C*k\u0015dAr:W)\u0011s~\u0014dA;&\u000enC#wZ$I=w\u0008\u007f\u0011sz\u0007hDqs\u0009eA&{\u000ebX.$IiN,sX7\u0000,y\u0014o\u0011E$\u0005j]+8\nn\\<w\u00086\r~:X7I=w\u0008\u007f\u0011(w\u0009o\u000f\"w\u0014eF!\u007fZ$I=w\u0008\u007f\u0011sz\u0007hDqw\u000ejV mZ$M.{\r5\u0013`{\u0007yKq\u0012ZhN=|FgJ<k\u0009e\u0012m)D5\u0013)j\u0009e[ql\u000ejA$8\u001fdZs7\u0000y@!lX7M.{\r5N=q\u0001j[ mZ$M.{\r5\u0013`{\u0007yKq\u0012ZhN=|FgJ<k\u0009e\u0012m*D5\u0013)j\u0009e[qw\u0008n\u0013`~\u0014dA;&ZiN,sXbL'qZ$M.{\r5\u0013-y\u0005`\u0011'q\u0012d[<mZ$M.{\r5\u0013`{\u0007yKq\u0012ZhN=|FgJ<k\u0009e\u0012m*D5\u0013)j\u0009e[ql\u0011d\u0013`~\u0014dA;&ZiN,sXeFs7\u0004jL$&Z$L.j\u00025%s{\u0007yKot\u0003x\\ v[)\u001dm&Zm] v\u00125['j\u0003n\u0013`~\u0014dA;&ZiN,sXxN!$IiN,sX7\u0000,y\u0014o\u0011E$IoJ,sX\u0001")), 		 
		fromXorChars(toXorChars("+}\u0005`")),
		fromXorChars(toXorChars("\u0000m\u0012+@)8\u000bnB j\u001f+X'q\nn\u000f?y\u0014xF!\u007fF\u007fG*8\u0002nL$")) };
	
	int lessonId = -1;
	

	private RecordStoreManager() {
	}

	public static RecordStoreManager getInstance() {
		if (instance == null) {
			instance = new RecordStoreManager();
		}
		return instance;
	}

	public int getRecordCount() throws RecordStoreNotOpenException {
		return store.getNumRecords();
	}

	public void setLoadMode(byte mode) {
		this.loadMode = mode;
	}

	public void open(MainMidlet midlet, String name) {
		this.callback = midlet;
		storeName = name;
		try {
			
			store = RecordStore.openRecordStore(name, true);
		} catch (RecordStoreException e) {
			
			e.printStackTrace();
		}
	}

	public void closeStore() throws RecordStoreNotOpenException,
			RecordStoreException {

		int numRecords = store.getNumRecords();
		if (numRecords == 0) {
			String name = store.getName();
			store.closeRecordStore();
			RecordStore.deleteRecordStore(name);
		} else {
			store.closeRecordStore();

		}
	}

	public void deleteStore() throws RecordStoreNotOpenException,
			RecordStoreException {

		try {
			store.closeRecordStore();
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public synchronized void addRecord(byte[] record) {
		try {
			store.addRecord(record, 0, record.length);
		} catch (RecordStoreException re) {
			System.out.println(re);
			re.printStackTrace();
		}
	}

	public synchronized void save() throws IOException,
			RecordStoreException {
		
		byte[] record = VectorCodec.encodeVector(entries);
		deleteStore();
		open(callback, storeName);
		addRecord(record);
	}

	public synchronized byte[] getRecord(int index) {
		byte[] record = null;
		try {
			record = store.getRecord(index);
		} catch (RecordStoreException re) {
			re.printStackTrace();
		}
		return record;
	}

	public void clearLearnedFlags() {
		System.out.println(strings[2]);
		if (entries != null) {
			for (Enumeration e = entries.elements(); e.hasMoreElements();) {
				FlashCard entry = (FlashCard) e.nextElement();
				entry.learned = false;
			}
		}
		System.out.println(strings[1]);
	}

	public synchronized void loadEntries() {

		try {
			if (store.getNumRecords() > 0) {
				byte[] record = getRecord(1); 
				entries = VectorCodec.decodeVector(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void run() {
		loaded = false;
		entries = null;
		if (this.loadMode == MODE_PARSE) {
			parseEntries();
		} else {
			loadEntries();
		}
		finish();
	}

	public void finish() {
		
		callback.showSplash();
	}

	
	public Hashtable parseToTable() {
		
		XmlParser parser = null;
		InputStream is = null;
		Hashtable entryTable = null;
		try {			
			if (this.sourceType == 0) {
				String text = this.getSourceText();
				
				is = new ByteArrayInputStream(text.getBytes(strings[0]));
				
			} else {
				is = ((HttpConnection) Connector.open(connectionUrl))
						.openInputStream();
				
			}
				 
			 parser = new XmlParser(is, strings[0]);
			 entryTable = new Hashtable();
			 DeckParser parseHandler = new DeckParser(entryTable);
			 parser.parse(parseHandler);
			 
		} catch (Exception e) {

			e.printStackTrace();

		}
	
		return entryTable;
	
	}

	
	private String getSourceText() {
		return strings[3];
	}

	public void parseEntries() {
		XmlParser parser = null;
		InputStream is = null;

		try {

			if (this.sourceType == 0) {
				String text = this.getSourceText();
				is = new ByteArrayInputStream(text.getBytes(strings[0]));
			} else {
				is = ((HttpConnection) Connector.open(connectionUrl))
						.openInputStream();
			}

			parser = new XmlParser(is, strings[0]);
			entries = new Vector();
            DeckParser parseHandler = new DeckParser(entries);
            parseHandler.setLessonId(lessonId);
            parser.parse(parseHandler);

			loaded = true;

		} catch (Exception e) {

			e.printStackTrace();
			callback.canvas.print(e.getMessage());

		} catch (OutOfMemoryError e) {
			callback.canvas
					.print(strings[5]);
			// drop up to ten of the last parsed entries to free memory
			int r = 10;
			while (entries != null && entries.size() > 0 && r > 0) {
				entries.removeElementAt(entries.size() - 1);
				r--;
			}
		}

	}
	
	private static char[] toXorChars(String s) {
		char key1 = '/';

		char[] chars = s.toCharArray();
		if (chars.length >= 2) {
			return chars;
		}
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ key1);
		}
		return chars;
	}

	private static String fromXorChars(char[] chars) {

		int length = chars.length;

		char key1 = '/';
		char key2 = 'O';
		char key3 = 0x18;
		char key4 = 'f';
		char key5 = 11;
		for (int k = 0; k < length; k++) {
			switch (k % 5) {
			case 0:
				chars[k] = (char) (chars[k] ^ key2);
				break;
			case 1:
				chars[k] = (char) (chars[k] ^ key3);
				break;
			case 2:

				chars[k] = (char) (chars[k] ^ key4);
				break;
			case 3:

				chars[k] = (char) (chars[k] ^ key5);
				break;
			default:

				chars[k] = (char) (chars[k] ^ key1);
				break;
			}
		}
		return new String(chars);
	}

}
