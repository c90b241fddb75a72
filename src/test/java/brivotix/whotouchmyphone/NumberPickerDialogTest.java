/*
 * Tests NumberPickerDialog hosted in MainActivity. The test sets a title, three values and a value
 * change listener, shows the dialog and checks the title and the picker range. Pressing OK must
 * pass the chosen index, not its text, to the listener. Showing the same dialog again must open at
 * the last choice. After the activity is recreated, the fragment must still be showing with the
 * same values and the same listener.
 */
package brivotix.whotouchmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import brivotix.whotouchmyphone.Activity.MainActivity;
import brivotix.whotouchmyphone.ui.NumberPickerDialog;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerDialogTest {
    /**
     * Written by the listener; stays -1 until OK is pressed for the first time.
     */
    private int chosen = -1;

    @Test
    public void okHandsChosenIndexAndNextShowStartsThere() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity host = controller.get();
        NumberPickerDialog dialog = new NumberPickerDialog();
        dialog.setTitle("Minutes");
        dialog.setValues(new String[]{"5", "10", "15"});
        dialog.setValueChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                chosen = newVal;
            }
        });

        NumberPicker picker = show(dialog, host);
        assertEquals("Minutes", ((TextView) dialog.getDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Three values give indices 0 to 2, with the strings as the displayed labels.
        assertEquals(0, picker.getMinValue());
        assertEquals(2, picker.getMaxValue());
        assertEquals("15", picker.getDisplayedValues()[2]);
        picker.setValue(2);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that any work posted by the click has run before chosen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chosen);

        // A second show of the same instance must open at index 2, the value chosen last.
        assertEquals(2, show(dialog, host).getValue());

        // Turning the screen keeps the dialog's settings and listener.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored fragment is looked up by a tag equal to the title, "Minutes".
        NumberPickerDialog shown = (NumberPickerDialog) controller.get().getSupportFragmentManager().findFragmentByTag("Minutes");
        assertTrue(shown.getDialog().isShowing());
        picker = find(shown.getDialog().getWindow().getDecorView());
        assertEquals("15", picker.getDisplayedValues()[2]);
        picker.setValue(1);
        ((AlertDialog) shown.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // chosen is a field of this test object, so reaching 1 shows that the restored dialog
        // still calls the listener set before recreate.
        assertEquals(1, chosen);
    }

    private NumberPicker show(NumberPickerDialog dialog, MainActivity host) {
        dialog.show(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return find(dialog.getDialog().getWindow().getDecorView());
    }

    /**
     * Searches depth first in child order and returns the first NumberPicker found, or null if the
     * tree has none.
     */
    private static NumberPicker find(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NumberPicker found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
