/*
 * Unlike a Thrift-generated struct, which implements TBase with read() and validate() as well as
 * write(), this stub can only encode a stat, so nothing here can decode one or check its fields
 * before writing.
 */
package com.xiaomi.push.thrift;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Stand-in for the Mi push SDK's thrift stats event (outside code, not served): one stat, written
 * as a thrift struct; optional numbers go out only once set.
 */
public class StatsEvent {
    public byte chid;
    public int type;
    public int value;
    public String host;
    public int subvalue;
    public String annotation;
    public String userId;
    public int version;
    public String networkType;
    public int time;
    public String clientIp;
    public int status;
    private boolean chidSet;
    private boolean valueSet;
    private boolean subvalueSet;

    public StatsEvent setChid(byte chid) {
        this.chid = chid;
        chidSet = true;
        return this;
    }

    public StatsEvent setType(int type) {
        this.type = type;
        return this;
    }

    public StatsEvent setValue(int value) {
        this.value = value;
        valueSet = true;
        return this;
    }

    public StatsEvent setHost(String host) {
        this.host = host;
        return this;
    }

    public StatsEvent setSubvalue(int subvalue) {
        this.subvalue = subvalue;
        subvalueSet = true;
        return this;
    }

    public StatsEvent setAnnotation(String annotation) {
        this.annotation = annotation;
        return this;
    }

    public StatsEvent setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public StatsEvent setNetworkType(String networkType) {
        this.networkType = networkType;
        return this;
    }

    public StatsEvent setTime(int time) {
        this.time = time;
        return this;
    }

    public StatsEvent setClientIp(String clientIp) {
        this.clientIp = clientIp;
        return this;
    }

    public void write(TProtocol out) throws TException {
        out.writeStructBegin(new TStruct("StatsEvent"));
        if (chidSet) {
            out.writeFieldBegin(new TField("chid", TType.BYTE, (short) 1));
            out.writeByte(chid);
            out.writeFieldEnd();
        }
        writeInt(out, "type", 2, type);
        if (valueSet) {
            writeInt(out, "value", 3, value);
        }
        writeString(out, "host", 4, host);
        if (subvalueSet) {
            writeInt(out, "subvalue", 5, subvalue);
        }
        writeString(out, "annotation", 6, annotation);
        writeString(out, "userId", 7, userId);
        writeInt(out, "version", 8, version);
        writeString(out, "networkType", 9, networkType);
        writeInt(out, "time", 10, time);
        writeString(out, "clientIp", 11, clientIp);
        writeInt(out, "status", 12, status);
        out.writeFieldStop();
        out.writeStructEnd();
    }

    private static void writeInt(TProtocol out, String name, int id, int value) throws TException {
        out.writeFieldBegin(new TField(name, TType.I32, (short) id));
        out.writeI32(value);
        out.writeFieldEnd();
    }

    static void writeString(TProtocol out, String name, int id, String value) throws TException {
        if (value != null) {
            out.writeFieldBegin(new TField(name, TType.STRING, (short) id));
            out.writeString(value);
            out.writeFieldEnd();
        }
    }
}
