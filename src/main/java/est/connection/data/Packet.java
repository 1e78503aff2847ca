/*
 * Builds packets in two ways, by decoding a header and body from a received byte array or from
 * field values. It writes them back into a byte array as the header followed by the body.
 */
package est.connection.data;

public class Packet {
	
	/**
	 * Returns null when the header fails validation or when data is too short to hold the body.
	 * The body starts headerLength bytes past startIndex, so a length of 3 at startIndex 10 copies
	 * data[17..19].
	 */
	public static Packet makePacket( byte data[] , int startIndex ){
		Packet p = new Packet();
		p.header = PacketHeader.makePacketHeader( data , startIndex );
		if ( p.header == null ){
			return null;
		}
		if ( p.header.length > 0 ){
			try {
				p.body = new byte[ p.header.length ];
				System.arraycopy(data, startIndex+PacketHeader.headerLength, p.body, 0, p.header.length);
			} catch (Exception e) {
				return null;
			}
			
		} else {
			// A zero-length body is kept as null, not as an empty array, and toBytes checks for
			// that null.
			p.body = null;
		}
		return p;
	}
	
	public PacketHeader header;
	public byte body[];
	
	public Packet(){
		header = null;
		body = null;
	}
	
	public Packet( byte id , byte type , byte ptype , byte len ){
		header = new PacketHeader();
		header.id = id;
		header.type = type;
		header.bodyType = ptype;
		header.length = len;
		if ( len == 0 ){
			body = null;
		} else {
			body = new byte[len];
		}
	}
	
	public Packet( byte id , byte type , byte ptype , byte data[] ){
		header = new PacketHeader();
		header.id = id;
		header.type = type;
		header.bodyType = ptype;
		header.length = data.length;
		body = data;
	}
	
	/**
	 * Writes the header at arr[0] and the body from arr[7], then returns the total byte count, for
	 * example 12 for a 5-byte body.
	 */
	public int toBytes( byte[] arr ){
		header.toByteBuffer(arr);
		int i = 0;
		int len = PacketHeader.headerLength;
		if ( body != null ){
			for ( i = 0; i<body.length; i++ ){
				arr[ len+i ] = body[i];
			}
			len += body.length;
		}
		return len;
	}
}
