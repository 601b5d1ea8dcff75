/*
 * Creates fixed-size FIFO buffers that drop their oldest element when a new one is added while
 * full. Each buffer is wrapped so that its calls are synchronized.
 */
package com.sollebex.smartlogger.impl.utils;

import org.apache.commons.collections.Buffer;
import org.apache.commons.collections.BufferUtils;
import org.apache.commons.collections.buffer.CircularFifoBuffer;

public class CircularBuffer {

	public static Buffer createCircularBuffer(int size) {
		return BufferUtils.synchronizedBuffer(new CircularFifoBuffer(size));
	}

}
