/*
 * Wraps a byte stream so that multi-byte numbers are decoded least significant byte first. Single
 * bytes, byte arrays, skips, booleans, lines and UTF strings go straight to an inner
 * DataInputStream. Each multi-byte read first pulls exactly 2, 4 or 8 bytes into one shared 8-byte
 * scratch buffer with readFully, then rebuilds the value with shifts; float and double reuse the
 * int and long paths. The raw read methods use the wrapped stream directly, and since both paths
 * read the same source, the calls can be mixed in any order.
 */
package com.daltalio.airnavigation.zones;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  Represents a decorator input stream that reads primitive values
 *  stored with the least significant byte first (Little Endian).
 */
public final class LittleEndianInputStream extends InputStream implements DataInput
{
	/*
	 * Internal members
	 */
	private DataInputStream dataStream;
	/**
	 * Scratch space for a single value. 8 bytes covers the largest read, readLong, and every
	 * multi-byte call overwrites it.
	 */
	private byte[] buffer;
	
	/**
	 *  The underlying input stream that the data will be read from.
	 */
	private InputStream inputStream;
	
	/**
	 *  Creates an instance of this class reading from the specified 
	 *  stream, with an 8 byte intermediate buffer.
	 */
	public LittleEndianInputStream(InputStream out)
	{
		super();
		this.inputStream = out;
		// Wraps the same source so that readFully blocks until all requested bytes arrive, or
		// throws EOFException when the data ends first.
		this.dataStream = new DataInputStream(inputStream);
		this.buffer = new byte[8];
	}
	

	@Override
	public final int available() throws IOException 
	{
		return dataStream.available();
	}


	/*
	 * (non-Javadoc)
	 * @see java.io.DataInput#readShort()
	 */
	public final short readShort() throws IOException 
	{
		dataStream.readFully(buffer, 0, 2);
		
		// Masking each byte with 0xFF stops sign extension. Bytes {0x34, 0x12} give 0x1234, and
		// {0xFF, 0xFF} give -1 after the cast to short.
		return (short)( (buffer[1] & 0xFF) << 8 |
                		(buffer[0] & 0xFF) );
	}


	/*
	 * (non-Javadoc)
	 * @see java.io.DataInput#readUnsignedShort()
	 */
	public final int readUnsignedShort() throws IOException 
	{	
		dataStream.readFully(buffer, 0, 2);
		// Without the short cast the result stays in 0..65535, so {0xFF, 0xFF} gives 65535.
		return ( (buffer[1] & 0xFF) << 8 |
                 (buffer[0] & 0xFF) );
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.DataInput#readChar()
	 */
	public final char readChar() throws IOException 
	{
		dataStream.readFully(buffer, 0, 2);
		return (char) ( (buffer[1] & 0xFF) << 8 |
                 		(buffer[0] & 0xFF) );
	}
	
	
	/**
	 *  Basic implementation of the readInt method so that
	 *  the bytes are read as a Little Endian ordered.
	 */
	public final int readInt() throws IOException
	{	
		dataStream.readFully(buffer, 0, 4);		
		// The highest byte needs no mask because its sign bits are the top bits of the result.
		// Bytes {0x78, 0x56, 0x34, 0x12} give 0x12345678.
		return ( buffer[3] << 24) 			|
			   ( (buffer[2] & 0xFF) << 16) 	|
			   ( (buffer[1] & 0xFF) << 8)	|
			   ( (buffer[0] & 0xFF));
	}

	
	/*
	 * (non-Javadoc)
	 * @see java.io.DataInput#readLong()
	 */
	public final long readLong() throws IOException
	{		
		dataStream.readFully(buffer, 0, 8);
		
		// Each byte is widened to long before shifting, because an int shift of 32 or more would
		// wrap modulo 32 and land in the low bits.
		return (long)buffer[7] << 56 	|
		 	   ((long)buffer[6] & 0xFF) << 48 |
		 	   ((long)buffer[5] & 0xFF) << 40 |
			   ((long)buffer[4] & 0xFF) << 32	|
			   ((long)buffer[3] & 0xFF) << 24 |
			   ((long)buffer[2] & 0xFF) << 16 |
			   ((long)buffer[1] & 0xFF) << 8  |
			   ((long)buffer[0] & 0xFF);
	}
	
	/**
	 *  These methods read the raw bits through readInt() and readLong()
	 *  and convert them to Float and Double respectively.
	 */
	public final float readFloat() throws IOException
	{
		// The bits are reinterpreted unchanged, so bytes {0, 0, 0x80, 0x3F} give 0x3F800000, which
		// is 1.0f.
		return Float.intBitsToFloat(readInt());
	}
	
	public final double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public final int read(byte[] b, int off, int len) throws IOException 
	{	
		// Skips the DataInputStream and may return fewer than len bytes, or -1 at the end, unlike
		// readFully.
		return inputStream.read(b, off, len);
	}


	/*
	 * (non-Javadoc)
	 * @see java.io.DataInput#readFully(byte[])
	 */
	public final void readFully(byte[] b) throws IOException 
	{	
		dataStream.readFully(b, 0, b.length);
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.DataInput#readFully(byte[], int, int)
	 */
	public final void readFully(byte[] b, int off, int len) throws IOException 
	{	
		dataStream.readFully(b, off, len);
	}


	/*
	 * (non-Javadoc)
	 * @see java.io.DataInput#skipBytes(int)
	 */
	
	public final int skipBytes(int n) throws IOException 
	{	
		return dataStream.skipBytes(n);
	}

	
	/*(non-Javadoc) 
	 * @see java.io.DataInput#readBoolean()
	 */
	public final boolean readBoolean() throws IOException {
		return dataStream.readBoolean();
	}


	
	/*(non-Javadoc) 
	 * @see java.io.DataInput#readByte()
	 */
	public final byte readByte() throws IOException {
		return dataStream.readByte();
	}

	public final int read() throws IOException {
		return inputStream.read();
	}

	
	
	/*(non-Javadoc) 
	 * @see java.io.DataInput#readUnsignedByte()
	 */
	public final int readUnsignedByte() throws IOException {
		return dataStream.readUnsignedByte();
	}

	/*(non-Javadoc) 
	 * @see java.io.DataInput#readLine()
	 */
	@Deprecated
	@SuppressWarnings("deprecation")
	public final String readLine() throws IOException {
		return dataStream.readLine();
	}

	
	
	/*(non-Javadoc) 
	 * @see java.io.DataInput#readUTF()
	 */
	public final String readUTF() throws IOException {
		return dataStream.readUTF();
	}
	
	@Override
	public final void close() throws IOException {		 
		// Closing the DataInputStream also closes the wrapped stream.
		dataStream.close();
	}
	
}
