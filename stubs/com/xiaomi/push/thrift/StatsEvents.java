package com.xiaomi.push.thrift;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

import java.util.List;

/**
 * Stand-in for the Mi push SDK's thrift stats packet (outside code, not served): a session id,
 * the carrier and a list of stats, written as a thrift struct.
 */
public class StatsEvents {
    public String uuid;
    public String operator;
    public List<StatsEvent> events;

    public StatsEvents(String uuid, List<StatsEvent> events) {
        this.uuid = uuid;
        this.events = events;
    }

    public StatsEvents setOperator(String operator) {
        this.operator = operator;
        return this;
    }

    public void write(TProtocol out) throws TException {
        out.writeStructBegin(new TStruct("StatsEvents"));
        StatsEvent.writeString(out, "uuid", 1, uuid);
        StatsEvent.writeString(out, "operator", 2, operator);
        out.writeFieldBegin(new TField("events", TType.LIST, (short) 3));
        out.writeListBegin(new TList(TType.STRUCT, events.size()));
        for (StatsEvent event : events) {
            event.write(out);
        }
        out.writeListEnd();
        out.writeFieldEnd();
        out.writeFieldStop();
        out.writeStructEnd();
    }
}
