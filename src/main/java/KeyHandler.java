/** Receives the key presses and repeats of the terminal canvas. */
public interface KeyHandler {
  public void handleKey( int keyCode );
  public void handleRepeat( int keyCode );
}
