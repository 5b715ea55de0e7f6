/*
 * Stand-in for the native library axaac (the AAC codec behind SolbeMex.Codec.AAC.AACEncoder and
 * AACDecoder), which no registry serves: a small JNI library over FFmpeg's libavcodec.
 * Build:
 * gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/native/axaac.c -o target/native/libaxaac.so $(pkg-config --cflags --libs libavcodec libavutil)
 *
 * Encoder: AAC-LC (aot 2) from 16-bit interleaved PCM; output in ADTS frames (tt 2) or raw access
 * units (tt 0). Input of any length is buffered until a whole frame (1024 samples per channel) is
 * there. The codec delays its output by one frame, so the first call yields nothing.
 * Decoder: ADTS input only (tt 2), split into frames here; a frame cut across calls is kept until
 * the rest arrives. Output is 16-bit interleaved PCM.
 * encode/decode return the bytes written to out; output that does not fit in out is dropped.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#include <libavcodec/avcodec.h>
#include <libavutil/channel_layout.h>
#include <libavutil/frame.h>
#include <libavutil/log.h>
#include <libavutil/mem.h>

#define TT_RAW 0
#define TT_ADTS 2
#define AOT_AAC_LC 2
#define ADTS_HEADER 7
#define DECODE_BUFFER (64 * 1024)

#ifdef AV_PROFILE_AAC_LOW
#define PROFILE_AAC_LOW AV_PROFILE_AAC_LOW
#else
#define PROFILE_AAC_LOW FF_PROFILE_AAC_LOW
#endif

static const int sample_rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
                                   22050, 16000, 12000, 11025, 8000, 7350};

typedef struct {
    AVCodecContext *ctx;
    AVFrame *frame;
    AVPacket *pkt;
    int tt;
    int channels;
    int sr_index;
    int frame_bytes;   /* PCM bytes per frame */
    uint8_t *pending;  /* PCM not yet encoded, fewer than frame_bytes */
    int pending_len;
    int64_t pts;
} Encoder;

typedef struct {
    AVCodecContext *ctx;
    AVFrame *frame;
    AVPacket *pkt;
    uint8_t buf[DECODE_BUFFER];
    int buf_len;
} Decoder;

static void free_encoder(Encoder *e) {
    if (!e) return;
    avcodec_free_context(&e->ctx);
    av_frame_free(&e->frame);
    av_packet_free(&e->pkt);
    free(e->pending);
    free(e);
}

static void free_decoder(Decoder *d) {
    if (!d) return;
    avcodec_free_context(&d->ctx);
    av_frame_free(&d->frame);
    av_packet_free(&d->pkt);
    free(d);
}

static void write_adts_header(uint8_t *h, int sr_index, int channels, int frame_len) {
    int profile = AOT_AAC_LC - 1;
    h[0] = 0xFF;
    h[1] = 0xF1; /* MPEG-4, layer 0, no CRC */
    h[2] = (uint8_t) ((profile << 6) | (sr_index << 2) | ((channels >> 2) & 1));
    h[3] = (uint8_t) (((channels & 3) << 6) | ((frame_len >> 11) & 3));
    h[4] = (uint8_t) ((frame_len >> 3) & 0xFF);
    h[5] = (uint8_t) (((frame_len & 7) << 5) | 0x1F);
    h[6] = 0xFC;
}

/* Moves every packet the encoder has ready into out; returns bytes written. */
static int drain_packets(Encoder *e, uint8_t *out, int cap, int used) {
    int header = e->tt == TT_ADTS ? ADTS_HEADER : 0;
    while (avcodec_receive_packet(e->ctx, e->pkt) == 0) {
        int need = header + e->pkt->size;
        if (used + need <= cap) {
            if (header) write_adts_header(out + used, e->sr_index, e->channels, need);
            memcpy(out + used + header, e->pkt->data, e->pkt->size);
            used += need;
        }
        av_packet_unref(e->pkt);
    }
    return used;
}

JNIEXPORT jlong JNICALL
Java_SolbeMex_Codec_AAC_AACEncoder_initEncoder(JNIEnv *env, jobject thiz, jint aot, jint sample_rate,
                                               jint channels, jint bitrate, jint tt) {
    int sr_index = -1;
    for (int i = 0; i < (int) (sizeof(sample_rates) / sizeof(sample_rates[0])); i++) {
        if (sample_rates[i] == sample_rate) sr_index = i;
    }
    if (aot != AOT_AAC_LC || (tt != TT_RAW && tt != TT_ADTS) || sr_index < 0 || channels < 1 || channels > 7) {
        return 0;
    }
    av_log_set_level(AV_LOG_ERROR); /* keep libavcodec's statistics and warnings off stderr */
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_AAC);
    if (!codec) return 0;
    Encoder *e = calloc(1, sizeof(Encoder));
    if (!e) return 0;
    e->tt = tt;
    e->channels = channels;
    e->sr_index = sr_index;
    e->ctx = avcodec_alloc_context3(codec);
    e->frame = av_frame_alloc();
    e->pkt = av_packet_alloc();
    if (!e->ctx || !e->frame || !e->pkt) goto fail;
    e->ctx->sample_fmt = AV_SAMPLE_FMT_FLTP;
    e->ctx->sample_rate = sample_rate;
    av_channel_layout_default(&e->ctx->ch_layout, channels);
    e->ctx->bit_rate = bitrate;
    e->ctx->profile = PROFILE_AAC_LOW;
    if (avcodec_open2(e->ctx, codec, NULL) < 0) goto fail;
    e->frame->nb_samples = e->ctx->frame_size;
    e->frame->format = AV_SAMPLE_FMT_FLTP;
    e->frame->sample_rate = sample_rate;
    if (av_channel_layout_copy(&e->frame->ch_layout, &e->ctx->ch_layout) < 0) goto fail;
    if (av_frame_get_buffer(e->frame, 0) < 0) goto fail;
    e->frame_bytes = e->ctx->frame_size * 2 * channels;
    e->pending = malloc(e->frame_bytes);
    if (!e->pending) goto fail;
    return (jlong) (intptr_t) e;
fail:
    free_encoder(e);
    return 0;
}

JNIEXPORT jint JNICALL
Java_SolbeMex_Codec_AAC_AACEncoder_encode(JNIEnv *env, jobject thiz, jlong handle, jbyteArray in,
                                          jint length, jbyteArray out) {
    Encoder *e = (Encoder *) (intptr_t) handle;
    if (!e || !in || !out) return 0;
    jsize in_len = (*env)->GetArrayLength(env, in);
    if (length > in_len) length = in_len;
    if (length < 0) length = 0;
    int cap = (*env)->GetArrayLength(env, out);
    uint8_t *result = malloc(cap > 0 ? cap : 1);
    jbyte *pcm = (*env)->GetByteArrayElements(env, in, NULL);
    if (!result || !pcm) {
        free(result);
        if (pcm) (*env)->ReleaseByteArrayElements(env, in, pcm, JNI_ABORT);
        return 0;
    }
    int used = 0;
    int offset = 0;
    while (offset < length) {
        int take = e->frame_bytes - e->pending_len;
        if (take > length - offset) take = length - offset;
        memcpy(e->pending + e->pending_len, pcm + offset, take);
        e->pending_len += take;
        offset += take;
        if (e->pending_len < e->frame_bytes) break;
        if (av_frame_make_writable(e->frame) < 0) break;
        int samples = e->ctx->frame_size;
        for (int c = 0; c < e->channels; c++) {
            float *dst = (float *) e->frame->data[c];
            for (int i = 0; i < samples; i++) {
                const uint8_t *p = e->pending + (i * e->channels + c) * 2;
                dst[i] = (int16_t) (p[0] | (p[1] << 8)) / 32768.0f;
            }
        }
        e->pending_len = 0;
        e->frame->pts = e->pts;
        e->pts += samples;
        if (avcodec_send_frame(e->ctx, e->frame) < 0) break;
        used = drain_packets(e, result, cap, used);
    }
    (*env)->ReleaseByteArrayElements(env, in, pcm, JNI_ABORT);
    if (used > 0) (*env)->SetByteArrayRegion(env, out, 0, used, (jbyte *) result);
    free(result);
    return used;
}

JNIEXPORT jint JNICALL
Java_SolbeMex_Codec_AAC_AACEncoder_getFrameByteCount(JNIEnv *env, jobject thiz, jlong handle) {
    Encoder *e = (Encoder *) (intptr_t) handle;
    return e ? e->frame_bytes : 0;
}

JNIEXPORT void JNICALL
Java_SolbeMex_Codec_AAC_AACEncoder_uninitEncoder(JNIEnv *env, jobject thiz, jlong handle) {
    free_encoder((Encoder *) (intptr_t) handle);
}

JNIEXPORT jlong JNICALL
Java_SolbeMex_Codec_AAC_AACDecoder_initDecoder(JNIEnv *env, jobject thiz, jint tt) {
    if (tt != TT_ADTS) return 0; /* raw input would need the AudioSpecificConfig, which the API has no way to pass */
    av_log_set_level(AV_LOG_ERROR);
    const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_AAC);
    if (!codec) return 0;
    Decoder *d = calloc(1, sizeof(Decoder));
    if (!d) return 0;
    d->ctx = avcodec_alloc_context3(codec);
    d->frame = av_frame_alloc();
    d->pkt = av_packet_alloc();
    if (!d->ctx || !d->frame || !d->pkt || avcodec_open2(d->ctx, codec, NULL) < 0) {
        free_decoder(d);
        return 0;
    }
    return (jlong) (intptr_t) d;
}

/* One sample of a decoded frame as a float in [-1, 1]. */
static float sample_at(const AVFrame *f, int c, int i, int channels) {
    switch (f->format) {
        case AV_SAMPLE_FMT_FLTP: return ((const float *) f->extended_data[c])[i];
        case AV_SAMPLE_FMT_FLT: return ((const float *) f->extended_data[0])[i * channels + c];
        case AV_SAMPLE_FMT_S16P: return ((const int16_t *) f->extended_data[c])[i] / 32768.0f;
        case AV_SAMPLE_FMT_S16: return ((const int16_t *) f->extended_data[0])[i * channels + c] / 32768.0f;
        case AV_SAMPLE_FMT_S32P: return ((const int32_t *) f->extended_data[c])[i] / 2147483648.0f;
        case AV_SAMPLE_FMT_S32: return ((const int32_t *) f->extended_data[0])[i * channels + c] / 2147483648.0f;
        default: return 0;
    }
}

/* Moves every decoded frame into out as s16 interleaved; returns bytes written. */
static int drain_frames(Decoder *d, uint8_t *out, int cap, int used) {
    while (avcodec_receive_frame(d->ctx, d->frame) == 0) {
        int channels = d->frame->ch_layout.nb_channels;
        int need = d->frame->nb_samples * channels * 2;
        if (channels > 0 && used + need <= cap) {
            for (int i = 0; i < d->frame->nb_samples; i++) {
                for (int c = 0; c < channels; c++) {
                    float v = sample_at(d->frame, c, i, channels) * 32768.0f;
                    int s = v > 32767.0f ? 32767 : v < -32768.0f ? -32768 : (int) v;
                    out[used++] = (uint8_t) (s & 0xFF);
                    out[used++] = (uint8_t) ((s >> 8) & 0xFF);
                }
            }
        }
        av_frame_unref(d->frame);
    }
    return used;
}

JNIEXPORT jint JNICALL
Java_SolbeMex_Codec_AAC_AACDecoder_decode(JNIEnv *env, jobject thiz, jlong handle, jbyteArray in,
                                          jint length, jbyteArray out) {
    Decoder *d = (Decoder *) (intptr_t) handle;
    if (!d || !in || !out) return 0;
    jsize in_len = (*env)->GetArrayLength(env, in);
    if (length > in_len) length = in_len;
    if (length <= 0) return 0;
    if (length > DECODE_BUFFER - d->buf_len) d->buf_len = 0; /* stale partial frame: drop it */
    if (length > DECODE_BUFFER) return 0;
    (*env)->GetByteArrayRegion(env, in, 0, length, (jbyte *) d->buf + d->buf_len);
    d->buf_len += length;

    int cap = (*env)->GetArrayLength(env, out);
    uint8_t *result = malloc(cap > 0 ? cap : 1);
    if (!result) return 0;
    int used = 0;
    int pos = 0;
    while (d->buf_len - pos >= ADTS_HEADER) {
        const uint8_t *h = d->buf + pos;
        if (h[0] != 0xFF || (h[1] & 0xF6) != 0xF0) { /* not a sync word: skip a byte */
            pos++;
            continue;
        }
        int frame_len = ((h[3] & 3) << 11) | (h[4] << 3) | (h[5] >> 5);
        if (frame_len < ADTS_HEADER) {
            pos++;
            continue;
        }
        if (d->buf_len - pos < frame_len) break; /* rest comes with the next call */
        if (av_new_packet(d->pkt, frame_len) == 0) {
            memcpy(d->pkt->data, h, frame_len);
            if (avcodec_send_packet(d->ctx, d->pkt) == 0) {
                used = drain_frames(d, result, cap, used);
            }
            av_packet_unref(d->pkt);
        }
        pos += frame_len;
    }
    memmove(d->buf, d->buf + pos, d->buf_len - pos);
    d->buf_len -= pos;
    if (used > 0) (*env)->SetByteArrayRegion(env, out, 0, used, (jbyte *) result);
    free(result);
    return used;
}

JNIEXPORT void JNICALL
Java_SolbeMex_Codec_AAC_AACDecoder_uninitDecoder(JNIEnv *env, jobject thiz, jlong handle) {
    free_decoder((Decoder *) (intptr_t) handle);
}
