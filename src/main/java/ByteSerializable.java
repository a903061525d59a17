/*
 * Contract for objects that convert themselves to and from byte arrays.
 */
import java.io.IOException;

public interface ByteSerializable
{
	public byte[] toBytes() throws IOException;
	public void fromBytes( byte[] b ) throws IOException;
}
