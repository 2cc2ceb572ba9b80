package me.priratia.mymusicvk.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import me.priratia.mymusicvk.LoginActivity;
import me.priratia.mymusicvk.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's screen and touch: starts the launcher activity on the Device, reads
 * one command a line from standard input, acts on the activity in front and prints the screen
 * as text. Start: mvn -q test-compile exec:java@phone (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Phone {
    static final String HELP = "commands: tap ID | row N | hold N | options N | save N | pick TEXT | nav [ID] | menu ID"
            + " | search TEXT | genre NAME | seek N | back | grant | deny | downloads | call | hangup | wait N | launch | help | quit";

    private Device device;
    private int toasts;
    private int openedShown;

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(Phone.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the app's log, less the framework's chatter
        ShadowLog.stream = new java.io.PrintStream(new java.io.OutputStream() {
            private final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();

            @Override
            public void write(int b) {
                line.write(b);
                if (b == '\n') {
                    String text = new String(line.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
                    if (!text.matches("(?s)(D/EventBus|V/MediaPlayer|D/LifecycleMonitor|W/WindowOnBackDispatcher).*")) {
                        System.out.print(text);
                    }
                    line.reset();
                }
            }
        }, true, "UTF-8");
        dalvik.system.CloseGuard.setEnabled(false);
        device = new Device();
        device.launch(LoginActivity.class);
        System.out.println(HELP);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            System.out.println("> " + line);
            try {
                act(line.split(" ")[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            device.settle();
            print();
        }
    }

    private void act(String command, String arg) throws Exception {
        Activity a = device.front();
        switch (command) {
            case "tap":
                view(arg).performClick();
                break;
            case "row":
            case "hold":
            case "options":
            case "save":
                int position = Integer.parseInt(arg) - 1;
                View row = row(position);
                if (command.equals("row") && !row.hasOnClickListeners()) {
                    ListView list = (ListView) row.getParent();
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else if (command.equals("row")) {
                    row.performClick();
                } else if (command.equals("hold")) {
                    row.performLongClick();
                } else {
                    View icon = row.findViewById(command.equals("save") ? R.id.audio_save : R.id.audio_options);
                    // The icon is clicked even when hidden, after the note, because performClick
                    // ignores visibility. On a phone a finger could not touch a hidden icon.
                    say(icon.getVisibility() == View.VISIBLE ? null : "that icon is hidden");
                    icon.performClick();
                }
                break;
            case "pick":
                pick(arg);
                break;
            case "nav":
                ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
                if (!arg.isEmpty()) {
                    device.settle();
                    view(arg).performClick();
                }
                break;
            case "menu":
                a.openOptionsMenu();
                device.settle();
                if (menu().findItem(id(arg)) == null) {
                    say("no such menu item");
                } else {
                    menu().performIdentifierAction(id(arg), 0);
                }
                break;
            case "search":
                Dialog dialog = ShadowDialog.getLatestDialog();
                EditText field = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), EditText.class) : null;
                if (field != null) {
                    field.setText(arg);
                } else {
                    MenuItem search = menu().findItem(id("action_search"));
                    // The query is set in one step and submitted, with no keyboard or per-key
                    // typing as on a phone. A text field in an open dialog is only filled, not
                    // submitted.
                    search.expandActionView();
                    ((SearchView) search.getActionView()).setQuery(arg, true);
                }
                break;
            case "genre":
                Spinner spinner = a.findViewById(R.id.spinner);
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(arg)) {
                        // The spinner's selection is set directly, without the dropdown opening as
                        // it would after a tap on a phone.
                        spinner.setSelection(i);
                        return;
                    }
                }
                say("no such genre");
                break;
            case "seek":
                seek(find(a.getWindow().getDecorView(), SeekBar.class), Integer.parseInt(arg));
                break;
            case "back":
                dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    // cancel() closes the newest dialog even if it was made not cancelable, which
                    // the back key on a phone would leave open. With no dialog, the activity's
                    // onBackPressed is called directly rather than a key being dispatched.
                    dialog.cancel();
                } else {
                    a.onBackPressed();
                }
                break;
            case "grant":
            case "deny":
                say(device.answerPermission(command.equals("grant")) ? null : "no permission request is waiting");
                break;
            case "downloads":
                say(device.completeDownloads() + " download(s) completed");
                break;
            case "call":
                // Only the telephony call state changes; no incoming-call screen comes to the
                // front as it would on a phone.
                device.callState(TelephonyManager.CALL_STATE_RINGING);
                break;
            case "hangup":
                device.callState(TelephonyManager.CALL_STATE_IDLE);
                break;
            case "wait":
                device.pass(Integer.parseInt(arg));
                break;
            case "launch":
                if (a == null) {
                    device.launch(LoginActivity.class);
                } else {
                    // the app's task is still there: the icon brings it to the front as it was
                    ReflectionHelpers.setField(shadowOf(a), "isTaskMovedToBack", false);
                }
                break;
            default:
                say(HELP);
        }
    }

    /** The options menu, which the toolbar holds. */
    private Menu menu() {
        return find(device.front().getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    private void say(String text) {
        if (text != null) {
            System.out.println("  (" + text + ")");
        }
    }

    private int id(String name) {
        int id = device.app.getResources().getIdentifier(name, "id", device.app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no view id " + name);
        }
        return id;
    }

    private View view(String name) {
        View v = device.front().findViewById(id(name));
        if (v == null || !v.isShown()) {
            throw new IllegalArgumentException(name + " is not on the screen");
        }
        return v;
    }

    private View row(int position) {
        return device.row(find(device.front().getWindow().getDecorView(), ListView.class), position);
    }

    /**
     * A finger drags the seek bar's thumb to the given second: what the bar does on a drag
     * (start tracking, set the progress from the user, stop tracking), to the exact second that
     * the screen's few pixels could not always hit.
     */
    private void seek(SeekBar bar, int second) {
        if (bar == null) {
            throw new IllegalStateException("no seek bar on the screen");
        }
        ReflectionHelpers.callInstanceMethod(AbsSeekBar.class, bar, "onStartTrackingTouch");
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ReflectionHelpers.ClassParameter.from(int.class, second),
                ReflectionHelpers.ClassParameter.from(boolean.class, true),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        ReflectionHelpers.callInstanceMethod(AbsSeekBar.class, bar, "onStopTrackingTouch");
    }

    private void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new IllegalStateException("no dialog is open");
        }
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            CharSequence[] items = items(alert);
            for (int i = 0; items != null && i < items.length; i++) {
                if (items[i].toString().equals(text)) {
                    shadowOf(alert).clickOnItem(i);
                    return;
                }
            }
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                if (alert.getButton(which) != null && alert.getButton(which).isShown()
                        && alert.getButton(which).getText().toString().equalsIgnoreCase(text)) {
                    alert.getButton(which).performClick();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("the dialog has no " + text);
    }

    private static CharSequence[] items(AlertDialog alert) {
        return alert.getListView() == null ? null : shadowOf(alert).getItems();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen as text. */
    private void print() {
        StringBuilder out = new StringBuilder();
        Activity a = device.front();
        if (a == null) {
            out.append("== no activity: the app has left ==\n");
        } else {
            out.append("== ").append(a.getClass().getSimpleName());
            if (a.getActionBar() != null && a.getActionBar().getTitle() != null) {
                out.append(": ").append(a.getActionBar().getTitle());
            }
            out.append(shadowOf(a).isTaskMovedToBack() ? " (app moved to the background)" : "").append(" ==\n");
            describe(a.getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (a != null && dialog != null && dialog.isShowing() && dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            out.append("-- dialog: ").append(shadowOf(alert).getTitle()).append('\n');
            if (shadowOf(alert).getMessage() != null) {
                out.append("   ").append(shadowOf(alert).getMessage()).append('\n');
            }
            CharSequence[] items = items(alert);
            for (int i = 0; items != null && i < items.length; i++) {
                out.append("   * ").append(items[i]).append('\n');
            }
            EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
            if (field != null) {
                out.append("   text: ").append(field.getText()).append('\n');
            }
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                if (alert.getButton(which) != null && alert.getButton(which).isShown()) {
                    out.append("   [").append(alert.getButton(which).getText()).append("]");
                }
            }
            out.append('\n');
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (; openedShown < device.opened.size(); openedShown++) {
            Intent intent = device.opened.get(openedShown);
            if (intent.getData() == null) {
                out.append("-- permission asked: ").append(intent.getExtras().get("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES") instanceof String[]
                        ? String.join(", ", (String[]) intent.getExtras().get("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) : "")
                        .append(" (grant | deny)\n");
            } else {
                out.append("-- opened in another app: ").append(intent.getData()).append('\n');
            }
        }
        System.out.print(out);
    }

    private void describe(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        if (v instanceof ListView) {
            Adapter adapter = ((ListView) v).getAdapter();
            // Every row of the adapter is drawn afresh and printed, not only the rows a phone's
            // screen would fit, so the text shows the whole list.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, (ListView) v);
                StringBuilder line = new StringBuilder(String.format("%3d. ", i + 1));
                rowText(row, line);
                out.append(line).append('\n');
            }
            if (adapter == null || adapter.getCount() == 0) {
                out.append("   (the list is empty)\n");
            }
            return;
        }
        if (v instanceof Spinner) {
            out.append("  ").append(name).append(": ").append(((Spinner) v).getSelectedItem()).append('\n');
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), out);
            }
            return;
        }
        if (v instanceof CompoundButton || (v instanceof TextView && v.hasOnClickListeners())) {
            out.append("  [").append(name != null ? name + ": " : "").append(((TextView) v).getText()).append("]\n");
        } else if (v instanceof TextView) {
            if (((TextView) v).length() == 0) {
                return;
            }
            out.append("  ").append(name != null ? name + ": " : "").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof SeekBar) {
            SeekBar bar = (SeekBar) v;
            out.append("  ").append(name).append(": ").append(bar.getProgress()).append('/').append(bar.getMax())
                    .append(" s, buffered ").append(bar.getSecondaryProgress()).append(" s\n");
        } else if (v instanceof ImageView && name != null) {
            ImageView image = (ImageView) v;
            int art = image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
            out.append(v.hasOnClickListeners() ? "  [" + name + (art > 0 ? ": " + v.getResources().getResourceEntryName(art) : "") + "]" : "  " + name + ": "
                    + (image.getDrawable() instanceof RoundedBitmapDrawable && ((RoundedBitmapDrawable) image.getDrawable()).isCircular() ? "round photo" : "image"))
                    .append('\n');
        } else if (name != null) {
            out.append("  <").append(name).append(" shown>\n");
        }
    }

    private static void texts(View v, StringBuilder line) {
        if (v instanceof TextView && ((TextView) v).length() > 0 && v.getVisibility() == View.VISIBLE) {
            line.append(((TextView) v).getText()).append("  ");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), line);
        }
    }

    private void rowText(View row, StringBuilder line) {
        TextView artist = row.findViewById(R.id.audio_artist);
        if (artist == null) {
            texts(row, line);
            return;
        }
        TextView title = row.findViewById(R.id.audio_title);
        line.append(artist.getText()).append(" — ").append(title.getText());
        if (row.findViewById(R.id.audio_save).getVisibility() == View.VISIBLE) {
            line.append("  [save]");
        }
        if (row.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor()
                == row.getResources().getColor(R.color.selectedAudio, null)) {
            line.append("  <- playing");
        }
    }
}
