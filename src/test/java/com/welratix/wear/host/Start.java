/*
 * Runs the app inside Robolectric as an interactive session. main runs the Session test through
 * JUnit, and Session starts two static web servers, the manifest's providers and the watch link,
 * launches the launcher activity, then feeds each line of standard input to Phone.command until
 * end of input or "quit". Phone keeps its own stack of activity controllers: after most commands
 * settle advances the paused main looper in 50 ms steps, and followActivities turns each start and
 * finish the app recorded into a push or pop of that stack. A start for a result that leaves the
 * app is held in asker/asked until "give", "allow" or "deny" answers it. After each command show
 * prints the view tree of every shown window and saves a numbered screenshot.
 */
package com.welratix.wear.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.WatchLink;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: runs the app in Robolectric as a phone would, from its launcher activity, and
 * takes typed commands from standard input (see README). Not a test: the start runs it.
 */
public class Start {

    /**
     * The exit code is 0 only when the Session test passed; each failure's stack trace is printed
     * first, which is how a checked exception from setup or from a command ends up reported.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println("host failure: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * PAUSED looper mode means nothing on the main thread runs until settle idles the looper, so
     * every command has to be followed by a settle to take effect.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.PAUSED)
    @Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = MediaStoreImages.class) // a phone's screen
    public static class Session {

        @Test
        public void run() throws Exception {
            // The first server's folder comes from the welratix.web.root property, stubs/web by
            // default; the second serves stubs/storage, and its url is put in the
            // firebase.storage.url property before any provider or activity is created.
            standin.web.StaticWebServer.startAndPoint(new File(System.getProperty("welratix.web.root", "stubs/web")));
            System.setProperty("firebase.storage.url", standin.web.StaticWebServer.start(new File("stubs/storage")).url());
            Phone phone = new Phone();
            // Providers come first, then the watch link and the installed Wear OS package, so both
            // already exist when the launcher activity is created.
            phone.startProviders();
            phone.pairWatchLink();
            phone.launch();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            // Blank lines are skipped without redrawing. Only a RuntimeException from a command is
            // caught and printed with "!", and the screen is still shown after it.
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                if (line.equals("quit")) break;
                try {
                    phone.command(line);
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
                phone.show();
            }
        }
    }

    /** The phone: its activity stack, its screen and what a user does to it. */
    public static class Phone {
        /**
         * The application Robolectric created for this test; every package manager, resource and
         * content resolver call goes through it.
         */
        private final Application app = RuntimeEnvironment.getApplication();
        /**
         * The host's activities, top first (push and peek work on the head); each entry keeps the
         * request code its result goes back under, -1 when nothing waits for it.
         */
        private final Deque<Entry> stack = new ArrayDeque<>();
        /**
         * Counts show calls; it numbers the printed screens and the screenshot files.
         */
        private int step;
        private Activity asker; // waits for an outside activity's answer
        /**
         * The intent that left the app and its request code; give and answerPermissions read them
         * and clear only asker.
         */
        private Intent asked;
        private int askedCode;

        private static class Entry {
            final ActivityController<? extends Activity> controller;
            final int requestCode;
            Entry(ActivityController<? extends Activity> controller, int requestCode) {
                this.controller = controller;
                this.requestCode = requestCode;
            }
        }

        /**
         * Resolves the package's MAIN/LAUNCHER activity; found.get(0) throws if there is none. The
         * component is set because start loads the class by its name, and request code -1 means no
         * result is delivered when it finishes.
         */
        public void launch() {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            ResolveInfo info = found.get(0);
            launcher.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            start(launcher, -1);
            show();
        }

        /** The manifest's content providers, started with the process as on a phone (Picasso's hands it its context). */
        public void startProviders() throws Exception {
            // Acquiring a client for each authority is what has Robolectric create the provider;
            // the client is closed at once since only that creation is wanted.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        }

        /** The watch link with the watches its settings file marks paired; the Wear OS app is installed. */
        public void pairWatchLink() {
            WatchLink.attach(app);
            PackageInfo wearOsApp = new PackageInfo();
            // The package name comes from the app's own android_wear_app_package string, so it is
            // the same name the app refers to.
            wearOsApp.packageName = app.getString(com.welratix.wear.R.string.android_wear_app_package);
            wearOsApp.applicationInfo = new ApplicationInfo();
            wearOsApp.applicationInfo.packageName = wearOsApp.packageName;
            shadowOf(app.getPackageManager()).installPackage(wearOsApp);
            ResolveInfo launcher = new ResolveInfo(); // launchable, for "open Wear OS"
            launcher.activityInfo = new android.content.pm.ActivityInfo();
            launcher.activityInfo.packageName = wearOsApp.packageName;
            launcher.activityInfo.name = wearOsApp.packageName + ".Launcher";
            // The launcher resolves only for a MAIN/LAUNCHER intent limited to that package.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(wearOsApp.packageName), launcher);
            System.out.println("> watch link: " + WatchLink.watches());
        }

        public Activity top() {
            return stack.isEmpty() ? null : stack.peek().controller.get();
        }

        /**
         * The line is split into at most three parts, so the last keeps its spaces: "type search
         * hello world" sets the text "hello world". An index defaults to 1, so "tap row 3" taps
         * the third visible view with id row. A missing argument throws
         * ArrayIndexOutOfBoundsException, which the session loop prints.
         */
        public void command(String line) throws Exception {
            String[] parts = line.split("\\s+", 3);
            switch (parts[0]) {
                case "tap": tap(find(parts[1], parts.length > 2 ? Integer.parseInt(parts[2]) : 1)); break;
                case "press": press(find(parts[1], parts.length > 2 ? Integer.parseInt(parts[2]) : 1)); break;
                // The third part is split again: "swipe list up 2" gives how = ["up", "2"], the
                // second view with id list, swiped up. With no third part how[0] is "" and swipe
                // rejects it.
                case "swipe": {
                    String[] how = (parts.length > 2 ? parts[2] : "").split("\\s+");
                    swipe(find(parts[1], how.length > 1 ? Integer.parseInt(how[1]) : 1), how[0]);
                    break;
                }
                case "pull": swipe(find(parts[1], parts.length > 2 ? Integer.parseInt(parts[2]) : 1), "pull"); break;
                // The text is set directly, without key events; a view that is not a TextView
                // fails the cast.
                case "type": ((TextView) find(parts[1])).setText(parts.length > 2 ? parts[2] : ""); break;
                case "back": top().onBackPressed(); break;
                // wait and shot return before the 1500 ms settle: wait runs only the time it was
                // given, and shot only saves the screen.
                case "wait": settle(Long.parseLong(parts[1])); return;
                case "shot": shot(new File(parts[1])); return;
                case "give": give(new File(parts[1])); break;
                case "allow": case "deny": answerPermissions(parts[0].equals("allow")); break;
                case "pair": WatchLink.watch(parts[1]).pair(); break;
                case "unpair": WatchLink.watch(parts[1]).unpair(); break;
                // The name is prefixed, so "grant CAMERA" grants android.permission.CAMERA.
                case "grant": shadowOf(app).grantPermissions("android.permission." + parts[1]); break;
                default: throw new IllegalArgumentException("unknown command: " + parts[0]);
            }
            // Every other command lets 1500 ms of the phone's clock pass, so posted work,
            // animations and started activities happen before show.
            settle(1500);
        }

        /** Runs the main looper for the given time of the phone's clock, with the app's threads alongside. */
        public void settle(long ms) {
            for (long t = 0; t < ms; t += 50) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                try { Thread.sleep(2); } catch (InterruptedException ignored) { }
                followActivities();
                for (View root : roots()) { // a frame of each window, so scrolls and flings settle as on screen
                    android.graphics.Picture frame = new android.graphics.Picture();
                    // The size is kept at least 1 because a window not yet laid out reports 0.
                    if (root.isShown()) root.draw(frame.beginRecording(Math.max(1, root.getWidth()), Math.max(1, root.getHeight())));
                }
            }
        }

        /**
         * The class is loaded from the intent's component, so the intent must name one. With
         * CLEAR_TASK every entry is popped, paused, stopped and destroyed without a result;
         * otherwise the current top is only paused. The new entry is pushed before setup runs it
         * through create, start and resume. An unknown class prints a message and leaves the stack
         * as it was.
         */
        private void start(Intent intent, int requestCode) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
                if (!stack.isEmpty() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!stack.isEmpty()) stack.pop().controller.pause().stop().destroy();
                } else if (!stack.isEmpty()) {
                    // FORWARD_RESULT: the result goes to whoever waits for the starting activity's
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) requestCode = stack.peek().requestCode;
                    // The top's entry is read for its request code before the new entry is pushed
                    // over it.
                    stack.peek().controller.pause();
                }
                stack.push(new Entry(controller, requestCode));
                controller.setup();
                System.out.println("> started " + cls.getSimpleName());
            } catch (ClassNotFoundException e) {
                System.out.println("> no such activity in the app: " + intent.getComponent());
            }
        }

        /** Starts the activities the app asked for and finishes those that finished, as Android would. */
        private void followActivities() {
            // Repeats until a pass changes nothing. Each pass takes at most one start, and checks
            // for finishing only when no start is pending, so an activity that starts another and
            // then finishes has the new one pushed first and is removed by the loop over entries
            // below the top.
            boolean changed = true;
            while (changed) {
                changed = false;
                Activity top = top();
                Intent next = null;
                int requestCode = -1;
                if (top != null) {
                    ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                    if (forResult != null) {
                        next = forResult.intent;
                        requestCode = forResult.requestCode;
                        shadowOf(app).getNextStartedActivity(); // the same start, as the application saw it
                    }
                }
                // A start made without a result is taken from the application's record.
                if (next == null) next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    changed = true;
                    // An intent without a component is resolved through the package manager; one
                    // that resolves to nothing, or to another package, counts as outside the app.
                    ComponentName target = next.getComponent() != null ? next.getComponent() : next.resolveActivity(app.getPackageManager());
                    if (target != null && target.getPackageName().equals(app.getPackageName())) {
                        next.setComponent(target);
                        start(next, requestCode);
                    } else {
                        System.out.println("> outside the app: " + next);
                        // Only a start for a result is remembered for give or allow/deny; a later
                        // one replaces an earlier one.
                        if (requestCode >= 0) {
                            asker = top;
                            asked = next;
                            askedCode = requestCode;
                        }
                    }
                    continue;
                }
                if (top != null && top.isFinishing()) {
                    changed = true;
                    Entry done = stack.pop();
                    // The shadow is fetched before destroy so its result code and data are read
                    // afterwards.
                    ShadowActivity shadow = shadowOf(done.controller.get());
                    done.controller.pause().stop().destroy();
                    System.out.println("> finished " + top.getClass().getSimpleName());
                    if (!stack.isEmpty()) {
                        Entry below = stack.peek();
                        if (done.requestCode >= 0) {
                            // Only an entry started with a request code of 0 or more returns a
                            // result; receiveResult is given the finished activity's starting
                            // intent so the activity below can pair it with the start it made.
                            shadowOf(below.controller.get()).receiveResult(done.controller.getIntent(),
                                    shadow.getResultCode(), shadow.getResultIntent());
                        }
                        below.controller.restart().resume();
                    }
                }
                // Iterates over a copy because stack.remove changes the deque. These entries were
                // paused when covered, so they are only stopped and destroyed, and nothing is
                // resumed.
                for (Entry under : new ArrayList<>(stack)) { // finished while another one was on top
                    if (under != stack.peek() && under.controller.get().isFinishing()) {
                        changed = true;
                        stack.remove(under);
                        under.controller.stop().destroy();
                        System.out.println("> finished " + under.controller.get().getClass().getSimpleName());
                    }
                }
            }
        }

        /** Plays the camera or gallery app the app waits for: it answers RESULT_OK with this image file. */
        private void give(File file) {
            waiting();
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // a camera writes where it is told
            Uri uri = output != null ? output : Uri.parse("content://outside" + file.getAbsolutePath());
            ShadowContentResolver.registerProviderInternal("outside", new OutsideFiles());
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, output != null ? null : new Intent().setData(uri));
            asker = null;
        }

        /** Answers the system's permission prompt the app waits for; after a refusal Android has the app explain first. */
        private void answerPermissions(boolean allow) {
            // Every requested name gets the same answer. Allow grants them in the shadow
            // application, and deny sets the rationale flag; the answer goes straight to
            // onRequestPermissionsResult with the saved request code. An intent without that extra
            // gives null names and a NullPointerException.
            waiting();
            String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            for (String name : names) {
                if (allow) shadowOf(app).grantPermissions(name);
                else shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(name, true);
            }
            asker.onRequestPermissionsResult(askedCode, names, results);
            asker = null;
        }

        private void waiting() {
            // Also refuses when the waiting activity has finished since it asked.
            if (asker == null || asker.isFinishing()) throw new IllegalStateException("no activity waits for an outside app");
        }

        /** The files the outside apps hand over, typed from their names as a phone's media store does. */
        public static class OutsideFiles extends ContentProvider {
            @Override public boolean onCreate() { return true; }
            /**
             * Only the type is answered, from the path's extension: a path ending in .png gives
             * image/png, an unknown extension gives null. The other methods return null or 0.
             */
            @Override public String getType(Uri uri) { return URLConnection.guessContentTypeFromName(uri.getPath()); }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        }

        /** A touch on the view: in a list's row, unless the view has its own click, it is the row's item click. */
        private static void tap(View v) {
            // The walk up the parents happens only when v itself has no click listener; the first
            // ancestor that is an AdapterView gets an item click for its direct child on that
            // path, at the position that child holds. Without such an ancestor, v gets a plain
            // click.
            for (View child = v; !v.hasOnClickListeners() && child.getParent() instanceof View; child = (View) child.getParent()) {
                if (child.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
                    int position = list.getPositionForView(child);
                    list.performItemClick(child, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            v.performClick();
        }

        /** A finger down and up near the view's top (the part a stacked card shows), through its window. */
        private void press(View v) {
            // The 100 ms settle lets work posted by the down event run before the up, which is
            // stamped 100 ms after it.
            float[] at = nearTop(v);
            touch(v.getRootView(), MotionEvent.ACTION_DOWN, at[0], at[1], 0);
            settle(100);
            touch(v.getRootView(), MotionEvent.ACTION_UP, at[0], at[1], 100);
        }

        /** A quick finger stroke across the view, left/right/up/down (pull: down from near its top), through its window. */
        private void swipe(View v, String direction) {
            // reach is 0.4 of the view's size: a 1000 px wide view swiped left moves 400 px left
            // of its middle. Ten moves follow, 10 ms apart at evenly spaced points, and the up
            // ends at the full distance 110 ms after the down.
            float[] at = middle(v);
            float dx = 0, dy = 0, reach = 0.4f;
            switch (direction) {
                case "left": dx = -v.getWidth() * reach; break;
                case "right": dx = v.getWidth() * reach; break;
                case "up": dy = -v.getHeight() * reach; break;
                case "down": dy = v.getHeight() * reach; break;
                case "pull": at = nearTop(v); dy = v.getHeight() * reach; break;
                default: throw new IllegalArgumentException("swipe left, right, up or down");
            }
            View root = v.getRootView();
            touch(root, MotionEvent.ACTION_DOWN, at[0], at[1], 0);
            for (int i = 1; i <= 10; i++) {
                touch(root, MotionEvent.ACTION_MOVE, at[0] + dx * i / 10, at[1] + dy * i / 10, i * 10);
            }
            touch(root, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy, 110);
        }

        /**
         * Shared by the events of one gesture; set only by a down.
         */
        private long downTime;

        /**
         * Every event of a gesture carries the same downTime and an event time after ms later; x
         * and y are relative to the window, since the event goes to its root. The event is
         * recycled once dispatched.
         */
        private void touch(View root, int action, float x, float y, long after) {
            if (action == MotionEvent.ACTION_DOWN) downTime = android.os.SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(downTime, downTime + after, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }

        /** The view's middle column, 4 dp below its top. */
        private static float[] nearTop(View v) {
            float[] at = middle(v);
            // Moves up by half the height less 4 dp: a 200 px tall view at density 2 moves up 100
            // - 8 = 92 px, landing 8 px below its top. A view under 8 dp tall keeps its middle.
            at[1] -= Math.max(0, v.getHeight() / 2f - 4 * v.getResources().getDisplayMetrics().density);
            return at;
        }

        private static float[] middle(View v) {
            int[] at = new int[2], root = new int[2];
            v.getLocationOnScreen(at);
            v.getRootView().getLocationOnScreen(root);
            // Screen positions minus the window's give window coordinates: a 200 by 80 view at
            // (100, 300) in a window at (0, 50) gives (200, 290).
            return new float[] {at[0] - root[0] + v.getWidth() / 2f, at[1] - root[1] + v.getHeight() / 2f};
        }

        public View find(String idName) {
            return find(idName, 1);
        }

        /** The n-th (from 1) visible view with that id, in the top window that has one (e.g. a list's rows). */
        public View find(String idName, int n) {
            // The id name is looked up in the app's package, then in android's. Windows are
            // searched from the top; one with fewer than n matches is skipped, so a later index
            // can come from a window further down. Matches are counted in depth-first order, and n
            // must be at least 1.
            int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
            if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android"); // e.g. an alert's button1
            if (id == 0) throw new IllegalArgumentException("no id " + idName);
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) {
                List<View> found = new ArrayList<>();
                collect(roots.get(i), id, found);
                if (found.size() >= n) return found.get(n - 1);
            }
            throw new IllegalArgumentException("no visible view " + idName + (n > 1 ? " #" + n : ""));
        }

        private static void collect(View v, int id, List<View> found) {
            // A hidden view is left out together with its whole subtree.
            if (!v.isShown()) return;
            if (v.getId() == id) found.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }

        /** The windows on the screen, bottom first: activities, dialogs and popups. */
        @SuppressWarnings("unchecked")
        public List<View> roots() {
            // Reads the private mViews list of WindowManagerGlobal, the windows in the order they
            // were added, and copies it so later window changes don't alter the returned list. Any
            // reflection failure becomes an IllegalStateException.
            try {
                Class<?> global = Class.forName("android.view.WindowManagerGlobal");
                Object instance = global.getMethod("getInstance").invoke(null);
                Field views = global.getDeclaredField("mViews");
                views.setAccessible(true);
                return new ArrayList<>((List<View>) views.get(instance));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        public void show() {
            // step rises first, so the first screen is number 1 and its picture screen-1.png.
            step++;
            Activity top = top();
            System.out.println("== screen " + step + ": " + (top == null ? "(no activity)" : top.getClass().getSimpleName()));
            for (View root : roots()) {
                if (root.isShown()) print(root, 1);
            }
            shot(new File("target/screens/screen-" + step + ".png"));
        }

        private void print(View v, int depth) {
            // An INVISIBLE or GONE view is skipped with its subtree. A visible view is printed
            // only when it has an id name or text, but its children are always walked one level
            // deeper.
            if (v.getVisibility() != View.VISIBLE) return;
            String id = "";
            if (v.getId() != View.NO_ID) {
                // An id that is not a resource, such as a generated one, throws here and is
                // printed without a name.
                try { id = v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
            }
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            if (!id.isEmpty() || !text.isEmpty()) {
                System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1);
            }
        }

        /** The window drawn as a phone's hardware renderer draws it (each view on a canvas of its own size). */
        private static Bitmap render(View root) {
            // Tries Robolectric's hardware rendering screenshot through reflection; any reflective
            // or runtime failure falls back to a software draw on a Canvas. The size is at least 1
            // for a window not yet laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            try {
                java.lang.reflect.Method take = Class.forName("org.robolectric.shadows.HardwareRenderingScreenshot")
                        .getDeclaredMethod("takeScreenshot", View.class, Bitmap.class);
                take.setAccessible(true);
                take.invoke(null, root, bitmap);
            } catch (ReflectiveOperationException | RuntimeException e) {
                root.draw(new Canvas(bitmap));
            }
            return bitmap;
        }

        public void shot(File file) {
            // The picture takes the size of the first, bottom window, on black; each shown window
            // is drawn at its screen position, so dialogs land over the activity. With no windows
            // nothing is saved, and a write error is printed, not thrown.
            List<View> roots = roots();
            if (roots.isEmpty()) return;
            View base = roots.get(0);
            int w = Math.max(1, base.getWidth()), h = Math.max(1, base.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.BLACK);
            for (View root : roots) {
                if (!root.isShown()) continue;
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                canvas.drawBitmap(render(root), at[0], at[1], null);
            }
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                System.out.println("  (screen saved to " + file.getPath() + ")");
            } catch (java.io.IOException e) {
                System.out.println("! " + e);
            }
        }
    }
}
