/*
 * Checks CustomDialog, which puts its views into the container it is given. Each test shows a
 * dialog inside a FrameLayout that is the activity's content view. The name dialog reports its
 * button callbacks to calls through recorder; the error dialog runs its dismiss and outside
 * actions into a local list. The tests then check that the container is emptied after a dismiss.
 */
package com.welratix.wear.utils;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welratix.wear.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private Activity activity;
    private FrameLayout container;
    /**
     * Each entry is a callback name plus the string it received, for example "top:Night".
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private CustomDialog.ICustomDialogButtonListener recorder() {
        return new CustomDialog.ICustomDialogButtonListener() {
            @Override public void onTopButtonClicked(String str) { calls.add("top:" + str); }
            @Override public void onBottomButtonClicked(String str) { calls.add("bottom:" + str); }
            @Override public void onOutsideClicked(String str) { calls.add("outside:" + str); }
        };
    }

    @Test
    public void nameDialogFiltersTheNameAndRefusesAnEmptyOne() {
        CustomDialog dialog = new CustomDialog.CustomDialogBuilder().setContext(activity).setContainer(container)
                .setTitle("Rename").setTopButtonText("Save").setBottomButtonText("Cancel")
                .useEditText("My design").setClickInterface(recorder()).build();
        dialog.show();
        assertTrue(dialog.isShowing());
        EditText edit = container.findViewById(R.id.edit_text);
        assertEquals("My design", edit.getText().toString());

        edit.setText("");
        // The typed text has 8 letters, 7 characters the filter drops (/ " < > = ' \) and 60 x's;
        // kept characters stop at 44, so the result is abcdefgh followed by 36 x's.
        for (char c : ("a/b\"c<d>e=f'g\\h" + "x".repeat(60)).toCharArray()) {
            edit.append(String.valueOf(c)); // typed one key at a time
        }
        String name = edit.getText().toString();
        assertEquals(44, name.length());
        assertTrue(name.startsWith("abcdefghxx"));

        // Whitespace alone counts as empty: the top button reports nothing, sets an error on the
        // field and restores "My design".
        edit.setText("   ");
        container.findViewById(R.id.continueBtn).performClick();
        assertTrue(calls.isEmpty());
        assertNotNull(edit.getError());
        assertEquals("My design", edit.getText().toString());

        edit.setText("  Night  ");
        container.findViewById(R.id.continueBtn).performClick();
        container.findViewById(R.id.cancelBtn).performClick();
        // The top button passes the trimmed name, while the bottom button passes the field text as
        // typed.
        assertEquals(List.of("top:Night", "bottom:  Night  "), calls);
    }

    @Test
    public void errorDialogHidesAndRunsItsActionOnDismissOrOutsideTap() {
        List<String> actions = new ArrayList<>();
        CustomDialog dialog = CustomDialog.getErrorDialog(activity, "No watch", "Try again",
                container, () -> actions.add("dismiss"), () -> actions.add("outside"));
        dialog.show();
        assertEquals(View.GONE, container.findViewById(R.id.cancelBtn).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.edit_text).getVisibility());

        // A tap on the dialog's own layout is not an outside tap and runs neither action.
        container.findViewById(R.id.dialogLayout).performClick();
        assertTrue(actions.isEmpty());

        container.findViewById(R.id.continueBtn).performClick();
        // The dismiss action shows up only after the main looper is idled, so it is posted rather
        // than run inside the click; afterwards the container is empty.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(List.of("dismiss"), actions);
        assertEquals(0, container.getChildCount());

        CustomDialog again = CustomDialog.getErrorDialog(activity, "No watch", "Try again",
                container, () -> actions.add("dismiss"), () -> actions.add("outside"));
        again.show();
        // A tap on errorBlack runs only the outside action and also removes the dialog from the
        // container.
        container.findViewById(R.id.errorBlack).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(List.of("dismiss", "outside"), actions);
        assertEquals(0, container.getChildCount());
    }
}
