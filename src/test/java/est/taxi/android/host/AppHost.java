package est.taxi.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import est.taxi.android.Act;
import standin.StandIn;

/**
 * The app's host under Robolectric: it starts the stand-in platform, creates the manifest's App and
 * Act, and does what Robolectric leaves undone: it creates each service the app starts and hands it
 * its later intents, fires due alarms, and runs the main looper. It drives no screen.
 */
public class AppHost {

	public final ActivityController<Act> controller;
	public final Act act;
	private final Map<String, Service> services = new HashMap<String, Service>();
	private int startId;

	private AppHost(ActivityController<Act> controller) {
		this.controller = controller;
		this.act = controller.get();
	}

	/** The stand-in platform, started once for the whole run, and anew after a test stopped it. */
	public static StandIn platform() throws Exception {
		return StandIn.start();
	}

	/** Starts the platform and the app; the app goes its own way from its launcher intent. */
	public static AppHost start() throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), Act.class));
	}

	public static AppHost start(Intent launch) throws Exception {
		platform();
		AppHost host = new AppHost(Robolectric.buildActivity(Act.class, launch).setup());
		host.pump(0);
		return host;
	}

	/**
	 * Follows the app's restart (Act finishes and starts an Act again): the old Act pauses, the
	 * activity intent the app started next becomes a new Act on the same services, the old one is
	 * destroyed.
	 */
	public AppHost restart() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller.pause();
		AppHost host = new AppHost(Robolectric.buildActivity(Act.class, next).setup());
		host.services.putAll(services);
		host.startId = startId;
		controller.stop().destroy();
		host.pump(0);
		return host;
	}

	/** One turn of the host: started services get their intents, due alarms fire, the main looper runs for stepMs. */
	@SuppressWarnings("unchecked")
	public void pump(long stepMs) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String cls = intent.getComponent().getClassName();
			Service service = services.get(cls);
			if (service == null) {
				service = Robolectric.buildService((Class<Service>) Class.forName(cls), intent).create().get();
				services.put(cls, service);
			}
			service.onStartCommand(intent, 0, ++startId);
		}
		for (Map.Entry<String, Service> e : new ArrayList<Map.Entry<String, Service>>(services.entrySet())) {
			Service s = e.getValue();
			if (!(s instanceof IntentService) && shadowOf(s).isStoppedBySelf()) {
				s.onDestroy();
				services.remove(e.getKey());
			}
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			long now = alarm.getType() == AlarmManager.ELAPSED_REALTIME || alarm.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP
					? SystemClock.elapsedRealtime() : System.currentTimeMillis();
			if (alarm.getTriggerAtMs() <= now && alarm.operation != null) {
				((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
				alarm.operation.send();
			}
		}
		if (stepMs > 0) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
		} else {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the host until the condition holds; false when timeoutMs of real time passed first. */
	public boolean waitFor(long timeoutMs, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			pump(50);
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
		}
	}

	/** Runs the host for ms of the app's time. */
	public void run(long ms) throws Exception {
		for (long t = 0; t < ms; t += 50) {
			pump(50);
			Thread.sleep(5);
		}
	}

	public <T extends Service> T service(Class<T> cls) {
		return cls.cast(services.get(cls.getName()));
	}

	/** The texts the window shows now. */
	public List<String> visibleTexts() {
		List<String> texts = new ArrayList<String>();
		collectTexts(act.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collectTexts(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** Writes a PNG of the window. */
	public void screenshot(File png) throws Exception {
		View root = act.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
