/*
 * A retained DialogFragment shows a NumberPicker inside an AlertDialog and passes the picked value
 * to a listener when OK is pressed. Callers set the title, values and listener before calling
 * show, because onCreateDialog reads those fields when it builds the picker. When setValues is
 * used, the picker's value is the index of the chosen string.
 */
package brivotix.whotouchmyphone.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

public class NumberPickerDialog extends DialogFragment {
    private int maxNumber   = 12;
    private int minNumber   = 1;
    private int pickedValue = 0;
    private String title = "Choose Number";
    private String[] values;
    private NumberPicker.OnValueChangeListener valueChangeListener;
    private NumberPicker picker;


    @SuppressLint("ResourceType")
    @NonNull
    @Override
    @SuppressWarnings("ConstantConditions")
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        // Kept across a screen turn, so the recreated dialog has its settings and listener.
        setRetainInstance(true);
        // Each time the dialog is created, a new picker is built from the current fields.
        picker=new NumberPicker(getActivity());
        picker.setMinValue(minNumber);
        picker.setMaxValue(maxNumber);

        if(values != null) picker.setDisplayedValues(values);

        // pickedValue holds the last value confirmed with OK, so a reopened dialog starts there.
        picker.setValue(pickedValue);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(picker);
        builder.setTitle(title);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                pickedValue = picker.getValue();
                // The same value is passed as both old and new, so the listener sees only the
                // final choice.
                valueChangeListener.onValueChange(picker, picker.getValue(), picker.getValue());
            }
        });

        return builder.create();
    }

    @Override
    public void onDestroyView()
    {
        // The old dialog's dismiss on a screen turn must not remove the kept fragment.
        if (getDialog() != null) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    public void show (FragmentManager manager)
    {
        // The title also serves as the fragment tag.
        show(manager, title);
    }


    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setValues(String[] values)
    {
        this.values = values;
        minNumber = 0;
        // The range becomes the array's indices, so three strings give the range 0 to 2.
        maxNumber = values.length - 1;
    }

    public void setValueChangeListener(NumberPicker.OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }
}
