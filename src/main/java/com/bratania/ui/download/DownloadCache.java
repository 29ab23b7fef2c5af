/*
 * Turns queued download sessions into running transfers. A daemon dispatcher thread takes sessions
 * from the shared TaskQueue whenever the semaphore has a free slot. Each Running then starts one
 * thread per unfinished segment, waits for all of them and reports the outcome. Progress is
 * written to DownloadDatabase after every chunk, so a later session can resume where this one
 * stopped. The running map and the semaphore are shared by the dispatcher and the workers, and
 * start must be called before anything is dispatched or isReady can be true.
 */
package com.bratania.ui.download;

import android.os.Handler;
import android.os.Message;

import com.bratania.download.DownloadSegment;
import com.bratania.download.DownloadSession;
import com.bratania.model.DownloadDatabase;
import com.bratania.utils.TaskQueue;
import com.bratania.utils.TaskQueueHolder;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Runs the queued downloads, at most maxRunning at once. Each segment of a session is fetched on
 * its own thread with an HTTP Range request from where it stopped, and written at its offset. The
 * session's handler hears 1 (start, arg1 size, arg2 bytes done), 2 (progress, arg1 bytes), 1002
 * (notification), 5 (finished) and 6 (error), each with the URL as obj.
 */
public class DownloadCache {

	private final int maxRunning;
	/**
	 * Holds one permit per possible running session; a permit is taken before a session leaves the
	 * queue and is given back when its Running ends.
	 */
	private final Semaphore slots;
	/**
	 * Keyed by URL, so two running sessions of one URL would share an entry; entries live from
	 * dispatch until the finally block of Running.run.
	 */
	private final Map<String, Running> running = new ConcurrentHashMap<String, Running>();
	private volatile boolean started = false;

	public DownloadCache(int maxRunning) {
		this.maxRunning = maxRunning;
		this.slots = new Semaphore(maxRunning);
	}

	/** Starts taking sessions from the download queue. */
	public void start() {
		started = true;
		Thread dispatcher = new Thread(new Runnable() {
			@Override
			public void run() {
				TaskQueue tq = TaskQueueHolder.getInstance();
				while (true) {
					try {
						// The slot is waited for before take, so no session is pulled off the
						// queue until it can run at once.
						slots.acquire();
						DownloadSession session = tq.queue.take();
						// The URL stops counting as queued once it is running.
						tq.urls.remove(session.url);
						tq.sessions.remove(session.url);
						Running r = new Running(session);
						running.put(session.url, r);
						new Thread(r).start();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "download-cache");
		dispatcher.setDaemon(true);
		dispatcher.start();
	}

	public boolean contains(String url) {
		// A null URL is never running.
		return url != null && running.containsKey(url);
	}

	public boolean isReady() {
		// The map can lag the semaphore by a moment, since an entry is removed just before its
		// permit is released.
		return started && running.size() < maxRunning;
	}

	/** Stops the download of the URL; contains turns false once its threads have stopped. */
	public void remove(String url) {
		Running r = url == null ? null : running.get(url);
		if (r != null) {
			r.stop();
		}
	}

	private static void send(Handler handler, int what, String url, int arg1, int arg2) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, arg1, arg2, url));
		}
	}

	/** One session's download. */
	private final class Running implements Runnable {

		final DownloadSession session;
		volatile boolean stopped = false;
		volatile boolean failed = false;

		Running(DownloadSession session) {
			this.session = session;
		}

		void stop() {
			stopped = true;
		}

		@Override
		public void run() {
			try {
				// A session without segments or a known size is reported as an error and never
				// started; the finally block still frees its slot.
				if (session.segments == null || session.fileSize <= 0) {
					send(session.handler, 6, session.url, 0, 0);
					return;
				}
				// Reporting the bytes already done lets a resumed session show partial progress
				// from the start.
				send(session.handler, 1, session.url, session.fileSize, session.completeSize);
				List<Thread> threads = new ArrayList<Thread>();
				for (final DownloadSegment segment : session.segments) {
					// Segment bounds are inclusive, so 0..999 is 1000 bytes; segments already
					// complete get no thread.
					if (segment.completeSize < segment.endPos - segment.startPos + 1) {
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								fetch(segment);
							}
						});
						threads.add(t);
						t.start();
					}
				}
				// Only after every segment thread ends is the outcome decided; with no threads
				// this falls straight through.
				for (Thread t : threads) {
					t.join();
				}
				DownloadDatabase db = DownloadDatabase.getInstance(session.context);
				// failed is shared by all segment threads, so one failing segment makes the whole
				// session an error.
				if (failed) {
					send(session.handler, 6, session.url, 0, 0);
				} else if (!stopped && db.isAllThreadsFinished(session.url)) {
					db.markFinished(session.url);
					send(session.handler, 5, session.url, 0, 0);
				}
			} catch (InterruptedException e) {
				send(session.handler, 6, session.url, 0, 0);
			} finally {
				// Runs on every path, so a slot is never leaked; the map entry goes first so
				// contains is already false once the slot is free.
				running.remove(session.url);
				slots.release();
			}
		}

		private void fetch(DownloadSegment segment) {
			DownloadDatabase db = DownloadDatabase.getInstance(session.context);
			HttpURLConnection conn = null;
			RandomAccessFile file = null;
			try {
				// Resumes after the bytes already written: with startPos 0, endPos 999 and
				// completeSize 400, this asks for bytes=400-999.
				int from = segment.startPos + segment.completeSize;
				conn = (HttpURLConnection) new URL(session.url).openConnection();
				conn.setConnectTimeout(15 * 1000);
				// The short read timeout pairs with the idle counter below: thirty timeouts in a
				// row end the segment.
				conn.setReadTimeout(1000);
				conn.setRequestProperty("Range", "bytes=" + from + "-" + segment.endPos);
				// Any answer other than 206, including 200 with the whole file from byte 0, would
				// put data at the wrong offset, so it fails the session.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					failed = true;
					return;
				}
				// Mode "rwd" makes each write reach storage before it returns, so the saved
				// completeSize does not run ahead of the file.
				file = new RandomAccessFile(segment.localFullPath, "rwd");
				file.seek(from);
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				int length = segment.endPos - segment.startPos + 1;
				int idle = 0;
				while (!stopped && segment.completeSize < length) {
					int n;
					try {
						// Reads are capped at the bytes left in the segment, so nothing is written
						// past endPos even if the server sends more.
						n = in.read(buffer, 0, Math.min(buffer.length, length - segment.completeSize));
					} catch (SocketTimeoutException e) {
						// Reads wake each second so that a stop is seen; 30 s of silence is an error.
						if (++idle > 30) {
							throw e;
						}
						continue;
					}
					// An early end of stream leaves the segment incomplete without marking
					// failure; the database check in run then keeps the session from being
					// reported finished.
					if (n == -1) {
						break;
					}
					idle = 0;
					file.write(buffer, 0, n);
					segment.completeSize += n;
					// The segment's running total is saved after every chunk, which is what a
					// later resume reads back.
					db.updateThreadCompleteSize(segment.threadId, segment.completeSize, session.url);
					// The session total is given the chunk length n, and the progress message
					// carries n too, so receivers add up the chunks.
					db.updateCompleteSize(session.url, n);
					send(session.handler, 2, session.url, n, 0);
					send(session.handler, 1002, session.url, 0, 0);
				}
				in.close();
			} catch (Exception e) {
				// An exception after stop was asked for does not count as a failure.
				failed = !stopped;
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (Exception e) {
						failed = true;
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
