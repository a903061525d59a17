/**
 * Default callbacks for an XML parse: each does nothing, startElement returns null, and getDone
 * reports a done flag that subclasses may set.
 */
public abstract class XmlHandler {
  protected boolean done = false;
  public boolean getDone() { return done; }
  public XmlHandler startElement( String name ) throws Exception { return null; }
  public void handleAttribute( String name, String value ) throws Exception { }
  public void handleText( String text ) throws Exception {
  }
  public void endElement() throws Exception { }
}
