package de.melrorex.tracking.mobile.android;

import com.squareup.tape2.ObjectQueue;
import com.squareup.tape2.QueueFile;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The queue handler connects the requests with the persisted queue file.
 */
public class PersistQueueHandler implements Closeable {

	/** The simple queue interface. */
	public ObjectQueue<Request> queue;

	public final File file;

	public final static ObjectQueue.Converter<Request> converter = new RequestConverter();

	/**
	 * Exposes the current {@link java.util.concurrent.locks.ReadWriteLock} for the file.
	 */
	public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Interface definition for a callback to be invoked when calling {@link PersistQueueHandler#forEach(PersistQueueHandler.ForEachAction)}.
	 */
	public interface ForEachAction<T> {
		/**
		 * Performs this operation on the given argument.
		 */
		void process(T t) throws IOException;
	}

	public PersistQueueHandler(File file) {
		// Fails at construction so that openQueue never runs against a null file.
		if (file == null) {
			throw new NullPointerException();
		}
		this.file = file;
	}

	/**
	 * Opens the {@link ObjectQueue} using a {@link QueueFile}.
	 */
	public final ObjectQueue<Request> openQueue() throws IOException {
		return ObjectQueue.create(new QueueFile.Builder(file).build(), converter);
	}

	/**
	 * Commands the {@code o} object to process and remove all entries from the queue.<br/>
	 */
	public void forEach(final ForEachAction<Request> o) throws IOException {
		// The queue file is opened lazily on first use by either forEach or add.
		if (queue == null) {
			queue = openQueue();
		}
		for (Iterator<Request> i = queue.iterator(); i.hasNext(); ) {
			Request e = i.next();
			// Each entry is removed only after process returns; if it throws, that entry and the
			// rest stay queued.
			o.process(e);
			// Removal goes through the iterator so the queue file is shortened one entry at a
			// time.
			i.remove();
		}
	}

	/**
	 * Adds the request to the queue. This will also ensure that the queue is initialized and open for write operations.
	 */
	public void add(Request request) throws IOException {
		if (queue == null) {
			queue = openQueue();
		}
		queue.add(request);
	}

	@Override
	public void close() throws IOException {
		// A queue that was never opened has nothing to close.
		if (queue != null) {
			queue.close();
		}
	}
}
