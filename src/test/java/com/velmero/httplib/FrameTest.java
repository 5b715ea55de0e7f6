package com.velmero.httplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.koushikdutta.async.ByteBufferList;
import com.velmero.httplib.entity.ChangeChannelEntity;
import com.velmero.httplib.entity.ResultEntity;
import com.velmero.interfaces.IParseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A frame built by the send entities is read back by ParseThread, and a bad checksum stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameTest {

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    private ParseThread feed(byte[]... chunks) {
        ParseThread parser = new ParseThread(new IParseListener() {
            @Override
            public void onResult(ResultEntity result) {
                results.add(result);
            }

            @Override
            public void onSumError() {
                results.add("sum");
            }
        });
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(parser);
        for (byte[] chunk : chunks) {
            parser.addBufferList(new ByteBufferList(chunk));
        }
        executor.shutdown();
        return parser;
    }

    @Test
    public void frameRoundTripsThroughParser() throws Exception {
        byte[] frame = new ChangeChannelEntity().changeChannel(1, 2).parse();
        assertEquals(9 + 11, frame.length);
        assertEquals(frame.length, (frame[0] & 0xff) | (frame[1] << 8));
        assertEquals(4, frame[2]);
        assertEquals(0, frame[3]);

        // split in two to check that a partial frame waits for the rest
        byte[] head = java.util.Arrays.copyOfRange(frame, 0, 7);
        byte[] tail = java.util.Arrays.copyOfRange(frame, 7, frame.length);
        ParseThread parser = feed(head, tail);
        Object got = results.poll(5, TimeUnit.SECONDS);
        parser.close();
        assertTrue(got instanceof ResultEntity);
        assertEquals(4, ((ResultEntity) got).getType());
        assertEquals(frame.length, ((ResultEntity) got).getLength());
    }

    @Test
    public void badChecksumIsReported() throws Exception {
        byte[] frame = new ChangeChannelEntity().changeChannel(1, 2).parse();
        frame[frame.length - 1]++;
        ParseThread parser = feed(frame);
        assertEquals("sum", results.poll(5, TimeUnit.SECONDS));
        parser.close();
    }
}
