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
	private byte sourceType = 0;
	
	private byte loadMode = MODE_PARSE;
	
	public boolean loaded = false;
	
	MainMidlet callback;
	
	String fallbackName = strings[4];

	String storeName = "";

	private static final byte MODE_PARSE = 0;

	private static String[] strings = { 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 		 
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")) };
	
	int startRecord = -1;
	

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

	public synchronized void reload() throws IOException,
			RecordStoreException {
		
		deleteStore();
		open(callback, storeName);
		addRecord(VectorCodec.encodeVector(entries));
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

	public void clearLoadedFlags() {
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

			Runtime runtime = Runtime.getRuntime();
			runtime.freeMemory();
			System.currentTimeMillis();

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
            parseHandler.setEntryId(startRecord);
            parser.parse(parseHandler);

			System.currentTimeMillis();
			runtime.freeMemory();
			loaded = true;

		} catch (Exception e) {

			e.printStackTrace();
			callback.canvas.showMessage(e.getMessage());

		} catch (OutOfMemoryError e) {
			callback.canvas
					.showMessage(strings[5]);
			// drop up to ten of the last parsed entries to free memory
			int r = 10;
			while (entries.size() > 0 && r > 0) {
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
			chars[0] = (char) (((char) chars[0]) ^ key1);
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
