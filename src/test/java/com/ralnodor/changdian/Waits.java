package com.ralnodor.changdian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.changdian.datamanager.LoginDataManager;
import com.ralnodor.changdian.model.RegisterInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import shopserver.ShopServer;

/** Shared test helpers: waiting for the in-process server's answers, and screenshots. */
public final class Waits {
    private Waits() {
    }

    /**
     * The in-process shop server, back at its seed data. Also gives every test the same, emptied
     * external storage, since ConstantParam's cache paths are fixed once per process.
     */
    public static ShopServer server() {
        // Relative to the working directory, like target/screens.
        Path storage = Paths.get("target/external-storage").toAbsolutePath();
        try (Stream<Path> files = Files.exists(storage) ? Files.walk(storage) : Stream.empty()) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when File.delete reaches it. The root goes too and is made again below.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        storage.toFile().mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShopServer server = ShopServer.start();
        server.reset();
        return server;
    }

    /** Logs a seeded user in (users 1-3: 13800000001/2/3, password 123456) the way LoginActivity does. */
    public static void login(Context context, String phone) {
        // A one-element array is a flag the callback lambda can set.
        boolean[] done = {false};
        LoginDataManager.login(phone, "123456", UserInfoUtils.getClientID(context), (call, response) -> {
            UserInfoUtils.saveLoginInfo(context, (RegisterInfo) response.object);
            done[0] = true;
        }, (call, t) -> {
            throw new AssertionError(t);
        });
        until(() -> done[0]);
    }

    /** The text of the activity's TextView id. */
    public static String text(Activity activity, int id) {
        // Throws when id is absent or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types text into the activity's EditText id. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The first shown view under root whose text is exactly text, or null. */
    public static TextView text(View root, String text) {
        // isShown also checks every ancestor, so text under a hidden or GONE parent is skipped.
        // Matching is exact, depth-first, in child order.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    public static void until(BooleanSupplier condition) {
        // 15 s wall-clock limit.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs what the server callbacks posted to the main looper; only then is
            // the condition checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                // A short sleep gives OkHttp's threads time between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes the activity's window (and a dialog's, when given) under target/screens/. */
    public static void shot(Activity activity, Dialog dialog, String name) {
        // Pending layout and posted work run before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View root = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        // createBitmap rejects a width or height of 0, which a window that is not laid out has; 1
        // × 1 is used then.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
