package com.xiaomi.xmpush.thrift;

import com.xiaomi.push.thrift.StatsEvents;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;

import java.util.Arrays;

/**
 * Stand-in for the Mi push SDK's thrift serializer (outside code, not served): thrift binary
 * protocol bytes of a packet, or null when writing fails.
 */
public final class ThriftSerializer {

    public static byte[] toBytes(StatsEvents packet) {
        TMemoryBuffer buffer = new TMemoryBuffer(256);
        try {
            packet.write(new TBinaryProtocol(buffer));
        } catch (TException e) {
            return null;
        }
        return Arrays.copyOf(buffer.getArray(), buffer.length());
    }
}
