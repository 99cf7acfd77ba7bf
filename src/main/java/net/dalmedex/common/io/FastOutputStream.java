/*
 * Collects written bytes in memory in a chain of fixed-size chunks, keeping a running byte count
 * and a CRC32 of everything written since the last reset. A later call to write(OutputStream)
 * copies the collected bytes to another stream. reset rewinds to the first chunk but keeps every
 * allocated chunk for reuse.
 */
package net.dalmedex.common.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.CRC32;

public class FastOutputStream extends OutputStream
{
	/**
	 * Each chunk holds 25 * 1024 * 1024 = 26,214,400 bytes, and the constructor allocates the
	 * first one.
	 */
	private static int BUFFER_SIZE = 25 * 1024 * 1024;
	
	private List<byte[]> buffers;
	/**
	 * Index of the current chunk; offset is the next free slot within it.
	 */
	private int bufferOffset;
	private byte[] buffer;
	private int offset;
	private long totalSize;
	
	private CRC32 crc;
	
	public FastOutputStream()
	{
		buffers = new LinkedList<byte[]>();
		buffers.add(new byte[BUFFER_SIZE]);

		this.reset();
	}
	
	@Override
	public void write(int b) throws IOException
	{
		// When the chunk is full, move on to the next one, allocating it only if no chunk is left
		// from before a reset.
		if (offset >= BUFFER_SIZE)
		{
			bufferOffset++;
			if (bufferOffset >= buffers.size())
			{
				buffers.add(new byte[BUFFER_SIZE]);
			}
			offset = 0;
			buffer = buffers.get(bufferOffset);
		}
		
		crc.update(b);
		buffer[offset] = (byte)b;
		offset++;
		totalSize++;
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		if (b == null) {
		    throw new NullPointerException();
		} else if ((off < 0) || (off > b.length) || (len < 0) ||
			   ((off + len) > b.length) || ((off + len) < 0)) {
		    throw new IndexOutOfBoundsException();
		} else if (len == 0) {
		    return;
		}
		
		// The checksum covers the whole range in one update before the byte-by-byte copy.
		crc.update(b, off, len);
		
		for (int i = 0; i < len; i ++) {
			if (offset >= BUFFER_SIZE)
			{
				bufferOffset++;
				if (bufferOffset >= buffers.size())
				{
					buffers.add(new byte[BUFFER_SIZE]);
				}
				offset = 0;
				buffer = buffers.get(bufferOffset);
			}
			
			buffer[offset] = b[off + i];
			offset++;
			totalSize ++;
		}

	}
	
	public void reset()
	{
		bufferOffset = 0;
		offset = 0;
		buffer = buffers.get(0);
		totalSize = 0;
		crc = new CRC32();
	}
	
	public long getCRC()
	{
		return crc.getValue();
	}
	
	public long getSize()
	{
		return totalSize;
	}
	
	public void write(OutputStream out) throws IOException
	{
		int index = 0;
		for (byte[] data: buffers)
		{
			// Chunks after the current one hold bytes from before a reset and are skipped. For
			// example, 30 MiB written leaves the first chunk full and 5 MiB in the second.
			if (index > bufferOffset)
				break;
			if (index == bufferOffset)
				out.write(data, 0, offset);
			else
				out.write(data, 0, data.length);
			index ++;
		}
	}
}
