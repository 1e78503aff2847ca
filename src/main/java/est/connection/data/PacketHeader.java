/*
 * Decodes, checks and encodes a 7-byte header laid out as type, body type, id, then a big-endian
 * 4-byte body length. makePacketHeader and findPacketLength apply the same checks on type, body
 * type and a length range of 0 to 100000, and return null or -1 on failure. toByteBuffer writes
 * the same layout.
 */
package est.connection.data;

public class PacketHeader {
	
	public static final byte PACKET_TYPE_REQUEST = 10;
	public static final byte PACKET_TYPE_ANSWER = 20;
	public static final byte PACKET_TYPE_PING_REQUEST = 100;
	public static final byte PACKET_TYPE_PING_ANSWER = 101;
	
	public static final byte PDT_FLAG_TEXT = 0;
	public static final byte PDT_FLAG_COMPRESSED = 1;
	public static final byte PDF_FLAG_CRYPT = 2;
	
	public byte type;
	public byte bodyType;
	public byte id;
	public int length;

	public static final int headerLength = 7;
	
	public static PacketHeader makePacketHeader( byte data[] , int startIndex ){
		
		byte type;
		byte bodyType;
		byte id;
		int length;
		
		type = data[startIndex+0];
		bodyType = data[startIndex+1];
		id = data[startIndex+2];
		
		length = 0;
		// Builds the length big-endian. The & 0xFF keeps a byte such as 0x80 from sign-extending
		// to -128 and filling the upper bits, so the bytes 00 00 01 02 give 258.
		for ( int i = 0; i<4; i++ ){
			length = (length <<8);
			length |=   (int)(data[startIndex+3+i]) & 0xFF;
		}
		
		// A top byte of 0x80 or more makes the length negative, so such headers are rejected along
		// with the oversized ones.
		if ( length < 0 || length > 100000 ){
			return null;
		}
		
		if ( !(type == PACKET_TYPE_REQUEST 
				|| type == PACKET_TYPE_ANSWER 
				|| type == PACKET_TYPE_PING_REQUEST
				|| type == PACKET_TYPE_PING_ANSWER 
				) ){
			return null;
		}

		if ( !(bodyType == PDT_FLAG_TEXT 
				|| bodyType == PDT_FLAG_COMPRESSED 
				|| bodyType == PDF_FLAG_CRYPT
				 ) ){
			return null;
		}
		
		PacketHeader ph = new PacketHeader();
		ph.type = type;
		ph.bodyType = bodyType;
		ph.id = id;
		ph.length = length;
		
		return ph;
	}

	//if error returns -1
	//else returns body length
	public static int findPacketLength( byte data[] , int startIndex ){
		byte type;
		byte bodyType;
		
		type = data[startIndex+0];
		
		if ( !(type == PACKET_TYPE_REQUEST 
				|| type == PACKET_TYPE_ANSWER 
				|| type == PACKET_TYPE_PING_REQUEST
				|| type == PACKET_TYPE_PING_ANSWER 
				)  ){
			return -1;
		}
		
		bodyType = data[startIndex+1];

		if ( !(bodyType == PDT_FLAG_TEXT 
				|| bodyType == PDT_FLAG_COMPRESSED 
				|| bodyType == PDF_FLAG_CRYPT
				 ) ){
			return -1;
		}
		
		int length = 0;
		for ( int i = 0; i<4; i++ ){
			length = (length <<8);
			length |=   (int)data[startIndex+3+i] & 0xFF;
		}
		
		if ( length < 0 || length > 100000 ){
			return -1;
		}

		return length;
	}
	
	/**
	 * Always writes from data[0]. The loop stores the low byte at data[6] first, so a length of
	 * 258 becomes 00 00 01 02 in data[3..6].
	 */
	public void toByteBuffer( byte data[] ){
		data[0] = type;
		data[1] = bodyType;
		data[2] = id;
		int len = length;
		for ( int i = 0; i<4; i++ ){
			data[6-i] = (byte)len;
			len = len >>8;
		}
	}
	
}
