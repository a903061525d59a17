import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TerminalCanvas extends Canvas implements Runnable, CommandListener{
	private BitmapFont renderer;
	private short charHeight;
	private short charWidth;
	private short rows;
	private short columns;
	private int viewLeft;
	private int viewTop;
	private short offsetX;
	private short offsetY;
	private char screen[];
	private int cursor;
	private int mark;
	private int capacity;
	private OutputStream output;
	Display display;
	KeyHandler listener = null;
	MainMidlet midlet;
	private String text = "";
	private char tmpChars[];
	private byte state;
	private boolean dirty;
	private boolean scrollMode;
	private byte escapeBuffer[] = {27,91,0};
	private static String strings[] = {decodeString(decodeChars("\rnIC|$;P\u0006~-iDO3 n[\u0005v0;N\ni';")),decodeString(decodeChars("w!N\u000b|5;\u000bY}'cIC'xwX\u0002a,~Y")),decodeString(decodeChars("\u0001zS\r|6;J\u0011z6~\u001d\u00023 bI\u0006)b")),decodeString(decodeChars("\u0001zS\r|6;J\u0011z6~\u001d\u0001j6~NY3")),decodeString(decodeChars("\u0004wT\u0013")),decodeString(decodeChars("\u0000z^\u0008")),decodeString(decodeChars("m}R\rglkS\u0004"))};

	public TerminalCanvas(){
		this.layout();
	}
	private void layout(){
		int screenHeight=getHeight();
		int screenWidth=getWidth();
		
		renderer=BitmapFont.create(strings[6],0,0,180);
		
		charHeight=(short)renderer.getGlyphHeight();
		charWidth=(short)renderer.measure("M");
		
		screenHeight-=charHeight;
		columns=(short)(screenWidth/charWidth); 
		rows=(short)(screenHeight/charHeight);
		offsetX=(short)((screenWidth-columns*charWidth)/2);         // adjust so the screen is centered
		offsetY=(short)((screenHeight-rows*charHeight)/2);
		reset();
		state=0;
		tmpChars=new char[2];
		scrollMode=false;
		dirty=false;
		this.addCommand(new Command(strings[5], Command.BACK,1));
		this.addCommand(new Command(strings[4], Command.HELP,2));
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setListener(KeyHandler listener) {
		this.listener = listener;
	}
	public TerminalCanvas(MainMidlet midlet){
		this.midlet = midlet;
		display = midlet.display;
		layout();
	}
	void show() {
		display.setCurrent(this);
	}
	public void run(){
		repaint();
	}
	public void setScrollMode(boolean mode){
		scrollMode=mode;
	}
	public void writeByte(byte b){
		if(output==null) return;
		try{
			output.write(b);
			output.flush();
		}catch(IOException ex){
			System.err.println(strings[2]+ex);
		}
	}
	public void writeBytes(byte[] b){
		if(output==null) return;
		try{
			output.write(b);
			output.flush();
		}catch(IOException ex){
			System.err.println(strings[3]+ex);
		}
	}
	public void print(String s){
		char chars[]=s.toCharArray();
		printChars(chars);
	}
	public void printChars(char c[]){
		for(int i=0;i<c.length;i++){
			putChar(c[i]);
		}
	}
	public void putChar(char c){
		if(c=='\u0000') return;
		insertChar(c);
	}
	protected void insertChar(char c){
		if(cursor+columns>screen.length){
			try{
				char[] newScreen=new char[screen.length+rows*columns*16];
				System.arraycopy(screen,0,newScreen,0,screen.length);
				screen=newScreen;
			}catch(OutOfMemoryError ex){
				// out of memory: drop the older half of the buffer
				System.err.println(strings[0]+screen.length);
				int half=screen.length/2;
				for(int i=0;i<half;i++){
					screen[i]=screen[i+half];
				}
				for(int i=half;i<screen.length;i++){
					screen[i]=0;
				}
				int cap=maxViewTop();
				cursor-=half;
				capacity-=half;
				if(viewTop==cap) viewTop=maxViewTop();
			}
		}
		int cap=maxViewTop();
		switch(c){
		case '\r':
			cursor-=cursor%columns;
			break;
		case '\n':
			cursor+=columns-cursor%columns;
			break;
		case '\b':
			if(cursor>0) cursor--;
			break;
		default:
			if(c>=' ') screen[cursor++]=c;
		}
		while(cursor>capacity)
			capacity+=columns;
		// keep following the output if the view was at the bottom
		int newCap=maxViewTop();
		if(newCap!=cap && cap==viewTop) viewTop=newCap;

		repaint();
	}
	public void paint(Graphics g){
		// clear the background
		g.setGrayScale(255);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setGrayScale(0);
		Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,Font.SIZE_SMALL);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
		// draw the contents
		for(int i=0;i<rows;i++){
			for(int j=0;j<columns;j++){
				// draw the character if it lies inside the buffer
				int pos=(i+viewTop)*columns+(j+viewLeft);
				if(pos<screen.length){
					char c=screen[pos];
					if(c!='\0'){
						renderer.draw(g,c,offsetX+j*charWidth,offsetY+i*charHeight,Graphics.LEFT|Graphics.TOP);
					}
				}
			}
		}
		g.setColor(100);
		g.setFont(smallFont);
		g.drawString(text,5,rows*charHeight, Graphics.LEFT|Graphics.TOP);
		g.setColor(200);
		g.setFont(smallFont);
		g.drawString(strings[1],10+g.getFont().charsWidth(text.toCharArray(),0,text.length()),rows*charHeight, Graphics.LEFT|Graphics.TOP);
	}
	public void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);
		switch(gameAction) {
		case UP:
			if(scrollMode){
				viewTop--;
				if(viewTop<0) viewTop=0;
				repaint();
			}else{
				escapeBuffer[2]='A';
				writeBytes(escapeBuffer);
			}
			break;
		case DOWN:
			if(scrollMode){
				viewTop++;
				if(viewTop>maxViewTop()) viewTop=maxViewTop();
				repaint();
			}else{
				escapeBuffer[2]='B';
				writeBytes(escapeBuffer);
			}
			break;
		default:
			writeByte((byte)keyCode);
			if (listener != null) {
				listener.handleKey(keyCode);
			}
			break;
		}
	}
	public void keyRepeated(int keyCode) {
		int gameAction = getGameAction(keyCode);
		switch(gameAction) {
			case UP:
				if(scrollMode){
					viewTop-=(rows/2);
					if(viewTop<0) viewTop=0;
				}
				repaint();
				break;
			case DOWN:
				if(scrollMode){
					viewTop+=(rows/2);
					if(viewTop>maxViewTop()) viewTop=maxViewTop();
				}else{
					escapeBuffer[2]='B';
					writeBytes(escapeBuffer);
				}
				repaint();
				break;
			default:
				if (listener != null) {
					listener.handleRepeat(keyCode);
				}
				break;
		}
	}

	private int maxViewTop(){
		return Math.max(0,capacity/columns-rows);
	}
	public void reset(){
		screen=new char[rows*columns*4];
		cursor=0;
		capacity=rows*columns;
		mark=-1;
		viewLeft=0;
		viewTop=0;
	}
	public void commandAction(Command cmd, Displayable s) {
		exit();
	}
	public void exit() {
		try { 
			RecordStoreManager.getInstance().save();
		}catch (Exception e) { 
			e.printStackTrace(); 
		}
		midlet.showMainMenu();
	}
	// XOR-decodes an obfuscated string constant
	private static String decodeString(char[] c){
		for(int i=0;i<c.length;i++)
			c[i]^=(i%5==0?'B':(i%5==1?'\u001b':(i%5==2?'=':(i%5==3?'c':'\u0013'))));
		return new String(c);
	}
	private static char[] decodeChars(String s){
		char[] chars=s.toCharArray();
		if(chars.length<2) 
			chars[0]^='\u0013';
		return chars;
	}
}
