/*
 * Helpers shared by the Robolectric tests. mediaStore() registers MediaStoreHost under
 * MediaStore.AUTHORITY, so the app's inserts become real files; savedFile finds such a file again
 * from the returned uri, and the full flag makes inserts fail. The other helpers drive the main
 * looper and build a two-colour photo. They also write PNGs, send multi-finger touches, read an
 * ImageView's matrix and start the activity another one launched.
 */
package com.lanvirel.happydiwaliframes;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** What the tests share: the device's MediaStore, which Robolectric lacks, and small helpers. */
final class TestHost {

    /**
     * The device's media store: an inserted image becomes a file under external storage, at its
     * RELATIVE_PATH and DISPLAY_NAME, and its uri opens that file.
     */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Files are kept in insert order, and a uri's id is its position plus one, so ids start at
         * 1.
         */
        final List<File> files = new ArrayList<>();
        /** A full store refuses every insert. */
        boolean full;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (full) {
                return null;
            }
            // Both columns must be present in the values. Insert only names the file; it is
            // created later, when openFile opens it.
            File folder = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            folder.mkdirs();
            files.add(new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            // The id is the new list size: the first insert returns uri/1 and the second uri/2.
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = files.get((int) ContentUris.parseId(uri) - 1);
            // MODE_CREATE is added so that the first write creates the file that insert only
            // named.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        /**
         * Only insert and openFile are backed; query, getType, delete and update do nothing and
         * return null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static MediaStoreHost mediaStore() {
        // Call this before the activity saves, so that content resolver calls on MediaStore uris
        // reach this provider.
        return Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    static File savedFile(MediaStoreHost mediaStore, String uri) {
        // Uses the same id arithmetic as openFile: id 1 is list index 0.
        return mediaStore.files.get((int) ContentUris.parseId(Uri.parse(uri)) - 1);
    }

    /**
     * Saves as Android 9 does, into a folder that holds a picture under every random number, and
     * checks that none of them is lost. Returns the file saved.
     */
    static File saveBelowAndroid10(Function<Bitmap, Uri> saveBitmap) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "HappyDiwaliFrames");
        folder.mkdirs();
        for (int i = 0; i < 1000; i++) {
            // Each file holds the low byte of i, so file 300 holds 44.
            Files.write(new File(folder, "HappyDiwaliFrames_" + i + ".png").toPath(), new byte[] {(byte) i});
        }
        int sdk = Build.VERSION.SDK_INT;
        // Fakes API 28 by setting the static SDK_INT field; the finally block restores the real
        // value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // The returned uri is read as a file uri whose path is the saved file.
            File saved = new File(saveBitmap.apply(photo(20, 10)).getPath());
            for (int i = 0; i < 1000; i++) {
                // Every earlier file must be unchanged, so a save that reused one of these names
                // fails here.
                assertArrayEquals(new byte[] {(byte) i}, Files.readAllBytes(new File(folder, "HappyDiwaliFrames_" + i + ".png").toPath()));
            }
            return saved;
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The timer threads alive, once those cancelled have had time to end. */
    static long runningTimers() throws InterruptedException {
        Thread.sleep(200);
        // java.util.Timer threads are named Timer-0, Timer-1 and so on, and the filter counts them
        // after a fixed 200 ms wait.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    /** Runs what the main thread has due within the next millis, as the app's delays need. */
    static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs the tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for work that Glide does on its own threads and posts to the main thread. */
    static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 20 ms apart, so about 4 s at most. It returns without failing if
        // done never becomes true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A photo: left half red, right half blue, so that flips and crops show. */
    static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // For width 160, columns 80 to 159 are blue; with an odd width, the extra column goes to
        // the blue half.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    static void writePng(Bitmap bitmap, OutputStream out) throws IOException {
        // The stream is closed even when compress throws.
        try (OutputStream stream = out) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    static File writePng(Bitmap bitmap, File file) throws IOException {
        // Parent folders are created, and an existing file is overwritten.
        file.getParentFile().mkdirs();
        writePng(bitmap, new FileOutputStream(file));
        return file;
    }

    /**
     * Sends one touch event to the view, with a finger at each (x, y) pair. A pointer action
     * (down or up) is for the last finger.
     */
    static void touch(View view, int action, float... xy) {
        // xy holds coordinate pairs; an odd trailing value is ignored.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // Puts the last finger's index into the action; with two fingers this gives
            // ACTION_POINTER_DOWN | 1 << 8.
            action |= (fingers - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The trailing values are meta state, button state,
        // x and y precision, device id, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Where the image view's matrix puts the centre of its image. */
    static PointF imageCentre(ImageView view) {
        // The centre is taken in the drawable's own pixels, such as (80, 60) for a 160 by 120
        // bitmap, and then mapped into view coordinates.
        float[] centre = {view.getDrawable().getIntrinsicWidth() / 2f, view.getDrawable().getIntrinsicHeight() / 2f};
        view.getImageMatrix().mapPoints(centre);
        return new PointF(centre[0], centre[1]);
    }

    /** The angle, in degrees clockwise on the screen, by which the image view's matrix turns its image. */
    static double imageAngle(ImageView view) {
        float[] vector = {1, 0};
        view.getImageMatrix().mapVectors(vector);
        // Mapping a vector ignores translation. Because y points down, positive angles are
        // clockwise: a mapped vector of (0, -1) gives -90.
        return Math.toDegrees(Math.atan2(vector[1], vector[0]));
    }

    static Bitmap shownBitmap(ImageView view) {
        // This throws ClassCastException if the view shows anything but a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Starts the activity that the given one started last, with the intent it sent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the intent in the message if nothing was started or if a different activity
        // was.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // Takes the new activity through create, start and resume with the captured intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
