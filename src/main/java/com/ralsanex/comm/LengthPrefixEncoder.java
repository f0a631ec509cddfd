/*
 * Netty encoder that prepends a two-byte big-endian length to each outgoing byte array before
 * handing it to ByteArrayEncoder.
 */
package com.ralsanex.comm;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

import java.util.List;

/**
 * 对字节数组，进行自定义的长度编码(由2个字节的长度字段 +内容组成)
 */
public class LengthPrefixEncoder extends ByteArrayEncoder {

    /**
     * Keeps only the low 16 bits, e.g. 300 becomes {0x01, 0x2C}; lengths above 65535 wrap.
     */
    public static byte[] toTwoByteArray( int value){
        byte[] data =new byte[2];
        data[0] = (byte) ((value >> 8) & 0xff);
        data[1] = (byte)(value & 0xff);
        return data;
    }

    public static byte[] withLengthHeader(byte[] data) {
        // A one-byte array passes through with no prefix; any other array grows by two bytes, e.g.
        // 5 bytes become 0x00 0x05 followed by the data.
        if (data.length != 1) {
            byte[] newData = new byte[data.length + 2];

            byte[] lengthByte = toTwoByteArray(data.length);
            System.arraycopy(lengthByte, 0, newData, 0, 2);
            System.arraycopy(data, 0, newData, 2, data.length);

            return newData;
        }
        return data;
    }
    @Override
    protected void encode(ChannelHandlerContext ctx, byte[] msg, List<Object> out) throws Exception {
        super.encode(ctx, withLengthHeader(msg), out);
    }
}
