/*
 * Combines recorded video clip files with audio into one MP4 file through MediaMuxer. Each clip
 * file holds a header of key/value format entries, ended by a zero length, followed by frame
 * records that each carry flags, a timestamp, a size and a payload. muxRange creates the muxer and
 * passes it to muxInto. muxInto first probes the video without a listener to find the first usable
 * frame, then writes video and audio on separate asynchronous Observables. A CompletionLatch sized
 * by track count starts the muxer when it completes, and writers wait on it. All muxer calls share
 * one lock.
 */
package live.hatch.service.impl;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.presenter.CapturedVideoStore;
import app.presenter.Muxer;
import app.presenter.VideoMuxing;
import app.audio.aac.DestroyAction;
import app.audio.aac.ResultCaster;
import app.rx.ActionGate;
import app.util.CompletionLatch;
import app.util.RxUtils;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.util.async.Async;

public class VideoParserService
		implements VideoMuxing {
	public static final String TAG = "VideoParserService";
	public final Muxer audioParser;
	public final CapturedVideoStore scheduler;
	/**
	 * Used both as a track count and as the latch flag index that the audio side marks.
	 */
	public static final int VIDEO_ONLY_TRACKS = 1;
	public static final int VIDEO_AUDIO_TRACKS = 2;

	public VideoParserService(Muxer audioParser, CapturedVideoStore scheduler) {
		this.audioParser = audioParser;
		this.scheduler = scheduler;
	}

	/**
	 * The returned listener adds a single video track and marks latch flag 0. Before writing, it
	 * waits for the latch. It records the first failure and ignores every later callback once a
	 * failure is recorded.
	 */
	private MuxerListener createSink(final MediaMuxer muxer, final CompletionLatch latch, final Object lock, final AtomicBoolean written) {
		return new MuxerListener() {
			private final AtomicReference<Throwable> error = new AtomicReference<>(null);
			// Stays -1 until the first format arrives. Later format changes are ignored, so at
			// most one video track is added.
			private int trackIndex = -1;

			@Override
			public Throwable getError() {
				return error.get();
			}

			@Override
			public void onFormatChanged(MediaFormat format) {
				if (error.get() != null) return;
				boolean counted = false;
				synchronized (lock) {
					if (trackIndex < 0) {
						trackIndex = muxer.addTrack(format);
						counted = true;
					}
				}
				if (counted) {
					latch.markFlagSet(0);
				}
			}

			@Override
			public void onSampleWritten(ByteBuffer data, int flags, long time) {
				if (error.get() != null) return;
				if (trackIndex < 0) return;
				try {
					// Blocks until every track is added and the muxer is started, since MediaMuxer
					// rejects samples before start().
					latch.awaitCompletion();
				} catch (InterruptedException ex) {
					Log.e(TAG, "Interrupted video processing", ex);
					return;
				}
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				bufferInfo.flags = flags;
				bufferInfo.offset = 0;
				bufferInfo.presentationTimeUs = time;
				bufferInfo.size = data.remaining();
				try {
					synchronized (lock) {
						muxer.writeSampleData(trackIndex, data, bufferInfo);
					}
					written.set(true);
				} catch (Exception ex) {
					Log.e(TAG, "Bad sample data", ex);
					// parseFrames reads the stored error after each file and rethrows it as an
					// IOException.
					error.set(ex);
				}
			}

			@Override
			public void onCompleted() {
				if (error.get() != null) return;
				if (trackIndex < 0) return;
				// Writes an empty sample flagged end-of-stream to close the video track.
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
				bufferInfo.offset = 0;
				bufferInfo.presentationTimeUs = 0;
				bufferInfo.size = 0;
				ByteBuffer data = ByteBuffer.allocate(0);
				try {
					synchronized (lock) {
						muxer.writeSampleData(trackIndex, data, bufferInfo);
					}
					written.set(true);
				} catch (Exception ex) {
					Log.e(TAG, "Bad completion data", ex);
					error.set(ex);
				}
			}

			@Override
			public void destroy() {
			}
		};
	}

	@TargetApi(18)
	private ClipRange parseVideoTrack(Iterable<File> videoFiles, long minStart, long maxEnd, MuxerListener muxListener, ActionGate shouldStop)
			throws IOException {
		// A negative minStart means there is no lower bound, so frames are in range at once.
		// Otherwise the method seeks to minStart and may back up once to an earlier keyframe.
		return parseFrames(videoFiles, minStart, maxEnd, muxListener, shouldStop, minStart < 0 ? SeekMode.IN_RANGE : SeekMode.OFF_RANGE, true);
	}

	/**
	 * Walks the files in order, carrying the seek state and keyframe tracking from one file to the
	 * next. Frames in range go to the listener with timestamps relative to the start. With no
	 * listener, the method only probes where the range begins.
	 */
	@TargetApi(18)
	private ClipRange parseFrames(Iterable<File> videoFiles, long minStart, long maxEnd, MuxerListener muxListener, ActionGate gate, final SeekMode initState, boolean findKeyframeBackup)
			throws IOException {
		// Each record header is 16 big-endian bytes: an int of flags, a long timestamp and an int
		// payload size.
		ByteBuffer header = ByteBuffer.allocate(4 + 8 + 4);
		header.order(ByteOrder.BIG_ENDIAN);
		// For example, with minStart 5000000 a frame at 5200000 is written at 200000.
		long outTimestampOffset = minStart < 0 ? 0 : minStart;
		int width = -1, height = -1;
		long videoStart = -1;
		boolean needsKeyframe = false;
		long lastSearchTime = -1;
		long prevKeyframe = -1;
		java.nio.ByteBuffer data = null;
		SeekMode state = initState;
		for (File videoFile : videoFiles) {
			videoFile.getAbsolutePath();
			FileChannel in = new FileInputStream(videoFile).getChannel();
			// set when the clip has ended or must be re-read from an earlier keyframe
			boolean clipDone = false;
			try {
				DataInputStream stream = new DataInputStream(Channels.newInputStream(in));
				MediaFormat format = new MediaFormat();
				boolean headerComplete = false;
				while (true) {
					try {
						// A header entry starts with a key length counted in two-byte chars. A
						// length of zero ends the header.
						int strlen = stream.readInt();
						if (strlen == 0) {
							headerComplete = true;
							break;
						}
						String key = readString(stream, strlen);
						if (key.startsWith("csd-")) {
							int size = stream.readInt();
							ByteBuffer bytes = ByteBuffer.allocate(size);
							in.read(bytes);
							bytes.flip();
							format.setByteBuffer(key, bytes);
						} else {
							if (key.equals("mime")) {
								strlen = stream.readInt();
								String value = readString(stream, strlen);
								format.setString(key, value);
							} else {
								int val = stream.readInt();
								format.setInteger(key, val);
							}
						}
					} catch (EOFException ex) {
						break;
					}
				}
				if (headerComplete) {
					width = format.getInteger(MediaFormat.KEY_WIDTH);
					height = format.getInteger(MediaFormat.KEY_HEIGHT);
					if (muxListener != null) {
						muxListener.onFormatChanged(format);
					}
					while (true) {
						try {
							int rd = in.read(header);
							// A short read means the last record is truncated and ends this file.
							if (rd != header.capacity()) {
								break;
							}
							// An open gate means a stop was requested, so reading stops at the
							// current record.
							if (gate.isOpen()) {
								break;
							}
							header.flip();
							int flags = header.getInt();
							long timestamp = header.getLong();
							int size = header.getInt();
							// After the three reads both position and limit are 16, so this flip
							// rewinds the buffer for the next header read.
							header.flip();
							// The payload buffer is reused and only reallocated when its current
							// limit is smaller than the record size.
							if (data == null || data.limit() < size) {
								data = ByteBuffer.allocate(size);
							}
							data.rewind();
							data.limit(size);
							in.read(data);
							data.flip();
							switch (state) {
								// While seeking, the method remembers the latest keyframe seen
								// before minStart. For example, with minStart 3s, keyframes at 2s
								// and 4s and a first frame at 3.03s that is not a keyframe,
								// needsKeyframe is set and the pass reruns from 2s.
								case OFF_RANGE:
									boolean isKeyframe = (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
									if (isKeyframe) {
										prevKeyframe = timestamp;
									}
									if (timestamp < minStart) {
										break;
									}
									if (isKeyframe) {
										state = SeekMode.IN_RANGE;
									} else {
										// With no earlier keyframe, or once the backup is used,
										// frames are skipped until the next keyframe.
										if (prevKeyframe < 0 || !findKeyframeBackup) {
											state = SeekMode.FIND_START_KEYFRAME;
										} else {
											needsKeyframe = true;
										}
									}
									break;
								case FIND_START_KEYFRAME:
									isKeyframe = (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
									if (isKeyframe) {
										state = SeekMode.IN_RANGE;
									}
									break;
								case END_FILE:
									break;
								case IN_RANGE:
									// A maxEnd of zero or less means there is no end bound. The
									// first frame at or past maxEnd is not written.
									if (maxEnd > 0) {
										if (timestamp >= maxEnd) {
											state = SeekMode.END_FILE;
										}
									}
									break;
							}
							if (needsKeyframe || state == SeekMode.END_FILE) {
								break;
							}
							if (state != SeekMode.IN_RANGE) {
								continue;
							}
							if (videoStart < 0) {
								videoStart = timestamp;
							}
							// without a listener only the first in-range frame of each file is probed
							if (muxListener == null) {
								break;
							}
							long relTime = timestamp - outTimestampOffset;
							muxListener.onSampleWritten(data, flags, relTime);
							lastSearchTime = timestamp;
						} catch (EOFException ex) {
							break;
						}
					}
					// Ends the loop over files when the range is finished or a restart from the
					// earlier keyframe is pending.
					clipDone = needsKeyframe || state == SeekMode.END_FILE;
				}
			} finally {
				in.close();
			}
			if (muxListener != null) {
				Throwable error = muxListener.getError();
				if (error != null) {
					throw new IOException(error);
				}
			}
			if (clipDone) {
				break;
			}
		}
		// Reruns from the remembered keyframe with backup disabled, so at most one retry happens.
		// No frame was sent to the listener before the retry.
		if (needsKeyframe && findKeyframeBackup) {
			return parseFrames(videoFiles, prevKeyframe, maxEnd, muxListener, gate, state, false);
		}
		if (muxListener != null) {
			muxListener.onCompleted();
			Throwable error = muxListener.getError();
			if (error != null) {
				throw new IOException(error);
			}
		}
		// In probe mode lastSearchTime stays -1, and videoStart is -1 when no frame was in range.
		return new ClipRange(videoStart, lastSearchTime, width, height);
	}

	/**
	 * Reads len chars of two bytes each. A len of zero gives an empty string.
	 */
	public static String readString(DataInput in, int len) throws IOException {
		StringBuilder b = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			char ch = in.readChar();
			b.append(ch);
		}
		return b.toString();
	}

	public enum SeekMode {
		OFF_RANGE, FIND_START_KEYFRAME, IN_RANGE, END_FILE
	}


	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public Observable<ClipRange> mux(Iterable<File> videoFiles, Iterable<File> audioFiles, File outputFile, ActionGate gate) throws IOException {
		return muxRange(videoFiles, audioFiles, outputFile, -1, -1, gate);
	}

	@Override
	public Observable<ClipRange> muxInto(final MediaMuxer muxer, final Iterable<File> videoFiles, final Iterable<File> audioFiles,
	                                     final long minStart, final long maxEnd, Func1<MuxerSession, MuxerListener> muxerCreator, ActionGate shouldStop)
			throws IOException {
		final boolean hasAudio = audioFiles.iterator().hasNext();
		int numTracks = hasAudio ? VIDEO_AUDIO_TRACKS : VIDEO_ONLY_TRACKS;
		final CompletionLatch latch = new CompletionLatch(numTracks);
		latch.addOnComplete(new Action0() {
			@Override
			public void call() {
				muxer.start();
			}
		});
		final Object muxerLock = new Object();
		// The audio side uses latch flag index 1 and shares the muxer lock.
		final Muxer.MuxSession audioGroup = audioParser.prepareMux(audioFiles, muxer, latch, VIDEO_ONLY_TRACKS, muxerLock);
		final AtomicBoolean written = new AtomicBoolean(false);
		final MuxerListener muxListener = muxerCreator.call(new MuxerSession(muxer, latch, muxerLock, written));
		long audioStart = audioParser.measureDuration(audioFiles);
		// Video starts at the later of the requested start and the value measured from the audio
		// files.
		final long startTimestamp = Math.max(minStart, audioStart);
		// This probe pass has no listener, so it stops at the first in-range frame of each file
		// and only yields the start time and size.
		final ClipRange range = parseFrames(videoFiles, startTimestamp, maxEnd, null, shouldStop, SeekMode.OFF_RANGE, false);
		Iterable<File> usableAudioFiles = audioFiles;
		// If no video frame falls in range, audio is dropped so that no audio track is muxed.
		if (range.startTime < 0) {
			usableAudioFiles = Collections.emptyList();
			Log.e(TAG, "All audio is after video");
		}
		final Iterable<File> filteredAudioFiles = usableAudioFiles;

		// Async.start begins the work at once rather than when the result is subscribed.
		Observable<ClipRange> result = Async.start(new Func0<ClipRange>() {
			@Override
			public ClipRange call() {
				try {
					return parseVideoTrack(videoFiles, startTimestamp, maxEnd, muxListener, shouldStop);
				} catch (IOException ex) {
					Log.e(TAG, "Video error", ex);
					throw Exceptions.propagate(ex);
				}
			}
		});

		if (audioGroup != null) {
			Observable<Object> rAudio = Async.start(new Func0<Object>() {
				@Override
				public Object call() {
					try {
						audioParser.muxRange(filteredAudioFiles, muxer, audioGroup, range.startTime, startTimestamp, maxEnd, shouldStop);
					} catch (Exception ex) {
						throw Exceptions.propagate(ex);
					}
					return RxUtils.NO_VALUE;
				}
			});

			// The result emits only after both video and audio have produced a value.
			result = Observable.combineLatest(result, rAudio, ResultCaster.instance);
		} else {
			// With no audio, flag 1 is set here so the latch can complete from the video track
			// alone.
			latch.markFlagSet(VIDEO_ONLY_TRACKS);
		}

		return result.doOnEach(new DestroyAction<>(muxListener))
				.map(new Func1<ClipRange, ClipRange>() {
					@Override
					public ClipRange call(ClipRange r) {
						// If no sample was ever written, the result is null and the muxer is not
						// stopped.
						if (!written.get()) {
							return null;
						}
						if (muxListener.getError() == null) {
							synchronized (muxerLock) {
								muxer.stop();
							}
						}
						return r;
					}
				});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public Observable<ClipRange> muxRange(Iterable<File> videoFiles, Iterable<File> audioFiles, File outputFile, long minStart, long maxEnd, ActionGate shouldStop) throws IOException {
		final MediaMuxer muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		try {
			// The session's muxer, latch, lock and written flag are passed to createSink in this
			// order.
			return muxInto(muxer, videoFiles, audioFiles, minStart, maxEnd, new Func1<MuxerSession, MuxerListener>() {
				@Override
				public MuxerListener call(MuxerSession muxerSession) {
					return createSink(muxerSession.getMuxer(), muxerSession.getSampleTimes(), muxerSession.getLock(), muxerSession.getCancelled());
				}
			}, shouldStop).finallyDo(new Action0() {
				@Override
				public void call() {
					releaseMuxer(muxer);
				}
			});
		} catch (IOException | RuntimeException ex) {
			releaseMuxer(muxer);
			throw ex;
		}
	}

	/**
	 * A failed release is only logged, so cleanup never throws from here.
	 */
	private static void releaseMuxer(MediaMuxer muxer) {
		try {
			muxer.release();
		} catch (IllegalStateException ex) {
			Log.e(TAG, "Muxer release failed", ex);
		}
	}

}
