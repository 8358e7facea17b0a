/*
 * Starts the app from its launcher intent and follows each screen it starts, up to ten. The start
 * method drives the chain, show captures each screen, and collectTexts walks its view tree.
 */
package jp.co.renrefen.caltavik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.renrefen.caltavik.activity.SplashActivity;

/**
 * Starts the app in its host, Robolectric, as Android would: the API stand-in (unless one runs), MyApplication,
 * the launcher activity, then each activity the app starts. Each screen that settles is printed with its visible
 * texts and saved as target/start/NN-Activity.png. Not part of the test run: see the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before the first activity, so Splash's calls have an endpoint.
        Host.server();
        File dir = new File("target/start");
        dir.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Ends when a screen settles without starting another, or after the tenth screen.
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            Intent next = Host.settle(activity);
            // Screen 1 is saved as "01-SplashActivity.png", screen 2 as "02-…", and so on.
            show(activity, new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName())));
            activity = next == null ? null : Host.open(next);
        }
    }

    static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getName() + texts);
        // Bitmap.createBitmap rejects a zero width or height, so a decor view that has not been
        // laid out gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // Drawing needs GraphicsMode NATIVE, which is set on the class.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view ends the walk for its whole subtree, so texts under a hidden
        // parent are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. EditText and Button are TextViews, so their texts are printed
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
