/*
 * Holds a typed packet made of a property set and a raw data payload, and reads and writes it
 * through data streams. On the wire a packet is one type byte, then the properties, then a 4-byte
 * length and that many data bytes. readFrom fills in the properties and data but not the type, so
 * the type byte must already have been consumed.
 */
package cn.zenravio.zipfile.compress;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Packet {
    public int packetType;
    public PacketProperties properties;
    public byte[] data;

    public Packet(int packetType, PacketProperties properties) {
        // The range 0..255 matches the single byte that writeTo emits for the type.
        if (packetType < 0 || packetType > 0xff) {
            throw new IllegalArgumentException("invalid packet type");
        }
        if (properties == null) {
            throw new IllegalArgumentException("no properties");
        }
        this.packetType = packetType;
        this.properties = (PacketProperties) properties.clone();
    }

    public Packet() {
    }

    public abstract void buildData() throws IOException;

    public void readFrom(DataInputStream dataInputStream) throws IOException {
        properties = new PacketProperties();
        properties.load(dataInputStream);
        // A negative length is rejected before any array is allocated.
        int dataSize = dataInputStream.readInt();
        if (dataSize < 0) {
            throw new IOException("corrupt length");
        }
        data = new byte[dataSize];
        dataInputStream.readFully(data);
    }

    public void writeTo(DataOutputStream dataOutputStream) throws IOException {
        // If no payload is set yet, the subclass's buildData supplies it. A null stream therefore
        // only triggers the build and writes nothing.
        if (data == null) {
            buildData();
        }
        if (dataOutputStream == null) {
            return;
        }
        dataOutputStream.write(packetType);
        properties.store(dataOutputStream);
        dataOutputStream.writeInt(data.length);
        dataOutputStream.write(data);
    }

    public PacketProperties getProperties() {
        return (PacketProperties) properties.clone();
    }

    public byte[] getData() {
        return data == null ? null : (byte[]) data.clone();
    }
}
