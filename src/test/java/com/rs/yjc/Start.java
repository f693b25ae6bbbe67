package com.rs.yjc;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.rs.yjc.ui.AppTestSupport;
import com.rs.yjc.ui.LauncheriiActivity;
import com.rs.yjc.ui.NewsivActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, with Robolectric as its host: starts the stub server, launches the splash,
 * runs the main looper until the news home shows, prints what that screen shows and saves its
 * picture to target/start.png. Run it with: mvn -q test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestSupport {

	@Test
	public void start() throws Exception {
		LauncheriiActivity splash = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		// Waits until the splash has asked to open the next screen.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		NewsivActivity home = startNext(splash);
		ListView list = (ListView) home.findViewById(R.id.news_list);
		// Header and footer rows count as items, so real rows exist only once the count exceeds
		// their sum.
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		waitFor(() -> true);

		View root = home.getWindow().getDecorView();
		// Drawn at the decor view's laid-out size; ARGB_8888 keeps full colour for the PNG.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The target directory must exist, or opening the stream throws.
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(texts(root));
		System.out.println("categories (right drawer): " + texts(home.findViewById(R.id.demo_menu)).replace('\n', ' '));
		System.out.println("picture: target/start.png");
	}
}
