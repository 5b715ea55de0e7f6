/*
 * Feeds byte frames to ParseThread on its own thread and checks what it reports through
 * IParseListener. A ChangeChannelEntity frame comes back as a type-4 ResultEntity even when split
 * in two, and a frame with a changed last byte gives onSumError. Several frames in one buffer each
 * keep their own body layout, and a half-received frame leaves the parser thread nearly idle.
 * Listener results land in one shared queue that each test polls with a five-second limit before
 * closing the parser. The CommonUtils checksum helpers are checked directly with worked sums.
 */
package com.velmero.httplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.koushikdutta.async.ByteBufferList;
import com.velmero.httplib.entity.ChangeChannelEntity;
import com.velmero.httplib.entity.MediaEntity;
import com.velmero.httplib.entity.ResultEntity;
import com.velmero.interfaces.IParseListener;
import com.velmero.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.management.ManagementFactory;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A frame built by the send entities is read back by ParseThread, and a bad checksum stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameTest {

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final AtomicReference<Thread> parserThread = new AtomicReference<>();

    /**
     * Runs the parser on a one-thread executor whose factory records the thread, so
     * partialFrameWaitsWithoutSpinning can read its CPU time. Chunks are added after submit, while
     * the parser may already be running. shutdown only refuses new tasks; the parser runs on until
     * close().
     */
    private ParseThread feed(byte[]... chunks) {
        ParseThread parser = new ParseThread(new IParseListener() {
            @Override
            public void onResult(ResultEntity result) {
                results.add(result);
            }

            @Override
            public void onSumError() {
                // A bad checksum goes into the same queue as the string "sum", so a single poll
                // tells the two outcomes apart by type.
                results.add("sum");
            }
        });
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            parserThread.set(new Thread(r));
            return parserThread.get();
        });
        executor.submit(parser);
        for (byte[] chunk : chunks) {
            parser.addBufferList(new ByteBufferList(chunk));
        }
        executor.shutdown();
        return parser;
    }

    /** A server frame: i16 length, i16 type, i32 time, level, version, body, checksum. */
    private static byte[] frame(int type, ByteBuffer body) {
        // The 11 added bytes are the 10 header bytes (2 + 2 + 4 + 1 + 1) and the checksum, whose
        // slot allocate leaves zero until it is filled below. For example, a 6-byte body gives a
        // 17-byte frame starting 17, 0.
        byte[] frame = ByteBuffer.allocate(body.capacity() + 11).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) (body.capacity() + 11)).putShort((short) type).putInt(1700000000)
                .put((byte) 0).put((byte) 0).put(body.array()).array();
        frame[frame.length - 1] = CommonUtils.sumCheckLess(frame);
        return frame;
    }

    private static ByteBuffer body(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void frameRoundTripsThroughParser() throws Exception {
        byte[] frame = new ChangeChannelEntity().changeChannel(1, 2).parse();
        // changeChannel(1, 2) yields a 9-byte body, so 20 bytes in all. Bytes 0 and 1 read
        // little-endian give 20 back, and bytes 2 and 3 give type 4.
        assertEquals(9 + 11, frame.length);
        assertEquals(frame.length, (frame[0] & 0xff) | (frame[1] << 8));
        assertEquals(4, frame[2]);
        assertEquals(0, frame[3]);

        // split in two to check that a partial frame waits for the rest
        byte[] head = java.util.Arrays.copyOfRange(frame, 0, 7);
        byte[] tail = java.util.Arrays.copyOfRange(frame, 7, frame.length);
        // The first 7 bytes hold the length and type but not the whole header, so the parser must
        // keep them until the tail arrives.
        ParseThread parser = feed(head, tail);
        Object got = results.poll(5, TimeUnit.SECONDS);
        parser.close();
        assertTrue(got instanceof ResultEntity);
        assertEquals(4, ((ResultEntity) got).getType());
        // getLength is the whole frame's length, header and checksum included.
        assertEquals(frame.length, ((ResultEntity) got).getLength());
    }

    @Test
    public void badChecksumIsReported() throws Exception {
        byte[] frame = new ChangeChannelEntity().changeChannel(1, 2).parse();
        // Adding one changes the checksum byte whatever its value; 127 wraps to -128, which still
        // differs.
        frame[frame.length - 1]++;
        ParseThread parser = feed(frame);
        assertEquals("sum", results.poll(5, TimeUnit.SECONDS));
        parser.close();
    }

    @Test
    public void checksumAddsSignedBytesAndFoldsPast255() {
        // 100 + 100 + 100 passes 255 at 300, which folds to -300 & 0xFF = 212; 0xF0 counts as -16
        assertEquals((byte) 212, CommonUtils.sumCheck(new byte[]{100, 100, 100}));
        // After the fold the running total is 212, and adding 0xF0 as -16 gives 196.
        assertEquals((byte) 196, CommonUtils.sumCheck(new byte[]{100, 100, 100, (byte) 0xF0}));
        assertTrue(CommonUtils.sumValidity(new byte[]{100, 100, 100}, (byte) 212));
    }

    /** Frames back to back in one read: relayed media (17), a direct reply (24, i16 status) and notice (27, u8). */
    @Test
    public void framesInOneReadKeepTheirLayouts() throws Exception {
        byte[] aac = {(byte) 0xFF, (byte) 0xF1, 0x60, 0x40, 0x10, 0x1F, (byte) 0xFC, 1, 2, 3};
        // sent is a complete frame, so its 10-byte header and final checksum are cut off below.
        // The relayed body is 8 bytes longer for the two ints placed in front.
        byte[] sent = new MediaEntity("0").setTimeStamp(1234567890123L).setData(aac).parse();
        // the server relays a 12 as a 17: sender and channel in front of the 12's body (receiver, header, payload)
        byte[] media = frame(17, body(8 + sent.length - 11).putInt(1002).putInt(10001)
                .put(Arrays.copyOfRange(sent, 10, sent.length - 1)));
        // Body of 14 bytes: i16 status -1, then an int and a long of zeros.
        byte[] reply = frame(24, body(14).putShort((short) -1).putInt(0).putLong(0));
        // Body of 21 bytes: u8 status 1, the ints 1002 and 1001, their XOR, and the long 99 read
        // back as the start time.
        byte[] notice = frame(27, body(21).put((byte) 1).putInt(1002).putInt(1001).putInt(1002 ^ 1001).putLong(99));
        // One buffer holding all three frames makes the parser rely on each length field to find
        // where the next frame begins. The results then come out in buffer order.
        byte[] all = ByteBuffer.allocate(media.length + reply.length + notice.length).put(media).put(reply)
                .put(notice).array();
        ParseThread parser = feed(all);
        ResultEntity first = (ResultEntity) results.poll(5, TimeUnit.SECONDS);
        ResultEntity second = (ResultEntity) results.poll(5, TimeUnit.SECONDS);
        ResultEntity third = (ResultEntity) results.poll(5, TimeUnit.SECONDS);
        parser.close();
        assertEquals(17, first.getType());
        assertEquals(1002, first.getBody().getUserId());
        assertEquals(10001, first.getBody().getChannelId());
        assertEquals(0, first.getBody().getListener());
        assertArrayEquals(aac, first.getBody().getMedia().getData());
        assertEquals(1234567890123L, first.getBody().getMedia().getmTimeStamp());
        assertEquals(-1, second.getBody().getDirectResponseStatus());
        assertEquals(1, third.getBody().getDirectStatus());
        assertEquals(1002, third.getBody().getFromUser());
        assertEquals(99, third.getBody().getStartTime());
    }

    /** While the tail of a frame is still on its way the parser sleeps instead of spinning. */
    @Test
    public void partialFrameWaitsWithoutSpinning() throws Exception {
        byte[] frame = frame(2, body(6).putShort((short) 0).putInt(3));
        // Only the first 5 bytes are fed, so the length is known but the frame is incomplete.
        ParseThread parser = feed(Arrays.copyOf(frame, 5));
        // The first sleep lets the thread start and reach its wait before CPU time is measured.
        Thread.sleep(100);
        long cpu = ManagementFactory.getThreadMXBean().getThreadCpuTime(parserThread.get().getId());
        Thread.sleep(500);
        cpu = ManagementFactory.getThreadMXBean().getThreadCpuTime(parserThread.get().getId()) - cpu;
        // Under 50 ms of CPU over 500 ms of waiting; getThreadCpuTime counts nanoseconds, hence
        // the division by 1000000 for the message.
        assertTrue("parser used " + cpu / 1000000 + " ms of CPU while waiting", cpu < 50000000L);
        // The rest arrives later, and the waiting parser must pick it up and report the frame.
        parser.addBufferList(new ByteBufferList(Arrays.copyOfRange(frame, 5, frame.length)));
        ResultEntity logon = (ResultEntity) results.poll(5, TimeUnit.SECONDS);
        parser.close();
        assertEquals(3, logon.getBody().getOnlinePeople());
    }
}
