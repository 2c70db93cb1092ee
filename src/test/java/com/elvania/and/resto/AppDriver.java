package com.elvania.and.resto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.service.SharedPreference;

import stubserver.BackendServer;

/**
 * Runs the app under Robolectric as a person would: starts the backend replacement, opens the launcher
 * activity, lets the main looper and the background tasks run until nothing moves, follows every activity
 * the app starts and finds views by the text a person reads.
 */
public final class AppDriver {

	private AppDriver() {}

	/** Starts the backend replacement once (after Robolectric has set up) and seeds it afresh. */
	public static void startServer() {
		BackendServer.start();
		BackendServer.reset();
	}

	/**
	 * Forgets the app's process-wide singletons (the open database, the cached app rows and the
	 * preferences), which a new process would not have: Robolectric gives each test a new
	 * application in the same JVM.
	 */
	public static void freshProcess() {
		clear(DatabaseManager.class, "instance");
		clear(RestoAppCache.class, "appConfig");
		clear(RestoAppCache.class, "appState");
		clear(SharedPreference.class, "sharedPreference");
	}

	private static void clear(Class<?> cls, String field) {
		try {
			Field f = cls.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The launcher intent of the manifest, as the home screen sends it. */
	public static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Creates, starts and resumes the activity that the intent names, then lets it settle. */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// On a device the window is laid out before a background task's answer can arrive, so the
			// tasks that the activity starts while it opens begin once it shows.
			ShadowPausedAsyncTask.overrideExecutor(AppDriver::runTask);
			held = new ArrayList<>();
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			List<Runnable> started = held;
			held = null;
			started.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's AsyncTasks not yet ended, and those held while a screen opens. */
	private static final AtomicInteger running = new AtomicInteger();
	private static List<Runnable> held;

	/** Runs an AsyncTask on AsyncTask's own serial executor, counted so that settle waits for it. */
	private static void runTask(Runnable task) {
		running.incrementAndGet();
		Runnable counted = () -> {
			try {
				task.run();
			} finally {
				running.decrementAndGet();
			}
		};
		if (held != null) {
			held.add(counted);
		} else {
			AsyncTask.SERIAL_EXECUTOR.execute(counted);
		}
	}

	/** Runs the main looper until it has been idle, with no task in the background, for a while. */
	public static void settle() {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30000;
		while (System.currentTimeMillis() < end) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || running.get() > 0;
			shadowOf(Looper.getMainLooper()).idle();
			if (busy) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 700) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The next activity the app asked to start, opened; null when it started none. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : open(intent);
	}

	/** Follows started activities until the app starts no more; returns the last one (or the given one). */
	public static Activity followAll(Activity from) {
		Activity current = from;
		for (Activity a = next(); a != null; a = next()) {
			current = a;
		}
		return current;
	}

	/** The first shown view whose text (or hint) equals the given text, ignoring case. */
	public static View findByText(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/** The first shown view below the given one whose text (or hint) equals the text, ignoring case. */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (text.equalsIgnoreCase(String.valueOf(tv.getText()).trim())
					|| (tv.getHint() != null && text.equalsIgnoreCase(tv.getHint().toString().trim()))) {
				return view;
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view showing the text (or its nearest clickable parent, as a finger would) and lets the app settle. */
	public static void click(Activity activity, String text) {
		View view = findByText(activity, text);
		if (view == null) {
			throw new AssertionError("no view shows '" + text + "' on " + activity.getClass().getSimpleName());
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	/** Everything a person reads on the screen: one line a shown text view. */
	public static String describe(Activity activity) {
		StringBuilder sb = new StringBuilder("=== " + activity.getClass().getName()
				+ " (title: " + activity.getTitle() + ")\n");
		describe(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void describe(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = String.valueOf(tv.getText()).trim();
			String hint = tv.getHint() == null ? "" : tv.getHint().toString().trim();
			if (!text.isEmpty() || (view instanceof EditText && !hint.isEmpty())) {
				sb.append("            ").append(view.getClass().getSimpleName()).append(" '").append(text).append("'")
						.append(hint.isEmpty() ? "" : " hint '" + hint + "'").append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), sb);
			}
		}
	}
}
