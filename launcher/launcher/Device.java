/*
 * Drives the app under Robolectric as a scripted device, with every public command ending in
 * settle(). settle() repeats step() until nothing has changed for 400 ms. Each step() runs the
 * main looper and then empties Robolectric's queues of started activities, stopped and started
 * services and pending jobs. Activities live in the stack list, whose last entry is the screen on
 * top; services live in services, with their start ids in lastStartIds. An outside request for a
 * result waits in pendingPick until pick() or back() answers it. The constructor starts
 * ClinicServer, and launch() must run before any command that reads activity().
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import clinicserver.ClinicServer;

/**
 * Plays the device's part for the app under Robolectric: starts the server stand-in and the
 * launcher activity, then after every step runs the main looper and does what Android would with
 * the activities, services and jobs the app asked for.
 */
public class Device {

    /**
     * The Robolectric application, whose shadow queues every activity and service the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activity controllers in start order, with the last one on top; open() pushes to it and
     * dropFinished() removes from it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * One controller per service class, so a second start of the same class reuses the running
     * instance and only delivers another start command.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    /**
     * The last start id handed to each service class. It is never removed when the service is
     * destroyed, so ids keep counting up across restarts.
     */
    private final Map<Class<?>, Integer> lastStartIds = new java.util.HashMap<>();
    /**
     * Identity, not equals(), decides whether a JobInfo has already been run.
     */
    private final Set<JobInfo> jobsRun = Collections.newSetFromMap(new IdentityHashMap<JobInfo, Boolean>());
    /**
     * A start-for-result aimed outside the app, held until pick() or back() answers it.
     */
    private ShadowActivity.IntentForResult pendingPick;
    /**
     * The activity that was on top when pendingPick was recorded; it receives the answer.
     */
    private Activity pickFor;

    /**
     * Starts ClinicServer before any activity is built; any failure propagates out of the
     * constructor.
     */
    public Device() throws Exception {
        ClinicServer.start();
    }

    /** Starts the activity the manifest names as launcher. */
    public Device launch() {
        // Setting the package limits the query to this app's own launcher entries.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The first match is used; with no launcher entry, get(0) throws
        // IndexOutOfBoundsException.
        main.setClassName(app, launchers.get(0).activityInfo.name);
        return start(main);
    }

    /** Starts an activity as if from outside the app (a link, the launcher). */
    public Device start(Intent intent) {
        // Clearing the package makes the intent look as if it came from outside the app. An
        // explicit component, as launch() sets, skips the lookup below.
        intent.setPackage(null);
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            // An implicit intent goes to the first activity that resolves it; with no match,
            // get(0) throws.
            intent.setClassName(app, found.get(0).activityInfo.name);
        }
        // open() pushes the activity, and settle() then runs whatever it started.
        open(intent);
        settle();
        return this;
    }

    public Activity activity() {
        // Returns null until launch() or start() has pushed something.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog on top of the activity on top, if one shows: a finished activity's go with it. */
    public Dialog dialog() {
        // Searches newest first and returns the first dialog that is still showing and belongs to
        // the top activity.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && activityOf(shown.get(i).getContext()) == activity())
                return shown.get(i);
        return null;
    }

    private static Context activityOf(Context context) {
        // Unwraps wrappers such as a dialog's themed context until it reaches an Activity or a
        // context that is not a ContextWrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        return context;
    }

    // ------------------------------------------------------------------ commands

    public String tap(String name) {
        // find() waits up to ten seconds for the view to appear.
        View view = find(name);
        String what = describe(view);
        // Walks from the view up through its ancestors. A non-clickable row inside an AdapterView
        // gets an item click; otherwise the first clickable, enabled view gets performClick(). If
        // nothing qualifies, nothing is clicked, but the result still reads "tapped".
        for (View v = view; v != null; v = parentView(v)) {
            ViewParent parent = v.getParent();
            // A clickable row handles its own click, so the list's item click is used only when
            // the row itself is not clickable.
            if (parent instanceof AdapterView && !v.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.isClickable() && v.isEnabled()) {
                v.performClick();
                break;
            }
        }
        settle();
        return "tapped " + what;
    }

    public String type(String id, String text) {
        View view = find(id);
        // Only an EditText is accepted; setText() then notifies any text watchers before settle()
        // runs.
        if (!(view instanceof EditText))
            throw new IllegalStateException(id + " is not a text field");
        ((EditText) view).setText(text);
        settle();
        return "typed into " + id;
    }

    public String back() {
        // Order of precedence: an outstanding picture request, then the top dialog, then the top
        // activity. The last branch needs a screen to be showing.
        Dialog dialog = dialog();
        if (pendingPick != null) {
            // The picture chooser is on top: back cancels it and hands the screen no picture.
            shadowOf(pickFor).receiveResult(pendingPick.intent, Activity.RESULT_CANCELED, null);
            pendingPick = null;
        } else if (dialog != null)
            dialog.onBackPressed();
        else
            activity().onBackPressed();
        settle();
        return "back";
    }

    /** Hands a file to the screen waiting for a picture, as the system chooser would. */
    public String pick(String path) {
        if (pendingPick == null)
            throw new IllegalStateException("no screen waits for a picture");
        // The path is made absolute, so a relative script path such as img.png resolves against
        // the working directory.
        Intent result = new Intent().setData(Uri.fromFile(new File(path).getAbsoluteFile()));
        shadowOf(pickFor).receiveResult(pendingPick.intent, Activity.RESULT_OK, result);
        pendingPick = null;
        settle();
        return "picked " + path;
    }

    /** Opens a link as the browser hands it to the app. */
    public String openLink(String url) {
        // VIEW with the BROWSABLE category matches activities that declare link filters, and
        // start() takes the first of them.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
        return "opened " + url;
    }

    /** Sends a system broadcast to the app's receivers, then runs what they start. */
    public String broadcast(String action) {
        // Receivers run during the looper passes inside settle().
        app.sendBroadcast(new Intent(action));
        settle();
        return "sent " + action;
    }

    /** The title and text of the notification posted last; opens it as a tap would. */
    public String notification() throws PendingIntent.CanceledException {
        StatusBarNotification last = null;
        // Keeps the newest post time; because of >=, a tie goes to the entry that comes later in
        // the array.
        for (StatusBarNotification posted : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications())
            if (last == null || posted.getPostTime() >= last.getPostTime())
                last = posted;
        if (last == null)
            throw new IllegalStateException("no notification");
        // Sending the content intent queues the activity it starts, and step() then opens it.
        last.getNotification().contentIntent.send();
        settle();
        return "opened " + last.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + last.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    public String waitFor(long millis) {
        // Measured in real time. Each step idles the main looper for 50 ms and then sleeps 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
            step();
        return "waited " + millis + " ms";
    }

    /** Runs the device until the condition holds; fails after 15 seconds. */
    public void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before every step, so a condition that already holds costs no
        // step. On timeout, the error includes the current screen.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting on " + screen());
            step();
        }
    }

    /** The screen's name and every visible text, the dialog's first. */
    public String screen() {
        if (activity() == null)
            return "no screen shows";
        List<String> texts = new ArrayList<>();
        Dialog dialog = dialog();
        // Dialog texts come first, then the activity's, each in view-tree order. Hidden views and
        // empty texts are skipped.
        if (dialog != null)
            texts(dialog.getWindow().getDecorView(), texts);
        texts(activity().getWindow().getDecorView(), texts);
        return activity().getClass().getSimpleName() + (dialog != null ? " + dialog" : "") + ": " + texts;
    }

    public String shot(String path) throws IOException {
        View decor = activity().getWindow().getDecorView();
        // The bitmap has the activity window's size in pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // The dialog is drawn centred on the activity window; for example, widths of 1080 and
            // 900 shift it right by 90 pixels.
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return "drew " + path;
    }

    // ------------------------------------------------------------------ what Android would do

    /** Steps until nothing new has happened for a while (bounded). */
    public void settle() {
        // A step that reports a change, or a showing progress dialog, resets quietSince. The loop
        // returns after 400 quiet ms or 15 s in all, whichever comes first.
        long end = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            if (step() || busy())
                quietSince = System.currentTimeMillis();
        }
    }

    /** A request shows a progress dialog while it runs. */
    private boolean busy() {
        Dialog dialog = dialog();
        // Only a SweetAlertDialog of PROGRESS_TYPE on the top activity counts as busy.
        return dialog instanceof cn.pedant.SweetAlert.SweetAlertDialog
                && ((cn.pedant.SweetAlert.SweetAlertDialog) dialog).getAlerType() == cn.pedant.SweetAlert.SweetAlertDialog.PROGRESS_TYPE;
    }

    /** One pass: the main looper, then the activities, services and jobs asked for. */
    private boolean step() {
        // The looper runs first, so work it triggers is queued before the collection below.
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        boolean changed = false;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            // The matching entry in the plain started-activity queue is taken too, so the two
            // queues stay in step.
            shadowOf(app).getNextStartedActivity();
            changed = true;
            ComponentName component = started.intent.getComponent();
            // Activities in the app are opened. An outside start with a request code of 0 or more
            // becomes the pending pick. An outside plain start (code -1) is dropped.
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                open(started.intent);
            } else if (started.requestCode >= 0) {
                pendingPick = started;
                pickFor = activity();
            }
        }
        // Runs after opening, so a screen that finishes while starting the next one is destroyed
        // under it without being resumed.
        changed |= dropFinished();
        Intent service;
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            // A stop for a service that is not running still counts as a change.
            ServiceController<? extends Service> running = services.remove(classOf(service));
            if (running != null)
                running.destroy();
            changed = true;
        }
        // An IntentService stops itself once it has handled its last start, and Android destroys it.
        for (Iterator<Map.Entry<Class<?>, ServiceController<? extends Service>>> it = services.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Class<?>, ServiceController<? extends Service>> running = it.next();
            // runService() adds a key to both maps together, so the start id unboxes to a value
            // here. A match means stopSelf was called with the newest id.
            if (shadowOf(running.getValue().get()).getStopSelfId() == lastStartIds.get(running.getKey())) {
                running.getValue().destroy();
                it.remove();
                changed = true;
            }
        }
        // Starts run after stops, so a service stopped and restarted in the same pass gets a fresh
        // controller.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
            changed = true;
        }
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Each new JobInfo gets a newly created JobService and onStartJob with null parameters.
        // Pending jobs stay listed, so jobsRun prevents reruns.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (jobsRun.add(job)) {
                JobService jobService = (JobService) Robolectric.buildService(classOf(job.getService()).asSubclass(Service.class)).create().get();
                jobService.onStartJob(null);
                changed = true;
            }
        }
        try {
            // A short real pause lets worker threads move along between looper passes.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        // Follows Android's order: the old top pauses, the new activity is created and resumed by
        // setup(), and only then does the old top stop.
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent.getComponent());
        Activity top = activity();
        if (top != null && !top.isFinishing())
            stack.get(stack.size() - 1).pause();
        // With CLEAR_TASK, every activity below, including the paused top, is marked finishing.
        // The isFinishing check below then skips stopping it, and dropFinished() destroys it.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
            for (ActivityController<? extends Activity> old : stack)
                old.get().finish();
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (top != null && !top.isFinishing())
            controllerOf(top).stop();
    }

    /** Destroys finished activities and brings back the one under them. */
    private boolean dropFinished() {
        boolean changed = false;
        // Scans from the top down. Only a finishing top is paused here, because open() already
        // paused and stopped the others. Example: with [Main, Chat] and Chat finishing, Chat is
        // paused, stopped and destroyed, and Main is restarted and resumed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                if (top)
                    controller.pause();
                controller.stop().destroy();
                stack.remove(i);
                changed = true;
                if (top && !stack.isEmpty())
                    stack.get(stack.size() - 1).restart().resume();
            }
        }
        return changed;
    }

    /** A started service; an IntentService handles the intent on its own worker thread, as on a device. */
    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        // A controller is created once per class. Start ids then run 1, 2, 3 for that class, and
        // each start delivers the intent with flags 0.
        Class<? extends Service> type = (Class<? extends Service>) classOf(intent.getComponent());
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
        }
        int startId = lastStartIds.containsKey(type) ? lastStartIds.get(type) + 1 : 1;
        lastStartIds.put(type, startId);
        controller.withIntent(intent).startCommand(0, startId);
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        // Throws if the activity is not on the stack.
        for (ActivityController<? extends Activity> controller : stack)
            if (controller.get() == activity)
                return controller;
        throw new IllegalStateException();
    }

    private Class<?> classOf(Intent intent) {
        return classOf(intent.getComponent());
    }

    private Class<?> classOf(ComponentName component) {
        try {
            // Loads and initialises the class with the loader of this harness; an unknown name
            // becomes an IllegalStateException.
            return Class.forName(component.getClassName(), true, Device.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ views

    /**
     * The view with this id name, or else the visible one with this text; the dialog's first. A
     * view still on its way (a reply not yet in) is waited for, up to ten seconds.
     */
    public View find(String name) {
        // Between lookups, step() keeps the app running, so a view a reply adds can turn up.
        long end = System.currentTimeMillis() + 10000;
        View view;
        while ((view = findNow(name)) == null) {
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("no view " + name + " on " + screen());
            step();
        }
        return view;
    }

    private View findNow(String name) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null)
            roots.add(dialog.getWindow().getDecorView());
        // The dialog's window is searched before the activity's, so a dialog button wins over a
        // same-named view behind it.
        roots.add(activity().getWindow().getDecorView());
        // getIdentifier returns 0 when no id has this name, and then only the text search runs.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View root : roots) {
            View view = id != 0 ? root.findViewById(id) : null;
            // An id match that is not shown falls through to the text search of the same root.
            if (view != null && view.isShown())
                return view;
            view = byText(root, name);
            if (view != null)
                return view;
        }
        return null;
    }

    private static View byText(View view, String text) {
        // Depth-first and parent before children. Hidden subtrees are skipped, and only an exact
        // full-text match counts.
        if (!view.isShown())
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void texts(View view, List<String> texts) {
        // Same walk as byText: hidden subtrees are pruned, and children are visited in order.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), texts);
    }

    private static View parentView(View view) {
        // Returns null at the top of the tree, whose parent is not a View.
        return view.getParent() instanceof View ? (View) view.getParent() : null;
    }

    private String describe(View view) {
        // Uses the id's entry name if there is one, otherwise the quoted text, otherwise the class
        // name.
        return view.getId() != View.NO_ID ? app.getResources().getResourceEntryName(view.getId())
                : view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : view.getClass().getSimpleName();
    }
}
