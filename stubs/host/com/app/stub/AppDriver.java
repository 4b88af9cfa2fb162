// Stand-in for the device that hosts the app: starts the stub backend, points the app at it, binds
// the billing stand-in, and runs the app's activities in Robolectric the way Android would (the
// launcher intent, activities started and finished, loopers and background threads let run).
package com.app.stub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.app.common.Callback;
import com.app.net.ApiClient;
import com.app.vodio.R;
import com.app.vodioapp.ui.activities.MainActivity;
import com.app.vodioapp.ui.activities.SelectTopicsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public final class AppDriver {
	/** Told once each time an activity comes to the top and has settled or is about to be left. */
	public interface Screen {
		void shown(Activity activity);
	}

	/** A job of the app's that answers a callback; true when it started. */
	public interface Job {
		boolean start(Callback callback) throws Exception;
	}

	/** Keeps what a callback was told. */
	public static final class Result implements Callback {
		public Object value;
		public Throwable error;
		public boolean started, done;

		@Override
		public void onSuccess(Object result) {
			value = result;
			done = true;
		}

		@Override
		public void onError(Throwable t) {
			error = t;
			done = true;
		}

		/** The value; the error fails the test. */
		public Object value() {
			if (error != null) {
				throw new AssertionError(error);
			}
			return value;
		}
	}

	/** How long, in real time, runUntil and await wait for the app before they give up. */
	private static final Duration PATIENCE = Duration.ofMinutes(2);
	/** The driver that runs the app now, for the state given when a wait gives up. */
	private static AppDriver running;

	public final StubServer server = StubServer.start();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private boolean shown;

	public AppDriver() {
		running = this;
		System.setProperty(ApiClient.SERVER_PROPERTY, server.baseUrl());
		// Robolectric's native runtime must first load, and decode a file, on the main thread: its
		// class lookups fail when the app's threads make them first.
		SQLiteDatabase.create(null).close();
		try {
			File warm = File.createTempFile("warm", ".png");
			screenshot(null, warm);
			BitmapFactory.decodeFile(warm.getPath());
			warm.delete();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub());
	}

	/** Starts the launcher activity and runs the app until an activity of type last has settled. */
	public Activity launch(Class<? extends Activity> last, Screen screen) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(app, info.activityInfo.name);
		push(launcher);
		return runUntil(last, screen);
	}

	/** Launches the app to MainActivity, picking the first two topics. */
	public Activity launchToMain() throws Exception {
		return launchToMain(2, activity -> {});
	}

	/** Launches the app to MainActivity; on the topics screen, after screen saw it, picks the first topics of the list and goes on. */
	public Activity launchToMain(int topics, Screen screen) throws Exception {
		return launch(MainActivity.class, activity -> {
			screen.shown(activity);
			if (activity instanceof SelectTopicsActivity) {
				LinearLayout list = activity.findViewById(R.id.topics_list);
				for (int i = 0; i < Math.min(topics, list.getChildCount()); i++) {
					((CheckBox) list.getChildAt(i)).performClick();
				}
				activity.findViewById(R.id.topics_done).performClick();
			}
		});
	}

	/** Lets the app run until an activity of type last is on top and has settled. */
	public Activity runUntil(Class<? extends Activity> last, Screen screen) throws Exception {
		long deadline = System.nanoTime() + PATIENCE.toNanos();
		int quiet = 0;
		while (System.nanoTime() < deadline) {
			Activity top = top();
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next != null || top.isFinishing()) {
				show(top, screen);
				ActivityController<? extends Activity> controller = current().pause();
				if (top.isFinishing()) {
					stack.remove(controller);
					controller.stop().destroy();
				}
				if (next != null) {
					push(next);
				} else {
					shown = false;
					current().resume();
				}
				quiet = 0;
				continue;
			}
			quiet = idle() ? quiet + 1 : 0;
			if (quiet >= 10) {
				show(top, screen);
				if (last.isInstance(top)) {
					return top;
				}
			}
		}
		throw new IllegalStateException("The app did not reach " + last.getSimpleName() + " in " + PATIENCE.toSeconds() + " s; " + state());
	}

	public Activity top() {
		return current().get();
	}

	/** Starts a job and runs the app until its callback was told and all is quiet. */
	public static Result run(Job job) throws Exception {
		Result result = new Result();
		result.started = job.start(result);
		await(() -> result.done);
		return result;
	}

	/** The result of a job that started; its error fails the test. */
	public static Object call(Job job) throws Exception {
		Result result = run(job);
		assertTrue("The job did not start", result.started);
		return result.value();
	}

	/** Runs the app until done holds, then until nothing ran or is running, due delayed work included, for 10 steps. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long deadline = System.nanoTime() + PATIENCE.toNanos();
		boolean held = false;
		for (int quiet = 0; quiet < 10; ) {
			if (System.nanoTime() >= deadline) {
				throw new AssertionError("The app did not get " + (held ? "quiet" : "done") + " in " + PATIENCE.toSeconds() + " s; " + state());
			}
			held = held || done.getAsBoolean();
			quiet = idle() && held ? quiet + 1 : 0;
		}
	}

	/** Runs the app until nothing ran or is running for 10 steps. */
	public static void settle() throws InterruptedException {
		await(() -> true);
	}

	/** The texts of the shown TextViews, in view order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity == null ? new View(RuntimeEnvironment.getApplication()) : activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private void show(Activity top, Screen screen) {
		if (!shown) {
			shown = true;
			screen.shown(top);
		}
	}

	private void push(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		shown = false;
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	private ActivityController<? extends Activity> current() {
		return stack.get(stack.size() - 1);
	}

	/** What the app was doing: the activity on top, a dialog it shows, and the work still pending. */
	private static String state() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return "on top: " + (running == null || running.stack.isEmpty() ? "no activity" : running.top())
				+ "; dialog: " + (dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "none")
				+ "; background work running: " + backgroundBusy()
				+ "; main-looper work due: " + !shadowOf(Looper.getMainLooper()).isIdle();
	}

	private static boolean backgroundBusy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	/** Runs due main-looper work, lets 100 ms pass; true when nothing ran or is running. */
	private static boolean idle() throws InterruptedException {
		boolean busy = backgroundBusy() || !shadowOf(Looper.getMainLooper()).isIdle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A task just handed to a new pool thread shows in neither count for a moment.
		Thread.sleep(busy ? 20 : 10);
		return !busy;
	}
}
