/*
 * Launches the app the way a launcher would and captures what the first real screen shows. It
 * resolves the package's launch intent, builds that activity with Robolectric, and builds whatever
 * activity it started in turn; that second activity becomes the screen. Once the grid has adapter
 * items and at least one laid-out child, the test draws the decor view into a bitmap and writes a
 * PNG. It then walks the visible view tree and prints every non-empty text. The two waits must
 * finish before drawing, or the capture shows an empty grid.
 */
package com.mellelix.co;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher does, with the stand-in server running: the activity the
 * manifest marks MAIN/LAUNCHER, then the activity it starts. Waits for the grid's first page, saves
 * the screen as target/start-screen.png and prints the texts shown. Not a test (surefire's default
 * includes do not match the name); run it with
 * mvn -B -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage picks the activity whose manifest entry declares the MAIN
        // action and the LAUNCHER category, and returns null when there is none; the code below
        // assumes one exists.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = open(launch);
        // getNextStartedActivity removes and returns the first intent the launcher started during
        // setup. Null means it started nothing, so the launcher itself is inspected.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = next == null ? launcher : open(next);
        System.out.println("started " + launch.getComponent().getClassName()
                + (next == null ? "" : ", then " + next.getComponent().getClassName()));

        View root = screen.getWindow().getDecorView();
        GridView grid = root.findViewById(com.modyolo.hulu.R.id.grData);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Items in the adapter do not yet mean row views exist, so this second wait keeps the
        // screenshot from catching an unpopulated grid.
        waitUntil(() -> grid.getChildCount() > 0);

        // The bitmap takes the decor view's laid-out size; ARGB_8888 stores four bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
        printTexts(root);
    }

    private static Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the named component is not an Activity, which
        // stops the run here rather than inside buildActivity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are inflated and attached when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so each hidden subtree
        // is skipped as a whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        // Depth-first recursion prints a parent's own text before its children's, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
