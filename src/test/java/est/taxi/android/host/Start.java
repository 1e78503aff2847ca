package est.taxi.android.host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (README: mvn test -Dtest=Start): the stand-in platform, App and Act,
 * then runs them for -Dstart.seconds of the app's time and shows what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowFileDecode.class)
public class Start {

	@Test
	public void start() throws Exception {
		AppHost host = AppHost.start();
		host.run(1000L * Integer.getInteger("start.seconds", 10));
		System.out.println("Screen texts: " + host.visibleTexts());
		File png = new File("target/screen.png");
		host.screenshot(png);
		System.out.println("Screen image: " + png.getAbsolutePath());
	}
}
