/*
 * Holds one media frame made of a fixed little-endian header and a payload, and converts it to and
 * from bytes. Three package-private constructors decode incoming frames from a byte array, a
 * ByteBufferList or a ByteBuffer. Each reads the same 50-byte header field by field and then takes
 * the rest as payload; the byte-array form first skips an 8-byte prefix. Two public constructors
 * build an outgoing audio frame with fixed defaults, the fluent setters adjust it, and getBody
 * writes the receiver id followed by the same header and payload. setData ties mSize to the
 * payload length, so every path that sets data also rewrites the size.
 */
package com.velmero.httplib.entity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.koushikdutta.async.ByteBufferList;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MediaEntity extends BaseSendEntity {
    /**
     * Kept only in memory and in toString: getBody never writes it, and no constructor sets it.
     */
    private String channelId;//通讯ID
    private int receiverPeople;//接受者Id
    private byte mMediaType;//数据类型  AV视频流 语音流等
    private byte mMediaChannel;
    private byte mMediaFrameVersion;
    /**
     * Starts at 0x01, but every constructor sets it again; the decoding constructors take it from
     * the header byte.
     */
    private byte mEx = 0x01;
    private byte mIsKeyFrame;//关键帧标志
    private long mTimeStamp;//时间戳
    private byte mIsAudio;//音频标志
    /**
     * setData overwrites this with the payload length, so the size value read from the header
     * during decoding does not survive.
     */
    private int mSize;//数据Size
    private int mOffset;//数据偏移
    private int mEncoder;
    private short mSPSLen, mPPSLen;
    private int mWidth, mHeight;
    private int mFrequency;//采样率
    private int mChannel;//声道数量
    private short mAudioFormat;//采样精度
    private short mSamples;//采样点数
    private byte[] mData;//数据

    /**
     * parentName and fileName are, like channelId, absent from the encoded body; only their
     * accessors and toString touch them.
     */
    private String parentName;
    private String fileName;

    MediaEntity(byte[] bytes) {
        // Copies the whole array into a little-endian buffer and flips it so reads start at index
        // 0. The layout is 8 skipped bytes, then 50 header bytes, and everything left is payload:
        // a 218-byte array gives 218 - 8 - 50 = 160 payload bytes.
        ByteBuffer buffer = ByteBuffer
                .allocate(bytes.length)
                .order(ByteOrder.LITTLE_ENDIAN)
                .put(bytes);
        ((Buffer) buffer).flip();
        //跳过开头的8字节
        buffer.getLong();
        // The field order here must match getBody and the other two constructors: six bytes, four
        // shorts, seven ints, then one long.
        setMediaType(buffer.get());
        setMediaChannel(buffer.get());
        setMediaFrameVersation(buffer.get());
        setEx(buffer.get());
        setIsKeyFrame(buffer.get());
        setIsAudio(buffer.get());
        setSPSLen(buffer.getShort());
        setPPSlen(buffer.getShort());
        setAudioFormat(buffer.getShort());
        setSamples(buffer.getShort());
        setSize(buffer.getInt());
        setOffset(buffer.getInt());
        setEncoder(buffer.getInt());
        setWidth(buffer.getInt());
        setHeight(buffer.getInt());
        setFrequency(buffer.getInt());
        setChannel(buffer.getInt());
        setTimeStamp(buffer.getLong());
        byte[] revData = new byte[buffer.remaining()];
        buffer.get(revData);
        setData(revData);
    }

    MediaEntity(ByteBufferList revList) {
        // Reads in the list's own byte order. The header read below is 50 bytes, so remaining - 2
        // - 48 is the payload length. With 210 bytes remaining, 160 payload bytes are read and the
        // list ends empty; at least 50 bytes must remain.
        int size = revList.remaining() - 2;
        setMediaType(revList.get());
        setMediaChannel(revList.get());
        setMediaFrameVersation(revList.get());
        setEx(revList.get());
        setIsKeyFrame(revList.get());
        setIsAudio(revList.get());
        setSPSLen(revList.getShort());
        setPPSlen(revList.getShort());
        setAudioFormat(revList.getShort());
        setSamples(revList.getShort());
        setSize(revList.getInt());
        setOffset(revList.getInt());
        setEncoder(revList.getInt());
        setWidth(revList.getInt());
        setHeight(revList.getInt());
        setFrequency(revList.getInt());
        setChannel(revList.getInt());
        setTimeStamp(revList.getLong());
        byte[] revData = new byte[size - 48];
        revList.get(revData);
        setData(revData);
    }

    MediaEntity(ByteBuffer revBuffer) {
        // Uses the same layout and length arithmetic as the ByteBufferList constructor. It reads
        // from the buffer's current position in the buffer's existing byte order and leaves it at
        // its limit.
        int size = revBuffer.remaining() - 2;
        setMediaType(revBuffer.get());
        setMediaChannel(revBuffer.get());
        setMediaFrameVersation(revBuffer.get());
        setEx(revBuffer.get());
        setIsKeyFrame(revBuffer.get());
        setIsAudio(revBuffer.get());
        setSPSLen(revBuffer.getShort());
        setPPSlen(revBuffer.getShort());
        setAudioFormat(revBuffer.getShort());
        setSamples(revBuffer.getShort());
        setSize(revBuffer.getInt());
        setOffset(revBuffer.getInt());
        setEncoder(revBuffer.getInt());
        setWidth(revBuffer.getInt());
        setHeight(revBuffer.getInt());
        setFrequency(revBuffer.getInt());
        setChannel(revBuffer.getInt());
        setTimeStamp(revBuffer.getLong());
        byte[] revData = new byte[size - 48];
        revBuffer.get(revData);
        setData(revData);

    }

    /**
     * 组织实体类，使用音频默认参数初始化
     *
     * @param receiverPeople 接受者Id 群组为广播Id
     */
    public MediaEntity(String receiverPeople) {
        // receiverPeople must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise. The defaults describe mono audio at 16000 Hz with 160
        // samples per frame, i.e. 160 / 16000 = 10 ms per frame, and the current time in
        // milliseconds becomes the timestamp.
        super();
        setMediaReceiverPeople(Integer.parseInt(receiverPeople));
        setMediaType((byte) 0x01);
        setMediaChannel((byte) 0x07);
        setMediaFrameVersation((byte) 0x01);
        setEx((byte) 0x01);
        setTimeStamp(TimeUtils.getNowMills());
        setIsAudio((byte) 0x01);
        //音频
        setFrequency(16000);
        setChannel(1);
        setAudioFormat((short) 2);
        setSamples((short) 160);
        setEncoder(getEncoderInt());
    }

    public MediaEntity() {
        // Uses the same audio defaults as the String constructor, with receiver id 0.
        // ResultData.getMedia returns one of these when no media was set.
        super();
        setMediaReceiverPeople(0);
        setMediaType((byte) 0x01);
        setMediaChannel((byte) 0x07);
        setMediaFrameVersation((byte) 0x01);
        setEx((byte) 0x01);
        setTimeStamp(TimeUtils.getNowMills());
        setIsAudio((byte) 0x01);
        //音频
        setFrequency(16000);
        setChannel(1);
        setAudioFormat((short) 2);
        setSamples((short) 160);
        setEncoder(getEncoderInt());
    }

    @Override
    public short getType() {
        return 12;
    }

    @Override
    protected byte getLevel() {
        return 0x00;
    }

    @Override
   protected byte getVersion() {
        return 0x00;
    }

    public byte getmMediaType() {
        return mMediaType;
    }

    public long getmTimeStamp() {
        return this.mTimeStamp;
    }

    public void setmMediaType(byte mediaType) {
        this.mMediaType = mediaType;
    }

    public String getChannelId() {
        return channelId;
    }

    public MediaEntity setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    @Override
   protected ByteBuffer getBody() {
        // Allocates 4 bytes for receiverPeople plus 22 + 28 = 50 header bytes, then the payload.
        // With no data set, getData gives an empty array and the body is 54 bytes; with 320
        // payload bytes it is 374. The buffer is returned unflipped, with its position at the end.
        ByteBuffer buffer = ByteBuffer.allocate(4 + 22 + 28 + getData().length)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(receiverPeople);
        buffer.put(mMediaType);
        buffer.put(mMediaChannel);
        buffer.put(mMediaFrameVersion);
        buffer.put(mEx);
        buffer.put(mIsKeyFrame);
        buffer.put(mIsAudio);
        buffer.putShort(mSPSLen);
        buffer.putShort(mPPSLen);
        buffer.putShort(mAudioFormat);
        buffer.putShort(mSamples);
        buffer.putInt(mSize);
        buffer.putInt(mOffset);
        buffer.putInt(mEncoder);
        buffer.putInt(mWidth);
        buffer.putInt(mHeight);
        buffer.putInt(mFrequency);
        buffer.putInt(mChannel);
        buffer.putLong(mTimeStamp);
        buffer.put(getData());
        return buffer;
    }

    public byte[] getData() {
        // Never returns null, so getBody and its size arithmetic work before any payload is set.
        return mData == null ? new byte[0] : mData;
    }

    public MediaEntity setMediaType(byte mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public MediaEntity setMediaReceiverPeople(int receiverPeople) {
        this.receiverPeople = receiverPeople;
        return this;
    }

    public int getReceiverPeople() {
        return this.receiverPeople;
    }

    public MediaEntity setMediaChannel(byte mediaChannel) {
        mMediaChannel = mediaChannel;
        return this;
    }

    public MediaEntity setMediaFrameVersation(byte mediaFrameVersion) {
        mMediaFrameVersion = mediaFrameVersion;
        return this;
    }

    public MediaEntity setEx(byte ex) {
        mEx = ex;
        return this;
    }

    public MediaEntity setIsKeyFrame(byte isKeyFrame) {
        mIsKeyFrame = isKeyFrame;
        return this;
    }

    public MediaEntity setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
        return this;
    }

    public MediaEntity setIsAudio(byte isAudio) {
        mIsAudio = isAudio;
        return this;
    }

    public MediaEntity setSize(int size) {
        mSize = size;
        return this;
    }

    public MediaEntity setOffset(int offset) {
        mOffset = offset;
        return this;
    }

    public MediaEntity setEncoder(int encoder) {
        mEncoder = encoder;
        return this;
    }

    public MediaEntity setSPSLen(short SPSLen) {
        mSPSLen = SPSLen;
        return this;
    }

    public MediaEntity setPPSlen(short PPSLen) {
        mPPSLen = PPSLen;
        return this;
    }

    //视频数据 宽高
    public MediaEntity setWidth(int width) {
        mWidth = width;
        return this;
    }

    public MediaEntity setHeight(int height) {
        mHeight = height;
        return this;
    }

    //音频数据
    //采样率
    public MediaEntity setFrequency(int frequency) {
        mFrequency = frequency;
        return this;
    }

    //声道数
    public MediaEntity setChannel(int channel) {
        mChannel = channel;
        return this;
    }

    //采样精度
    public MediaEntity setAudioFormat(short audioFormat) {
        mAudioFormat = audioFormat;
        return this;
    }

    //采样点数
    public MediaEntity setSamples(short samples) {
        mSamples = samples;
        return this;
    }

    public MediaEntity setData(byte[] data) {
        mData = data;
        // Keeps mSize equal to the payload length; data must not be null because its length is
        // read here.
        setSize(data.length);
        return this;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private int getEncoderInt() {
        // Packs the four ASCII bytes of "AAC_" into an int with the first byte in the lowest bits,
        // so a little-endian putInt writes them back in their original order. b[2] << 24 >> 8
        // places the third byte in bits 16-23, and for these ASCII values the sign extension adds
        // nothing.
        byte[] b = new byte[0];
        try {
            b = "AAC_".getBytes("UTF8");
            b = "AAC_".getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }
        int encoder;
        encoder = (b[0] & 0xFF | b[1] << 8 & 0xFF00 | b[2] << 24 >> 8);

        encoder = encoder | b[3] << 24;
        return encoder;
    }

    @Override
    public String toString() {
        // Prints the whole payload array, so the output grows with frame size.
        return "MediaEntity{" +
                "receiverPeople=" + receiverPeople +
                ", mMediaType=" + mMediaType +
                ", mMediaChannel=" + mMediaChannel +
                ", mMediaFrameVersion=" + mMediaFrameVersion +
                ", mEx=" + mEx +
                ", mIsKeyFrame=" + mIsKeyFrame +
                ", mTimeStamp=" + mTimeStamp +
                ", mIsAudio=" + mIsAudio +
                ", mSize=" + mSize +
                ", mOffset=" + mOffset +
                ", mEncoder=" + mEncoder +
                ", mSPSLen=" + mSPSLen +
                ", mPPSLen=" + mPPSLen +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mFrequency=" + mFrequency +
                ", mChannel=" + mChannel +
                ", mAudioFormat=" + mAudioFormat +
                ", mSamples=" + mSamples +
                ", mData=" + Arrays.toString(mData) +
                ", parentName='" + parentName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", channelId='" + channelId + '\'' +
                '}';
    }
}
