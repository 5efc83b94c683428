// The start (scripts/start.sh): runs the app under Robolectric as its users do. It opens the
// package's launcher, prints each screen, takes the user's actions from standard input (one a line)
// and follows the activities the app starts. It runs itself through JUnitCore; it is not a test.

import android.app.Activity;
import android.app.ActivityThread;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import app.util.DeviceInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app by hand inside a single Robolectric test method. main runs either run or
 * runWithoutNativeGraphics, depending on whether the native graphics library is on the class path,
 * and both call go. go queues standard input on a daemon thread and opens the launcher activity;
 * then for each line it calls act, lets settle run the paused main looper in real time until the
 * printed screen stops changing, and prints it. The static stack of Entry objects is the back
 * stack, shared with the Up shadow. open, finish and close keep it in step with each controller's
 * lifecycle, and follow turns the activity starts the instrumentation recorded into open calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-port-xhdpi", shadows = {Start.Jobs.class, Start.Device.class, Start.Up.class})
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {
    // Sentinel the reader thread queues once standard input ends or fails; go's loop stops when
    // next returns it, compared with equals.
    private static final String END = "\0";

    /** An activity on the back stack: its controller, the intent that started it and its request code. */
    private static class Entry {
        /**
         * Assigned by open right after setup; activity() reads through it, so an Entry is usable
         * only once open has set this.
         */
        ActivityController<? extends Activity> controller;
        /**
         * The intent as it was started, not the copy with its class set; finish passes this one to
         * receiveResult so the caller can match its own request.
         */
        Intent intent;
        /**
         * -1 for a start that wants no result; finish hands a result to the activity below only
         * when this is 0 or more.
         */
        int requestCode;
        /**
         * True once the controller has been stopped. open, finish and close check it so that pause
         * and stop are never sent twice, and so that a stopped activity coming back to the top is
         * restarted and then resumed.
         */
        boolean stopped;

        Activity activity() {
            return controller.get();
        }
    }

    /** The device's job scheduler: work enqueued for a JobIntentService runs at once, in turn, on a thread of its own. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * A single thread serves every enqueue, so work items run one at a time, in the order they
         * were enqueued, off the main looper.
         */
        private static final java.util.concurrent.Executor worker = java.util.concurrent.Executors.newSingleThreadExecutor();

        /**
         * The service class named by the job is loaded with this shadow's class loader and created
         * on the calling thread before the work is handed off. Every job gets RESULT_SUCCESS,
         * whether or not its work later throws.
         */
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem work) {
            ServiceController<?> service = Robolectric.buildService(ReflectionHelpers.loadClass(getClass().getClassLoader(), job.getService().getClassName()).asSubclass(android.app.Service.class)).create();
            Handler main = new Handler(Looper.getMainLooper());
            worker.execute(() -> {
                // onHandleWork is found by reflection, by name, with a single Intent parameter, so
                // the service class must declare it; the work item's intent is passed as it is.
                ReflectionHelpers.callInstanceMethod(service.get(), "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, work.getIntent()));
                // Posted to the main looper rather than called on the worker, so destroy runs the
                // next time the looper is idled, as run does every few milliseconds.
                main.post(service::destroy);
            });
            return JobScheduler.RESULT_SUCCESS;
        }
    }

    /**
     * The device starts a stack of activities (TaskStackBuilder) one after another, the last on top; a bind to
     * another app's service whose stand-in is on the class path (stubs/) connects to the binder it gives.
     */
    @Implements(android.app.Instrumentation.class)
    public static class Device extends org.robolectric.shadows.ShadowInstrumentation {
        /**
         * Hands the intents to the parent shadow's plain execStartActivities, which records each
         * start in the given order; follow then reads them back and opens them, the last ending on
         * top. The answer is 0 in every case.
         */
        @Implementation
        protected int execStartActivitiesAsUser(Context who, android.os.IBinder contextThread, android.os.IBinder token, Activity target, Intent[] intents, Bundle options, int userId) {
            execStartActivities(who, contextThread, token, target, intents, options);
            return 0;
        }

        /**
         * Only a component in another package is built here: its class, if the class path has it,
         * is created and asked for onBind, and that binder is registered for the intent. A bind
         * within the app's own package goes straight to the parent shadow.
         */
        @Implementation
        protected boolean bindService(Intent intent, android.content.ServiceConnection connection, int flags) {
            Context app = RuntimeEnvironment.getApplication();
            if (intent.getComponent() != null && !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    // Class.forName uses this class's loader; a class it can't find lands in the
                    // catch below, and the bind continues with no binder registered.
                    Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
                    shadowOf((android.app.Application) app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), Robolectric.buildService(type, intent).create().get().onBind(intent));
                } catch (ClassNotFoundException e) {
                    // that app isn't on this device: the binding gets no binder
                }
            }
            // Reached in every case, so the connection's callbacks always come from the parent
            // shadow, with or without a registered binder.
            return super.bindService(intent, connection, flags);
        }
    }

    /**
     * Up (NavUtils.navigateUpFromSameTask) as the device's task does it, where Robolectric's activity manager does
     * nothing: the activity finishes and, where the task holds the parent below it, the parent comes back as a
     * CLEAR_TOP start of it does (open(): one of the standard launch mode is created anew).
     */
    @Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
    public static class Up {
        /**
         * The stack is searched from the bottom for the entry whose activity holds the token; the
         * loop has no bound, so the token must belong to an activity on the stack. found is true
         * only when an activity of the up intent's component sits below it. Example: with Main
         * below Detail, Up from Detail records a CLEAR_TOP start of Main and finishes Detail;
         * follow's open then closes Detail and, Main being of the standard launch mode without
         * SINGLE_TOP, replaces Main with a new instance. resultCode and resultData are not used.
         */
        @Implementation
        protected boolean navigateUpTo(android.os.IBinder token, Intent up, String type, int resultCode, Intent resultData) {
            int i = 0;
            while (stack.get(i).activity().getActivityToken() != token) {
                i++;
            }
            Activity activity = stack.get(i).activity();
            // Matched by ComponentName, so an up intent without a component never matches and the
            // activity just finishes.
            boolean found = stack.subList(0, i).stream().anyMatch(e -> e.activity().getComponentName().equals(up.getComponent()));
            if (found) {
                // The start is recorded before finish, so follow opens the parent before its pass
                // over finishing activities.
                activity.startActivity(new Intent(up).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            activity.finish();
            return found;
        }
    }

    // Static so that the Up shadow, which holds no reference to a Start instance, can reach it.
    // Index 0 is the bottom; the last element is the top activity.
    private static final List<Entry> stack = new ArrayList<>();
    // Filled by the reader thread and drained by next on the test thread; it has no bound.
    private final LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
    private Context app;
    // Set only by run, where native graphics are on; shot refuses to draw while this is false.
    private boolean drawable;
    // The System.nanoTime of the last time the main looper was advanced; run moves the looper on
    // by the real time passed since.
    private long clock;
    // How many toasts had been shown when the screen was last printed; screen lists only those
    // after it.
    private int toastsShown;
    // Stays -1 until the widget action adds one; from then on screen prints the widget's view and
    // find searches it.
    private int widgetId = -1;
    // The entry that started an activity outside the app with a request code. waitingFor holds
    // that intent, the result action answers it, and waiting is then cleared so a second answer is
    // refused.
    private Entry waiting;
    private Intent waitingFor;
    // A note about the last start outside the app; screen appends it, and print clears it after
    // each printing.
    private String outside = "";

    public static void main(String[] args) {
        // Java may report x86-64 as amd64, while the library path uses x86_64, so amd64 looks for
        // /native/linux/x86_64/librobolectric-nativeruntime.so; other names pass unchanged.
        String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
        boolean drawable = Start.class.getResource("/native/linux/" + arch + "/librobolectric-nativeruntime.so") != null;
        // Only one of the two test methods runs, and its annotation sets the graphics mode before
        // Robolectric builds the app.
        Result result = new JUnitCore().run(Request.method(Start.class, drawable ? "run" : "runWithoutNativeGraphics"));
        // The regular expression drops stack frames of JUnit, Robolectric's internals and
        // java.base, each with its newline, so the printed trace keeps mostly the app's own frames
        // and this runner's.
        result.getFailures().forEach(f -> System.out.println("the app crashed: "
                + f.getTrace().replaceAll("\tat (org\\.junit|org\\.robolectric\\.internal|java\\.base/).*\n", "")));
        // The exit code is 1 on any failure, including an exception thrown out of go.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    // Native graphics: drawable is set before go, so shot can draw.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void run() throws Exception {
        drawable = true;
        go();
    }

    // Legacy graphics: drawable stays false, and shot reports it can't draw.
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void runWithoutNativeGraphics() throws Exception {
        go();
    }

    private void go() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The system property start.tv (for example -Dstart.tv=true) switches to a landscape TV
        // configuration before any activity is built; the qualifiers are added to the class's own
        // with the leading "+".
        if (Boolean.getBoolean("start.tv")) {
            RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television-xhdpi");
            shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
            DeviceInfo.IS_TV_MODE.value = null;
            // A TV has no touch mode: its windows start out of it.
            ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        }
        // The reader blocks on System.in on its own thread, so the main looper keeps running while
        // no line has come; at end of input, or on an error, it queues END.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    input.add(line);
                }
            } catch (Exception ignored) {
            }
            input.add(END);
        });
        // A daemon, so a read still blocked cannot keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // Frames come as the clock moves (run() moves it in real time), as on a device: an animation that
        // restarts itself (an auto-scrolling list) would otherwise keep an activity's start idling forever.
        ShadowChoreographer.setPaused(true);
        // The starting point for run's real-time idling; ShadowChoreographer was paused just
        // above, so frames come only as the looper's clock moves.
        clock = System.nanoTime();
        // The manifest's content providers are created as on a device (Robolectric creates none).
        for (android.content.pm.ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is created with its own ProviderInfo, so it takes the authority from
            // the manifest. Class.forName throws for a class not on the class path, which ends the
            // run as a crash.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
        // Limited to the app's package, so open resolves the app's own launcher activity; request
        // code -1 asks for no result.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        open(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        settle();
        print();
        // Lines are trimmed, and blank lines and lines beginning with # are skipped without
        // settling or printing. The first word is the action and the rest, however many words, is
        // its argument: "type name Zoe Smith" gives action type and argument "name Zoe Smith".
        for (String line; !(line = next()).equals(END); ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            String problem = act(words[0], arg);
            if (problem != null) {
                System.out.println(problem);
            }
            // wait has already run the looper for its time, so it is not followed by settle; every
            // action, wait included, is followed by print.
            if (!words[0].equals("wait")) {
                settle();
            }
            print();
        }
        // After the input ends, activities close top first, each paused, stopped and destroyed as
        // needed.
        while (!stack.isEmpty()) {
            close(stack.remove(stack.size() - 1));
        }
    }

    /** Carries out one action; answers what went wrong, or null. */
    private String act(String action, String arg) throws Exception {
        // Each case answers null on success or a message that go prints; an unknown action answers
        // with the list of actions.
        switch (action) {
            case "tap":
            case "longtap": {
                // Found by text, then by any text containing it. For a tap that finds no view
                // there are two fallbacks: a notification button with that exact title, then a
                // virtual part found through accessibility; longtap has neither.
                View view = find(arg, true);
                if (view == null && action.equals("tap")) {
                    // A shown notification's button (by its label) starts the service its intent names.
                    for (android.app.Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                        for (android.app.Notification.Action button : buttons(n)) {
                            Intent sent = shadowOf(button.actionIntent).getSavedIntent();
                            // contentEquals compares the title's characters exactly, case
                            // included; a button whose pending intent names no component is
                            // skipped. startCommand(0, 1) passes flags 0 and start id 1.
                            if (arg.contentEquals(button.title) && sent.getComponent() != null) {
                                Robolectric.buildService(Class.forName(sent.getComponent().getClassName()).asSubclass(android.app.Service.class), sent).create().startCommand(0, 1);
                                return null;
                            }
                        }
                    }
                }
                // tapPart searches only the shown windows, not the widget.
                if (view == null && action.equals("tap") && tapPart(windows(), arg)) {
                    return null;
                }
                if (view == null) {
                    return "no view \"" + arg + "\" on the screen";
                }
                // A finger on a disabled control (or inside a disabled clickable parent) clicks nothing, as on a device.
                String disabled = action + ": \"" + arg + "\" is disabled; nothing is clicked";
                if (!view.isEnabled()) {
                    return disabled;
                }
                // Only a span whose own text matches, trimmed and ignoring case, is clicked; a
                // text whose spans don't match falls through to an ordinary click.
                if (action.equals("tap") && view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned) {
                    // A link inside a text (a hashtag, a name) is tapped through its span.
                    android.text.Spanned text = (android.text.Spanned) ((TextView) view).getText();
                    for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
                        if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim().equalsIgnoreCase(arg)) {
                            span.onClick(view);
                            return null;
                        }
                    }
                }
                // Walks up from the found view to the nearest clickable (or long-clickable)
                // ancestor, since a label often sits inside the row that takes the click: a tap on
                // the text "Settings" inside a clickable LinearLayout clicks the LinearLayout.
                View target = view;
                while (target.getParent() instanceof View && !(action.equals("tap") ? target.isClickable() : target.isLongClickable())) {
                    // For a tap, meeting an AdapterView parent before any clickable view ends the
                    // walk: the child is clicked as the list's item at its position, and the
                    // answer depends on whether a listener took it.
                    if (action.equals("tap") && target.getParent() instanceof AdapterView) {
                        // A list's row is clicked through its list.
                        AdapterView<?> list = (AdapterView<?>) target.getParent();
                        int position = list.getPositionForView(target);
                        return list.performItemClick(target, position, list.getItemIdAtPosition(position)) ? null : "tap: nothing answers a tap on \"" + arg + "\"";
                    }
                    target = (View) target.getParent();
                }
                // When nothing up to the root takes the click, the found view itself gets it, so
                // the touch fallback below still applies.
                if (!(action.equals("tap") ? target.isClickable() : target.isLongClickable())) {
                    target = view;
                }
                if (!target.isEnabled()) {
                    return disabled;
                }
                // A compound button (a toggle) flips on its click even where no click listener answers true.
                boolean done = action.equals("tap") ? target.performClick() || target instanceof android.widget.CompoundButton : target.performLongClick();
                // The down and up go to the found view, not to target, at its centre and 100 ms
                // apart in event time; success depends only on whether the down was consumed.
                if (!done && action.equals("tap")) {
                    // A view that answers touches only (a keypad's key) gets a finger's press and release.
                    long now = SystemClock.uptimeMillis();
                    done = view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                }
                return done ? null : action + ": nothing answers a " + action + " on \"" + arg + "\"";
            }
            case "type": {
                // A field with no id is named by its hint, in quotes: type "Name" Zoe
                int quote = arg.startsWith("\"") ? arg.indexOf('"', 1) : -1;
                String[] parts = quote > 0 ? new String[] {arg.substring(1, quote), arg.substring(quote + 1).trim()} : arg.split(" ", 2);
                // find with byText false matches an id, or an EditText's hint, exactly; field then
                // descends to the first EditText inside, so an id on a field's container still
                // works.
                View view = field(find(parts[0], false));
                if (!(view instanceof TextView)) {
                    return "no text field \"" + parts[0] + "\" on the screen";
                }
                // Focus comes first, as a finger would give it, so focus listeners run before the
                // text changes.
                view.requestFocus();
                ((TextView) view).setText(parts.length > 1 ? parts[1] : "");
                if (view instanceof EditText) {
                    ((EditText) view).setSelection(((EditText) view).length());
                }
                return null;
            }
            case "back":
                // BACK goes through the key path, so the activity's own back handling runs; an
                // activity it finishes is closed by follow during settle.
                return act("key", "BACK");
            case "key": {
                // Accepts both ENTER and KEYCODE_ENTER; a name keyCodeFromString doesn't know
                // gives KEYCODE_UNKNOWN.
                int code = KeyEvent.keyCodeFromString(arg.startsWith("KEYCODE_") ? arg : "KEYCODE_" + arg);
                // The key goes to the topmost shown window, so a dialog above the activity gets it
                // first.
                View root = top();
                if (code == KeyEvent.KEYCODE_UNKNOWN || root == null) {
                    return code == KeyEvent.KEYCODE_UNKNOWN ? "no key " + arg : "no window to take the key";
                }
                long now = SystemClock.uptimeMillis();
                // A key leaves touch mode, as the window's input stage does.
                ReflectionHelpers.callInstanceMethod(root.getViewRootImpl(), "ensureTouchMode", ReflectionHelpers.ClassParameter.from(boolean.class, false));
                // The down event goes directly to the root view; whether it was handled decides
                // whether focus moves for an arrow.
                boolean handled = root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
                // Only the four D-pad arrows map to a focus direction; every other key leaves it 0
                // and skips the focus step.
                int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                        : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
                if (!handled && direction != 0 && root instanceof ViewGroup) {
                    // What the window does with an unhandled arrow press: focus moves to the next view that way,
                    // found through the focused view's parents (their focusSearch overrides), as ViewRootImpl does.
                    View focused = root.findFocus();
                    // With nothing focused, the search starts from the root, as FocusFinder does
                    // when given no focused view.
                    View next = focused != null ? focused.focusSearch(direction)
                            : FocusFinder.getInstance().findNextFocus((ViewGroup) root, null, direction);
                    if (next != null && next != focused) {
                        next.requestFocus(direction);
                    }
                }
                // The up event always follows, with the same times, whether or not the down was
                // handled.
                root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
                return null;
            }
            case "scroll": {
                // Example: "list 12" scrolls a RecyclerView to item 12, while for a plain view the
                // number is a vertical offset in pixels. With no number, 0 is used; a number
                // parseInt can't read throws, which ends the run as a crash.
                String[] parts = arg.split(" ");
                // Found only by id, or by an EditText's hint.
                View view = find(parts[0], false);
                int position = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
                if (view instanceof RecyclerView) {
                    ((RecyclerView) view).scrollToPosition(position);
                } else if (view instanceof AbsListView) {
                    ((AbsListView) view).setSelection(position);
                } else if (view instanceof ViewPager) {
                    ((ViewPager) view).setCurrentItem(position);
                } else if (view != null) {
                    view.scrollTo(0, position);
                } else {
                    return "no view \"" + parts[0] + "\" on the screen";
                }
                return null;
            }
            case "wait":
                // Example: "wait 1.5" runs the looper for 1500 ms of real time.
                run((long) (Double.parseDouble(arg) * 1000));
                return null;
            // Does nothing; the print that follows every action shows the current screen.
            case "screen":
                return null;
            case "shot":
                return shot(arg);
            case "link":
                // Opened like the launcher: a VIEW intent for the uri. A uri that no activity of
                // the app takes becomes a note about a start outside the app.
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
                return null;
            case "push": {
                // The messaging event intent is limited to the app's package, with its extras from
                // key=value pairs; each service answering it is created, started and destroyed at
                // once, in turn, on this thread.
                Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()).putExtras(extras(arg));
                for (ResolveInfo info : app.getPackageManager().queryIntentServices(message, 0)) {
                    ServiceController<?> service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(android.app.Service.class), message);
                    service.create().startCommand(0, 1).destroy();
                }
                return null;
            }
            case "widget":
                return widget();
            case "broadcast": {
                // A broadcast from outside the app (the store's install referrer), to the manifest's receivers of its action.
                String[] parts = arg.split("\\s+", 2);
                // Values are URL-decoded after extras splits them: "referrer=utm_source%3Dx" gives
                // referrer the value "utm_source=x".
                Bundle extras = extras(parts.length > 1 ? parts[1] : "");
                for (String key : extras.keySet()) {
                    extras.putString(key, Uri.decode(extras.getString(key)));
                }
                // Each receiver class is instantiated through its no-argument constructor, and
                // onReceive is called directly with the application context, on this thread.
                Intent broadcast = new Intent(parts[0]).putExtras(extras);
                List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
                for (ResolveInfo info : receivers) {
                    ((android.content.BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, broadcast);
                }
                return receivers.isEmpty() ? "no receiver in the manifest takes " + parts[0] : null;
            }
            case "result": {
                if (waiting == null) {
                    return "no activity waits for another app's answer";
                }
                Intent answer = new Intent().putExtras(extras(arg));
                // "cancel" answers RESULT_CANCELED with no extras, since it holds no '='; anything
                // else answers RESULT_OK with its pairs. waitingFor is the intent that was
                // started, so the waiting activity sees its own request.
                shadowOf(waiting.activity()).receiveResult(waitingFor, arg.equals("cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
                waiting = null;
                return null;
            }
            default:
                return "actions: tap|longtap <text or id>, type <id> <text>, key <KEYCODE>, back, scroll <id> <position>, "
                        + "wait <seconds>, screen, shot <file.png>, link <uri>, push <key=value>..., widget, broadcast <action> <key=value>..., result <key=value>...|cancel";
        }
    }

    // Splits only at whitespace followed by a key and '=', so a value may hold spaces:
    // "title=Hello there body=Hi" gives title "Hello there" and body "Hi". A piece with no '=', or
    // one that starts with it, is dropped, and a repeated key keeps its last value; an empty
    // argument gives an empty bundle.
    private static Bundle extras(String arg) {
        Bundle extras = new Bundle();
        for (String pair : arg.split("\\s+(?=[^\\s=]+=)")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                extras.putString(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return extras;
    }

    /** The home screen adds the app's widget (its provider from the manifest) and asks it to update. */
    private String widget() throws Exception {
        // Only the first receiver of the update action is used.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA);
        if (receivers.isEmpty()) {
            return "the app has no widget";
        }
        int layout = 0;
        XmlResourceParser info = app.getResources().getXml(receivers.get(0).activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Scans every attribute of every element in the provider's XML; the last initialLayout
        // seen wins, and the layout stays 0 when there is none.
        while (info.next() != XmlResourceParser.END_DOCUMENT) {
            for (int i = 0; i < info.getAttributeCount(); i++) {
                layout = info.getAttributeName(i).equals("initialLayout") ? info.getAttributeResourceValue(i, 0) : layout;
            }
        }
        // A second widget action replaces the id, so screen and find then show only the newest
        // widget.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(
                Class.forName(receivers.get(0).activityInfo.name).asSubclass(AppWidgetProvider.class), layout);
        return null;
    }

    private String shot(String file) throws Exception {
        if (!drawable) {
            return "shot: native graphics can't draw on this CPU (" + System.getProperty("os.arch") + "); no picture written";
        }
        android.util.DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The bitmap has the display's pixel size: 720x1520 for the class's w360dp-h760dp at
        // xhdpi, a density of 2.
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Rect at = new Rect();
        for (View root : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            // A window that dims behind darkens everything drawn so far: a dimAmount of 0.6 gives
            // an alpha of 153 over black.
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            // Placed as the window manager places a window: by its gravity and offsets on the display.
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        // Written over any existing file; PNG is lossless, so the quality of 100 changes nothing.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "shot: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
    }

    // ---------------------------------------------------------------- time and activities

    /** Runs the main looper in real time for the given time, following the activities started meanwhile. */
    private void run(long millis) throws Exception {
        // The body runs at least once, even for 0 ms. Each turn sleeps 10 ms and then moves the
        // paused looper on by the real time elapsed, so posted delays and frames come due as on a
        // device: wait 0.05 makes about five turns.
        long end = System.nanoTime() + millis * 1_000_000;
        do {
            Thread.sleep(10);
            long now = System.nanoTime();
            // clock carries over between calls, so time spent between runs (printing, handling an
            // action) is still counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            clock = now;
            // Follows right after idling, so activities started by the messages just run open in
            // the same turn.
            follow();
            // A service the app started (the messaging stand-in's new token) runs as on a device.
            for (Intent sent; (sent = shadowOf((android.app.Application) app).getNextStartedService()) != null; ) {
                if (app.getPackageManager().resolveService(sent, 0) == null) {
                    continue; // another app's service (the docomo ID service a bind names): not installed here
                }
                Robolectric.buildService(Class.forName(sent.getComponent().getClassName()).asSubclass(android.app.Service.class), sent).create().startCommand(0, 1);
            }
            // Pages are checked in every shown window on each turn, so a page loaded by any
            // callback is noticed within 10 ms.
            for (View root : windows()) {
                loadPages(root);
            }
        } while (System.nanoTime() < end);
    }

    /** Web views load as on a device: each page (a later one too) finishes, its client told (Robolectric's never do); a page asked for by its http address goes through the client's shouldInterceptRequest and is fetched. */
    private final java.util.Map<View, String> pages = new WeakHashMap<>();
    // The fetched body of an http page, or the exception's text when the fetch fails; holdsPage
    // and tree read it.
    private final java.util.Map<View, String> fetched = new WeakHashMap<>();

    private void loadPages(View view) {
        ShadowWebView web = view instanceof android.webkit.WebView ? Shadow.extract(view) : null;
        // A page is the pair of the last URL and the last loadDataWithBaseURL, so a change in
        // either counts as a new load; put answers the old key, which is null the first time a
        // view is seen, so that counts too.
        String page = web == null ? null : web.getLastLoadedUrl() + "\n" + web.getLastLoadDataWithBaseURL();
        if (web != null && !page.equals(pages.put(view, page))) {
            // The request claims GET, the main frame and no headers; whatever the client answers
            // is not used.
            if (web.getWebViewClient() != null && web.getLastLoadedUrl() != null) {
                Uri url = Uri.parse(web.getLastLoadedUrl());
                web.getWebViewClient().shouldInterceptRequest((android.webkit.WebView) view, new android.webkit.WebResourceRequest() {
                    public Uri getUrl() { return url; }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return false; }
                    public String getMethod() { return "GET"; }
                    public java.util.Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
                });
            }
            web.performSuccessfulPageLoadClientCallbacks();
            if (web.getLastLoadDataWithBaseURL() != null || web.getLastLoadedUrl() != null) {
                ReflectionHelpers.callInstanceMethod(web, "performSuccessfulPageLoad",
                        ReflectionHelpers.ClassParameter.from(String.class, web.getLastLoadedUrl()));
            }
            // Only an http or https URL, with no data loaded, is fetched, on this thread, so run
            // waits for it; a failure stores its text so the page still shows.
            if (web.getLastLoadDataWithBaseURL() == null && web.getLastLoadedUrl() != null && web.getLastLoadedUrl().startsWith("http")) {
                try (java.io.InputStream in = new java.net.URL(web.getLastLoadedUrl()).openStream()) {
                    fetched.put(view, new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                } catch (Exception e) {
                    fetched.put(view, String.valueOf(e));
                }
            }
        }
        // Recurses into every child, visible or not.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            loadPages(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The next line of input; the app runs on while none has come. */
    private String next() throws Exception {
        // Runs the app 50 ms at a time between polls, so timers and animations go on while waiting
        // for input; it never blocks on the queue.
        for (String line; ; run(50)) {
            if ((line = input.poll()) != null) {
                return line;
            }
        }
    }

    private void print() {
        System.out.println(screen());
        // Remembers what was just shown, so the next screen lists only new toasts and a new
        // outside note.
        toastsShown = ShadowToast.shownToastCount();
        outside = "";
    }

    /** Runs until the screen stays the same for a second (at most five). */
    private void settle() throws Exception {
        // The screen must match the last one ten times in a row, each after 100 ms, so about one
        // second unchanged; 50 turns cap the wait at five seconds. The first comparison, with
        // null, always resets the count.
        String last = null;
        for (int still = 0, turns = 0; still < 10 && turns < 50; turns++) {
            run(100);
            String now = screen();
            still = now.equals(last) ? still + 1 : 0;
            last = now;
        }
    }

    private void follow() throws Exception {
        Object instrumentation = Shadow.extract(ActivityThread.currentActivityThread().getInstrumentation());
        // Robolectric hands the started activities back newest first; they open in the order they were started.
        List<IntentForResult> started = new ArrayList<>();
        // Each start is read with its request code; the matching getNextStartedActivity call
        // drains the plain list as well, so the two stay in step.
        for (IntentForResult next; (next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null; ) {
            ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
            // Inserting at 0 turns newest-first into oldest-first.
            started.add(0, next);
        }
        for (IntentForResult next : started) {
            open(next.intent, next.requestCode);
        }
        // Checked top down, so a removal doesn't shift entries not yet checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().isFinishing()) {
                finish(i);
            }
        }
        // The top activity's window has focus, as on a device (a view root drops keys sent to an unfocused window).
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        View decor = top == null ? null : top.activity().getWindow().peekDecorView();
        // Only a started (not stopped) top with an attached decor that lacks focus gets it, once,
        // as needed.
        if (decor != null && !top.stopped && decor.isAttachedToWindow() && !top.activity().hasWindowFocus()) {
            top.controller.windowFocusChanged(true);
        }
    }

    /** Starts the activity an intent resolves to in the manifest, on top of the back stack. */
    private void open(Intent intent, int requestCode) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Entry from = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // A start that resolves to nothing, or to another package, is not built: it becomes a note
        // on the screen, and with a request code and a caller, that caller waits for a result.
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            outside = "started outside the app: " + intent + (requestCode >= 0 ? " (its answer: result <key=value>... or result cancel)" : "");
            if (requestCode >= 0 && from != null) {
                waiting = from;
                waitingFor = intent;
            }
            return;
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        int flags = intent.getFlags();
        // CLEAR_TASK closes every entry, top first, before the new one; from still refers to the
        // old top, but its stopped flag makes the pause and stop steps below skip it.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1));
            }
        }
        Entry cleared = null;
        // The loop runs only when CLEAR_TOP or SINGLE_TOP is set, matching by class. With
        // SINGLE_TOP alone only the top is checked: with A below B, SINGLE_TOP B reuses B, while
        // SINGLE_TOP A meets B, breaks, and a new A goes on top.
        for (int i = stack.size() - 1; i >= 0 && (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0; i--) {
            if (stack.get(i).activity().getClass() == type) {
                while (stack.size() > i + 1) {
                    close(stack.remove(stack.size() - 1));
                }
                Entry entry = stack.get(i);
                // A standard launch mode entry reached with CLEAR_TOP and no SINGLE_TOP leaves the
                // stack and becomes from, so the new instance's start pauses and stops it, and it
                // is closed once the new one is set up.
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0 && info.activityInfo.launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
                    // CLEAR_TOP alone finishes an activity of the standard launch mode too; a new one is created in its place.
                    cleared = stack.remove(i);
                    from = cleared;
                    break;
                }
                // Otherwise the existing instance takes the intent through onNewIntent and, if
                // stopped, is restarted and resumed; no new instance is made.
                entry.controller.newIntent(intent);
                if (entry.stopped) {
                    entry.controller.restart().resume();
                    entry.stopped = false;
                }
                return;
            } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
                break;
            }
        }
        // The old top is paused before the new activity is created and stopped only after it, in
        // the order a device uses.
        if (from != null && !from.stopped) {
            from.controller.pause();
        }
        Entry entry = new Entry();
        entry.intent = intent;
        entry.requestCode = requestCode;
        System.out.println("started: " + type.getName());
        // A copy with its class set, so the activity gets the resolved class; setup takes it
        // through create, start and resume to visible.
        entry.controller = Robolectric.buildActivity(type, new Intent(intent).setClass(app, type)).setup();
        stack.add(entry);
        if (from != null && !from.stopped) {
            if (from != cleared) {
                from.controller.saveInstanceState(new Bundle()); // a finishing activity saves no state
            }
            from.controller.stop();
            from.stopped = true;
        }
        if (cleared != null) {
            close(cleared);
        }
    }

    /** Ends the activity at index i; the one below the top gets its result and comes back. */
    private void finish(int i) {
        // Only when the removed entry was the top (i now equals the size) and something remains
        // does the one below get the result and come back. The order is: pause the finishing one,
        // deliver its result, restart and resume the one below, stop the finishing one; close then
        // destroys it.
        Entry entry = stack.remove(i);
        if (i == stack.size() && !stack.isEmpty()) {
            Entry below = stack.get(i - 1);
            if (!entry.stopped) {
                entry.controller.pause();
            }
            if (entry.requestCode >= 0) {
                // The code and data are read from the finishing activity's shadow, as it set them.
                shadowOf(below.activity()).receiveResult(entry.intent, shadowOf(entry.activity()).getResultCode(), shadowOf(entry.activity()).getResultIntent());
            }
            if (below.stopped) {
                below.controller.restart().resume();
                below.stopped = false;
            }
            if (!entry.stopped) {
                entry.controller.stop();
                entry.stopped = true;
            }
        }
        close(entry);
    }

    private void close(Entry entry) {
        // Callers remove the entry from the stack first; this only drives the lifecycle, pausing
        // and stopping it if needed before destroying it.
        System.out.println("finished: " + entry.activity().getClass().getName());
        if (!entry.stopped) {
            entry.controller.pause().stop();
        }
        entry.stopped = true;
        entry.controller.destroy();
    }

    // ---------------------------------------------------------------- the screen

    /** The windows on show: the top activity's and those opened after it (dialogs, popups). */
    private List<View> windows() {
        // Window views in the order they were added. Starting at the top activity's decor drops
        // the windows of the activities below; when that decor is absent, indexOf gives -1 and
        // every window is kept.
        List<View> all = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        View decor = stack.isEmpty() ? null : stack.get(stack.size() - 1).activity().getWindow().peekDecorView();
        List<View> shown = new ArrayList<>(all.subList(Math.max(0, all.indexOf(decor)), all.size()));
        // Windows that are not visible, or whose layout params aren't window params, are dropped.
        shown.removeIf(v -> v.getVisibility() != View.VISIBLE || !(v.getLayoutParams() instanceof WindowManager.LayoutParams));
        return shown;
    }

    private View top() {
        List<View> windows = windows();
        // The last shown window is the topmost.
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    private String screen() {
        StringBuilder out = new StringBuilder("== ");
        // Example: with Main, Detail and Edit on the stack, the line reads "== ...Edit (back:
        // Detail, Main)", listing from the one just below down to the bottom.
        out.append(stack.isEmpty() ? "no activity (the home screen)" : stack.get(stack.size() - 1).activity().getClass().getName());
        for (int i = stack.size() - 2; i >= 0; i--) {
            out.append(i == stack.size() - 2 ? " (back: " : ", ").append(stack.get(i).activity().getClass().getSimpleName()).append(i == 0 ? ")" : "");
        }
        for (View root : windows()) {
            int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
            // Types 1 and 2 and the range 1000 to 1999 get the labels given here; any other type
            // prints by number, followed by the window's title.
            out.append("\nwindow: ").append(type == 1 ? "activity" : type == 2 ? "dialog" : type >= 1000 && type < 2000 ? "popup" : "type " + type)
                    .append(" ").append(((WindowManager.LayoutParams) root.getLayoutParams()).getTitle());
            tree(root, 1, out);
        }
        List<Toast> toasts = shadowOf((android.app.Application) app).getShownToasts();
        // Only toasts since the last print; each one's text is read from its shadow's field named
        // text.
        for (int i = toastsShown; i < toasts.size(); i++) {
            out.append("\ntoast: \"").append((String) ReflectionHelpers.getField(Shadow.extract(toasts.get(i)), "text")).append('"');
        }
        // Every posted notification is listed on every screen, with its buttons in brackets.
        for (android.app.Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            out.append("\nnotification: \"").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).append(text == null ? "\"" : "\" \"" + text + "\"");
            for (android.app.Notification.Action button : buttons(n)) {
                out.append(" [").append(button.title).append(']');
            }
        }
        if (widgetId >= 0) {
            out.append("\nwidget:");
            tree(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId), 1, out);
        }
        if (!outside.isEmpty()) {
            out.append('\n').append(outside);
        }
        return out.toString();
    }

    /** Whether a web view with a page sits in this view: a page shows, though its frames measure 0 px here. */
    private boolean holdsPage(View view) {
        if (view instanceof android.webkit.WebView) {
            // A failed fetch also counts, since its error text is stored.
            return ((ShadowWebView) Shadow.extract(view)).getLastLoadDataWithBaseURL() != null || fetched.containsKey(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holdsPage(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Prints a view and its visible children, indented; a plain wrapper of one child is left out. */
    private void tree(View view, int depth, StringBuilder out) {
        ShadowWebView.LoadDataWithBaseURL page = view instanceof android.webkit.WebView ? ((ShadowWebView) Shadow.extract(view)).getLastLoadDataWithBaseURL() : null;
        String pageData = page != null ? page.data : fetched.get(view);
        // Skips views that are hidden, or laid out with zero width or height unless they hold a
        // page; a view not yet laid out is still printed.
        if (view == null || view.getVisibility() != View.VISIBLE || (view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0) && !holdsPage(view))) {
            return;
        }
        String id = idName(view);
        List<View> children = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                children.add(child);
            }
        }
        // Example: a FrameLayout with no id around one LinearLayout prints only the LinearLayout,
        // at the same depth.
        if (id == null && children.size() == 1 && !view.isClickable() && !(view instanceof TextView)) {
            tree(children.get(0), depth, out);
            return;
        }
        out.append('\n').append("  ".repeat(depth));
        String name = view.getClass().getSimpleName();
        // A simple name of one or two characters is printed with its full class name instead.
        out.append(name.length() > 2 ? name : view.getClass().getName());
        if (id != null) {
            out.append(" #").append(id);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                // Newlines print as \n, so each view stays on one line.
                out.append(" \"").append(text.getText().toString().replace("\n", "\\n")).append('"');
            }
            if (text.getHint() != null && text.getHint().length() > 0) {
                out.append(" hint=\"").append(text.getHint()).append('"');
            }
        } else if (view.getContentDescription() != null) {
            out.append(" desc=\"").append(view.getContentDescription()).append('"');
        }
        if (pageData != null) {
            // The page's text: style blocks are removed, the HTML becomes plain text, and newlines
            // are escaped.
            out.append(" page=\"").append(android.text.Html.fromHtml(pageData.replaceAll("(?s)<style.*?</style>", ""), 0).toString().trim().replace("\n", "\\n")).append('"');
        }
        if (view instanceof Checkable) {
            out.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
        }
        out.append(view.isEnabled() ? "" : " disabled").append(view.isSelected() ? " selected" : "").append(view.isFocused() ? " focused" : "");
        for (View child : children) {
            tree(child, depth + 1, out);
        }
    }

    private static String idName(View view) {
        try {
            // An id with no resource entry name makes getResourceEntryName throw; such a view is
            // printed with no id.
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** A notification's buttons (none where it has no actions). */
    private static android.app.Notification.Action[] buttons(android.app.Notification n) {
        return n.actions == null ? new android.app.Notification.Action[0] : n.actions;
    }

    /** The view itself where it is a text view, else the first text field inside it (a compound field). */
    private static View field(View view) {
        // Depth first, and the first EditText wins; otherwise the view itself comes back even when
        // it isn't a text view, and act's type check rejects it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = field(((ViewGroup) view).getChildAt(i));
            if (inner instanceof EditText) {
                return inner;
            }
        }
        return view;
    }

    /** Taps a view's virtual part (a chip's close icon) named by its text or description, as an accessibility service does. */
    private static boolean tapPart(List<View> views, String what) {
        for (View view : views) {
            android.view.accessibility.AccessibilityNodeProvider provider = view.getVisibility() != View.VISIBLE ? null : view.getAccessibilityNodeProvider();
            android.view.accessibility.AccessibilityNodeInfo host = provider == null ? null : provider.createAccessibilityNodeInfo(android.view.accessibility.AccessibilityNodeProvider.HOST_VIEW_ID);
            for (int i = 0; host != null && i < host.getChildCount(); i++) {
                // getChildId answers a long whose high 32 bits hold the virtual view id; the shift
                // takes them.
                int part = (int) ((long) ReflectionHelpers.callInstanceMethod(host, "getChildId", ReflectionHelpers.ClassParameter.from(int.class, i)) >> 32);
                android.view.accessibility.AccessibilityNodeInfo info = provider.createAccessibilityNodeInfo(part);
                // Matched against the part's text or description, ignoring case; the first match
                // is clicked, and the answer comes from performAction.
                if (info != null && (what.equalsIgnoreCase(String.valueOf(info.getText())) || what.equalsIgnoreCase(String.valueOf(info.getContentDescription())))) {
                    return provider.performAction(part, android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK, null);
                }
            }
            List<View> children = new ArrayList<>();
            // Recurses only into the children of a visible view, depth first; the first match
            // anywhere wins.
            for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            if (tapPart(children, what)) {
                return true;
            }
        }
        return false;
    }

    /** The visible view whose text, description or id is the given one (top window first, the widget last; else a text holding it). */
    private View find(String what, boolean byText) {
        // A copy of the shown windows; the widget's view goes in at 0, and since windows are
        // searched from the end, it is searched last.
        List<View> windows = windows();
        if (widgetId >= 0) {
            windows.add(0, shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId));
        }
        // Text searches take two passes, first exact (an id, a whole text trimmed ignoring case,
        // or a link), then any text containing the words. A tap on "Save" prefers a view reading
        // Save in any window over "Save draft"; failing that, "Save draft" matches. A field search
        // makes the exact pass only.
        for (int pass = 0; pass < (byText ? 2 : 1); pass++) {
            for (int w = windows.size() - 1; w >= 0; w--) {
                View found = find(windows.get(w), what, byText, pass == 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the text holds a link (a clickable span, such as a name in a notification row) reading so: found before a text that only contains it. */
    private static boolean link(CharSequence text, String what) {
        // Matches a clickable span's own text, trimmed and ignoring case, so a name inside a
        // longer sentence is found in the exact pass.
        if (text instanceof android.text.Spanned) {
            android.text.Spanned spanned = (android.text.Spanned) text;
            for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
                if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().trim().equalsIgnoreCase(what)) {
                    return true;
                }
            }
        }
        return false;
    }

    // A view is tested before its children, so a parent whose text or description matches wins
    // over them; a hidden view hides its whole subtree. An id is always tested, text only when
    // byText is set, and an EditText's hint only when it isn't. In the contains pass, "draft"
    // matches "Save Draft".
    private View find(View view, String what, boolean byText, boolean part) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (part ? text != null && text.toString().toLowerCase().contains(what.toLowerCase())
                : what.equals(idName(view)) || byText && text != null && (text.toString().trim().equalsIgnoreCase(what) || link(text, what))
                || !byText && view instanceof EditText && ((EditText) view).getHint() != null && what.equals(((EditText) view).getHint().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what, byText, part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
