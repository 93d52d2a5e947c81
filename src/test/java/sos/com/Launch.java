/*
 * Launch renders the first activity's decor view into an ARGB bitmap of the view's own size, saves
 * it as a PNG and prints which activity came up. NATIVE graphics mode makes Robolectric draw real
 * pixels, so the file shows the actual layout.
 */
package sos.com;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, from the launcher activity as a phone's launcher does,
 * and writes a picture of the first screen to target/first-screen.png. Run it with
 * mvn -B test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

	@Test
	public void start() throws Exception {
		Activity first = launch();
		View screen = first.getWindow().getDecorView();
		// createBitmap rejects a width or height of zero, so the window must already be laid out,
		// which launch()'s setup() does.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/first-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// For PNG the quality of 100 has no effect; compress returns false if writing fails,
			// and the assertion catches that.
			assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println(first.getClass().getSimpleName() + " started; its screen is in " + file.getAbsolutePath());
	}
}
