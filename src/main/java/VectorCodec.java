import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class VectorCodec {
  public static byte[] encodeVector( Vector v) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream( baos);
    int len = v.size();
    dos.writeInt( len);
    for ( int i = 0; i < len; ++i ) {
      Object o = v.elementAt(i);
      if ( o == null ) {
	dos.writeByte( TYPE_NULL);
	continue;
      }
      if ( o instanceof String ) {
	dos.writeByte( TYPE_STRING);
	dos.writeUTF(( String) o);
	continue;
      }
      if ( o instanceof Integer ) {
	dos.writeByte( TYPE_INTEGER);
	dos.writeInt(( Integer) o);
	continue;
      }
      if ( o instanceof ByteSerializable ) {
	dos.writeByte( TYPE_BYTESERIALIZABLE);
	dos.writeUTF( o.getClass().getName());
	byte[] data = (( ByteSerializable) o).toBytes();
	dos.writeInt( data.length);
	if ( data.length > 0 ) dos.write( data);
	continue;
      }
      throw new IOException( strings[ 0] + o.getClass().getName());
    }
    dos.flush();
    return baos.toByteArray();
  }
  
  public static Vector decodeVector( byte[] data) throws IOException {
    ByteArrayInputStream bais = new ByteArrayInputStream( data);
    DataInputStream dis = new DataInputStream( bais);
    Vector result = new Vector();
    int len = dis.readInt();
    for ( int i = 0; i < len; ++i ) {
      byte type = dis.readByte();
      if ( type == TYPE_NULL ) {
	result.addElement( null); 
      } else if ( type == TYPE_INTEGER ) {
	result.addElement( new Integer( dis.readInt())); 
      } else if ( type == TYPE_STRING ) {
	result.addElement( dis.readUTF()); 
      } else if ( type == TYPE_BYTESERIALIZABLE ) {
	String cname = dis.readUTF();
	byte[] d = new byte[ dis.readInt()];
	dis.readFully( d);
	try {
	  Class cls = Class.forName( cname);
	  ByteSerializable bs = ( ByteSerializable) cls.newInstance();
	  bs.fromBytes( d);
	  result.addElement( bs);
	} catch ( IOException e ) {
	  throw e;
	} catch ( Exception e ) {
	  throw new IOException( strings[ 2] + e.toString());
	}
      } else {
	throw new IOException( strings[ 1] + type);
      }
    }
    return result;
  }
  
  private static final byte TYPE_NULL = 0;
  private static final byte TYPE_INTEGER = 1;
  private static final byte TYPE_STRING = 2;
  static final byte TYPE_BYTESERIALIZABLE = 3;

  // Obfuscated message table, decoded at class load.
  private static String[] strings = {
    xorString( xorChars( "2E;\u0011u\u0005\u00040\u0011y\u001e@0_" ) ),
    xorString( xorChars( "$J>\u0011u\u0006Ju\u000bc\u0001Au\u000b{\u0016\u0004" ) ),
    xorString( xorChars( "2E;\u0011u\u0005\u00046\r\u007f\u0010P0_{QW!\u0010h\u0014@u\u001cv\u0010W&E:" ) )
  };
  
  private static char[] xorChars( String plainText ) {
    char[] chars = plainText.toCharArray();
    if ( chars.length < 2 ) {
      if ( chars.length != 0 ) {
	chars[0] ^= 0x1a;
      }
    }
    return chars;
  }
  
  private static String xorString( char[] chars ) {
    for ( int i = 0; i < chars.length; ++i ) {
      switch ( i % 5 ) {
	case 0: chars[i] ^= 113; break;
	case 1: chars[i] ^= 36; break;
	case 2: chars[i] ^= 85; break;
	case 3: chars[i] ^= 127; break;
	default: chars[i] ^= 26; break;
      }
    }
    return new String( chars);
  }
}
