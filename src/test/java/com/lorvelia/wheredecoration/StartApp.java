/*
 * Captures the first real screen after start. It launches the app, runs the started services,
 * passes the 1.5 s splash and, if the splash routed to the ad screen, waits out that screen too.
 * It then renders the window's decor view into a bitmap and walks the view tree for visible text.
 * Both output files go under target/, and FileOutputStream and PrintWriter throw if that folder
 * does not exist.
 */
package com.lorvelia.wheredecoration;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (README: the start command): the launcher screen on the replacement server,
 * through the splash, then writes what the screen shows to target/screen.png and target/screen.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		launch();
		runStartedServices();
		advance(1600);
		Activity screen = next();
		if (screen instanceof Ad_guanggaoActivity) {
			// 3100 ms gets past the ad screen's timer, as in StartTest; next() then yields home.
			advance(3100);
			screen = next();
		}
		// Lets the new screen lay out before it is drawn. A decor view still 0 wide or high would
		// make createBitmap throw.
		advance(500);
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		PrintWriter texts = new PrintWriter("target/screen.txt", "UTF-8");
		texts.println(screen.getClass().getSimpleName());
		collectTexts(root, texts);
		texts.close();
		System.out.println("screen: " + screen.getClass().getSimpleName() + " -> target/screen.png, target/screen.txt");
	}

	/**
	 * Depth-first, in child order. A view that is not VISIBLE is skipped together with its whole
	 * subtree. Empty TextViews, Buttons among them since Button extends TextView, print nothing.
	 */
	private static void collectTexts(View v, PrintWriter out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
