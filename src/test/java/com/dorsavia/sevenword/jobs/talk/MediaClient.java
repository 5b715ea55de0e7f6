package com.dorsavia.sevenword.jobs.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorsavia.sevenword.Jobs;
import com.dorsavia.sevenword.entity.LoginInfo;
import com.dorsavia.sevenword.entity.event.MSAction;
import com.dorsavia.sevenword.entity.event.MSEvent;
import com.dorsavia.sevenword.manager.MsgInteractiveManager;
import com.dorsavia.sevenword.net.RequestCallback;
import com.dorsavia.sevenword.net.api.CtrlApiUser;
import com.dorsavia.sevenword.net.base.BaseResponse;
import com.dorsavia.sevenword.utils.CommonUtils;
import com.dorsavia.sevenword.utils.LiveEventBus;
import com.dorsavia.sevenword.utils.PreferenceService;
import com.velmero.httplib.entity.BaseSendEntity;
import com.velmero.httplib.entity.LogonEntity;
import com.velmero.httplib.entity.MediaEntity;
import com.velmero.httplib.entity.ResultEntity;
import com.velmero.httplib.entity.TalkEntity;

import androidx.lifecycle.Observer;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import SolbeMex.Codec.AAC.AACDecoder;
import SolbeMex.Codec.AAC.AACEncoder;
import SolbeMex.Codec.AAC.AudioObjectType;
import SolbeMex.Codec.AAC.TransportType;

/**
 * A second client of the media server, logged on as another seeded user: it speaks the frame protocol with the
 * app's own entities (BaseSendEntity subclasses out, ResultEntity in) over a plain socket. Also the audio both
 * sides use: a 440 Hz tone for the microphone and the other client, and the check that PCM carries it.
 */
final class MediaClient implements Closeable {
    private final Socket socket;
    private final OutputStream out;
    private final BlockingQueue<ResultEntity> frames = new LinkedBlockingQueue<>();

    /**
     * The reader runs on a daemon thread so an open client cannot keep the test JVM alive.
     */
    private MediaClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        out = socket.getOutputStream();
        Thread reader = new Thread(this::read, "media-client");
        reader.setDaemon(true);
        reader.start();
    }

    /** Logs in over HTTP through the app's CtrlApiUser.login for a token, then logs on to the media server. */
    static MediaClient logon(String phone, int uid, int channel) throws IOException {
        AtomicReference<LoginInfo> info = new AtomicReference<>();
        CtrlApiUser.login(MediaClient.class, phone, CommonUtils.password2Md5(phone + CommonUtils.password2Md5("123456")),
                "0", new RequestCallback<BaseResponse<LoginInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginInfo> response) {
                        info.set(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }
                });
        Jobs.until(() -> info.get() != null);
        MediaClient client = new MediaClient(Jobs.servers().mediaPort);
        client.send(new LogonEntity().setUserId(uid).setChannelId(channel).setKey(info.get().getToken())
                .setUuid("test-" + uid).setmCcno(info.get().getCcno()));
        // A type 2 reply with status 0 means the media server accepted the logon.
        assertEquals(0, client.next(2).getBody().getStatus());
        return client;
    }

    /**
     * Moves the logged-on app into this channel as its channel screens do, when it is elsewhere (the server keeps
     * each user's last channel from test to test).
     */
    static void intoChannel(String channel) {
        String current = PreferenceService.getInstance().getCurrentChannel();
        // Already in the channel means no switch event will arrive, so waiting for one would never
        // end.
        if (channel.equals(current)) {
            return;
        }
        AtomicBoolean switched = new AtomicBoolean();
        // Once a successful type 5 event is seen the flag stays true; later events cannot reset
        // it.
        Observer<MSEvent> reply = event -> switched.compareAndSet(false, event.getType() == 5 && event.isSuccess());
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).observerForever(reply);
        // The preference is set before the action is posted.
        PreferenceService.getInstance().setCurrentChannel(channel);
        LiveEventBus.get().with("MS_ACTION", MSAction.class).postValue(new MSAction(2).setDestinationChannel(current, channel));
        Jobs.until(switched::get);
        LiveEventBus.get().with("MS_EVENT", MSEvent.class).removerObserver(reply);
    }

    void send(BaseSendEntity entity) throws IOException {
        out.write(entity.parse());
        out.flush();
    }

    /** The next frame of this type (others before it are dropped), while the app's main looper runs. */
    ResultEntity next(int type) {
        AtomicReference<ResultEntity> found = new AtomicReference<>();
        Jobs.until(() -> {
            ResultEntity frame;
            // Frames of other types ahead of the match are dropped, not kept for later calls.
            while (found.get() == null && (frame = frames.poll()) != null) {
                if (frame.getType() == type) {
                    found.set(frame);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The frames received and not yet taken. */
    List<ResultEntity> drain() {
        List<ResultEntity> list = new ArrayList<>();
        frames.drainTo(list);
        return list;
    }

    /** A talk of about a second of tone: start (7), granted (8), media (12) in real time, end (9, 10). */
    void speak(int peer) throws Exception {
        send(new TalkEntity().setType((short) 7).setReceiverUserId(peer));
        assertEquals(0, next(8).getBody().getStatus());
        AACEncoder encoder = new AACEncoder();
        // AAC-LC at 16 kHz mono, 32 kbit/s, in ADTS frames, the transport decode expects.
        encoder.init(AudioObjectType.AOT_AAC_LC, 16000, 1, 32000, TransportType.TT_MP4_ADTS);
        byte[] aac = new byte[4096];
        for (int i = 0; i < 16; i++) {
            // Each round feeds 1024 samples (2048 bytes, 64 ms); 16 rounds make 16384 samples,
            // about 1.02 s. Rounds where the encoder returns nothing send no frame.
            int length = encoder.encode(tone(i * 1024, 2048), 2048, aac);
            if (length > 0) {
                send(new MediaEntity(String.valueOf(peer)).setData(Arrays.copyOf(aac, length)));
            }
            Jobs.until(() -> true);
            // About 60 ms of real time per 64 ms of audio keeps the sending near real time.
            Thread.sleep(60);
        }
        encoder.uninit();
        send(new TalkEntity().setType((short) 9).setReceiverUserId(peer));
        // Returns only once the type 10 answer to the end of talk has arrived.
        next(10);
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int lo = in.readUnsignedByte();
                int len = (short) (lo | in.readUnsignedByte() << 8);
                byte[] frame = new byte[len];
                frame[0] = (byte) lo;
                // The two length bytes are rebuilt in the frame so the checksum covers them.
                frame[1] = (byte) (len >> 8);
                in.readFully(frame, 2, len - 2);
                byte[] head = Arrays.copyOf(frame, len - 1);
                // A bad checksum throws AssertionError on the reader thread, which ends it, since
                // only IOException is caught.
                assertTrue(com.velmero.utils.CommonUtils.sumValidity(head, frame[len - 1]));
                frames.add(new ResultEntity(ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN)));
            }
        } catch (IOException e) {
            // closed
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    // ---- audio ----

    /** 16-bit little-endian PCM of a 440 Hz tone at 16 kHz, from sample number first. */
    static byte[] tone(long first, int bytes) {
        byte[] pcm = new byte[bytes];
        for (int i = 0; i + 1 < bytes; i += 2) {
            // Amplitude 8000 of 32767; sample index first + i/2 at 16000 samples per second.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * (first + i / 2) / 16000.0));
            // The low byte comes first, then the high byte.
            pcm[i] = (byte) s;
            pcm[i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    /** A fresh start for a test in the shared sandbox: the app's microphone hears the tone in real time, media files
     * have a length, and the media session of an earlier test is ended. */
    static void prepareApp() {
        // Every media source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                System.arraycopy(tone(sample, size), 0, data, offset, size);
                // Sleeps for as long as the bytes last: 32000 bytes per second is 16 kHz × 2
                // bytes, so 2048 bytes takes 64 ms.
                sample += size / 2;
                try {
                    Thread.sleep(size * 1000L / 32000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // Static state outlives a test in the shared sandbox, so the earlier session and any call
        // listener are cleared here.
        MsgInteractiveManager.getInstance().onDestroy();
        MsgInteractiveManager.DIRECT_LISTENER = 0;
    }

    /** Decodes ADTS AAC frames with the app's codec into one PCM stream. */
    static byte[] decode(Iterable<byte[]> aacFrames) {
        AACDecoder decoder = new AACDecoder();
        decoder.init(TransportType.TT_MP4_ADTS);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // Each frame decodes into a 32 KiB buffer; a negative length adds nothing.
        byte[] pcm = new byte[32 * 1024];
        for (byte[] aac : aacFrames) {
            int length = decoder.decode(aac, aac.length, pcm);
            all.write(pcm, 0, Math.max(length, 0));
        }
        decoder.uninit();
        return all.toByteArray();
    }

    /** True when the PCM is loud and crosses zero about 880 times a second, as the 440 Hz tone does. */
    static boolean isTone(byte[] pcm) {
        ByteBuffer b = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        int n = pcm.length / 2;
        int crossings = 0;
        double energy = 0;
        short last = 0;
        for (int i = 0; i < n; i++) {
            short s = b.getShort();
            energy += (double) s * s;
            // Zero counts as positive, so only a change of sign counts as a crossing.
            if (i > 0 && (s >= 0) != (last >= 0)) {
                crossings++;
            }
            last = s;
        }
        double seconds = n / 16000.0;
        // Needs more than 4000 samples (0.25 s), an RMS above 1000 (the tone's is about 8000/√2 ≈
        // 5657), and 880 ± 80 crossings per second.
        return n > 4000 && Math.sqrt(energy / n) > 1000 && Math.abs(crossings / seconds - 880) < 80;
    }

    static byte[] join(Iterable<byte[]> parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            all.write(part, 0, part.length);
        }
        return all.toByteArray();
    }
}
