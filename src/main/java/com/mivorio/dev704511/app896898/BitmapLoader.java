package com.mivorio.dev704511.app896898;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asynchronous assets bitmap loader.
 */
public class BitmapLoader {
	//the communications cable between the background thread
	//and the UI thread.  UI thread receives completions
	//based on callbacks posted to this handler
	private final Handler handler = new Handler();

	final BitmapCache cache;
	private final ArrayList<LoadRequest> queue;
	private final QueueWorker workerRunnable = new QueueWorker();

	private WeakReference<Context> contextRef = null;
	private Thread thread = new Thread(workerRunnable);
	// Guarded by queue: true from a load that starts or feeds the worker until the worker finds
	// the queue empty.
	private boolean workerRunning = false;

	private BitmapLoader(BitmapCache cache, Context context) {
		this.cache = cache;
		this.queue = new ArrayList<LoadRequest>();
		this.contextRef = new WeakReference<Context>(context);
	}

	public static BitmapLoader create(Context context) {
		return new BitmapLoader(new SoftBitmapCache(), context);
	}

	/**
	 * Loads a bitmap from assets
	 * 
	 * @param path
	 *            assets path
	 * @param callback
	 *            called when the load completes
	 * @return BitmapDrawable if the bitmap is already cached, null otherwise
	 */
	public final BitmapDrawable load(String path, LoadCallback callback) {
		// A hit returns the drawable at once and the callback is not called; a cached entry whose
		// soft reference was cleared returns null here and is reloaded.
		if (cache.contains(path)) {
			Bitmap b = cache.get(path);
			if (b != null)
				return new BitmapDrawable(b);
		}
		LoadRequest request = new LoadRequest(path, callback);
		synchronized (queue) {
			queue.add(request);

			// A terminated Thread cannot be started again, so a new one wraps the same runnable;
			// so does a worker that has found the queue empty and is ending.
			if (thread.getState() == Thread.State.NEW)
				thread.start();
			else if (thread.getState() == Thread.State.TERMINATED || !workerRunning) {
				thread = new Thread(workerRunnable);
				thread.start();
			}
			workerRunning = true;
		}

		return null;
	}

	final class QueueWorker implements Runnable {
		public final void run() {
			synchronized (this) {
				// The worker drains the queue and then ends; the next load starts a fresh thread.
				while (true) {
					final LoadRequest request;
					synchronized (queue) {
						workerRunning = queue.size() > 0;
						request = workerRunning ? queue.remove(0) : null;
					}
					if (null == request)
						break;

					// A path queued twice is decoded once; the later request gets the cached
					// bitmap.
					if (cache.contains(request.path)
							&& null != cache.get(request.path)) {
						// Callbacks run on the thread whose looper the handler was bound to when
						// the loader was built.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (null == request.callback)
									return;
								Bitmap bitmap = cache.get(request.path);
								if (null != bitmap)
									request.callback
											.onBitmapLoaded(new BitmapDrawable(
													bitmap));
							}
						});
						continue;
					}

					// Once the context is collected, requests are dropped without a callback.
					Context context = null;
					if (null != contextRef)
						context = contextRef.get();

					if (null != context)
						try {
							InputStream is = context.getResources().getAssets().open(request.path);
							try {
								// The limit is taken from the max texture size once, and only when
								// it is positive.
								if (!BitmapDecoder.isMaxSizeSet()) {
									int maxTextureSize = GraphicsInfo.getMaxTextureSize();
									if (maxTextureSize > 0)
									{
										BitmapDecoder.maxWidth = BitmapDecoder.maxHeight = maxTextureSize;
									}
								}
								Bitmap bm = BitmapDecoder.decodeStream(is, BitmapDecoder.getMaxWidth(),BitmapDecoder.getMaxHeight());
								// On a failed decode or IOException, the callback is never called.
								if (null != bm) {
									cache.put(request.path, bm);
									final BitmapDrawable drawable = new BitmapDrawable(
											context.getResources(), bm);
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (null == request.callback)
												return;

											request.callback
													.onBitmapLoaded(drawable);
										}
									});
								}
							} finally {
								// Runs even if decoding throws.
								is.close();
							}
						} catch (IOException e) {
						}
				}
			}
		}
	}

	final class LoadRequest {
		final String path;
		final LoadCallback callback;

		public LoadRequest(String path, LoadCallback cb) {
			this.path = path;
			this.callback = cb;
		}
	}

	protected interface BitmapCache {
		public abstract Bitmap get(String url);

		public abstract void put(String url, Bitmap bm);

		public abstract boolean contains(String url);
	}

	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure; the key stays mapped after
	 * that.
	 */
	protected static final class SoftBitmapCache implements BitmapCache {
		private final HashMap<String, SoftReference<Bitmap>> entries;

		public SoftBitmapCache() {
			entries = new HashMap<String, SoftReference<Bitmap>>();
		}

		@Override
		public final synchronized Bitmap get(String url) {
			return entries.get(url).get();
		}

		@Override
		public final synchronized void put(String url, Bitmap bm) {
			entries.put(url, new SoftReference<Bitmap>(bm));
		}

		@Override
		public final synchronized boolean contains(String url) {
			return entries.containsKey(url);
		}
	}

	public interface LoadCallback {
		public abstract void onBitmapLoaded(BitmapDrawable d);
	}

}
