package est.map.data;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the loaders' pool threads with the given priority and name.
 */
public class ConfigurablePriorityThreadFactory implements ThreadFactory {

	private final int mPriority;
	private final String mName;

	public ConfigurablePriorityThreadFactory(final int priority, final String name) {
		mPriority = priority;
		mName = name;
	}

	@Override
	public Thread newThread(final Runnable runnable) {
		final Thread thread = new Thread(runnable, mName);
		thread.setPriority(mPriority);
		return thread;
	}
}
