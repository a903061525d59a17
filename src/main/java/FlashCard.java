/*
 * Holds a flash card as front and back text vectors plus a learned flag, and converts it to bytes
 * and back. toBytes writes a type byte, the class name, each side as a length-prefixed VectorCodec
 * block, then the flag. fromBytes reads the same fields in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class FlashCard implements ByteSerializable {
  public Vector front = new Vector();
  public Vector back = new Vector();
  public boolean learned = false;
  
  public byte[] toBytes() throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream( baos);
    // Write out a header
    dos.writeByte( VectorCodec.TYPE_BYTESERIALIZABLE);
    dos.writeUTF( getClass().getName());
    // Now comes the data of this class.
    byte[] data = VectorCodec.encodeVector( front);
    dos.writeInt( data.length);
    if ( data.length > 0 ) dos.write( data);
    data = VectorCodec.encodeVector( back);
    dos.writeInt( data.length);
    if ( data.length > 0 ) dos.write( data);
    dos.writeBoolean( learned);
    // Return result.
    dos.flush();
    return baos.toByteArray();
  }
  
  public void fromBytes( byte[] b) throws IOException {
    ByteArrayInputStream bais = new ByteArrayInputStream( b);
    DataInputStream dis = new DataInputStream( bais);
    // The type byte and class name only label the record, so they are read and dropped.
    dis.readByte(); // ignore the vector type.
    dis.readUTF();
    // The length prefix written by toBytes sizes the buffer, and readFully throws if fewer bytes
    // remain.
    byte[] bdata = new byte[ dis.readInt()];
    dis.readFully( bdata);
    front = VectorCodec.decodeVector( bdata);
    bdata = new byte[ dis.readInt()];
    dis.readFully( bdata);
    back = VectorCodec.decodeVector( bdata);
    learned = dis.readBoolean();
  }
}
