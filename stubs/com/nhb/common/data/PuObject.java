// Stand-in for the outside com.nhb library: named values, with the byte form that the producer
// and the asset-service stand-in put on the wire. The form tags each value, so ints, longs,
// strings, nested objects and arrays read back as what was written.
package com.nhb.common.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class PuObject implements PuElement {

	private static final byte NULL = 0, INTEGER = 1, LONG = 2, STRING = 3, OBJECT = 4, ARRAY = 5;

	private final Map<String, Object> values = new LinkedHashMap<>();

	public static PuObject fromObject(Map<String, ?> map) {
		PuObject puObject = new PuObject();
		puObject.values.putAll(map);
		return puObject;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void setString(String key, String value) {
		set(key, value);
	}

	public void setInteger(String key, Integer value) {
		set(key, value);
	}

	public Integer getInteger(String key) {
		Number number = (Number) values.get(key);
		return number == null ? null : number.intValue();
	}

	public Long getLong(String key) {
		Number number = (Number) values.get(key);
		return number == null ? null : number.longValue();
	}

	public String getString(String key) {
		return (String) values.get(key);
	}

	public PuObject getPuObject(String key) {
		return (PuObject) values.get(key);
	}

	public PuArray getPuArray(String key) {
		return (PuArray) values.get(key);
	}

	public boolean variableExists(String key) {
		return values.containsKey(key);
	}

	@Override
	public String toString() {
		return values.toString();
	}

	public byte[] toBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			write(out, this);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	public static PuObject fromBytes(byte[] bytes) {
		try {
			return (PuObject) read(new DataInputStream(new ByteArrayInputStream(bytes)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void write(DataOutputStream out, Object value) throws IOException {
		if (value == null) {
			out.writeByte(NULL);
		} else if (value instanceof Integer number) {
			out.writeByte(INTEGER);
			out.writeInt(number);
		} else if (value instanceof Long number) {
			out.writeByte(LONG);
			out.writeLong(number);
		} else if (value instanceof String text) {
			out.writeByte(STRING);
			out.writeUTF(text);
		} else if (value instanceof PuObject object) {
			out.writeByte(OBJECT);
			out.writeInt(object.values.size());
			for (Map.Entry<String, Object> entry : object.values.entrySet()) {
				out.writeUTF(entry.getKey());
				write(out, entry.getValue());
			}
		} else if (value instanceof PuArray array) {
			out.writeByte(ARRAY);
			out.writeInt(array.size());
			for (PuValue element : array) {
				write(out, element.getData());
			}
		} else {
			throw new IllegalArgumentException("no byte form for " + value.getClass());
		}
	}

	private static Object read(DataInputStream in) throws IOException {
		byte tag = in.readByte();
		switch (tag) {
		case NULL:
			return null;
		case INTEGER:
			return in.readInt();
		case LONG:
			return in.readLong();
		case STRING:
			return in.readUTF();
		case OBJECT:
			PuObject object = new PuObject();
			for (int i = in.readInt(); i > 0; i--) {
				object.set(in.readUTF(), read(in));
			}
			return object;
		case ARRAY:
			PuArray array = new PuArrayList();
			for (int i = in.readInt(); i > 0; i--) {
				array.addFrom(read(in));
			}
			return array;
		default:
			throw new IOException("unknown tag " + tag);
		}
	}
}
