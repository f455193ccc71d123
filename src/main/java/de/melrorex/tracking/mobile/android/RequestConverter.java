/*
 * Converts a Request to and from one binary queue record. toStream writes the type ordinal (4
 * bytes), the protocol ordinal (4 bytes), the timestamp (8 bytes), then the id and parameters,
 * each as a 4-byte length followed by UTF-8 bytes. from reads the fields back in the same order
 * using the read helpers.
 */
package de.melrorex.tracking.mobile.android;

import com.squareup.tape2.ObjectQueue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Simple converter to serialize and de-serialize request objects to our binary queue.
 */
public class RequestConverter implements ObjectQueue.Converter<Request> {

	/**
	 * Writes most significant byte first, matching ByteBuffer's default big-endian order used when
	 * reading; for example 258 becomes 0,0,1,2.
	 */
	public static void putInt(byte[] bytes, int value) {
		bytes[3] = (byte) (value);
		bytes[2] = (byte) (value >>> 8);
		bytes[1] = (byte) (value >>> 16);
		bytes[0] = (byte) (value >>> 24);
	}

	public static void putLong(byte[] bytes, long value) {
		bytes[7] = (byte) (value);
		bytes[6] = (byte) (value >>> 8);
		bytes[5] = (byte) (value >>> 16);
		bytes[4] = (byte) (value >>> 24);
		bytes[3] = (byte) (value >>> 32);
		bytes[2] = (byte) (value >>> 40);
		bytes[1] = (byte) (value >>> 48);
		bytes[0] = (byte) (value >>> 56);
	}

	/**
	 * Returns null instead of throwing when fewer than 8 bytes remain.
	 */
	public static Long readLong(final ByteBuffer buffer) throws IOException {
		if (buffer.remaining() < 8) {
			return null;
		}
		return buffer.getLong();
	}

	public static String readString(final ByteBuffer buffer) throws IOException {
		if (buffer.remaining() < 4) {
			return null;
		}
		// The length prefix is checked against the remaining bytes before the array is allocated.
		int length = buffer.getInt();
		if (buffer.remaining() < length) {
			return null;
		}
		byte[] value = new byte[length];
		buffer.get(value);
		return new String(value, DefaultQueueMaintenanceTask.UTF_8);
	}

	public static <T extends Enum> T readEnum(final ByteBuffer buffer, Class<T> type) {
		if (buffer.remaining() < 4) {
			return null;
		}
		// Enums are stored as ordinals, so reordering or removing constants changes how existing
		// queue records decode; an out-of-range ordinal yields null.
		int value = buffer.getInt();
		T[] enumConstants = type.getEnumConstants();
		if (value >= enumConstants.length || value < 0) {
			return null;
		}
		return enumConstants[value];
	}

	public static void writeInt(final OutputStream out, int value) throws IOException {
		byte[] b = new byte[4];
		putInt(b, value);
		out.write(b);
	}

	public static void writeLong(final OutputStream out, long value) throws IOException {
		byte[] b = new byte[8];
		putLong(b, value);
		out.write(b);
	}

	public static void writeString(final OutputStream out, String value) throws IOException {
		// A null id or parameters throws NullPointerException here.
		byte[] b = value.getBytes(DefaultQueueMaintenanceTask.UTF_8);
		writeInt(out, b.length);
		out.write(b);
	}

	@Override
	public Request from(byte[] b) throws IOException {
		ByteBuffer buffer = ByteBuffer.wrap(b);

		// not enough data for a integer type
		Request.Type type = readEnum(buffer, Request.Type.class);
		if (type == null) {
			return null;
		}

		// not enough data for a integer protocol
		Tracker.Config.Protocol protocol = readEnum(buffer, Tracker.Config.Protocol.class);
		if (protocol == null) {
			return null;
		}

		// not enough data for a long timestamp
		Long ts = readLong(buffer);
		if (ts == null) {
			return null;
		}

		// not enough data for an id
		String id = readString(buffer);
		if (id == null) {
			return null;
		}

		// not enough data for a parameter string
		String parameters = readString(buffer);
		if (parameters == null) {
			return null;
		}

		return new Request(id, ts, type, protocol, parameters);
	}

	@Override
	public void toStream(Request r, OutputStream out) throws IOException {
		// The write order must match the read order in from.
		writeInt(out, r.type.ordinal());
		writeInt(out, r.protocol.ordinal());
		writeLong(out, r.timestamp);
		writeString(out, r.id);
		writeString(out, r.parameters);
	}
}
